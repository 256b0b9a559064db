/*
 * Holds the signed endpoint configurations for short-video requests: the category list, the
 * recommended and mini recommended feeds, per-category video lists, video detail and detail
 * recommendations. Each one is built once when the class is initialised and is shared as a static
 * constant by every caller.
 */
package com.vivo.video.online.shortvideo.network;

import com.vivo.video.netlibrary.UrlConfig;

/**
 * 短视频| 精选 相关url接口
 */
public class ShortVideoApi {
    /**
     * 获取推荐频道列表
     */
    public static final UrlConfig SHORT_CHANNEL_LIST
            = new UrlConfig("list/category").setSign().build();

    public static final UrlConfig SHORT_RECOMMEND_VIDEO_LIST
            = new UrlConfig("list/shortvideo/recommend").setSign().build();

    /**
     * A separate mini-feed path, signed the same way as the main recommended list.
     */
    public static final UrlConfig SHORT_MINI_RECOMMEND_VIDEO_LIST
            = new UrlConfig("list/shortvideo/mini").setSign().build();

    /**
     * 获取每个分类下视频列表（由视频加载条件决定）
     */
    public static final UrlConfig SHORT_CHANNEL_VIDEO_LIST
            = new UrlConfig("list/catetory/video").setSign().build();

    /**
     * 获取视频详情
     */
    public static final UrlConfig SHORT_VIDEO_DETAIL
            = new UrlConfig("shortvideo/detail").setSign().build();
    /**
     * 获取视频相关推荐
     */
    public static final UrlConfig SHORT_VIDEO_DETAIL_RECOMMEND
            = new UrlConfig("video/detail/recommend").setSign().build();
}
