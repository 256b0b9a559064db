/*
 * Mutable carrier for one history or favourites change: callers fill it through setters and
 * whoever applies the change reads it back through getters. No defaults or checks happen here, so
 * every int starts at 0, add at false and each reference at null until set.
 */
package com.vivo.video.online.mine.model;

/**
 * One change to history (reqType 1) or favourites (any other reqType): an add, or a delete by
 * video id. Kept locally through the mine provider, or sent to the server when signed in.
 */
public class MineRequest {
    /**
     * Left at its default 0 this falls into the favourites case, since only 1 selects history.
     */
    private int reqType;
    /**
     * true for an add; the default false means a delete by video id.
     */
    private boolean add;
    /**
     * openid and token are never read from the account here; the caller copies them in for the
     * signed-in case.
     */
    private String openid;
    private String token;
    private String videoId;
    private int videoType;
    private String partnerVideoId;
    private int type;
    private long time;
    private String title;
    private int duration;
    private int userLiked;
    /**
     * All covers held as one string rather than a list.
     */
    private String coversStr;

    public int getReqType() {
        return reqType;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getPartnerVideoId() {
        return partnerVideoId;
    }

    public void setPartnerVideoId(String partnerVideoId) {
        this.partnerVideoId = partnerVideoId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getUserLiked() {
        return userLiked;
    }

    public void setUserLiked(int userLiked) {
        this.userLiked = userLiked;
    }

    public String getCoversStr() {
        return coversStr;
    }

    public void setCoversStr(String coversStr) {
        this.coversStr = coversStr;
    }
}
