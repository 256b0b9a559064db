/*
 * Like button for one short video: a FrameLayout holding an ImageView, whose click asks
 * LikeDataManager to switch the like state. The manager calls back onSet or onCancel on success,
 * and onSetFailed or onCancelFailed on failure. On success a Lottie animation replaces the icon,
 * and the OnlineVideo's count and liked flag are updated, the data listener is told and the local
 * store is refreshed. mNetState blocks clicks from the request until the animation ends or a
 * failure arrives. mIsLikeable and mIsUnLikeable gate which direction a click may take, and the
 * icon size taken at layout sizes the animation view.
 */
package com.vivo.video.online.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.R;
import com.vivo.video.online.like.event.LikeCountChangeEvent;
import com.vivo.video.online.like.model.LikeDataManager;
import com.vivo.video.online.shortvideo.feeds.recyclerview.ShortVideoItemViewDelegate;
import com.vivo.video.online.shortvideo.utils.ShortVideoBeanConvertUtil;
import com.vivo.video.online.storage.OnlineLocalSource;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.online.widget.animator.DefaultAnimatorListener;

public class ShortVideoLikeIcon extends FrameLayout implements LikeDataManager.OnLikeDataManagerChangeListener, View.OnClickListener {

    private ImageView mIcon;
    private Rect mIconRect;
    /**
     * Taken from the first layout that reports a size, then kept; the animation view uses this
     * size so it overlays the icon exactly.
     */
    private int mIconWidth;
    private int mIconHeight;
    private OnlineVideo mVideo;
    /**
     * STATE_REFRESHING drops clicks until an animation ends or the request fails and sets
     * STATE_DEFAULT.
     */
    private int mNetState = STATE_DEFAULT;
    /**
     * When false, clicks on an unliked video do nothing, and onSet and onCancel skip the animation
     * and the count updates.
     */
    private boolean mIsLikeable = true;
    /**
     * When false, clicks on an already liked video do nothing.
     */
    private boolean mIsUnLikeable = true;
    private ShortVideoItemViewDelegate.IDataListener mDataListener;

    private LikeDataManager mDataManager;
    private static final String TAG = "ShortVideoLikeIcon";

    public ShortVideoLikeIcon(@NonNull Context context) {
        this(context, null);
    }


