/*
 * Turns full-screen local player controller events into delayed trace reports through
 * ReportFacade. Play and pause send the same event ID with status 0 or 1. Lock sends 0 when
 * locking and 1 when unlocking. Both progress-drag paths build a ReportPlayerProgressBean for the
 * same event ID; its last argument is 0 for a gesture and 1 for the seek bar. Completion and
 * replay send nothing.
 */
package com.vivo.video.local.localplayer;

import com.vivo.video.player.PlayerBean;
import com.vivo.video.player.PlayerReportHandler;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.localvideo.LocalReportBean;
import com.vivo.video.sdk.report.inhouse.player.ReportPlayerProgressBean;

public class LocalVideoFullPlayerReportHandler extends PlayerReportHandler {
    private static final int STATUS_PLAY = 0;
    private static final int STATUS_PAUSE = 1;

    /**
     * Package-private, so only code in this package creates the handler; the bean gives the video
     * id used in progress reports.
     */
    LocalVideoFullPlayerReportHandler(PlayerBean playerBean) {
        super(playerBean);
    }

    @Override
    public void onPlayButtonClick(int position) {
        ReportFacade.onTraceDelayEvent("033|001|01|051", 1,
                new LocalReportBean(STATUS_PLAY));
    }

    @Override
    public void onPauseButtonClick(int position) {
        ReportFacade.onTraceDelayEvent("033|001|01|051", 1,
                new LocalReportBean(STATUS_PAUSE));
    }

    @Override
    public void onPlayComplete(int position, int duration, int totalPlayDuration) {
    }

    @Override
    public void onReplayButtonClick() {
    }

    @Override
    public void onLockButtonClick(boolean isLock) {
        ReportFacade.onTraceDelayEvent("033|005|01|051", 1,
                new LocalReportBean(isLock ? 0 : 1));
    }

    @Override
    public void onScreenButtonClick() {
        ReportFacade.onTraceDelayEvent("033|006|01|051", 1,
                null);
    }

    @Override
    public void onGestureVideoProgressDrag(int currentTime, int duration, int jumpDuration) {
        // The final argument is 0 here and 1 in onSeekBarDrag, so one event ID covers both drag
        // sources.
        ReportPlayerProgressBean bean = new ReportPlayerProgressBean(mPlayerBean.videoId, currentTime,
                duration, jumpDuration, 0);
        ReportFacade.onTraceDelayEvent("033|011|01|051", bean);
    }

    @Override
    public void onSeekBarDrag(int currentTime, int duration, int jumpDuration) {
        ReportPlayerProgressBean bean = new ReportPlayerProgressBean(mPlayerBean.videoId, currentTime,
                duration, jumpDuration, 1);
        ReportFacade.onTraceDelayEvent("033|011|01|051", bean);
    }

    @Override
    public void onGestureVolumeDrag() {
        ReportFacade.onTraceDelayEvent("033|013|50|051", null);
    }

    @Override
    public void onGestureBrightnessDrag() {
        ReportFacade.onTraceDelayEvent("033|012|50|051", null);
    }
}
