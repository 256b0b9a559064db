/*
 * Process-wide entry point for image loading that forwards each call to one ImageLoaderStrategy,
 * which is fixed to GlideImageLoader when the singleton is created. Callers get it through
 * getInstance. Each display, lifecycle and cache method passes its arguments through unchanged, so
 * the handling of null URLs or views is up to the strategy.
 */
package com.vivo.video.baselibrary.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.vivo.video.baselibrary.imageloader.glide.GlideImageLoader;

/**
 * 图片加载封装类
 *
 */
public class ImageLoader {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ImageLoader sInstance;

    private ImageLoaderStrategy mImageLoaderStrategy;

    private ImageLoader() {
        mImageLoaderStrategy = new GlideImageLoader();
    }

    public static ImageLoader getInstance() {
        // The first check, outside the lock, avoids locking once the instance exists; the second
        // check, inside the lock, stops two threads that both saw null from creating two
        // instances.
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        mImageLoaderStrategy.init(context);
    }

    public void displayImage(Context context, String imageUrl, ImageView imageView) {
        mImageLoaderStrategy.displayImage(context, imageUrl, imageView);
    }

    public void displayImage(Context context, String url, ImageView imageView, ImageLoaderOptions options) {
        mImageLoaderStrategy.displayImage(context, url, imageView, options);

    }

    public void displayImage(Context context, String url, ImageView imageView, ImageLoaderOptions options,
                             ImageLoadingListener listener) {
        mImageLoaderStrategy.displayImage(context, url, imageView, options, listener);
    }

    /* 在fragment或者activity生命周期下调用如下四个方法 */
    public void resume(Context context) {
        mImageLoaderStrategy.resume(context);
    }

    public void pause(Context context) {
        mImageLoaderStrategy.pause(context);
    }

    public void stop(Context context) {
        mImageLoaderStrategy.stop(context);
    }

    public void clearMemory(Context context) {
        mImageLoaderStrategy.clearMemory(context);
    }

    public void cancelDisplayTask(ImageView iconEngine) {
        mImageLoaderStrategy.cancelDisplayTask(iconEngine);
    }

    /**
     * 此方法为同步方法，不能在主线程调用
     */
    public Bitmap loadImageSync(String iconUrl) {
        return mImageLoaderStrategy.loadImageSync(iconUrl);
    }
}
