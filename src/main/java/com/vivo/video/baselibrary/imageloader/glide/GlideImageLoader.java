/*
 * Loads images into views through Glide and the generated GlideApp, turning the app's
 * ImageLoaderOptions into Glide RequestOptions. Each displayImage overload fills in defaults and
 * ends in the five-argument one, which reports start, failure and success to an optional listener
 * while Glide still places the image or error drawable itself. toRequestOptions maps placeholders,
 * cache switches, scale type, blur background, rounded corners and animation. The remaining
 * methods forward lifecycle, cancel and memory calls to Glide, and loadImageSync fetches a bitmap
 * by blocking.
 */
package com.vivo.video.baselibrary.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.vivo.video.baselibrary.GlideApp;
import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.imageloader.ImageLoaderOptions;
import com.vivo.video.baselibrary.imageloader.ImageLoaderStrategy;
import com.vivo.video.baselibrary.imageloader.ImageLoadingListener;
import com.vivo.video.baselibrary.log.BBKLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The image loader on Glide.
 */
public class GlideImageLoader implements ImageLoaderStrategy {
    private static final String TAG = "GlideImageLoader";

    @Override
    public void init(Context context) {
        // Glide.get builds the Glide singleton on its first call, so later loads skip that cost.
        Glide.get(context);
    }

    @Override
    public void displayImage(Context context, String imageUrl, ImageView imageView) {
        displayImage(context, imageUrl, imageView, ImageLoaderOptions.getDefaultOption());
    }

    @Override
    public void displayImage(Context context, String url, ImageView imageView, ImageLoaderOptions options) {
        displayImage(context, url, imageView, options, null);
    }

    @Override
    public void displayImage(Context context, final String url, final ImageView imageView,
                             ImageLoaderOptions options, final ImageLoadingListener listener) {
        // The start callback runs at once on the calling thread, before Glide queues the request.
        if (listener != null) {
            listener.onLoadingStarted(url, imageView);
        }
        GlideApp.with(context)
                .load(url)
                .apply(toRequestOptions(context, options))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        BBKLog.w(TAG, "load failed: " + url);
                        if (listener != null) {
                            listener.onLoadingFailed(url, imageView);
                        }
                        // Returning false lets Glide go on and show the error drawable in the
                        // view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadingComplete(url, imageView, resource);
                        }
                        // False here too, so Glide still sets the drawable on the view after the
                        // listener has seen it.
                        return false;
                    }
                })
                .into(imageView);
    }

    private RequestOptions toRequestOptions(Context context, ImageLoaderOptions options) {
        // Disk caching is either AUTOMATIC or off; the memory flag is inverted because Glide asks
        // whether to skip the memory cache.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(options.getPlaceHolder())
                .error(options.getFailedLoadHolder())
                .diskCacheStrategy(options.getCacheOnDisk()
                        ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                .skipMemoryCache(!options.getCacheInMemory());
        ImageView.ScaleType scaleType = options.getScaleType();
        // The scale transform goes both into requestOptions and into this list: if a blur or
        // rounding is added, transform() below replaces the single scale transform with the whole
        // list, so the list must repeat it to keep it.
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            requestOptions = requestOptions.centerCrop();
            transformations.add(new CenterCrop());
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            requestOptions = requestOptions.centerInside();
            transformations.add(new CenterInside());
        } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            requestOptions = requestOptions.fitCenter();
            transformations.add(new FitCenter());
        }
        if (options.isBlurBackground()) {
            // The blur fills the target and fits the whole image itself; a crop before it would
            // hide the blurred background.
            transformations.clear();
            transformations.add(new BlurBackgroundTransformation());
        }
        if (options.getRoundRadius() > 0) {
            // The radius is in dp and is turned into pixels rounded to nearest; e.g. 3 dp at
            // density 2.75 gives (int)(8.25 + 0.5) = 8 px.
            float density = context.getResources().getDisplayMetrics().density;
            // Last, so the corners of a blurred frame are rounded too.
            transformations.add(
                    new RoundedCorners((int) (options.getRoundRadius() * density + 0.5f)));
        }
        // Without blur or rounding the list holds at most the scale transform, which
        // requestOptions already carries, so the list is left unused.
        if (options.getRoundRadius() > 0 || options.isBlurBackground()) {
            requestOptions = requestOptions.transform(
                    new MultiTransformation<Bitmap>(transformations));
        }
        if (options.disableAnimation()) {
            requestOptions = requestOptions.dontAnimate();
        }
        return requestOptions;
    }

    @Override
    public void resume(Context context) {
        Glide.with(context).resumeRequests();
    }

    @Override
    public void pause(Context context) {
        Glide.with(context).pauseRequests();
    }

    @Override
    public void stop(Context context) {
        Glide.with(context).onStop();
    }

    @Override
    public void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    @Override
    public void cancelDisplayTask(ImageView iconEngine) {
        // Clearing cancels any pending load for the view and releases what Glide put into it.
        Glide.with(iconEngine.getContext()).clear(iconEngine);
    }

    /**
     * Blocks until the image is loaded; null when it cannot be.
     */
    @Override
    public Bitmap loadImageSync(String iconUrl) {
        try {
            // submit().get() blocks the calling thread until the bitmap is decoded, so this
            // belongs off the main thread; any failure, an interrupt included, is logged and gives
            // null.
            return Glide.with(GlobalContext.get()).asBitmap().load(iconUrl).submit().get();
        } catch (Exception e) {
            BBKLog.e(TAG, "loadImageSync failed: " + iconUrl, e);
            return null;
        }
    }
}
