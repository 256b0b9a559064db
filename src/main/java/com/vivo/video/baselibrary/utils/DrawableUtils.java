/*
 * Builds a diagonal linear gradient from two colours of an image Palette, for use as a background
 * drawable.
 */
package com.vivo.video.baselibrary.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;

public class DrawableUtils {
    /**
     * The light muted swatch sets the start colour and the muted swatch sets the end colour. Each
     * falls back to its fixed default when that swatch is absent, and a null palette keeps both
     * defaults.
     */
    public static Drawable getDrawableFromPalette(@Nullable Palette palette) {
        int rgb_start = 0xFF7DC3CB;
        int rgb_end = 0xFF012142;
        if (palette != null) {
            Palette.Swatch lightMutedSwatch = palette.getLightMutedSwatch();
            Palette.Swatch mutedSwatch = palette.getMutedSwatch();
            if (lightMutedSwatch != null) {
                rgb_start = lightMutedSwatch.getRgb();
            }
            if (mutedSwatch != null) {
                rgb_end = mutedSwatch.getRgb();
            }
        }
        return changedImageViewShape(rgb_start, rgb_end);
    }

    /**
     * 通过形状去设置颜色渐变
     */
    private static Drawable changedImageViewShape(int color_start, int color_end) {
        // Colours run from the top-left corner to the bottom-right corner across a rectangle.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                new int[]{color_start, color_end});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return gradientDrawable;
    }
}
