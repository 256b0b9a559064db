package com.vivo.video.online.comment.network.output;

import android.support.annotation.Keep;

import com.vivo.video.online.comment.model.Comments;

import java.util.List;

/**
 * Reply of comment/v1/list: one page of comments and the cursor of the next.
 */
@Keep
public class CommentQueryOutput {
    private List<Comments> comments;
    private long pcursor;

    public List<Comments> getComments() {
        return comments;
    }

    public long getPcursor() {
        return pcursor;
    }
}
