/*
 * Wraps resource and display lookups on the global context so callers need no Context of their
 * own. Most methods pass straight through to Resources or ContextCompat, while dp2px and px2dp
 * convert with the display density and round. The screen getters share four static fields.
 * initScreenSize fills all four together the first time any getter reads a non-positive value, and
 * falls back to fixed size and density defaults if the metrics cannot be read. Once filled, the
 * fields are not refreshed by this class.
 */
package com.vivo.video.baselibrary.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.ArrayRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.RawRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

import com.vivo.video.baselibrary.GlobalContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 资源文件工具类
 */
public class ResourceUtils {
    // 屏幕缺省宽度
    private static final int DEFAULT_SCREEN_WIDTH = 1080;

    // 屏幕缺省高度
    private static final int DEFAULT_SCREEN_HEIGHT = 1920;

    // 屏幕缺省大小
    private static final float DEFAULT_SCREEN_DENSITY = 3.0f;

    // 屏幕宽高比
    private static final float RATIO_16_9 = 16f / 9f;

    // 屏幕高宽比
    private static final float RATIO_9_16 = 9f / 16f;

    // 屏幕像素宽度
    private static int sScreenWidth;

    // 屏幕像素高度
    private static int sScreenHeight;

    // 屏幕大小
    private static float sScreenDensity;

    // 屏幕dpi
    private static float sScreenDpi;

    /**
     * 获取Drawable资源
     *
     * @param resourceId 资源Id
     * @return
     */
    public static Drawable getDrawable(@DrawableRes int resourceId) {
        Context context = GlobalContext.get();
        return ContextCompat.getDrawable(context, resourceId);
    }

    /**
     * 根据dimens.xml资源id获取对应的像素值
     *
     * @param resourceId dimen对应的资源id
     * @return 返回值单位：pix
     */
    public static int getPxByDimen(@DimenRes int resourceId) {
        Context context = GlobalContext.get();
        // getDimensionPixelOffset truncates the scaled value. For example, 10.5dp at density 3
        // gives 31 px, not 32.
        return context.getResources().getDimensionPixelOffset(resourceId);
    }

    /**
     * 获取String资源
     *
     * @param messageId 资源Id
     * @return
     */
    public static String getString(@StringRes int messageId) {
        Context context = GlobalContext.get();
        return context.getResources().getString(messageId);
    }

    /**
     * 获取String资源
     *
     * @param messageId  资源Id
     * @param formatArgs args
     * @return String
     */
    public static String getString(@StringRes int messageId, Object... formatArgs) {
        Context context = GlobalContext.get();
        // formatArgs fill the string resource's placeholders by String.format rules.
        return context.getResources().getString(messageId, formatArgs);
    }

    /**
     * 获取String数组资源
     *
     * @param resourceId 资源Id
     * @return String[]
     */
    public static String[] getStringArray(@ArrayRes int resourceId) {
        Context context = GlobalContext.get();
        return context.getResources().getStringArray(resourceId);
    }

    /**
     * 根据colors.xml资源id获取对应的颜色值
     *
     * @param resourceId colors对应的资源id
     * @return 返回值：int
     */
    public static int getColor(@ColorRes int resourceId) {
        Context context = GlobalContext.get();
        return ContextCompat.getColor(context, resourceId);
    }

