/*
 * Plain holder for video data that sits beside the stored fields: cover, play-URL and user-icon
 * lists, plus timers and flags used while a small video's display time is accumulated for
 * reporting. Fields are package-private with simple getters and setters, so code in this package
 * can also read and write them directly.
 */
package com.vivo.video.online.storage;

import android.support.annotation.Keep;

import com.vivo.video.online.model.Videos;

import java.util.List;

@Keep
public class BaseVideo {
    /**
     * 小视频封面
     */
    List<Videos.Cover> covers;

    List<String> playUrls;

    long attachedTime = 0;

    // 小视频开始累计时间
    long startReportTime = 0;

    // 小视频累计时长
    long showTime = 0;

    // 小视频是否可以上报
    boolean isCanReport = false;

    // 小视频是否正在上报
    boolean isReporting = false;

    List<Videos.User.UserIcons> userIcons;

    /**
     * No-argument constructor; the time fields start at 0, both flags at false and the lists at
     * null until setters run.
     */
    public BaseVideo() {
    }

    public long getAttachedTime() {
        return attachedTime;
    }

    public void setAttachedTime(long attachedTime) {
        this.attachedTime = attachedTime;
    }

    public long getStartReportTime() {
        return startReportTime;
    }

    public void setStartReportTime(long startReportTime) {
        this.startReportTime = startReportTime;
    }

    public boolean isCanReport() {
        return isCanReport;
    }

    public void setCanReport(boolean canReport) {
        isCanReport = canReport;
    }

    public boolean isReporting() {
        return isReporting;
    }

    public void setReporting(boolean reporting) {
        isReporting = reporting;
    }

    public List<Videos.User.UserIcons> getUserIcons() {
        return userIcons;
    }

    public void setUserIcons(List<Videos.User.UserIcons> userIcons) {
        this.userIcons = userIcons;
    }

    public List<Videos.Cover> getCovers() {
        return covers;
    }

    public void setCovers(List<Videos.Cover> covers) {
        this.covers = covers;
    }

    public List<String> getPlayUrls() {
        return playUrls;
    }

    public void setPlayUrls(List<String> playUrls) {
        this.playUrls = playUrls;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }
}
