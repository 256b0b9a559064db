/*
 * Wire shape of the add reply, also used to parse delete replies. Its fields match
 * CommentAddResult, into which the delete source copies them.
 */
package com.vivo.video.online.comment.network.output;

import android.support.annotation.Keep;

@Keep
public class CommentAddOutput {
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
