/*
 * Base delegate for ad items in the feed. convert reports the ad exposure to ReportSDK, finds the
 * ad views by overridable ids and attaches click handlers to those that exist and are visible.
 * Subclasses choose which clicks are live through the is*Click switches and must override the
 * matching on*Click methods. coverVideo and coverImage fill the tag, title and cover from ad data,
 * and openAdDetailPage pushes the ad detail fragment. The view fields are overwritten on every
 * convert, so they always refer to the most recently bound holder.
 */
package com.vivo.video.online.shortvideo.feeds.recyclerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.reportsdk.ReportSDK;
import com.vivo.video.baselibrary.imageloader.ImageLoader;
import com.vivo.video.baselibrary.imageloader.ImageLoaderOptions;
import com.vivo.video.baselibrary.imageloader.ImageLoadingListener;
import com.vivo.video.baselibrary.ui.view.recyclerview.BaseViewHolder;
import com.vivo.video.baselibrary.ui.view.recyclerview.ItemViewDelegate;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.netlibrary.JsonUtils;
import com.vivo.video.online.R;
import com.vivo.video.online.model.AdsItem;
import com.vivo.video.online.shortvideo.detail.view.ShortVideoAdsDetailFragment;
import com.vivo.video.online.storage.OnlineVideo;

public abstract class ShortAdDelegateController implements ItemViewDelegate<OnlineVideo> {

    /**
     * These fields hold the views from the last convert call. Helpers that use them must run right
     * after convert for the same item.
     */
    TextView button;
    View bottomArea;
    TextView playTitle;
    TextView tag;
    ImageView cover;
    protected Context mContext;
    /**
     * A Handler created with no arguments binds to the constructing thread's Looper, and the
     * blurred cover reload is posted to it.
     */
    public Handler mHandler = new Handler();


    public ShortAdDelegateController(Context context) {
        mContext = context;
    }

    @Override
    @CallSuper
    public void convert(BaseViewHolder viewHolder, OnlineVideo item, int position) {
        // An ad exposure is reported on every bind, with the ad serialized to JSON.
        ReportSDK.getInstance().adTrackExposure(mContext, viewHolder.getConvertView(), JsonUtils.encode(item.getAd()));

        button = (TextView) viewHolder.getView(getButtonId());
        tag = (TextView) viewHolder.getView(getTagId());
        cover = (ImageView) viewHolder.getView(getCoverId());
        bottomArea = viewHolder.getView(getBottomId());
        playTitle = (TextView) viewHolder.getView(getTitleId());

        // Listeners are attached only to non-null, visible views. By default the button, cover and
        // bottom area are clickable and the root is not.
        if (isUsable(button) && isButtonClick()) {
            button.setOnClickListener(v -> onButtonClick(v, viewHolder, item, position));
        }
        if (isUsable(cover) && isCoverClick()) {
            cover.setOnClickListener(v -> onCoverClick(v, viewHolder, item, position));
        }
        if (isUsable(bottomArea) && isBottomClick()) {
            bottomArea.setOnClickListener(v -> onBottomClick(v, viewHolder, item, position));
        }

        if (isUsable(viewHolder.getConvertView()) && isRootClick()) {
            viewHolder.getConvertView().setOnClickListener(v -> onRootClick(v, viewHolder, item, position));
        }

    }

