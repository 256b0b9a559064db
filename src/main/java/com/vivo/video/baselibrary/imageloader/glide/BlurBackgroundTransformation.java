package com.vivo.video.baselibrary.imageloader.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Fills the target size with a blurred, cropped copy of the image and draws the whole image
 * fitted in its middle: a cover of another shape keeps its shape in the frame.
 */
public class BlurBackgroundTransformation extends BitmapTransformation {
    private static final String ID = "com.vivo.video.baselibrary.imageloader.glide.BlurBackgroundTransformation";
    // the background is drawn from a copy this many times smaller, which blurs it
    private static final int BLUR_SCALE = 16;

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int width = source.getWidth();
        int height = source.getHeight();
        // background: the middle part of the same shape as the target, blurred
        float cover = Math.max((float) outWidth / width, (float) outHeight / height);
        int cropWidth = Math.round(outWidth / cover);
        int cropHeight = Math.round(outHeight / cover);
        Rect crop = new Rect((width - cropWidth) / 2, (height - cropHeight) / 2,
                (width + cropWidth) / 2, (height + cropHeight) / 2);
        Bitmap small = Bitmap.createBitmap(Math.max(outWidth / BLUR_SCALE, 1),
                Math.max(outHeight / BLUR_SCALE, 1), Bitmap.Config.ARGB_8888);
        new Canvas(small).drawBitmap(source, crop, new Rect(0, 0, small.getWidth(), small.getHeight()), paint);
        canvas.drawBitmap(small, null, new Rect(0, 0, outWidth, outHeight), paint);
        small.recycle();
        // foreground: the whole image, fitted
        float fit = Math.min((float) outWidth / width, (float) outHeight / height);
        int fitWidth = Math.round(width * fit);
        int fitHeight = Math.round(height * fit);
        canvas.drawBitmap(source, null, new Rect((outWidth - fitWidth) / 2, (outHeight - fitHeight) / 2,
                (outWidth + fitWidth) / 2, (outHeight + fitHeight) / 2), paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurBackgroundTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }
}
