/*
 * Shows the detail page for one small video and forwards the user's actions to a detail-page
 * controller. getIntentData reads the parcelled item from the arguments and creates the
 * controller, and initData starts it. The controller then drives the screen through the view
 * callbacks: initView, showLoadView, showUndercarriageView, showErrorView, setLikeState and
 * upDateCommentCount. Clicks handled in onClick go back to the controller. Most callbacks first
 * check isActive, so a result that arrives after the fragment is removed or detached is dropped.
 * The like animations are short-lived Lottie views that are added to the layout and then remove
 * themselves when they finish.
 */
package com.vivo.video.online.smallvideo.detail.detailpage.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.vivo.video.baselibrary.imageloader.ImageLoader;
import com.vivo.video.baselibrary.imageloader.ImageLoaderOptions;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.ui.fragment.BaseFragment;
import com.vivo.video.baselibrary.ui.view.IErrorPageView;
import com.vivo.video.baselibrary.ui.view.net.NetErrorPageView;
import com.vivo.video.baselibrary.utils.StatusBarUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.online.R;
import com.vivo.video.online.comment.edit.CommentEditDialogFragment;
import com.vivo.video.online.comment.popupview.view.CommentDialogFragment;
import com.vivo.video.online.shortvideo.feeds.model.VideoFormat;
import com.vivo.video.online.smallvideo.SmallVideoDataManager;
import com.vivo.video.online.smallvideo.detail.detailpage.controller.ISmallVideoDetailPageController;
import com.vivo.video.online.smallvideo.detail.detailpage.controller.SmallVideoDetailPageController;
import com.vivo.video.online.smallvideo.detail.detailpage.model.SmallVideoDetailPageDataManager;
import com.vivo.video.online.smallvideo.detail.detailpage.model.SmallVideoDetailPageItem;
import com.vivo.video.online.smallvideo.detail.detailpage.player.NewSmallVideoControlView;
import com.vivo.video.online.smallvideo.eventbus.SmallDataChangeEvent;
import com.vivo.video.online.storage.OnlineStorage;
import com.vivo.video.online.widget.animator.DefaultAnimatorListener;
import com.vivo.video.player.PlayerBean;
import com.vivo.video.player.PlayerManager;
import com.vivo.video.player.utils.VideoUtils;
import com.vivo.video.share.ControllerShare;
import com.vivo.video.share.ShareData;

import org.greenrobot.eventbus.EventBus;

public class SmallVideoDetailFragment extends BaseFragment implements View.OnClickListener, ISmallVideoDetailPageView {

    private static final String TAG = "SmallVideoDetailFg";

    /**
     * Bundle key that newInstance writes the item under and getIntentData reads it back from.
     */
    private static final String SMALL_VIDEO_DETAIL_ARGS_KEY = "detail_args_key";
    /**
     * Preference key in OnlineStorage. getBoolean defaults to true, so the double-click like tip
     * shows until hideDoubleClickLikeTip stores false.
     */
    public static final String SMALL_VIDEO_LIKE_TIP_SHOW_KEY = "SMALL_VIDEO_LIKE_TIP";

    /**
     * Values for the page's source type. In this class only FROM_FEED is tested, in initView, to
     * decide whether the next-video tip area is shown.
     */
    public static final int FROM_FEED = 0;
    public static final int FROM_HISTORY = 1;
    public static final int FROM_LIKE = 2;
    public static final int FROM_OTHER = 3;

    @IntDef({FROM_FEED, FROM_HISTORY, FROM_LIKE, FROM_OTHER})
    public @interface SmallVideoFromType {
    }

    /**
     * Created in getIntentData, so it is still null before that point. setUserVisibleHint checks
     * for null for this reason.
     */
    private ISmallVideoDetailPageController mController;

    private ImageView mCoverImage;
    private FrameLayout mVideoContainer;
    private ImageView mBackBtn;

