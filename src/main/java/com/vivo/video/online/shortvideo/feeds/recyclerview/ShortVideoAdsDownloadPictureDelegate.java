/*
 * Binds a picture ad that carries an app-status button in the short-video feed and routes its
 * taps. isForViewType claims ads with fileFlag 1 or 2 and adStyle 2. convert fills the picture
 * layout it shares with the plain picture ad, then shows and labels the button. Only root and
 * button taps are handled: a root tap either jumps through AdsRouter or opens the link URL, and a
 * button tap calls AdsRouter with different arguments.
 */
package com.vivo.video.online.shortvideo.feeds.recyclerview;

import android.content.Context;
import android.view.View;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.router.PageRouter;
import com.vivo.video.baselibrary.ui.view.recyclerview.BaseViewHolder;
import com.vivo.video.online.R;
import com.vivo.video.online.ads.AdsRouter;
import com.vivo.video.online.model.AdsItem;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.shortvideo.VideoItemClickBean;

/**
 * @Desc 短视频图片广告展示
 * 包括   带按钮的图片广告
 */
public class ShortVideoAdsDownloadPictureDelegate extends ShortAdDelegateController {
    private static final String TAG = "ShortVideoAdsPictureVie";
    private Context mContext;
    private Integer mCategoryId;
    public ShortVideoAdsDownloadPictureDelegate(Context context, Integer categoryId) {
        super(context);
        mContext = context;
        mCategoryId = categoryId;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.short_video_picture_ads_item;
    }

    @Override
    public boolean isForViewType(OnlineVideo item, int position) {
        // For example, fileFlag 2 with adStyle 2 matches here, while fileFlag 2 with adStyle 1
        // falls to ShortVideoAdsPictureDelegate.
        return item.getAd() != null
                && (item.getAd().fileFlag == 1 ||
                    item.getAd().fileFlag == 2)
                && item.getAd().adStyle == 2;
    }

    @Override
    public void convert(BaseViewHolder holder, OnlineVideo entity, int position) {
        super.convert(holder, entity, position);
        coverImage(entity.getAd());

        // The layout is shared with the buttonless picture ad, so the button is made visible
        // explicitly, with text taken from the ad's current app status.
        button.setVisibility(View.VISIBLE);
        button.setText(AdsRouter.getAppStatusText(mContext, entity.getAd()));
    }

    @Override
    protected boolean isRootClick() {
        return true;
    }

    @Override
    protected void onRootClick(View view, BaseViewHolder viewHolder, OnlineVideo entity, int position) {
        AdsItem adsItem = entity.getAd();
        // The material title travels with the link as report data. When materials is null, null is
        // passed instead.
        String dataReport = null;
        if (adsItem.materials != null) {
            dataReport = adsItem.materials.title;
        }
        // Without app info, the link URL is resolved directly and no trace event is sent.
        // Otherwise AdsRouter handles the jump, and the click is traced with category, position, a
        // fixed "1" and the video id.
        if (adsItem.appInfo == null) {
            BBKLog.i(TAG, "App info is null.");
            PageRouter.resolve(mContext, adsItem.linkUrl, dataReport);
        } else {
            AdsRouter.gotoPage(mContext, 0, adsItem, false);
            ReportFacade.onTraceJumpImmediateEvent("003|004|01|051", new VideoItemClickBean(String.valueOf(mCategoryId), String.valueOf(position), String.valueOf(1), entity.getVideoId()));
        }
    }

    @Override
    protected void onButtonClick(View view, BaseViewHolder viewHolder, OnlineVideo entity, int position) {
        AdsItem adsItem = entity.getAd();
        // Passes 1 and true to AdsRouter, where the root tap passes 0 and false, and sends no
        // trace event.
        AdsRouter.gotoPage(mContext, 1, adsItem, true);
    }

    @Override
    protected boolean isCoverClick() {
        return false;
    }

    @Override
    protected boolean isBottomClick() { return false; }
}
