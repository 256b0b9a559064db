/*
 * Signed endpoint configurations for adding and removing history and favourite entries;
 * MineNetDataSource picks one per request.
 */
package com.vivo.video.online.mine;

import com.vivo.video.netlibrary.UrlConfig;

public class MineBizApi {

    public static final UrlConfig MINE_ADD_HISTORY = new UrlConfig("history/add")
            .setSign().build();

    public static final UrlConfig MINE_DELETE_HISTORY = new UrlConfig("history/delete")
            .setSign().build();

    /**
     * Favourite entries reuse the like paths, so adding a favourite calls the same endpoint as
     * LikeApi.LIKE_SET.
     */
    public static final UrlConfig MINE_ADD_FAVOURITE = new UrlConfig("liked/able")
            .setSign().build();

    public static final UrlConfig MINE_DELETE_FAVOURITE = new UrlConfig("liked/disable")
            .setSign().build();
}
