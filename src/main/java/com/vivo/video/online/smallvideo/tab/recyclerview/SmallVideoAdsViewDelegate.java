/*
 * Binds ad items (getType 3) in the small-video list. The layout depends on adStyle. Style 1 hides
 * the action button and makes only the root clickable, opening the ad page. Style 2 shows a button
 * labelled with the app's status, and one listener on both the root and the button routes by which
 * view was tapped. Both styles reject items whose fileFlag is not 1 or 2. Other styles, and a null
 * ad, bind nothing beyond the cover background.
 */
package com.vivo.video.online.smallvideo.tab.recyclerview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.reportsdk.ReportSDK;
import com.vivo.video.baselibrary.imageloader.ImageLoader;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.router.PageRouter;
import com.vivo.video.baselibrary.ui.view.recyclerview.BaseViewHolder;
import com.vivo.video.baselibrary.ui.view.recyclerview.ItemViewDelegate;
import com.vivo.video.baselibrary.utils.StringUtils;
import com.vivo.video.netlibrary.JsonUtils;
import com.vivo.video.online.R;
import com.vivo.video.online.ads.AdsRouter;
import com.vivo.video.online.model.AdsItem;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.smallvideo.ReportSmallVideoItemClickBean;

/**
 * 60小视频广告
 */

class SmallVideoAdsViewDelegate implements ItemViewDelegate<OnlineVideo> {
    private static final String TAG = "SmallVideoAdsViewDg";
    /**
     * Used for the exposure call, image loading, routing and the status text.
     */
    private Context mContext;

    boolean mIsInstall = false;
    boolean mIsSupportDeepLink = false;

    public SmallVideoAdsViewDelegate(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.small_video_ads_item;
    }

    @Override
    public boolean isForViewType(OnlineVideo item, int position) {
        // Items of type 3 come here. Adapter key 3 points to this delegate.
        return item.getType() == 3;
    }

    /**
     * Exposure is reported on every bind, before adStyle or fileFlag are checked. Items that end
     * up unrendered are still counted. On the fileFlag error paths the click listeners are cleared;
     * the other recycled views keep what an earlier bind set.
     */
    @Override
    public void convert(BaseViewHolder holder, final OnlineVideo item, final int position) {
        //广告曝光
        ReportSDK.getInstance().adTrackExposure(mContext, holder.getConvertView(),
                JsonUtils.encode(item.getAd()));
        View adsRoot = holder.getView(R.id.ads_root);
        TextView adsTitle = (TextView) holder.getView(R.id.small_video_item_title);
        ImageView adsCover = (ImageView) holder.getView(R.id.small_video_item_cover);

        ImageView bottomCover = (ImageView) holder.getView(R.id.small_text_cover);
        TextView adsButton = (TextView) holder.getView(R.id.small_video_ads_item_btn);
        TextView tag = (TextView) holder.getView(R.id.small_video_ads_tag);
        TextView adsSource = (TextView) holder.getView(R.id.small_video_ads_name);

        // Runs on every bind, whatever the ad data holds.
        bottomCover.setBackgroundResource(R.drawable.player_control_view_bottom_cover_bg);
        // A null ad skips the switch entirely, so a recycled view keeps its old texts, images and
        // listeners.
        final AdsItem adsItem = item.getAd();
        if (null != adsItem) {
            // Only styles 1 and 2 are handled. The default case leaves the views untouched.
            switch (adsItem.adStyle) {
                case 1:
                    // Only fileFlag values 1 and 2 are accepted.
                    if (adsItem.fileFlag != 1 &&
                            adsItem.fileFlag != 2) {
                        BBKLog.i(TAG, "Ads file flag is error: " + adsItem.fileFlag);
                        adsRoot.setOnClickListener(null);
                        adsButton.setOnClickListener(null);
                        break;
                    }

                    // The tag is shown only when it is non-empty and hidden otherwise, so a
                    // recycled view never shows a stale tag.
                    if (!StringUtils.isNullOrEmpty(adsItem.tag)) {
                        tag.setVisibility(View.VISIBLE);
                        tag.setText(adsItem.tag);
                    } else {
                        tag.setVisibility(View.GONE);
                    }

                    // Style 1 has no button.
                    adsButton.setVisibility(View.GONE);
                    // Only a null source keeps the previous text, so an empty string here clears
                    // it. Style 2 skips empty strings as well.
                    if (adsItem.source != null) {
                        adsSource.setText(adsItem.source);
                    }
                    if (adsItem.materials != null) {
                        adsTitle.setText(adsItem.materials.title);
                        String[] array = null;
                        if (adsItem.materials.fileUrl != null) {
                            // fileUrl is a comma-separated list and only its first entry becomes
                            // the cover. "a.jpg,b.jpg" shows "a.jpg". "," splits into a
                            // zero-length array, so no image loads and the old cover stays.
                            array = adsItem.materials.fileUrl.split(",");
                            if (array.length > 0) {
                                ImageLoader.getInstance().displayImage(mContext, array[0], adsCover);
                            }
                        }
                    }
                    adsRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reported before navigation, with the item's list position, type 1
                            // and the ad's uuid.
                            ReportFacade.onTraceJumpImmediateEvent("011|004|01|051", new ReportSmallVideoItemClickBean(position, 1, adsItem.adUuid));
                            AdsRouter.gotoPage(mContext, 0, adsItem);
                        }
                    });
                    break;
                case 2:
                    if (adsItem.fileFlag != 1 &&
                            adsItem.fileFlag != 2) {
                        BBKLog.i(TAG, "Ads file flag is error: " + adsItem.fileFlag);
                        adsRoot.setOnClickListener(null);
                        adsButton.setOnClickListener(null);
                        break;
                    }
                    if (!StringUtils.isNullOrEmpty(adsItem.tag)) {
                        tag.setVisibility(View.VISIBLE);
                        tag.setText(adsItem.tag);
                    } else {
                        tag.setVisibility(View.GONE);
                    }

