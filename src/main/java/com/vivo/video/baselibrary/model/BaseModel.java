package com.vivo.video.baselibrary.model;

/**
 * <p>
 * 1. 加载数据的接口定义
 * </p>
 */
public interface BaseModel<T> {
    /**
     * 根据配置的模式，读取数据
     * 如果缓存策略中，同时缓存结果，则有可能多次回调 BaseView 的 onSuccess 和 onFail
     */
    void loadList();

}
