package com.vivo.video.baselibrary.model;

import com.vivo.video.netlibrary.NetException;

/**
 * 1. CommonModel 取得数据后，回调数据方法的接口定义，一般实现该接口方法的地方就是界面布局显示的地方
 */
public interface BaseView<T, E> {
    /**
     * 取得数据
     * @param data
     * @param fetchDataType CacheMode
     */
    void onSuccess(E data, int fetchDataType);

    /**
     * 拿不到数据，或数据异常
     * @param fetchDataType CacheMode
     * @param exception
     */
    void onFail(int fetchDataType, NetException exception);
}
