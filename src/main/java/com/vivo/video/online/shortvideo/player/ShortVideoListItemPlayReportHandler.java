/*
 * Reports player actions for a short video playing inside a list item. Besides the video id, most
 * in-house events carry the list's category id and the item's position. Play and pause share one
 * event id, and so do gesture drags and seek-bar drags, each pair told apart by a flag argument.
 * On completion it sends an immediate in-house event and a third-party "play" report.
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

public class ShortVideoListItemPlayReportHandler extends PlayerReportHandler {

    private int mCategoryId;
    /**
     * The item's position in the list, fixed at construction and added to the click, screen, drag
     * and completion events.
     */
    private int mPosition;

    /**
     * The argument order differs from the other handlers: category id and position come first and
     * the player bean comes last.
     */
    public ShortVideoListItemPlayReportHandler(int categoryId, int position, PlayerBean playerBean) {
        super(playerBean);
        mCategoryId = categoryId;
        mPosition = position;
    }

    @Override
    public void onPlayButtonClick(int pausePosition) {
        // The fourth argument is 0 for play and 1 for pause; the category id and position follow
        // it.
        ReportPlayerPlayPauseBean data = new ReportPlayerPlayPauseBean(mPlayerBean.videoId, 3,
                pausePosition, 0, mCategoryId, mPosition);
        ReportFacade.onTraceDelayEvent("003|013|01|051", data);
    }

    @Override
    public void onPauseButtonClick(int pausePosition) {
        ReportPlayerPlayPauseBean data = new ReportPlayerPlayPauseBean(mPlayerBean.videoId, 3,
                pausePosition, 1, mCategoryId, mPosition);
        ReportFacade.onTraceDelayEvent("003|013|01|051", data);
    }

    @Override
    public void onScreenButtonClick() {
        ReportFacade.onTraceDelayEvent("003|015|01|051",
                new ReportContentBean(mPlayerBean.videoId, mCategoryId, mPosition));
    }

    @Override
    public void onGestureVideoProgressDrag(int targetPosition, int currentPosition, int realyDuration) {
        // Drag beans get the position but not the category id, unlike the click, screen-button and
        // completion beans.
        ReportPlayerProgressBean data = new ReportPlayerProgressBean(mPlayerBean.videoId,
                targetPosition, currentPosition, realyDuration, 0, mPosition);
        ReportFacade.onTraceDelayEvent("003|012|01|051", data);
    }

    @Override
    public void onSeekBarDrag(int targetPosition, int currentPosition, int realyDuration) {
        ReportPlayerProgressBean data = new ReportPlayerProgressBean(mPlayerBean.videoId,
                targetPosition, currentPosition, realyDuration, 1, mPosition);
        ReportFacade.onTraceDelayEvent("003|012|01|051", data);
    }

    @Override
    public void onPlayComplete(int currentTime, int duration, int totalPlayTime) {
        //play_complete && play
        ReportPlayerCompleteBean playCompleteData = new ReportPlayerCompleteBean(mPlayerBean.videoId,
                3, currentTime, duration, totalPlayTime,
                mCategoryId, mPosition);
        // Completion is sent at once, while clicks and drags use the delayed call.
        ReportFacade.onTraceImmediateEvent("003|013|05|051", playCompleteData);

        // The third-party record takes the category id but not the position, plus the inherited
        // mSeekCount.
        ThirdPlayBean playDada = new ThirdPlayBean(mPlayerBean.videoId, mCategoryId,
                duration, 0, currentTime, totalPlayTime, mSeekCount);
        ThirdPartyReport.report("play", playDada);
    }
}