    /**
     * 将dp转为px 像素值
     *
     * @param dpValue 想要转换的dp值
     * @return px值
     */
    public static int dp2px(float dpValue) {
        Context context = GlobalContext.get();
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for positive input; for example, 10.5dp at
        // density 3 is 31.5 + 0.5, which casts to 32. The cast truncates toward zero, so negative
        // values do not round the same way.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据dimen对应的资源id将dp转为px 像素值
     *
     * @param dpResouceId dimens.xml中dp所对应的dimen资源id
     * @return px像素值
     */
    public static int dp2pxById(@DimenRes int dpResouceId) {
        Context context = GlobalContext.get();
        // Same value as getPxByDimen: truncated, not rounded.
        return context.getResources().getDimensionPixelOffset(dpResouceId);
    }

    /**
     * 将px像素值转为dp值
     *
     * @param pxValue 想要转换的px像素值
     * @return dp像素值
     */
    public static int px2dp(float pxValue) {
        Context context = GlobalContext.get();
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 100px at density 3 is 33.33 + 0.5, which casts to
        // 33.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Drawable转换为Bitmap
     *
     * @param drawable 需要转换的Drawable
     * @return Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size, such as a plain colour, report -1 and give null
        // instead of a bitmap.
        if (w > 0 && h > 0) {
            // An opaque drawable needs no alpha, so RGB_565 uses half the memory per pixel. Any
            // other opacity keeps ARGB_8888.
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            bitmap = Bitmap.createBitmap(w, h, config);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must cover the bitmap before draw. This also overwrites any bounds the caller
            // had set on the drawable.
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 获取raw目录下的资源文件，返回字符串
     *
     * @param resourceId raw目录下文件id，包括后缀
     * @return
     * @throws IOException
     */
    public static String getRawRes(@RawRes int resourceId) throws IOException {
        Context context = GlobalContext.get().getApplicationContext();
        InputStream in = context.getResources().openRawResource(resourceId);
        // Decodes with the platform default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String nextLine;
        StringBuffer sb = new StringBuffer();
        try {
            // readLine strips line terminators and nothing puts them back, so a file with lines
            // "a" and "b" comes back as "ab".
            while ((nextLine = br.readLine()) != null) {
                sb.append(nextLine);
            }
        } finally {
            // Closing the reader also closes the raw stream. It runs even when reading throws, and
            // the IOException then propagates.
            br.close();
        }
        return sb.toString();
    }

    /**
     * 获取屏幕像素宽度，单位：px
     *
     * @return 屏幕像素宽度
     */
    public static int getScreenWidth() {
        // Zero means not yet read. The first such call fills all four fields at once.
        if (sScreenWidth <= 0) {
            initScreenSize();
        }
        return sScreenWidth;
    }

    /**
     * 获取屏幕像素高度，单位：px
     *
     * @return 屏幕像素高度
     */
    public static int getScreenHeight() {
        if (sScreenHeight <= 0) {
            initScreenSize();
        }
        return sScreenHeight;
    }

    /**
     * 获取屏幕大小
     *
     * @return 屏幕大小
     */
    public static float getScreenDensity() {
        if (sScreenDensity <= 0) {
            initScreenSize();
        }
        return sScreenDensity;
    }

    /**
     * 获取屏幕dpi
     *
     * @return 屏幕dpi
     */
    public static float getScreenDpi() {
        if (sScreenDpi <= 0) {
            initScreenSize();
        }
        return sScreenDpi;
    }

    /**
     * 屏幕宽高是否是16/9
     *
     * @return true：屏幕宽高是16/9
     */
    public static boolean is16to9(int width, int height) {
        // Float ratio within 0.01 of 16/9, so 1920x1080 (1.7778) matches. A height of 0 makes the
        // ratio infinite or NaN, which returns false.
        if ((Math.abs((float) width / height - RATIO_16_9)) < 0.01) {
            return true;
        }
        return false;
    }

    /**
     * 屏幕高宽是否是16/9
     *
     * @return true：屏幕高宽是16/9
     */
    public static boolean is9to16(int width, int height) {
        // Same test against 9/16, so 1080x1920 gives 0.5625 and matches.
        if ((Math.abs((float) width / height - RATIO_9_16)) < 0.01) {
            return true;
        }
        return false;
    }

    /**
     * 初始化屏幕宽度
     */
    private static void initScreenSize() {
        Context context = GlobalContext.get();
        Resources r = context.getResources();
        try {
            // widthPixels and heightPixels follow the current orientation, so a first read in
            // landscape stores the longer side as the width.
            int width = r.getDisplayMetrics().widthPixels;
            int height = r.getDisplayMetrics().heightPixels;
            sScreenWidth = width;
            sScreenHeight = height;
            sScreenDensity = r.getDisplayMetrics().density;
            sScreenDpi = r.getDisplayMetrics().densityDpi;
        } catch (Exception e) {
            // 获取不到屏幕宽高时使用缺省值
            sScreenWidth = DEFAULT_SCREEN_WIDTH;
            // The fallback sets size and density only. sScreenDpi stays 0, so getScreenDpi tries
            // initialisation again on its next call.
            sScreenHeight = DEFAULT_SCREEN_HEIGHT;
            sScreenDensity = DEFAULT_SCREEN_DENSITY;
        }
    }
}
