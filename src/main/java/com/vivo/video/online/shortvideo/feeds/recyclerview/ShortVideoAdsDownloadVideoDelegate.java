/*
 * Binds a video ad that carries an app-status button (fileFlag 5, adStyle 2) and handles its
 * cover, bottom and button taps. convert fills the shared video-ad layout, sets a cover background
 * on the text_cover view and labels the button from the ad's app status. Cover and bottom taps
 * both open the ad detail page at the window position of the tapped view's parent. They then send
 * a trace event and a click-area report. The button goes straight to AdsRouter instead.
 */
package com.vivo.video.online.shortvideo.feeds.recyclerview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.vivo.reportsdk.ReportSDK;
import com.vivo.video.baselibrary.ui.view.recyclerview.BaseViewHolder;
import com.vivo.video.netlibrary.JsonUtils;
import com.vivo.video.online.R;
import com.vivo.video.online.ads.AdsRouter;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.shortvideo.VideoItemClickBean;

/**
 *@Desc 短视频广告展示
 *包括带按钮的视频广告
 **/

public class ShortVideoAdsDownloadVideoDelegate extends ShortAdDelegateController {
    /**
     * Stored as an int, so a null Integer from the adapter fails at unboxing. String.valueOf later
     * turns it into the plain number used in click reports.
     */
    private int mCategoryId;
    public ShortVideoAdsDownloadVideoDelegate(Context context, int categoryId) {
        super(context);
        mCategoryId = categoryId;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.short_video_ads_video_item;
    }

    @Override
    public boolean isForViewType(OnlineVideo item, int position) {
        return item.getAd() != null
            && item.getAd().fileFlag == 5
            && item.getAd().adStyle == 2;

    }

    @Override
    public void convert(BaseViewHolder holder, OnlineVideo entity, int position) {
        super.convert(holder, entity, position);
        coverVideo(entity.getAd());
        ImageView textCoverImg = (ImageView) holder.getView(R.id.text_cover);
        textCoverImg.setBackgroundResource(R.drawable.player_control_view_full_cover_bg);

        // mContext and button are not declared in this class and come from
        // ShortAdDelegateController. button is used only after super.convert has run for this
        // holder.
        button.setText(AdsRouter.getAppStatusText(mContext, entity.getAd()));
    }

    @Override
    protected void onCoverClick(View view, BaseViewHolder viewHolder, OnlineVideo entity, int position) {
        // getLocationInWindow fills index 0 with x and index 1 with y. openAdDetailPage receives
        // the position of the parent, not of the tapped child.
        int[] location = new int[2];
        ((View)view.getParent()).getLocationInWindow(location);
        openAdDetailPage(entity, location, false, false);
        ReportFacade.onTraceJumpImmediateEvent("003|004|01|051", new VideoItemClickBean(String.valueOf(mCategoryId), String.valueOf(position), String.valueOf(1), entity.getVideoId()));
        // 上报点击区域
        ReportSDK.getInstance().adReportClickArea(0, JsonUtils.encode(entity.getAd()));
    }

    /**
     * Follows the same steps as onCoverClick; the only difference is the click-area code, 14 here
     * against 0 for the cover.
     */
    @Override
    protected void onBottomClick(View view,
            BaseViewHolder viewHolder, OnlineVideo entity, int position) {
        int[] location = new int[2];
        ((View)view.getParent()).getLocationInWindow(location);
        openAdDetailPage(entity, location, false, false);
        ReportFacade.onTraceJumpImmediateEvent("003|004|01|051", new VideoItemClickBean(String.valueOf(mCategoryId), String.valueOf(position), String.valueOf(1), entity.getVideoId()));
        // 上报点击区域
        ReportSDK.getInstance().adReportClickArea(14, JsonUtils.encode(entity.getAd()));
    }

    @Override
    protected void onButtonClick(View view, BaseViewHolder viewHolder, OnlineVideo entity, int position) {
        // The button skips the detail page and the trace event, sending the ad to AdsRouter with 1
        // and true.
        AdsRouter.gotoPage(mContext, 1, entity.getAd(), true);
    }
}
