/*
 * Serializable bundle of what a player needs to open a stream: the URL, a display title, a start
 * bookmark and three feature switches that all default to off. BasePlayerImpl.openPlay reads the
 * redirect and traffic-stat switches, and on the redirect path it overwrites playUrl in place with
 * the resolved address.
 */
package com.vivo.playersdk.model;

import java.io.Serializable;

public class PlayerParams implements Serializable {
    /**
     * 播放地址
     */
    private String playUrl;
    /**
     * 标题
     */
    private String title;
    /**
     * book mark
     */
    private int bookmarkPoint;
    /**
     * 序列号版本
     */
    private static final long serialVersionUID = 1L;
    /**
     * 是否播放带302的地址
     */
    private boolean supportUrlRedirect = false;
    /**
     * 是否开启流量统计，默认为关闭
     */
    private boolean openTrafficStat = false;
    /**
     * 播放缓存开关，默认为关闭
     */
    private boolean cacheMedia = false;

    public PlayerParams(String playUrl, int bookmarkPoint, String title) {
        super();
        // Values are stored as given, with no null check on the URL or title and no range check on
        // the bookmark.
        this.bookmarkPoint = bookmarkPoint;
        this.playUrl = playUrl;
        this.title = title;
    }

    public PlayerParams(String playUrl) {
        // The short form starts at bookmark 0 and reuses the URL as the title, so the title is
        // non-null whenever the URL is.
        this(playUrl, 0, playUrl);
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        // openPlay calls this with the redirected URL, so a PlayerParams passed to openPlay may
        // hold a different URL afterwards.
        this.playUrl = playUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBookmarkPoint() {
        return bookmarkPoint;
    }

    public void setBookmarkPoint(int bookmarkPoint) {
        this.bookmarkPoint = bookmarkPoint;
    }

    public boolean isSupportUrlRedirect() {
        return supportUrlRedirect;
    }

    public void setSupportUrlRedirect(boolean supportUrlRedirect) {
        this.supportUrlRedirect = supportUrlRedirect;
    }

    public boolean isOpenTrafficStat() {
        return openTrafficStat;
    }

    public void setOpenTrafficStat(boolean openTrafficStat) {
        this.openTrafficStat = openTrafficStat;
    }

    public boolean isCacheMedia() {
        return cacheMedia;
    }

    public void setCacheMedia(boolean cacheMedia) {
        this.cacheMedia = cacheMedia;
    }
}
