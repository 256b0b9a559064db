/*
 * Immutable set of image display settings, built through the nested Builder. build() copies the
 * builder's current values into a new object that offers only getters. Two shared presets are
 * created once and handed out: the default and a blurred-background variant.
 */
package com.vivo.video.baselibrary.imageloader;

import android.widget.ImageView;

import com.vivo.video.baselibrary.R;

/**
 * 图片加载配置类
 *
 */
public class ImageLoaderOptions {

    /**
     * Placeholder and failure image are both lib_no_img_cover, the same values the Builder already
     * defaults to; caching on disk and in memory is also the default.
     */
    private static final ImageLoaderOptions sDefault =
            new Builder().cacheOnDisk(true).cacheInMemory(true)
                    .placeHolder(R.drawable.lib_no_img_cover)
                    .showImageOnFail(R.drawable.lib_no_img_cover)
                    .build();

    /**
     * Only blurBackground differs from the Builder defaults, so this preset also shows
     * lib_no_img_cover as placeholder and on failure, and scales with FIT_CENTER.
     */
    private static final ImageLoaderOptions sBlurBg =
            new Builder().cacheOnDisk(true).cacheInMemory(true).
                    blurBackground(true).build();

    private int mPlaceHolder;

    private int mFailedLoadHolder;

    /**
     * These initializers are always overwritten in the constructor, so the effective defaults are
     * the Builder's.
     */
    private boolean mCacheOnDisk = true;

    private boolean mCacheInMemory = true;

    // 圆角半径 dp
    private float mRoundRadius;

    // 是否加载模糊背景
    private boolean mIsBlurBackground;

    // 是否禁用图片显示动画
    private boolean mDisableAnimation;

    private ImageView.ScaleType mScaleType;

    public static ImageLoaderOptions getDefaultOption() {
        return sDefault;
    }

    public static ImageLoaderOptions getBlurBgOption() {
        return sBlurBg;
    }

    /**
     * Private, so instances come only from Builder.build(). Each value is copied, so later changes
     * to the builder do not affect an options object already built.
     */
    private ImageLoaderOptions(Builder builder) {
        mPlaceHolder = builder.mPlaceHolder;
        mFailedLoadHolder = builder.mFailedLoadHolder;
        mCacheOnDisk = builder.mCacheOnDisk;
        mCacheInMemory = builder.mCacheInMemory;
        mRoundRadius = builder.mRoundRadius;
        mIsBlurBackground = builder.mIsBlurBackground;
        mDisableAnimation = builder.mDisableAnimation;
        mScaleType = builder.mScaleType;
    }

    public int getPlaceHolder() {
        return mPlaceHolder;
    }

    public int getFailedLoadHolder() {
        return mFailedLoadHolder;
    }

    public boolean getCacheOnDisk() {
        return mCacheOnDisk;
    }

    public boolean getCacheInMemory() {
        return mCacheInMemory;
    }

    public float getRoundRadius() {
        return mRoundRadius;
    }

    public boolean isBlurBackground() {
        return mIsBlurBackground;
    }

    public boolean disableAnimation() {
        return mDisableAnimation;
    }

    public ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    /**
     * Defaults are placeholder and failure image lib_no_img_cover, disk and memory caching on,
     * radius 0, no blur, animation enabled and scale type FIT_CENTER. Each setter returns this so
     * calls can be chained.
     */
    public static class Builder {
        private int mPlaceHolder = R.drawable.lib_no_img_cover;

        private int mFailedLoadHolder = R.drawable.lib_no_img_cover;

        private boolean mCacheOnDisk = true;

        private boolean mCacheInMemory = true;

        // 圆角半径 dp
        private float mRoundRadius;

        // 是否加载模糊背景
        private boolean mIsBlurBackground;

        // 是否禁用图片显示动画
        private boolean mDisableAnimation;

        private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;

        public Builder placeHolder(int placeHolder) {
            mPlaceHolder = placeHolder;
            return this;
        }

        public Builder showImageOnFail(int failedLoadHolder) {
            this.mFailedLoadHolder = failedLoadHolder;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            mCacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            mCacheInMemory = cacheInMemory;
            return this;
        }

        /**
         * Stored as given, with no range check; the field comments give the unit as dp.
         */
        public Builder roundedCornersRadius(float roundRadiusDp) {
            mRoundRadius = roundRadiusDp;
            return this;
        }

        public Builder scaleType(ImageView.ScaleType type) {
            mScaleType = type;
            return this;
        }

        public Builder blurBackground(boolean isBlurBackground) {
            mIsBlurBackground = isBlurBackground;
            return this;
        }

        public Builder disableAnimation(boolean disable) {
            mDisableAnimation = disable;
            return this;
        }

        /**
         * Can be called more than once; each call returns a separate object holding the builder's
         * values at that moment.
         */
        public ImageLoaderOptions build() {
            return new ImageLoaderOptions(this);
        }
    }
}
