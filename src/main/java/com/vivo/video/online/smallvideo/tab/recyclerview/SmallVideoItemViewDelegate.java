/*
 * Binds plain small-video items (getType 1): cover, title, like count and uploader avatar and
 * name. A tap on the cover reports the click and posts a CancelNetRequestEvent. It then opens the
 * detail activity with a scale-up animation from the tapped card. The list position reaches the
 * detail page through SmallVideoDataManager, not through Intent extras. The delegate's context has
 * to be a FragmentActivity, because openDetailPage casts it.
 */
package com.vivo.video.online.smallvideo.tab.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.video.baselibrary.imageloader.ImageLoader;
import com.vivo.video.baselibrary.imageloader.ImageLoaderOptions;
import com.vivo.video.baselibrary.ui.view.recyclerview.BaseViewHolder;
import com.vivo.video.baselibrary.ui.view.recyclerview.ItemViewDelegate;
import com.vivo.video.online.R;
import com.vivo.video.online.shortvideo.feeds.model.VideoFormat;
import com.vivo.video.online.smallvideo.SmallVideoDataManager;
import com.vivo.video.online.smallvideo.detail.containpage.SmallVideoDetailContainActivity;
import com.vivo.video.online.smallvideo.eventbus.CancelNetRequestEvent;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.smallvideo.ReportSmallVideoItemClickBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 短视频列表Item
 */

public class SmallVideoItemViewDelegate implements ItemViewDelegate<OnlineVideo> {
    private Context mContext;

    public SmallVideoItemViewDelegate(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.small_video_recommed_list_item;
    }

    @Override
    public boolean isForViewType(OnlineVideo item, int position) {
        // Adapter key 1 maps to this delegate.
        return item.getType() == 1;
    }

    @Override
    public void convert(BaseViewHolder holder, final OnlineVideo item, final int position) {
        ImageView coverImage = (ImageView) holder.getView(R.id.small_video_item_cover);
        TextView titleTxt = (TextView) holder.getView(R.id.small_video_item_title);
        ImageView bottomCover = (ImageView) holder.getView(R.id.small_text_cover);

        TextView likeCount = (TextView) holder.getView(R.id.small_video_item_like_count);

        ImageView userIcon = (ImageView) holder.getView(R.id.small_video_item_user_icon);
        TextView userName = (TextView) holder.getView(R.id.small_video_item_user_name);

        // Clears the recycled avatar first, so an old user's icon is not shown while the new one
        // loads.
        userIcon.setImageDrawable(null);
        bottomCover.setBackgroundResource(R.drawable.player_control_view_bottom_cover_bg);
        String coverUrl = item.getCoverUrl();
        // The cover loads with the blur background option. The avatar below uses the default
        // options.
        ImageLoader.getInstance().displayImage(mContext, coverUrl, coverImage, ImageLoaderOptions.getBlurBgOption());
        titleTxt.setText(item.getTitle());
        // The raw like count is turned into display text by VideoFormat.formatLikedCnt.
        likeCount.setText(VideoFormat.formatLikedCnt(item.getLikedCount()));
        ImageLoader.getInstance().displayImage(mContext, item.getUserIconUrl(), userIcon);
        userName.setText(item.getNickname());
        // Only the cover is clickable, but the parent card's position and size drive the
        // animation.
        holder.getView(R.id.small_video_item_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports position, type 3 and the video id before any navigation.
                ReportFacade.onTraceJumpImmediateEvent("011|004|01|051",
                        new ReportSmallVideoItemClickBean(position, 3, item.getVideoId()));
                // 停止网络请求
                EventBus.getDefault().post(new CancelNetRequestEvent(0));
                // The card's on-screen position goes into the location array before the detail
                // page opens.
                int[] location = new int[2];
                ((View) v.getParent()).getLocationOnScreen(location);
                openDetailPage((View) v.getParent(), position, location, ((View) v.getParent()).getWidth(), ((View) v.getParent()).getHeight());
            }
        });
    }

    /**
     * The cast throws ClassCastException unless the context is a FragmentActivity.
     */
    private void openDetailPage(View view, int position, int location[], int width, int height) {
        FragmentActivity activity = (FragmentActivity) mContext;
        // Set before startActivity, since the Intent carries no position and the detail page has
        // to read it from the shared manager.
        SmallVideoDataManager.getInstance().setCurrentPosition(position);
        Intent intent = new Intent(activity, SmallVideoDetailContainActivity.class);
        // Scales up from the card's own top-left corner (0, 0) to its full width and height.
        ActivityOptionsCompat compat = ActivityOptionsCompat.
                makeScaleUpAnimation(view,
                        0, 0,
                        width, height);
        activity.startActivity(intent, compat.toBundle());
    }
}
