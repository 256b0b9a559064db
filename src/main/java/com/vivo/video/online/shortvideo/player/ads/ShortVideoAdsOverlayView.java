/*
 * Renders the ad overlay: the constructor inflates the layout from getContentLayout and caches its
 * child views, then setAdsItem stores an AdsItem and rebuilds the display. Each rebuild sets the
 * status text and its click handler through AdsRouter. Only for adStyle 2 does it reveal an app
 * row, whose icon comes from the image loader and falls back to a one-letter text icon when the
 * URL is empty or loading fails.
 */
package com.vivo.video.online.shortvideo.player.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.video.baselibrary.imageloader.ImageLoader;
import com.vivo.video.baselibrary.imageloader.ImageLoaderOptions;
import com.vivo.video.baselibrary.imageloader.ImageLoadingListener;
import com.vivo.video.baselibrary.utils.StringUtils;
import com.vivo.video.online.R;
import com.vivo.video.online.ads.AdsRouter;
import com.vivo.video.online.model.AdsItem;

/**
 * 广告浮层
 */

public class ShortVideoAdsOverlayView extends FrameLayout {
    private static final String TAG = "ShortVideoAdsOverlayView";

    private LinearLayout mAppLl;
    private ImageView mAppIconIv;
    private TextView mAppTv, mAppIconTv, mStatusTv;
    private AdsItem mAdsItem;
    private Context mContext;
    /**
     * Shared icon load settings: placeholder drawable, no animation, rounded corners of radius
     * 13.0, cached in memory and on disk.
     */
    private ImageLoaderOptions mOptions = new ImageLoaderOptions.Builder().placeHolder(R.drawable
            .lib_no_img_cover).disableAnimation(true)
            .roundedCornersRadius(13.0F).cacheInMemory(true)
            .cacheOnDisk(true).build();


    public ShortVideoAdsOverlayView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 子类实现此方法返回不同布局xml文件
     *
     */
    @LayoutRes
    protected int getContentLayout() {
        // Called from the constructor through initView, so an override runs before the subclass's
        // own field initializers and must not depend on them.
        return R.layout.short_video_ads_overlay;
    }

    public ShortVideoAdsOverlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = getContext();
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    private void initView() {
        inflate(getContext(), getContentLayout(), this);
        mAppLl = (LinearLayout) findViewById(R.id.ll_ads_app);
        mAppIconIv = (ImageView) findViewById(R.id.iv_ads_app_icon);
        mAppIconTv = (TextView) findViewById(R.id.tv_ads_app_icon);
        mAppTv = (TextView) findViewById(R.id.tv_ads_app_name);
        mStatusTv = (TextView) findViewById(R.id.tv_ads_status);
    }

    /**
     * adsItem must be non-null, since updateData reads its adStyle straight away.
     */
    public void setAdsItem(AdsItem adsItem) {
        mAdsItem = adsItem;
        updateData();
    }

    private void updateData() {
        // Hidden first so a view reused for another item does not keep showing the app row; only
        // adStyle 2 turns it back on.
        mAppLl.setVisibility(GONE);
        mStatusTv.setText(AdsRouter.getAppStatusText(getContext(), mAdsItem));
        switch (mAdsItem.adStyle) {
            case 2:
                mAppLl.setVisibility(VISIBLE);
                handleAppStore();
                break;
            default:
        }
        // The listener is replaced on every update and reads mAdsItem when clicked, so it routes
        // the most recently set item.
        mStatusTv.setOnClickListener(v -> AdsRouter.gotoPage(getContext(), 6, mAdsItem, true));
    }

    /*
     * 应用商店
     * */
    private void handleAppStore() {
        if (mAdsItem.appInfo != null) {
            // Both icon views start hidden; exactly one is re-shown below depending on the URL and
            // load result, or neither if the name is empty too.
            mAppIconIv.setVisibility(GONE);
            mAppIconTv.setVisibility(GONE);
            String iconUrl = mAdsItem.appInfo.iconUrl;
            String appName = mAdsItem.appInfo.name;
            if (!StringUtils.isNullOrEmpty(iconUrl)) {
                mAppIconIv.setVisibility(VISIBLE);

                ImageLoader.getInstance().displayImage(getContext(), iconUrl, mAppIconIv, mOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUrl, ImageView view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUrl, ImageView view) {
                        // Load failure swaps the image view for the text icon, provided the app
                        // name is not empty.
                        showTextAppIcon(appName);
                    }

                    @Override
                    public void onLoadingComplete(String imageUrl, ImageView view, Drawable drawable) {
                    }
                });
            } else {
                showTextAppIcon(appName);
            }
            mAppTv.setText(appName);
        }
    }

    private void showTextAppIcon(String appName) {
        // With a null or empty name nothing changes, so whichever icon view was visible stays; for
        // example "Music" shows "M".
        if (!StringUtils.isNullOrEmpty(appName)) {
            mAppIconIv.setVisibility(GONE);
            mAppIconTv.setVisibility(VISIBLE);
            String first = appName.substring(0, 1);
            mAppIconTv.setText(first);
        }
    }

}
