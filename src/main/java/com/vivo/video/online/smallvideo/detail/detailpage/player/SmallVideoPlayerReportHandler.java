/*
 * Sends the end of a small-video playback to two places: an in-house trace event and a third-party
 * "play" report. Both use the video id from the PlayerBean given at construction.
 */
package com.vivo.video.online.smallvideo.detail.detailpage.player;

import com.vivo.video.player.PlayerBean;
import com.vivo.video.player.PlayerReportHandler;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.player.ReportPlayerCompleteBean;
import com.vivo.video.sdk.report.thirdparty.ThirdPartyReport;
import com.vivo.video.sdk.report.thirdparty.bean.ThirdPlayBean;

public class SmallVideoPlayerReportHandler extends PlayerReportHandler {
    public SmallVideoPlayerReportHandler(PlayerBean playerBean) {
        super(playerBean);
    }

    @Override
    public void onPlayComplete(int currentTime, int duration, int totalPlayTime) {
        // currentTime, duration and totalPlayTime are passed through as received.
        ReportPlayerCompleteBean bean = new ReportPlayerCompleteBean(mPlayerBean.videoId, 3,
                currentTime, duration, totalPlayTime);
        ReportFacade.onTraceImmediateEvent("011|013|05|051", bean);

        // 上报第三方事件
        ThirdPlayBean thirdPlayBean = new ThirdPlayBean(mPlayerBean.videoId, 0, duration, 0, currentTime, totalPlayTime, mSeekCount);
        // This is sent after the in-house event. It repeats the same times, adds mSeekCount
        // inherited from the base handler, and fixes two arguments at 0.
        ThirdPartyReport.report("play", thirdPlayBean);
    }
}