    private View mCommentArea;
    private TextView mCommentCount;
    private TextView mCommentEdit;
    private ImageView mCommentEditIcon;
    private ImageView mCommentBtn;
    private ImageView mFollowBtn;
    private ImageView mLikeBtn;
    /**
     * Holds a temporary Lottie like animation in place of mLikeBtn while that button is hidden.
     */
    private FrameLayout mLikeIconArea;
    private TextView mLikeCount;
    private TextView mPlayCount;
    private ImageView mShareBtn;

    private ImageView mUserIcon;
    private TextView mUserName;
    private TextView mVideoDuration;
    private TextView mVideoTitle;
    /**
     * Visible only when initView runs while the page is visible, the source is FROM_FEED and the
     * data manager asks for the tip. clearTip hides it.
     */
    private View mTipArea;

    private ViewGroup mLikeTipView;

    private ImageLoaderOptions mCoverImageLoaderOptions;
    /**
     * Has the same cache, placeholder and fail image as the cover options above, plus CENTER_CROP.
     * Every cover load in this class uses these options.
     */
    private ImageLoaderOptions mFitImageLoaderOptions;

    private ProgressBar mLoadingProgress;
    /**
     * Made visible only by showUndercarriageView. initView and showLoadView hide it.
     */
    private TextView mUndercarriageTv;