                    // Style 2 always shows the button.
                    adsButton.setVisibility(View.VISIBLE);
                    // The label comes from AdsRouter's view of the ad's app.
                    adsButton.setText(AdsRouter.getAppStatusText(mContext, adsItem));
                    if (!StringUtils.isNullOrEmpty(adsItem.source)) {
                        adsSource.setText(adsItem.source);
                    }
                    if (adsItem.materials != null) {
                        adsTitle.setText(adsItem.materials.title);
                        String[] array = null;
                        if (adsItem.materials.fileUrl != null) {
                            array = adsItem.materials.fileUrl.split(",");
                            if (array.length > 0) {
                                ImageLoader.getInstance().displayImage(mContext, array[0], adsCover);
                            }
                        }
                    }
                    // One listener serves both views and branches on the clicked view's id.
                    View.OnClickListener adsClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReportFacade.onTraceJumpImmediateEvent("011|004|01|051", new ReportSmallVideoItemClickBean(position, 1, adsItem.adUuid));
                            // The title is needed only by the fallback path below.
                            String materialTitle = null;
                            if (adsItem.materials != null) {
                                materialTitle = adsItem.materials.title;
                            }
                            // With no appInfo, both the root and the button open linkUrl through
                            // PageRouter and return early.
                            if (adsItem.appInfo == null) {
                                BBKLog.i(TAG, "App info is null.");
                                PageRouter.resolve(mContext, adsItem.linkUrl, materialTitle);
                                return;
                            }

                            // The root opens with arguments 0 and false, the button with 1 and
                            // true. A view with any other id does nothing after the report.
                            if (v.getId() == R.id.ads_root) {
                                AdsRouter.gotoPage(mContext, 0, adsItem, false);
                            } else if (v.getId() == R.id.small_video_ads_item_btn) {
                                AdsRouter.gotoPage(mContext, 1, adsItem, true);
                            }
                        }
                    };
                    adsRoot.setOnClickListener(adsClickListener);
                    adsButton.setOnClickListener(adsClickListener);
                    break;
                default:
                    break;
            }
        }
    }
}
