/*
 * Names one comment of one video for deletion; openid and token are copied from AccountFacade when
 * the object is built, so the sign-in state at that moment is what it carries.
 */
package com.vivo.video.online.comment.network.input;

import android.support.annotation.Keep;

import com.vivo.video.baselibrary.account.AccountFacade;

/**
 * Form of comment/v1/delete.
 */
@Keep
public class CommentDeleteInput {
    public String videoId;
    public int videoType;
    public int commentId;
    // the signed-in account
    public String openid = AccountFacade.getAccountInfo().openId;
    public String token = AccountFacade.getAccountInfo().token;

    public CommentDeleteInput(String videoId, int videoType, int commentId) {
        this.videoId = videoId;
        this.videoType = videoType;
        this.commentId = commentId;
    }
}
