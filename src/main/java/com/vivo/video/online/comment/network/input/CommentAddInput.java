/*
 * Holds the form values of a comment post; openid and token are read from AccountFacade once, at
 * construction, so later account changes don't reach an existing object.
 */
package com.vivo.video.online.comment.network.input;

import android.support.annotation.Keep;

import com.vivo.video.baselibrary.account.AccountFacade;

/**
 * Form of comment/v1/add.
 */
@Keep
public class CommentAddInput {
    public String videoId;
    public int videoType;
    public String content;
    // the signed-in account
    public String openid = AccountFacade.getAccountInfo().openId;
    public String token = AccountFacade.getAccountInfo().token;

    public CommentAddInput(String videoId, int videoType, String content) {
        this.videoId = videoId;
        this.videoType = videoType;
        this.content = content;
    }
}
