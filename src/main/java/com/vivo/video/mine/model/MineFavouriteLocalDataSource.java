/*
 * Reads saved favourites from the local greenDAO session, which is fetched once from MineStorage
 * when the shared instance is built. selectList orders the rows by Time, largest value first, and
 * may narrow the result to one page. It runs the query synchronously on the calling thread, then
 * formats the rows through VideoFormatUtils before reporting them.
 */
package com.vivo.video.mine.model;

import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.mine.storage.DaoSession;
import com.vivo.video.mine.storage.FavouriteBean;
import com.vivo.video.mine.storage.FavouriteBeanDao;
import com.vivo.video.mine.storage.MineStorage;
import com.vivo.video.mine.storage.VideoFormatUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class MineFavouriteLocalDataSource<E> extends DataSource<FavouriteBean, QueryRequest> {

    private static final String TAG = "MineFavouriteLocalDataSource";

    private final DaoSession mDaoSession;
    private static final int PAGER_SIZE = 20;

    /**
     * Built eagerly when the class initialises, so the MineStorage database is opened at the first
     * use of this class.
     */
    private static MineFavouriteLocalDataSource mMineHistoryLocalDataSource = new MineFavouriteLocalDataSource();

    private MineFavouriteLocalDataSource() {
        mDaoSession = MineStorage.getInstance().db();
    }

    public static MineFavouriteLocalDataSource getInstance() {
        return mMineHistoryLocalDataSource;
    }

    @Override
    public void selectList(@NonNull LoadListCallback<FavouriteBean> callback, QueryRequest favouriteQueryRequest) {
        QueryBuilder<FavouriteBean> builder = mDaoSession.getFavouriteBeanDao().queryBuilder().
                orderDesc(FavouriteBeanDao.Properties.Time);
        // Paging applies only to mine-center requests. With offset 20 and page size 20, rows 21 to
        // 40 of the sorted table come back; any other request gets every row.
        if (favouriteQueryRequest.isMineCenter()) {
            builder = builder.offset(favouriteQueryRequest.getOffset()).limit(favouriteQueryRequest.getPageSize());
        }
        List<FavouriteBean> list = builder.list();
        // A null list is reported as onDataNotAvailable with a null exception. An empty list still
        // goes to onLoaded.
        if (list != null) {
            List<FavouriteBean> re = VideoFormatUtils.formatStoreFavouriteBean(list);
            callback.onLoaded(re);
        } else {
            callback.onDataNotAvailable(null);
        }
    }
}
