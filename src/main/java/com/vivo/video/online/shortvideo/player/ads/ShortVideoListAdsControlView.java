/*
 * List-page ad player controls. The prev and next buttons are turned off, a hidden overlay is
 * added in onInit and shown when playback completes, and setAdsItem only forwards the item to that
 * overlay, which must already exist.
 */
package com.vivo.video.online.shortvideo.player.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vivo.video.online.model.AdsItem;
import com.vivo.video.online.shortvideo.player.NewShortVideoListControlView;
import com.vivo.video.player.PlayerControllerViewLayerType;

/**
 * 短视频广告列表控制层
 *
 */

public class ShortVideoListAdsControlView extends NewShortVideoListControlView {
    private ShortVideoAdsOverlayView mOverlayView;

    public ShortVideoListAdsControlView(@NonNull Context context) {
        this(context, null);
    }

    public ShortVideoListAdsControlView(@NonNull Context context,
                                        @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdsItem(AdsItem adsItem) {
        mOverlayView.setAdsItem(adsItem);
    }

    protected boolean shouldShowNextButton() {
        return false;
    }

    protected boolean shouldShowPrevButton() {
        return false;
    }

    protected ImageView getPrevBtn() {
        return null;
    }

    protected ImageView getNextBtn() {
        return null;
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        // Control layers are cleared before the overlay is made visible on top of the finished
        // video.
        showLayer(PlayerControllerViewLayerType.LAYER_NONE);
        mOverlayView.setVisibility(VISIBLE);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mOverlayView = new ShortVideoAdsOverlayView(getContext());
        mOverlayView.setVisibility(GONE);
        // Added after the superclass has built its children, so the overlay sits above them in
        // drawing order.
        addView(mOverlayView);
    }
}
