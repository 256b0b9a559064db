/*
 * Loads an image URL into a given ImageView using the default options and checks the bitmap's
 * shape once loading completes. If ResourceUtils.is16to9 rejects its width and height, the same
 * URL is loaded again into the same view with the blur-background option. Failed loads and
 * drawables that are not BitmapDrawable are left as loaded.
 */
package com.vivo.video.mine.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.vivo.video.baselibrary.imageloader.ImageLoader;
import com.vivo.video.baselibrary.imageloader.ImageLoaderOptions;
import com.vivo.video.baselibrary.imageloader.ImageLoadingListener;
import com.vivo.video.baselibrary.utils.ResourceUtils;

public class RatioImageViewHolder extends RecyclerView.ViewHolder {

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the holder.
     */
    private Handler mHandler;

    public RatioImageViewHolder(View itemView) {
        super(itemView);
        mHandler = new Handler();
    }

    public void showBitmapWithSize16to9(final String url, final ImageView mImgIcon) {
        ImageLoader.getInstance().displayImage(itemView.getContext(), url, mImgIcon,
                ImageLoaderOptions.getDefaultOption(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, ImageView view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, ImageView view) {

                    }

                    @Override
                    public void onLoadingComplete(final String imageUri, final ImageView view, Drawable loadedImage) {
                        if (loadedImage instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) loadedImage).getBitmap();
                            if (!ResourceUtils.is16to9(bitmap.getWidth(), bitmap.getHeight())) {
                                // The reload is posted rather than started inside the completion
                                // callback, so it runs after that callback has returned.
                                mHandler.post(() -> ImageLoader.getInstance().displayImage(itemView.getContext(), url, mImgIcon,
                                        ImageLoaderOptions.getBlurBgOption()));
                            }
                        }
                    }
                });
    }
}
