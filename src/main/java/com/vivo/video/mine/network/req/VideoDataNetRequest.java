package com.vivo.video.mine.network.req;

/**
 * Params of history/query and liked/query; the field names are the query names.
 */
public class VideoDataNetRequest {
    private String openid;
    private String token;
    private int offset;
    private int pageSize;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOffSet(int offset) {
        this.offset = offset;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
