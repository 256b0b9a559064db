/*
 * Detail-page ad player controls that hide the previous and next buttons, add a hidden ad overlay
 * in onInit and reveal it when playback completes. setAdsItem forwards the item to that overlay
 * and keeps it for progress reporting, so it must be called after onInit. Each position update
 * that the superclass call does not flag is turned into whole seconds and reported through
 * ReportSDK at the start, quarter, half, three-quarter and full marks.
 */
package com.vivo.video.online.shortvideo.player.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vivo.reportsdk.ReportSDK;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.netlibrary.JsonUtils;
import com.vivo.video.online.model.AdsItem;
import com.vivo.video.online.shortvideo.player.NewShortVideoDetailControlView;
import com.vivo.video.player.PlayerControllerViewLayerType;

/**
 * 短视频广告详情控制层
 */

public class ShortVideoDetailAdsControlView extends NewShortVideoDetailControlView {
    private static final String TAG = "ShortDetailAdsView";
    private ShortVideoAdsOverlayView mOverlayView;
    private AdsItem mAdsItem;
    /**
     * Last whole second seen; it starts at -1 so the first update at second 0 is not skipped as a
     * repeat.
     */
    private int mLastPlayPosition = -1;
    /**
     * Set on the first report at second 0, so the start mark is sent once per view instance.
     */
    private boolean mIsStarted;

    public ShortVideoDetailAdsControlView(@NonNull Context context) {
        super(context);
    }

    public ShortVideoDetailAdsControlView(@NonNull Context context,
                                          @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdsItem(AdsItem adsItem) {
        mAdsItem = adsItem;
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
        showLayer(PlayerControllerViewLayerType.LAYER_NONE);
        mOverlayView.setVisibility(VISIBLE);
    }

    @Override
    public boolean onPlayPositionUpdate(int pos) {
        boolean isEnd = super.onPlayPositionUpdate(pos);
        if (!isEnd) {
            reportPlayProgress(pos, mPlayController.getDuration());
            return false;
        }
        return true;
    }

    @Override
    protected void onInit() {
        super.onInit();

        mOverlayView = new ShortVideoAdsOverlayView(getContext());
        mOverlayView.setVisibility(GONE);
        addView(mOverlayView);
    }


    private void reportPlayProgress(int pos, int duration) {
        // Integer division to seconds, so every update within the same second maps to one value
        // and is filtered by the repeat check below.
        int position = pos / 1000; //转成秒
        int totalSecond = duration / 1000; //转成秒
        if (position == mLastPlayPosition) {
            return;
        }

        // Stored before the range check, so an out-of-range second is also remembered and not
        // re-examined.
        mLastPlayPosition = position;

        if (totalSecond == 0 || position > totalSecond) {
            return;
        }

        ReportSDK.VideoProgress progress = ReportSDK.VideoProgress.P00;
        boolean isReport = true;

        // Marks are exact matches against integer fractions. For a 20 s video, seconds 0, 5, 10,
        // 15 and 20 report. For a 3 s video, totalSecond / 4 is 0, so that second goes to the
        // start branch, and seconds 1, 2 and 3 become the half, three-quarter and full marks.
        if (position == 0) {
            if (mIsStarted) {
                isReport = false;
            } else {
                mIsStarted = true;
                progress = ReportSDK.VideoProgress.P00;
            }
        } else if (position == totalSecond / 4) {
            progress = ReportSDK.VideoProgress.P14;
        } else if (position == totalSecond / 2) {
            progress = ReportSDK.VideoProgress.P12;
        } else if (position == totalSecond * 3 / 4) {
            progress = ReportSDK.VideoProgress.p34;
        } else if (position == totalSecond) {
            progress = ReportSDK.VideoProgress.P44;
        } else {
            isReport = false;
        }

        if (isReport) {
            BBKLog.i(TAG, "reportPlayProgress: progress: " + progress.name() + ", current: " + position + ", total: " + totalSecond);
            ReportSDK.getInstance().adReportVideoProgress(5, progress, JsonUtils.encode(mAdsItem));
        }
    }
}
