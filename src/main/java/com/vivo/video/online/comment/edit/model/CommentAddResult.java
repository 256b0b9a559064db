/*
 * Carries a comment id and page cursor back to data-source callers, and both the add and delete
 * sources deliver it. @Keep stops code shrinking from stripping or renaming it.
 */
package com.vivo.video.online.comment.edit.model;

import android.support.annotation.Keep;

@Keep
public class CommentAddResult {
    public int commentId;
    public long pcursor;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public long getPcursor() {
        return pcursor;
    }

    public void setPcursor(long pcursor) {
        this.pcursor = pcursor;
    }
}
