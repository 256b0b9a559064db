/*
 * Reports player actions on the short-video detail page through ReportFacade, with the video id
 * taken from the inherited mPlayerBean. Play and pause share one event id and are told apart by a
 * flag, and so are gesture drags and seek-bar drags. On completion it sends an immediate in-house
 * event plus a third-party "play" report, the only place the stored category id is used.
 */
package com.vivo.video.online.shortvideo.player;

import com.vivo.video.player.PlayerBean;
import com.vivo.video.player.PlayerReportHandler;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.bean.ReportContentBean;
import com.vivo.video.sdk.report.inhouse.player.ReportPlayerCompleteBean;
import com.vivo.video.sdk.report.inhouse.player.ReportPlayerPlayPauseBean;
import com.vivo.video.sdk.report.inhouse.player.ReportPlayerProgressBean;
import com.vivo.video.sdk.report.thirdparty.ThirdPartyReport;
import com.vivo.video.sdk.report.thirdparty.bean.ThirdPlayBean;

public class ShortVideoDetailPlayReportHandler extends PlayerReportHandler {

    /**
     * Read only when onPlayComplete builds the third-party play report.
     */
    private int mCategoryId;

    public ShortVideoDetailPlayReportHandler(PlayerBean playerBean, int categoryId) {
        super(playerBean);
        this.mCategoryId = categoryId;
    }

    @Override
    public void onPlayButtonClick(int pausePosition) {
        // Play and pause send the same event id with the same bean shape; the last argument, 0
        // here and 1 in onPauseButtonClick, is what tells them apart.
        ReportPlayerPlayPauseBean data = new ReportPlayerPlayPauseBean(mPlayerBean.videoId, 3,
                pausePosition, 0);
        ReportFacade.onTraceDelayEvent("008|006|01|051", data);
    }

    @Override
    public void onPauseButtonClick(int pausePosition) {
        ReportPlayerPlayPauseBean data = new ReportPlayerPlayPauseBean(mPlayerBean.videoId, 3,
                pausePosition, 1);
        ReportFacade.onTraceDelayEvent("008|006|01|051", data);
    }

    @Override
    public void onScreenButtonClick() {
        ReportFacade.onTraceDelayEvent("008|012|01|051",
                new ReportContentBean(mPlayerBean.videoId));
    }

    @Override
    public void onReplayButtonClick() {
        ReportFacade.onTraceDelayEvent("008|011|01|051",
                new ReportContentBean(mPlayerBean.videoId));
    }

    @Override
    public void onGestureVideoProgressDrag(int targetPosition, int currentPosition, int realyDuration) {
        // The last argument marks the source under one shared event id: 0 for a gesture drag here,
        // 1 for a seek-bar drag below.
        ReportPlayerProgressBean data = new ReportPlayerProgressBean(mPlayerBean.videoId,
                targetPosition, currentPosition, realyDuration, 0);
        ReportFacade.onTraceDelayEvent("008|013|01|051", data);
    }

    @Override
    public void onSeekBarDrag(int targetPosition, int currentPosition, int realyDuration) {
        ReportPlayerProgressBean data = new ReportPlayerProgressBean(mPlayerBean.videoId,
                targetPosition, currentPosition, realyDuration, 1);
        ReportFacade.onTraceDelayEvent("008|013|01|051", data);
    }

    @Override
    public void onPlayComplete(int currentTime, int duration, int totalPlayTime) {
        //play_complete && play
        ReportPlayerCompleteBean playCompleteData = new ReportPlayerCompleteBean(mPlayerBean.videoId,
                3, currentTime, duration, totalPlayTime);
        // Unlike the click and drag events, completion goes through onTraceImmediateEvent rather
        // than the delayed call.
        ReportFacade.onTraceImmediateEvent("008|007|05|051", playCompleteData);

        // The third-party record also carries the inherited mSeekCount, along with duration,
        // current time and total play time.
        ThirdPlayBean playDada = new ThirdPlayBean(mPlayerBean.videoId, mCategoryId,
                duration, 0, currentTime, totalPlayTime, mSeekCount);
        ThirdPartyReport.report("play", playDada);
    }
}
