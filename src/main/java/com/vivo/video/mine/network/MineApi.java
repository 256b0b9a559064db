package com.vivo.video.mine.network;

import com.vivo.video.netlibrary.UrlConfig;

/**
 * 历史及收藏相关请求url
 */
public class MineApi {
    /**
     * 观看记录
     */
    public static final UrlConfig MINE_HISTORY_LIST = new UrlConfig("history/query")
            .setSign()
            .build();

    /**
     * 删除观看记录
     */
    public static final UrlConfig MINE_HISTORY_DELETE = new UrlConfig("history/delete")
            .usePost()
            .setSign()
            .build();

    /**
     * 我的收藏
     */
    public static final UrlConfig MINE_FAVOURITE_LIST = new UrlConfig("liked/query")
            .setSign()
            .build();
}