    public ShortVideoLikeIcon(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mIcon = new ImageView(context);
        mIconRect = new Rect();
        LayoutParams mIconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mIconLp.gravity = Gravity.CENTER_VERTICAL;
        mIcon.setLayoutParams(mIconLp);
        mIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.short_video_unlike));
        addView(mIcon);
        // This view is the manager's listener, so the request results come back to onSet, onCancel
        // and their failure methods.
        mDataManager = new LikeDataManager(this, 1);
        setOnClickListener(this);
    }

    /**
     * Changes only the static drawable and the video's liked flag, with no request, animation or
     * count change.
     */
    public void setLikedFocus(boolean value) {
        mIsLike = value;
        if (mIsLike) {
            mIcon.setImageResource(R.drawable.short_video_like);
        } else {
            mIcon.setImageResource(R.drawable.short_video_unlike);
        }
        if (mVideo != null) {
            mVideo.setUserLiked(mIsLike ? 1 : 0);
        }
    }


    public void setLikeable(boolean mIsLikeable) {
        this.mIsLikeable = mIsLikeable;
    }

    public void setLiked(boolean pIsLike, OnlineVideo pOnlineVideo) {
        // The stored video is what onClick reads and what the success callbacks update.
        this.mVideo = pOnlineVideo;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mIcon.getLocalVisibleRect(mIconRect);
        // Values stay at their first non-zero reading; later layouts do not change them.
        if (mIconWidth == 0) {
            mIconWidth = mIcon.getWidth();
        }
        if (mIconHeight == 0) {
            mIconHeight = mIcon.getHeight();
        }
    }

    @Override
    public void onCancel() {
        if (mIsLikeable) {
            showLikeIconAnimate(false);
            if (mVideo != null) {

                // New count derived from the stored one, e.g. 10 becomes 9; the listener hears it
                // before the video fields change.
                int count = mVideo.getLikedCount() - 1;
                if (mDataListener != null) {
                    mDataListener.onLikeCountChange(
                        new LikeCountChangeEvent(mVideo.getVideoId(), count, 0));
                }

                mVideo.setLikedCount(count);
                mVideo.setUserLiked(0);
                new OnlineLocalSource().refreshLikeInfo(null, mVideo.getVideoId(), count, 0);
            }
        }
    }

    @Override
    public void onCancelFailed(NetException pE) {
        // No animation runs on a failure, so clicks are taken again here.
        mNetState = STATE_DEFAULT;
        ToastUtils.show("取消点赞失败");
    }

    @Override
    public void onSet() {
        if (mIsLikeable) {
            showLikeIconAnimate(true);
            if (mVideo != null) {
                // Example: a stored count of 10 becomes 11, sent with liked flag 1.
                int count = mVideo.getLikedCount() + 1;

                if (mDataListener != null) {
                    mDataListener.onLikeCountChange(
                        new LikeCountChangeEvent(mVideo.getVideoId(), count, 1));
                }

                mVideo.setLikedCount(count);
                mVideo.setUserLiked(1);
                new OnlineLocalSource().refreshLikeInfo(null, mVideo.getVideoId(), count, 1);
            }
        }
    }

    @Override
    public void onSetFailed(NetException pE) {
        mNetState = STATE_DEFAULT;
        ToastUtils.show("点赞失败");
    }

    @Override
    public void onClick(View v) {
        // 视频信息不存在
        if (mVideo == null || TextUtils.isEmpty(mVideo.getVideoId())) {
            BBKLog.i(TAG, "onClick: mVideoId is empty");
            return;
        }

        // 图标正在网络操作
        if (mNetState == STATE_REFRESHING) {
            BBKLog.i(TAG, "onClick: multi click");
            return;
        }

        // (原)状态：喜欢
        boolean isLiked = mVideo.getUserLiked() == 1;
        // 可以取消点赞、喜欢
        if (isLiked || mIsLikeable) {
            if (!isLiked || mIsUnLikeable) {
                // Set before the request, only when one is made. An animation end or a failure
                // puts it back to STATE_DEFAULT.
                mNetState = STATE_REFRESHING;
                // 切换ui
                // The favourite keeps the state the like goes to, as the small video does.
                mDataManager.setLikeState(!isLiked, ShortVideoBeanConvertUtil.convertToMineDbVideo(mVideo, isLiked ? 0 : 1));
                // isLike reports the requested state as soon as the request is sent, before any
                // result.
                mIsLike = !isLiked;
            }
        }
    }

    /**
     * Marks the view not liked, asks the manager to force the cancel for the given id and index,
     * and reports -1 as the count with flag 0.
     */
    public void focusCancel(String pVideoId, int pIndex) {
            mIsLike = false;
            mDataManager.forceCancelLike(pVideoId, pIndex);

        if (mDataListener != null) {
            mDataListener.onLikeCountChange(
                    new LikeCountChangeEvent(pVideoId, -1,
                            0));
        }

    }


    public static final int STATE_DEFAULT = 0;
    public static final int STATE_REFRESHING = 1;

    /**
     * Hides the static icon and plays the like or cancel asset in a view of the recorded icon
     * size. When it ends, the view is removed, the icon shows its final drawable and mNetState
     * returns to STATE_DEFAULT, which is when clicks are taken again after a success.
     */
    private void showLikeIconAnimate(boolean isLike) {
        final LottieAnimationView animationView = new LottieAnimationView(getContext());
        LayoutParams layoutParams =
            new LayoutParams(mIconWidth, mIconHeight);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mIcon.setVisibility(GONE);
        if (isLike) {
            animationView.setAnimation("short_video_like_icon_anim.json",
                LottieAnimationView.CacheStrategy.Weak);
            addView(animationView, layoutParams);
            animationView.addAnimatorListener(new DefaultAnimatorListener(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    removeView(animationView);
                    mIcon.setVisibility(VISIBLE);
                    mIcon.setImageResource(R.drawable.short_video_like);
                    animationView.removeAllAnimatorListeners();
                    mNetState = STATE_DEFAULT;
                    Log.d(TAG, "onAnimationEnd: like");
                }
            });

            // Posting defers playback until the added view has been attached and laid out.
            animationView.post(animationView::playAnimation);
        } else {
            animationView.setAnimation("short_video_like_icon_cancle_anim.json",
                LottieAnimationView.CacheStrategy.Weak);
            addView(animationView, layoutParams);
            animationView.addAnimatorListener(new DefaultAnimatorListener(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    removeView(animationView);
                    mIcon.setVisibility(VISIBLE);
                    mIcon.setImageResource(R.drawable.short_video_unlike);
                    animationView.removeAllAnimatorListeners();
                    mNetState = STATE_DEFAULT;
                    Log.d(TAG, "onAnimationEnd: unlike");
                }
            });

            animationView.post(animationView::playAnimation);
        }
    }

    /**
     * Last requested or set like state returned by isLike; onClick reads the video's flag instead.
     */
    private boolean mIsLike;

    // 设置视频信息监听器
    public void setDataListener(ShortVideoItemViewDelegate.IDataListener pIDataListener) {
        this.mDataListener = pIDataListener;
    }


    public void setUnLikeable(boolean pIsUnLikeable) {
        this.mIsUnLikeable = pIsUnLikeable;
    }

    public boolean isLike() {
        return mIsLike;
    }
}
