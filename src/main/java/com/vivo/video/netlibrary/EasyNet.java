package com.vivo.video.netlibrary;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.vivo.video.netlibrary.internal.EnqueueCall;
import com.vivo.video.netlibrary.internal.LoaderCall;

/**
 * Easy向外暴露的请求类
 */
public class EasyNet {

    /**
     * 开始请求网络
     *
     * @param url 请求的url
     * @param params 请求的参数
     * @param callback 回调
     * @param <T> 返回的数据
     */
    public static <T> void startRequest(UrlConfig url, @Nullable Object params, @Nullable INetCallback<T> callback) {
        // The request has no lifecycle binding, so it cannot be cancelled through this class.
        // Results are posted through InternalThreads.getMainThread().
        EnqueueCall.create(url, params, callback)
                .execute();
    }

    /**
     * 开始请求网络
     *
     * @param activity  Activity
     * @param call 请求的接口地址
     * @param params 请求的参数
     * @param callback 回调
     * @param <T> 返回的实体
     * @return loader的唯一ID
     */
    public static <T> int startRequest(FragmentActivity activity, UrlConfig call,
                                       @Nullable Object params, @Nullable INetCallback<T> callback) {

        LoaderCall loaderCall = LoaderCall.create(activity, call, params, callback);
        loaderCall.execute();

        // Pass this id to cancelRequest. It names the loader in the activity's support
        // LoaderManager.
        return loaderCall.uniqueId();
    }

    /**
     * 取消请求
     *
     * @param activity Activity
     * @param loaderId loaderID
     */
    public static void cancelRequest(FragmentActivity activity, int loaderId) {
        // With a null activity, cancelling does nothing.
        if (activity != null) {
            activity.getSupportLoaderManager()
                    .destroyLoader(loaderId);
        }
    }
}
