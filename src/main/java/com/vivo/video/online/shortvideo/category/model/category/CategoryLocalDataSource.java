/*
 * Reads and writes Category rows synchronously through the shared greenDAO session from
 * OnlineStorage. A full-table read reports a null or empty result as not available, with a null
 * exception. refreshAll wipes the table and ignores its request argument.
 */
package com.vivo.video.online.shortvideo.category.model.category;

import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.online.storage.Category;
import com.vivo.video.online.storage.DaoSession;
import com.vivo.video.online.storage.OnlineStorage;

import java.util.List;

public class CategoryLocalDataSource<E> extends DataSource<Category, E> {
    /**
     * Static, so each new instance from getInstance reassigns the session shared by all instances.
     */
    private static DaoSession mDaoSession;

    public static CategoryLocalDataSource getInstance() {
        return new CategoryLocalDataSource();
    }

    private CategoryLocalDataSource() {
        mDaoSession = OnlineStorage.getInstance().db();
    }

    @Override
    public void selectList(@NonNull LoadListCallback<Category> callback, E request) {
        List<Category> list = mDaoSession.getCategoryDao().queryBuilder().list();
        if (list == null || list.size() == 0) {
            callback.onDataNotAvailable(null);
        } else {
            callback.onLoaded(list);
        }
    }

    @Override
    public void select(@NonNull LoadCallback<Category> callback, E request) {

    }

    @Override
    public void insert(@NonNull Category datas) {
        // Inserts or replaces a single row in its own transaction, whereas insertList uses plain
        // inserts.
        mDaoSession.getCategoryDao().insertOrReplaceInTx(datas);
    }

    @Override
    public void insertList(@NonNull List<Category> datas) {
        mDaoSession.getCategoryDao().insertInTx(datas);
    }

    @Override
    public void refreshAll(E request) {
        mDaoSession.getCategoryDao().deleteAll();
    }
}
