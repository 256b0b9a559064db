/*
 * Hook that CommonRepository runs after it clears or saves cached data.
 */
package com.vivo.video.online.shortvideo.feeds.model;

public interface IAfterDataLoad {
    /**
     * 在这里做需要在加载数据后进行的数据类型转化或者其他处理
     */
    void handlerAfterLoad();
}
