/*
 * Holds the four params of a history delete call; every member is a setter, so nothing here reads
 * the values back.
 */
package com.vivo.video.mine.network.req;

/**
 * Params of history/delete: deleteAll 1 clears all, 0 deletes the comma-joined videoIds.
 */
public class VideoDeleteNetRequest {
    private String openid;
    private String token;
    private int deleteAll;
    private String videoIds;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeleteAll(int deleteAll) {
        this.deleteAll = deleteAll;
    }

    /**
     * Takes the ids as one already joined string; this class neither splits nor checks it.
     */
    public void setVideoIds(String videoIds) {
        this.videoIds = videoIds;
    }
}
