package com.vivo.video.netlibrary;

/**
 * 返回数据回调
 */
public interface INetCallback<T> {

    /**
     * 请求成功
     */
    void onSuccess(NetResponse<T> response);

    /**
     * 请求失败
     */
    void onFailure(NetException exception);
}
