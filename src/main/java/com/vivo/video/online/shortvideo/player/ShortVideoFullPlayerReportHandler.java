/*
 * Reports player actions on the short-video fullscreen page through ReportFacade under its own
 * event ids, with the video id taken from the inherited mPlayerBean. Besides screen, replay and
 * drag events, it also covers lock toggles and volume and brightness gestures. On completion it
 * sends a delayed in-house event and then a third-party "play" report, the only place the stored
 * category id is used.
 */
package com.vivo.video.online.shortvideo.player;

import com.vivo.video.player.PlayerBean;
import com.vivo.video.player.PlayerReportHandler;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.bean.ReportContentBean;
import com.vivo.video.sdk.report.inhouse.player.ReportPlayerCompleteBean;
import com.vivo.video.sdk.report.inhouse.player.ReportPlayerLockBean;
import com.vivo.video.sdk.report.inhouse.player.ReportPlayerPlayPauseBean;
import com.vivo.video.sdk.report.inhouse.player.ReportPlayerProgressBean;
import com.vivo.video.sdk.report.thirdparty.ThirdPartyReport;
import com.vivo.video.sdk.report.thirdparty.bean.ThirdPlayBean;

public class ShortVideoFullPlayerReportHandler extends PlayerReportHandler {

    /**
     * Read only by onPlayComplete, for the third-party play report.
     */
    private int mCategoryId;

    /**
     * Instantiates a new Short video full player report handler.
     *
     * @param playerBean the player bean
     * @param categoryId the category id
     */
    public ShortVideoFullPlayerReportHandler(PlayerBean playerBean, int categoryId) {
        super(playerBean);
        this.mCategoryId = categoryId;
    }

    @Override
    public void onPlayButtonClick(int pausePosition) {
        // TODO 短视频全屏页播放按钮上报
        ReportPlayerPlayPauseBean data = new ReportPlayerPlayPauseBean(mPlayerBean.videoId, 3,
                pausePosition, 1);
    }

    @Override
    public void onPauseButtonClick(int pausePosition) {
        // TODO 短视频全屏页暂停按钮上报
        ReportPlayerPlayPauseBean data = new ReportPlayerPlayPauseBean(mPlayerBean.videoId, 3,
                pausePosition, 1);
    }

    @Override
    public void onLockButtonClick(boolean isLock) {
        // The reported status is the reverse of the flag: locking (isLock true) sends 0 and
        // unlocking sends 1.
        int status = isLock ? 0 : 1;
        ReportFacade.onTraceDelayEvent("024|001|01|051",
                new ReportPlayerLockBean(mPlayerBean.videoId, status));
    }

    @Override
    public void onScreenButtonClick() {
        ReportFacade.onTraceDelayEvent("024|002|01|051",
                new ReportContentBean(mPlayerBean.videoId));
    }

    @Override
    public void onReplayButtonClick() {
        ReportFacade.onTraceDelayEvent("024|007|01|051",
                new ReportContentBean(mPlayerBean.videoId));
    }

    @Override
    public void onGestureVideoProgressDrag(int targetPosition, int currentPosition, int realyDuration) {
        // Gesture drags and seek-bar drags share one event id and differ only in the last bean
        // argument, 0 for a gesture and 1 for the seek bar.
        ReportPlayerProgressBean data = new ReportPlayerProgressBean(mPlayerBean.videoId,
                targetPosition, currentPosition, realyDuration, 0);
        ReportFacade.onTraceDelayEvent("024|003|01|051", data);
    }

    @Override
    public void onSeekBarDrag(int targetPosition, int currentPosition, int realyDuration) {
        ReportPlayerProgressBean data = new ReportPlayerProgressBean(mPlayerBean.videoId,
                targetPosition, currentPosition, realyDuration, 1);
        ReportFacade.onTraceDelayEvent("024|003|01|051", data);
    }

    @Override
    public void onGestureVolumeDrag() {
        // Volume and brightness gestures report only the video id, with no position or level data.
        ReportFacade.onTraceDelayEvent("024|006|50|051",
                new ReportContentBean(mPlayerBean.videoId));
    }

    @Override
    public void onGestureBrightnessDrag() {
        ReportFacade.onTraceDelayEvent("024|005|50|051",
                new ReportContentBean(mPlayerBean.videoId));
    }

    @Override
    public void onPlayComplete(int currentTime, int duration, int totalPlayTime) {
        //play_complete
        ReportPlayerCompleteBean playCompleteData = new ReportPlayerCompleteBean(mPlayerBean.videoId,
                3, currentTime, duration, totalPlayTime);
        // Completion here uses the delayed trace call, while the detail and list-item handlers
        // send completion immediately.
        ReportFacade.onTraceDelayEvent("024|008|05|051", playCompleteData);
        //play
        ThirdPlayBean playDada = new ThirdPlayBean(mPlayerBean.videoId, mCategoryId,
                duration, 0, currentTime, totalPlayTime, mSeekCount);
        // The third-party "play" report also includes the inherited mSeekCount.
        ThirdPartyReport.report("play", playDada);
    }
}
