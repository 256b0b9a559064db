package com.vivo.video.online.smallvideo.network;

import com.vivo.video.netlibrary.UrlConfig;

/**
 * 短视频相关api
 *
 */
public class SmallVideoApi {

    /**
     * 推荐小视频 url
     */
    public static final UrlConfig SMALL_RECOMMEND_VIDEO_LIST = new UrlConfig("list/smallvideo/recommend")
            .setSign()
            .build();

    /**
     * 小视频详情页
     */
    public static final UrlConfig SHORT_VIDEO_DETAIL = new UrlConfig("smallvideo/detail")
            .setSign()
            .build();

}
