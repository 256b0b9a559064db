/*
 * Binds a plain picture ad with no button (fileFlag 1 or 2, adStyle 1) and turns a root tap into
 * an ad jump. convert only fills the cover image of the layout it shares with the button variant.
 * Button, cover and bottom taps are all switched off, leaving onRootClick as the single tap path.
 */
package com.vivo.video.online.shortvideo.feeds.recyclerview;

import android.content.Context;
import android.view.View;

import com.vivo.video.baselibrary.ui.view.recyclerview.BaseViewHolder;
import com.vivo.video.online.R;
import com.vivo.video.online.ads.AdsRouter;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.shortvideo.VideoItemClickBean;

/**
 * @Desc 短视频图片广告展示
 * 包括   纯图片广告
 */
class ShortVideoAdsPictureDelegate extends ShortAdDelegateController {
    private static final String TAG = "ShortVideoAdsPictureVie";
    private Context mContext;
    private Integer mCategoryId;
    /**
     * The category id stays boxed, so a null Integer does not fail here; it reaches the click
     * report as the string "null".
     */
    public ShortVideoAdsPictureDelegate(Context context, Integer categoryId) {
        super(context);
        mContext = context;
        mCategoryId = categoryId;
    }

    @Override
    public int getItemViewLayoutId() {
        // This is the same layout as ShortVideoAdsDownloadPictureDelegate, but this class never
        // makes the button visible.
        return R.layout.short_video_picture_ads_item;
    }

    @Override
    public boolean isForViewType(OnlineVideo item, int position) {
        return item.getAd() != null
                && (item.getAd().fileFlag == 1 ||
                item.getAd().fileFlag == 2)
                && item.getAd().adStyle == 1;
    }

    @Override
    public void convert(BaseViewHolder holder, OnlineVideo entity, int position) {
        super.convert(holder, entity, position);
        coverImage(entity.getAd());
    }

    @Override
    protected boolean isRootClick() {
        return true;
    }

    @Override
    protected boolean isButtonClick() {
        return false;
    }

    @Override
    protected boolean isCoverClick() {
        return false;
    }

    @Override
    protected void onRootClick(View view, BaseViewHolder viewHolder, OnlineVideo entity, int position) {
        // Unlike the button variant, there is no app-info check: AdsRouter gets 0 and false. The
        // click is then traced with category, position, a fixed "1" and the video id.
        AdsRouter.gotoPage(mContext, 0, entity.getAd(), false);
        ReportFacade.onTraceJumpImmediateEvent("003|004|01|051", new VideoItemClickBean(String.valueOf(mCategoryId), String.valueOf(position), String.valueOf(1), entity.getVideoId()));
    }

    @Override
    protected boolean isBottomClick() { return false; }
}
