package com.vivo.video.baselibrary.imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片显示时可以显示的状态回调接口
 */

public interface ImageLoadingListener {

    /**
     * 图片开始加载
     * @param imageUrl 图片Url
     * @param view 显示图片的View
     */
    void onLoadingStarted(String imageUrl, ImageView view);

    /**
     * 图片加载失败
     * @param imageUrl 图片Url
     * @param view 显示图片的View
     */
    void onLoadingFailed(String imageUrl, ImageView view);

    /**
     * 图片加载成功
     * @param imageUrl 图片Url
     * @param view 显示图片的View
     * @param drawable 图片Drawable
     */
    void onLoadingComplete(String imageUrl, ImageView view, Drawable drawable);

}
