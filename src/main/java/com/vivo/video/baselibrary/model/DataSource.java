/*
 * Base class for data sources in which every query, insert, refresh and delete method throws
 * IllegalStateException unless a subclass overrides it, so a subclass implements only the
 * operations its repository calls. Results come back through the two callback interfaces, one for
 * lists and one for single items, each with a success method and a failure method. Here T is the
 * item type and E is the request type, which is the reverse of IRepository<T, E>.
 */
package com.vivo.video.baselibrary.model;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.vivo.video.netlibrary.NetException;

import java.util.List;

/**
 * <p>
 *     数据源基类，子类按需实现对应的方法，未实现的方法调用时会抛出异常
 * </p>
 **/

public abstract class DataSource<T, E> {
    /**************************** 查询 ****************************/
    public void selectList(@NonNull LoadListCallback<T> callback, E requestParams) {
        // SimpleNetRepository's plain loadList reaches this overload, so a data source used there
        // must override it.
        throw new IllegalStateException("Before use, You have to implement this method");
    }

    public void selectList(int userCacheType, @NonNull LoadListCallback<T> callback, E requestParams) {
        throw new IllegalStateException("Before use, You have to implement this method");
    }

    /**
     * The int result passes straight back through SimpleNetRepository and CommonModel to the
     * original caller.
     */
    public int selectList(FragmentActivity context, int userCacheType, @NonNull LoadListCallback<T> callback, E requestParams) {
        throw new IllegalStateException("Before use, You have to implement this method");
    }

    public void select(@NonNull LoadCallback<T> callback, E requestParams) {
        throw new IllegalStateException("Before use, You have to implement this method");
    }

    /*************************** 插入 *****************************/
    public void insert(@NonNull T item) {
        throw new IllegalStateException("Before use, You have to implement this method");
    }

    public void insertList(@NonNull List<T> data) {
        throw new IllegalStateException("Before use, You have to implement this method");
    }

    /**************************** 更新 ****************************/
    public void refreshAll(E requestParams) {
        throw new IllegalStateException("Before use, You have to implement this method");
    }

    /*************************** 删除 *****************************/
    public void delete(@NonNull LoadCallback<T> callback, E requestParams) {
        throw new IllegalStateException("Before use, You have to implement this method");
    }

    public interface LoadListCallback<T> {
        /**
         * CommonModel forwards this list to the view's onSuccess exactly as received, null
         * included.
         */
        void onLoaded(List<T> data);

        void onDataNotAvailable(NetException exception);
    }

    public interface LoadCallback<T> {
        void onLoaded(T data);

        void onDataNotAvailable(NetException exception);
    }

}
