package com.vivo.video.online.mine.network.req;

/**
 * Params of history/add|delete and liked/able|disable; the field names are the param names.
 */
public class MineNetRequest {
    private String openid;
    private String token;
    private String videoId;
    private int videoType;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }
}