    /**
     * Must follow convert, and ad.video must be non-null. A null ad returns before any view is
     * touched.
     */
    protected void coverVideo(AdsItem ad) {
        if (ad == null) {
            return;
        }

        tag.setText(ad.tag);

        String imageUrl = ad.video.previewImgUrl;
        // A local copy of the cover view is kept so the delayed reload targets this bind's view,
        // even if a later convert reassigns the cover field first.
        ImageView coverView = cover;
        ImageLoader.getInstance().displayImage(mContext, imageUrl, cover, ImageLoaderOptions.getDefaultOption(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {}

            @Override
            public void onLoadingFailed(String imageUri, ImageView view) {}

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Drawable loadedImage) {
                if (loadedImage instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) loadedImage).getBitmap();
                    // A cover that is not 16:9 is reloaded with the blur-background option. The
                    // reload is posted to mHandler so it runs after this load callback returns.
                    if (!ResourceUtils.is16to9(bitmap.getWidth(), bitmap.getHeight())) {
                        mHandler.post(() -> ImageLoader.getInstance().displayImage(mContext, imageUrl, coverView,
                                ImageLoaderOptions.getBlurBgOption()));
                    }
                }
            }
        });
        playTitle.setText(ad.video.title);
    }

    /**
     * fileUrl is a comma-separated list and only the first entry is loaded. For example,
     * "a.jpg,b.jpg" loads a.jpg. adsItem itself is not null-checked.
     */
    protected void coverImage(AdsItem adsItem) {
        tag.setText(adsItem.tag);
        if (adsItem.materials != null) {
            playTitle.setText(adsItem.materials.title);
            if (adsItem.materials.fileUrl != null) {
                String[] urls = adsItem.materials.fileUrl.split(",");
                if (urls.length > 0) {
                    ImageLoader.getInstance().displayImage(mContext, urls[0], cover);
                }
            }
        }
    }

    /**
     * These defaults throw, so any subclass that leaves a click switch on must override the
     * matching handler.
     */
    protected void onRootClick(View v, BaseViewHolder viewHolder, OnlineVideo item, int position) {
        throw new IllegalStateException("Before use, You have to implement this method");
    }

    protected void onBottomClick(View v, BaseViewHolder viewHolder, OnlineVideo item, int position) {
        throw new IllegalStateException("Before use, You have to implement this method");
    }

    protected void onCoverClick(View v, BaseViewHolder viewHolder, OnlineVideo item, int position) {
        throw new IllegalStateException("Before use, You have to implement this method");
    }

    protected void onButtonClick(View v, BaseViewHolder viewHolder, OnlineVideo item, int position) {
        throw new IllegalStateException("Before use, You have to implement this method");
    }



    private boolean isUsable(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }


    /**
     * Subclasses with a different layout override these ids.
     */
    protected int getButtonId() {
        return R.id.ads_item_btn;
    }

    protected int getTagId() {
        return R.id.ads_tag;
    }

    protected int getCoverId() {
        return R.id.ads_cover;
    }

    protected int getBottomId() {
        return R.id.ads_bottom;
    }

    protected int getTitleId() {
        return R.id.ads_title;
    }

    protected boolean isButtonClick() {return true;}
    protected boolean isCoverClick() {return true;}
    protected boolean isBottomClick() {return true;}
    protected boolean isRootClick() {return false;}

    /**
     * mContext must be a FragmentActivity, because of the cast. If the ad or its video is missing,
     * only a failure toast is shown.
     */
    public void openAdDetailPage(OnlineVideo item, int[] location, boolean fromFavorite, boolean fromLocalVideo) {
        FragmentActivity activity = (FragmentActivity) mContext;
        AdsItem adsItem = item.getAd();
        if (adsItem == null || adsItem.video == null) {
            ToastUtils.show(R.string.load_more_footer_fail);
        } else {
            ShortVideoAdsDetailFragment shortVideoDetailFragment = ShortVideoAdsDetailFragment.newInstance(adsItem, location);

            FragmentManager fm = activity.getSupportFragmentManager();
            // The fourth argument to setCustomAnimations is the pop-exit animation, so the
            // fragment appears with no animation and slides out to the right when popped.
            FragmentTransaction fragmentTransaction = fm.beginTransaction() .setCustomAnimations(0,
                    0,
                    0,
                    R.anim.exit_to_right);
            // The fragment is added into detail_container and put on the back stack, so Back
            // removes it and reveals the feed again.
            fragmentTransaction.add(R.id.detail_container, shortVideoDetailFragment).addToBackStack(null).commit();
        }
    }
}