    /**
     * The item is put into the arguments Bundle instead of a field, so the system can rebuild the
     * fragment with the same data.
     */
    public static SmallVideoDetailFragment newInstance(@NonNull SmallVideoDetailPageItem smallVideoItem) {
        SmallVideoDetailFragment fragment = new SmallVideoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(SMALL_VIDEO_DETAIL_ARGS_KEY, smallVideoItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns true so the base fragment has an error page. getErrorPageView supplies a network
     * error view for showErrorPage to display.
     */
    @Override
    protected boolean hasErrorPage() {
        return true;
    }

    @Override
    protected IErrorPageView getErrorPageView() {
        return new NetErrorPageView(getContext());
    }

    @Override
    protected int getContentLayout() {
        return R.layout.small_video_detail_fragment;
    }

    /**
     * The controller is created even when the arguments or the item are missing. In that case
     * initData is never called on it, yet start still runs later from initData.
     */
    @Override
    protected void getIntentData() {
        super.getIntentData();
        SmallVideoDetailPageItem smallVideoItem = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            smallVideoItem = bundle.getParcelable(SMALL_VIDEO_DETAIL_ARGS_KEY);
        } else {
            BBKLog.w(TAG, "Bundle is null.");
        }
        mController = new SmallVideoDetailPageController(this, new SmallVideoDetailPageDataManager());
        if (smallVideoItem != null) {
            mController.initData(smallVideoItem);
        }
    }

    @Override
    protected void initContentView() {
        super.initContentView();

        mCoverImage = findViewById(R.id.video_cover);
        mVideoContainer = findViewById(R.id.video_container);
        mBackBtn = findViewById(R.id.back);

        mCommentArea = findViewById(R.id.video_comment_area);
        mCommentCount = findViewById(R.id.comment_count);
        mCommentEditIcon = findViewById(R.id.comment_edit_icon);
        mCommentBtn = findViewById(R.id.comment_count_icon);
        mFollowBtn = findViewById(R.id.follow_icon);

        mLikeBtn = findViewById(R.id.like_count_icon);
        mLikeIconArea = findViewById(R.id.like_count_icon_area);
        mLikeCount = findViewById(R.id.like_count);
        mPlayCount = findViewById(R.id.play_count);

        mShareBtn = findViewById(R.id.share);
        mUserIcon = findViewById(R.id.user_icon);
        mUserName = findViewById(R.id.user_name);
        mVideoDuration = findViewById(R.id.video_duration);
        mVideoTitle = findViewById(R.id.video_title);
        mTipArea = findViewById(R.id.tip_area);

        mCommentEdit = findViewById(R.id.comment_edit);
        mLikeTipView = findViewById(R.id.like_tip_view);

        mLoadingProgress = findViewById(R.id.detail_loading_progress);
        mUndercarriageTv = findViewById(R.id.undercarriage_text);
    }

    /**
     * Dereferences mController, so getIntentData must already have run.
     */
    @Override
    protected void initData() {
        super.initData();
        mCoverImageLoaderOptions = new ImageLoaderOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .blurBackground(false)
                .placeHolder(R.drawable.lib_sm_video_black)
                .showImageOnFail(R.drawable.lib_sm_video_black)
                .build();

        mFitImageLoaderOptions = new ImageLoaderOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .blurBackground(false)
                .placeHolder(R.drawable.lib_sm_video_black)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .showImageOnFail(R.drawable.lib_sm_video_black)
                .build();

        // Start comes last. If the controller calls back right away into showLoadView or initView,
        // mFitImageLoaderOptions is already built.
        mController.start();
    }

    /**
     * Fills every field from data.getOnlineVideo() and registers this fragment as the click
     * listener. It also hides the loading and undercarriage views that showLoadView or
     * showUndercarriageView may have shown.
     */
    @Override
    public void initView(SmallVideoDetailPageItem data, @SmallVideoFromType int from) {
        showContent();
        showCoverImage(data);
        mLoadingProgress.setVisibility(View.GONE);
        mUndercarriageTv.setVisibility(View.GONE);
        mCoverImage.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mCommentArea.setOnClickListener(this);
        mCommentCount.setText(VideoFormat.formatCommentCnt(data.getOnlineVideo().getCommentCount()));
        mFollowBtn.setOnClickListener(this);
        mCommentBtn.setOnClickListener(this);
        mLikeBtn.setOnClickListener(this);
        // A getUserLiked value of 0 shows the plain icon; any other value shows the selected one.
        mLikeBtn.setImageResource(data.getOnlineVideo().getUserLiked() == 0 ?
                R.drawable.small_video_detail_like_count_icon : R.drawable.small_video_detail_like_count_icon_select);
        mLikeCount.setText(VideoFormat.formatLikedCnt(data.getOnlineVideo().getLikedCount()));
        mPlayCount.setText(VideoUtils.formatPlayCount(getContext(), data.getOnlineVideo().getPlayCount()));
        mShareBtn.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(getContext(), data.getOnlineVideo().getUserIconUrl(), mUserIcon);
        mUserName.setText(data.getOnlineVideo().getNickname());
        // The duration is in seconds and is scaled to milliseconds as a long, so large values
        // cannot overflow int. For example, 75 becomes 75000L before formatting.
        mVideoDuration.setText(VideoUtils.stringForTime(data.getOnlineVideo().getDuration() * 1000L));
        mVideoTitle.setText(data.getOnlineVideo().getTitle());

        // A getForbidComment value of 0 means comments are allowed: hint text, edit icon visible
        // and area enabled. Any other value shows the forbidden text, hides the icon and disables
        // the area, so its click never reaches onClick.
        mCommentEdit.setText(data.getOnlineVideo().getForbidComment() == 0 ?
                R.string.online_video_comment_text_hint : R.string.online_video_comment_forbidden_text);
        mCommentEditIcon.setVisibility(data.getOnlineVideo().getForbidComment() == 0 ?
                View.VISIBLE : View.GONE);
        mCommentArea.setEnabled(data.getOnlineVideo().getForbidComment() == 0);

        // The controller is told about visibility here, and the tips are set up, only when the
        // page is already visible. Later changes go through setUserVisibleHint. A hidden page
        // keeps whatever tip visibility it had before.
        if (getUserVisibleHint()) {
            mController.onUserVisibleHintChange(true);
            if (SmallVideoDataManager.getInstance().isChangeNextTip() && from == FROM_FEED) {
                mTipArea.setVisibility(View.VISIBLE);
            } else {
                mTipArea.setVisibility(View.GONE);
            }

            mLikeTipView.setVisibility(OnlineStorage.getInstance().sp().getBoolean(SMALL_VIDEO_LIKE_TIP_SHOW_KEY, true) ?
                    View.VISIBLE : View.GONE);
            mLikeTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideDoubleClickLikeTip();
                }
            });
        }
    }

    /**
     * Saves false under the tip key as well, so later initView calls keep the tip hidden.
     */
    @Override
    public void hideDoubleClickLikeTip() {
        mLikeTipView.setVisibility(View.GONE);
        OnlineStorage.getInstance().sp().putBoolean(SMALL_VIDEO_LIKE_TIP_SHOW_KEY, false);
    }

    /**
     * Does nothing when inactive. Otherwise it shows the immersive system UI with true, where
     * showLoadView passes false, and then shows the error page.
     */
    @Override
    public void showErrorView() {
        if (!isActive()) {
            BBKLog.i(TAG, "Fragment is not active, isAdd = " + isAdded() + " ,isDetach = " + isDetached());
            return;
        }

        StatusBarUtils.showImmersiveSystemUI(getActivity(), true);
        showErrorPage(-1);
    }

    /**
     * Shows a preview cover only when the item has a load cover URL. The progress bar stays
     * visible until initView or showUndercarriageView hides it.
     */
    @Override
    public void showLoadView(SmallVideoDetailPageItem data) {
        StatusBarUtils.showImmersiveSystemUI(getActivity(), false);
        showContent();
        if (data.getLoadCoverUrl() != null) {
            ImageLoader.getInstance().displayImage(getContext(), data.getLoadCoverUrl(), mCoverImage, mFitImageLoaderOptions);
        }
        mLoadingProgress.setVisibility(View.VISIBLE);
        mUndercarriageTv.setVisibility(View.GONE);
    }

    /**
     * Shows the page for a video that is no longer available. It shows a toast and the
     * undercarriage text, and switches the comment, share and (when unliked) like icons to their
     * invalid images.
     */
    @Override
    public void showUndercarriageView(SmallVideoDetailPageItem data) {
        if (!isActive()) {
            BBKLog.i(TAG, "Fragment is not active, isAdd = " + isAdded() + " ,isDetach = " + isDetached());
            return;
        }

        showContent();
        ToastUtils.show(R.string.online_video_load_video_invalid);
        mLoadingProgress.setVisibility(View.GONE);
        mUndercarriageTv.setVisibility(View.VISIBLE);

        mCommentEdit.setText(R.string.online_video_comment_text_hint);
        // The like button keeps its listener, so the like state can still change on an invalid
        // video.
        mLikeBtn.setOnClickListener(this);
        mLikeBtn.setImageResource(data.getLoadLiked() == 0 ?
                R.drawable.small_video_detail_like_count_icon_invalid : R.drawable.small_video_detail_like_count_icon_select);

        mCommentBtn.setImageResource(R.drawable.small_video_detail_comment_count_icon_invalid);
        mShareBtn.setImageResource(R.drawable.small_video_detail_share_invalid);

        // The loader is stopped for this context before the cover is set to the background colour.
        ImageLoader.getInstance().stop(getContext());
        mCoverImage.setImageResource(R.color.small_video_detail_undercarriage_bg);
    }

    /**
     * Can be called before getIntentData has created the controller, so the call is forwarded only
     * once the controller exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mController != null) {
            mController.onUserVisibleHintChange(isVisibleToUser);
        }
    }

    @Override
    public void showCommentView(CommentDialogFragment dialogFragment) {
        dialogFragment.show(getChildFragmentManager(), "comment_dialog");
    }

    @Override
    public void showCommentEditView(CommentEditDialogFragment dialogFragment) {
        dialogFragment.show(getChildFragmentManager(), "edit_dialog");
    }

    /**
     * Always updates the count text. When updateInfo is true it plays the like or cancel
     * animation, whose cancel branch ends on the normal icon because setInfo is true. When
     * updateInfo is false it sets the selected or normal icon directly. For example, (12, true,
     * true) shows the formatted 12 and then plays the like animation.
     */
    @Override
    public void setLikeState(int likeCount, boolean userLiked, boolean updateInfo) {
        if (!isActive()) {
            BBKLog.i(TAG, "Fragment is not active, isAdd = " + isAdded() + " ,isDetach = " + isDetached());
            return;
        }

        mLikeCount.setText(VideoFormat.formatLikedCnt(likeCount));
        if (updateInfo) {
            showLikeIconAnimate(userLiked, true);
        } else {
            if (userLiked) {
                mLikeBtn.setImageResource(R.drawable.small_video_detail_like_count_icon_select);
            } else {
                mLikeBtn.setImageResource(R.drawable.small_video_detail_like_count_icon);
            }
        }
    }

    /**
     * Leaves the count text unchanged. An unliked state ends on the invalid icon, both directly
     * and through the cancel animation (setInfo false), which matches the undercarriage look.
     */
    @Override
    public void setLikeState(boolean userLiked, boolean updateInfo) {
        if (!isActive()) {
            BBKLog.i(TAG, "Fragment is not active, isAdd = " + isAdded() + " ,isDetach = " + isDetached());
            return;
        }

        if (updateInfo) {
            showLikeIconAnimate(userLiked, false);
        } else {
            if (userLiked) {
                mLikeBtn.setImageResource(R.drawable.small_video_detail_like_count_icon_select);
            } else {
                mLikeBtn.setImageResource(R.drawable.small_video_detail_like_count_icon_invalid);
            }
        }
    }

    /**
     * Dropped when inactive. Otherwise it shows the count formatted by VideoFormat.
     */
    @Override
    public void upDateCommentCount(int commentCount) {
        if (!isActive()) {
            BBKLog.i(TAG, "Fragment is not active, isAdd = " + isAdded() + " ,isDetach = " + isDetached());
            return;
        }

        mCommentCount.setText(VideoFormat.formatCommentCnt(commentCount));
    }

    /**
     * Forwards onResume to the controller after the base class has handled it.
     */
    @Override
    public void onResume() {
        super.onResume();
        mController.onResume();
    }

    @Override
    public void clearTip() {
        mTipArea.setVisibility(View.GONE);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Gives the controller access to the cover view.
     */
    @Override
    public ImageView getCoverImageView() {
        return mCoverImage;
    }

    /**
     * Every click first reaches the base class. The cover image is registered as well, but it has
     * no branch here, so only super.onClick sees it.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.back) {
            finishActivity();
        } else if (id == R.id.comment_count_icon) {
            mController.onCommentBtnClick();
        } else if (id == R.id.follow_icon) {
            mController.onFollowBtnClick();
        } else if (id == R.id.share) {
            mController.onShareBtnClick();
        } else if (id == R.id.video_comment_area) {
            mController.onCommentEditAreaClick();
        } else if (id == R.id.like_count_icon) {
            mController.onLikeBtnClick();
        }
    }

    @Override
    protected void onErrorRefresh() {
        mController.onErrorRefreshClick();
    }

    /**
     * The player is attached inside mVideoContainer, using the control view the controller
     * supplies.
     */
    @Override
    public void playVideo(PlayerBean playerBean, NewSmallVideoControlView controlView) {
        PlayerManager.getInstance().play(mVideoContainer, controlView, playerBean, false);
    }

    private void showCoverImage(SmallVideoDetailPageItem data) {
        ImageLoader.getInstance().displayImage(getContext(), data.getOnlineVideo().getCoverUrl(), mCoverImage, mFitImageLoaderOptions);
    }

    /**
     * Does nothing when the fragment has no activity. Otherwise it posts SmallDataChangeEvent on
     * the default EventBus before finishing the activity.
     */
    private void finishActivity() {
        if (getActivity() != null) {
            EventBus.getDefault().post(new SmallDataChangeEvent());
            getActivity().finish();
        }
    }

    /**
     * Each call creates a new Lottie view, hides mLikeBtn and plays the animation inside
     * mLikeIconArea. isSelect chooses between the like and cancel animations. setInfo only affects
     * the icon the cancel branch ends on: normal when true, invalid when false.
     */
    private void showLikeIconAnimate(boolean isSelect, final boolean setInfo) {
        if (!isActive()) {
            BBKLog.i(TAG, "Fragment is not active, isAdd = " + isAdded() + " ,isDetach = " + isDetached());
            return;
        }

        final Context context = getContext();
        if (context == null) {
            BBKLog.i(TAG, "Context is null.");
            return;
        }
        // MATCH_PARENT params make the animation fill the icon area that the hidden button
        // occupied.
        final LottieAnimationView animationView = new LottieAnimationView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (isSelect) {
            animationView.setAnimation("small_video_like_icon_anim.json", LottieAnimationView.CacheStrategy.Weak);
            mLikeBtn.setVisibility(View.GONE);
            mLikeIconArea.addView(animationView, params);
            animationView.addAnimatorListener(new DefaultAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    mLikeIconArea.removeView(animationView);
                    mLikeBtn.setVisibility(View.VISIBLE);
                    mLikeBtn.setImageResource(R.drawable.small_video_detail_like_count_icon_select);
                    // When the animation ends, the view is removed and its listeners are cleared,
                    // so nothing of the finished animation is left behind in the layout.
                    animationView.removeAllAnimatorListeners();
                }
            });
            animationView.playAnimation();
        } else {
            animationView.setAnimation("small_video_like_icon_cancel_anim.json", LottieAnimationView.CacheStrategy.Weak);
            mLikeBtn.setVisibility(View.GONE);
            mLikeIconArea.addView(animationView, params);
            animationView.addAnimatorListener(new DefaultAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    mLikeIconArea.removeView(animationView);
                    mLikeBtn.setVisibility(View.VISIBLE);
                    mLikeBtn.setImageResource(setInfo ? R.drawable.small_video_detail_like_count_icon
                            : R.drawable.small_video_detail_like_count_icon_invalid);
                    animationView.removeAllAnimatorListeners();
                }
            });
            animationView.playAnimation();
        }
    }

    /**
     * Plays a like animation over the whole window at the tapped point, drawn on the activity's
     * decor view rather than inside this fragment's layout.
     */
    @Override
    public void showLikeScreenAnimate(int x, int y) {
        if (!isActive()) {
            BBKLog.i(TAG, "Fragment is not active, isAdd = " + isAdded() + " ,isDetach = " + isDetached());
            return;
        }

        final Activity activity = getActivity();
        if (activity == null) {
            BBKLog.i(TAG, "Activity is null.");
            return;
        }
        final LottieAnimationView animationView = new LottieAnimationView(activity);
        animationView.setAnimation("small_video_like_screen_anim.json", LottieAnimationView.CacheStrategy.Weak);
        final ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        int width = getResources().getDimensionPixelSize(R.dimen.small_video_like_animate_width);
        int height = getResources().getDimensionPixelSize(R.dimen.small_video_like_animate_height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // The left margin centres the animation horizontally on x; for example, x=540 with width
        // 200 gives 440. The top margin is y minus a fixed offset from the dimension resources.
        params.setMargins(x - width / 2,
                y - getResources().getDimensionPixelSize(R.dimen.small_video_like_animate_icon_y),
                0, 0);
        viewGroup.addView(animationView, params);
        animationView.addAnimatorListener(new DefaultAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The overlay removes itself from the decor view when it ends, so repeated taps do
                // not pile up views.
                viewGroup.removeView(animationView);
                animationView.removeAllAnimatorListeners();
            }
        });
        animationView.playAnimation();
    }

    @Override
    public void showShareDialog(ShareData shareData) {
        // Creates a new share controller for each call and shows the dialog with the given data.
        ControllerShare shareController = new ControllerShare(getContext());
        shareController.showShareDialog(shareData);
    }

    /**
     * Returns true only while the fragment is added and not detached. UI callbacks check this
     * before touching views.
     */
    private boolean isActive() {
        return isAdded() && !isDetached();
    }
}
