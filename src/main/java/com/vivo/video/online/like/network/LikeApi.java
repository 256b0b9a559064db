/*
 * Two signed endpoint configurations, one to set a like and one to cancel it; MineBizApi reuses
 * the same paths.
 */
package com.vivo.video.online.like.network;

import com.vivo.video.netlibrary.UrlConfig;

public class LikeApi {

    public static final UrlConfig LIKE_SET = new UrlConfig("liked/able")
            .setSign().build();

    public static final UrlConfig LIKE_CANCEL = new UrlConfig("liked/disable")
            .setSign().build();
}
