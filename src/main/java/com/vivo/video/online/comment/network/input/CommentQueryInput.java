package com.vivo.video.online.comment.network.input;

import android.support.annotation.Keep;

/**
 * Query of comment/v1/list. The same object pages on: pcursor 0 asks for the newest comments, then
 * the cursor of the last page asks for the ones older than it.
 */
@Keep
public class CommentQueryInput {
    public String videoId;
    public int videoType;
    public long pcursor;
    public int pageNumber = 1;

    public CommentQueryInput(String videoId, int videoType) {
        this(videoId, videoType, 0);
    }

    public CommentQueryInput(String videoId, int videoType, long pcursor) {
        this.videoId = videoId;
        this.videoType = videoType;
        this.pcursor = pcursor;
    }

    public long getPcursor() {
        return pcursor;
    }

    public void setPcursor(long pcursor) {
        this.pcursor = pcursor;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
