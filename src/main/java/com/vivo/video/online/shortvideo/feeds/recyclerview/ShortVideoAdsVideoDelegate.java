/*
 * Binds a video ad with fileFlag 5 and adStyle 1 and handles its cover, bottom and button taps.
 * convert fills the shared video-ad layout and labels the button from the ad's app status, without
 * the text_cover background the adStyle 2 variant sets. Cover and bottom taps open the ad detail
 * page at the window position of the tapped view's parent, then send a trace event and a
 * click-area report. A button tap goes to AdsRouter instead.
 */
package com.vivo.video.online.shortvideo.feeds.recyclerview;

import android.content.Context;
import android.view.View;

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
 *包括视频广告
 **/
public class ShortVideoAdsVideoDelegate extends ShortAdDelegateController {
    /**
     * Kept as an int: the adapter's Integer is unboxed on construction, so it must not be null.
     */
    private int mCategoryId;
    public ShortVideoAdsVideoDelegate(Context context, int categoryId) {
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
                && item.getAd().adStyle == 1;
    }

    @Override
    public void convert(BaseViewHolder holder, OnlineVideo entity, int position) {
        super.convert(holder, entity, position);
        coverVideo(entity.getAd());
        // button and mContext come from ShortAdDelegateController, and button is touched only
        // after super.convert has run for this holder.
        button.setText(AdsRouter.getAppStatusText(mContext, entity.getAd()));
    }

    @Override
    protected void onCoverClick(View view, BaseViewHolder viewHolder, OnlineVideo entity, int position) {
        // Index 0 receives x and index 1 receives y, both in window coordinates of the clicked
        // view's parent.
        int[] location = new int[2];
        ((View)view.getParent()).getLocationInWindow(location);
        openAdDetailPage(entity, location, false, false);
        ReportFacade.onTraceJumpImmediateEvent("003|004|01|051", new VideoItemClickBean(String.valueOf(mCategoryId), String.valueOf(position), String.valueOf(1), entity.getVideoId()));
        // 上报点击区域
        ReportSDK.getInstance().adReportClickArea(0, JsonUtils.encode(entity.getAd()));
    }

    /**
     * Mirrors onCoverClick except for the click-area code, 14 here instead of 0.
     */
    @Override
    protected void onBottomClick(View view, BaseViewHolder viewHolder, OnlineVideo entity, int position) {
        int[] location = new int[2];
        ((View)view.getParent()).getLocationInWindow(location);
        openAdDetailPage(entity, location, false, false);
        ReportFacade.onTraceJumpImmediateEvent("003|004|01|051", new VideoItemClickBean(String.valueOf(mCategoryId), String.valueOf(position), String.valueOf(1), entity.getVideoId()));
        // 上报点击区域
        ReportSDK.getInstance().adReportClickArea(14, JsonUtils.encode(entity.getAd()));
    }

    @Override
    protected void onButtonClick(View view, BaseViewHolder viewHolder, OnlineVideo entity, int position) {
        // The button bypasses the detail page and the trace event, passing 1 and true to
        // AdsRouter.
        AdsRouter.gotoPage(mContext, 1, entity.getAd(), true);
    }

}
