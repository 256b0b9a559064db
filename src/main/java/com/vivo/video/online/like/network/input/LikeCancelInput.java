package com.vivo.video.online.like.network.input;

import android.support.annotation.Keep;

import com.vivo.video.baselibrary.account.AccountFacade;

/**
 * Query of liked/disable: takes a like back. With the account (openid, token) it is the account's like; without, the server
 * only counts it for the video.
 */
@Keep
public class LikeCancelInput {
    public String videoId;
    public int videoType;
    public String openid;
    public String token;

    public LikeCancelInput(String videoId, int videoType) {
        this(videoId, videoType, true);
    }

    public LikeCancelInput(String videoId, int videoType, boolean withAccount) {
        this.videoId = videoId;
        this.videoType = videoType;
        if (withAccount) {
            openid = AccountFacade.getAccountInfo().openId;
            token = AccountFacade.getAccountInfo().token;
        }
    }
}
