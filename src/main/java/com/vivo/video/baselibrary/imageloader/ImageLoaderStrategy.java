/*
 * Contract that a concrete image loader implements; ImageLoader holds one instance and forwards
 * each of its calls here unchanged. The display calls come in three overloads, which add options
 * and then a loading listener. The lifecycle methods are meant to follow fragment or activity
 * state, and loadImageSync blocks the caller.
 */
package com.vivo.video.baselibrary.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载功能支持接口
 *
 */
public interface ImageLoaderStrategy {
    void init(Context context);

    void displayImage(Context context, String imageUrl, ImageView imageView);

    void displayImage(Context context, String url, ImageView imageView, ImageLoaderOptions options);

    void displayImage(Context context, String url, ImageView imageView, ImageLoaderOptions options,
                      ImageLoadingListener listener);

    /* 以下四个方法 需要在fragment或者activity生命周期下调用 */
    void resume(Context context);

    void pause(Context context);

    void stop(Context context);

    void clearMemory(Context context);

    void cancelDisplayTask(ImageView iconEngine);

    /**
     * 此方法为同步方法，不能在主线程调用
     */
    Bitmap loadImageSync(String iconUrl);
}
