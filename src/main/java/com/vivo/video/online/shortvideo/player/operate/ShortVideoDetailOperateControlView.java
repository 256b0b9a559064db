/*
 * Detail-page controls for operate videos: the base detail control view with the previous and next
 * buttons disabled, their button views returned as null, and onInit left to the superclass
 * unchanged.
 */
package com.vivo.video.online.shortvideo.player.operate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vivo.video.online.shortvideo.player.NewShortVideoDetailControlView;

/**
 * 短视频运营位详情控制层
 *
 */

public class ShortVideoDetailOperateControlView extends NewShortVideoDetailControlView {
    private static final String TAG = "ShortDetailAdsControlView";

    public ShortVideoDetailOperateControlView(@NonNull Context context) {
        super(context);
    }

    public ShortVideoDetailOperateControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both navigation buttons are switched off for this control view, matching the null button
     * getters below.
     */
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
    protected void onInit() {
        super.onInit();
    }
}
