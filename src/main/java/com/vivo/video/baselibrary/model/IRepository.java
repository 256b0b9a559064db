/*
 * Abstract repository that a model calls to fetch data in a given cache mode. Its three load
 * methods throw IllegalStateException until a subclass overrides them, and the constants below
 * name the modes passed as userCacheType.
 */
package com.vivo.video.baselibrary.model;

import android.support.annotation.IntDef;
import android.support.v4.app.FragmentActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 *   数据仓库基类，按缓存模式加载数据
 * </p>
 */
public abstract class IRepository<T, E>
{
        /**
         * The modes are consecutive ints from -1 to 4; CommonModel's overloads without a mode pass
         * 0, which is USE_CACHE.
         */
        public static final  int PRE_NO_CACHE = -1;// 预处理需要提前返回，没有数据
        public static final  int  USE_CACHE = 0; // 优先使用缓存数据
        public static final int NO_CACHE = 1; // 不使用缓存，使用网络数据
        public static final int NO_CACHE_WITH_CLEAR_CACHE = 2;  // 不使用缓存，使用网络数据，并把缓存清空
        public static final int USE_CACHE_WITH_CLEAR_CACHE = 3; // 使用缓存，但是如果没有缓存就拉取网络，并把缓存清空
        public static final int REFRESH_CACHE = 4; // 只是刷新缓存数据，并且不返回数据

        /**
         * SOURCE retention means the annotation only informs lint and the compiler; at run time
         * any int can arrive as userCacheType.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef(flag = true, value = {PRE_NO_CACHE, USE_CACHE, NO_CACHE, NO_CACHE_WITH_CLEAR_CACHE, USE_CACHE_WITH_CLEAR_CACHE, REFRESH_CACHE})
        @interface CacheMode { }

        /**
        * <p>
        * 处理数据
        * {@link DataSource.LoadListCallback#onDataNotAvailable}
        * {@link DataSource.LoadListCallback#onLoaded}
         *  两种情况最终必须回调其中的一个，并且存在缓存的话可以回调多次
        * </p>
       */
        public void loadList(DataSource.LoadListCallback<E> callback, @CacheMode int userCacheType, T requestParams) {
            throw new IllegalStateException("Before use, You have to implement this method");
        }

        /**
         * Context-aware variant whose int result reaches the caller of CommonModel.loadList
         * unchanged.
         */
        public int loadList(FragmentActivity context, DataSource.LoadListCallback<E> callback, @CacheMode int userCacheType, T requestParams) {
            throw new IllegalStateException("Before use, You have to implement this method");
        }

    public void load(DataSource.LoadCallback<E> callback, @CacheMode int userCacheType, T requestParams) {
        throw new IllegalStateException("Before use, You have to implement this method");
    }
}
