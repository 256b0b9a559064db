/*
 * Repository that forwards every load straight to one network DataSource and adds no caching of
 * its own.
 */
package com.vivo.video.baselibrary.model;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

public class SimpleNetRepository<T,E> extends IRepository<T, E> {

    /**
     * Raw DataSource, so the generic types of callbacks and parameters are not checked when they
     * reach it.
     */
    private DataSource mNetDataSource;

    public SimpleNetRepository(DataSource netDataSource) {
        this.mNetDataSource = netDataSource;
    }

    public static SimpleNetRepository newInstance(@NonNull DataSource netDataSource) {
        return new SimpleNetRepository(netDataSource);
    }

    @Override
    public void load(DataSource.LoadCallback<E> callback, int userCacheType, T requestParams) {
        // userCacheType is dropped here and in the plain loadList; only the FragmentActivity
        // overload passes the mode on to the data source.
        mNetDataSource.select(callback, requestParams);
    }

    @Override
    public void loadList(DataSource.LoadListCallback<E> callback, int userCacheType, T requestParams) {
        mNetDataSource.selectList(callback, requestParams);
    }

    @Override
    public int loadList(FragmentActivity context, DataSource.LoadListCallback<E> callback, int userCacheType, T requestParams) {
        return mNetDataSource.selectList(context, userCacheType, callback, requestParams);
    }
}
