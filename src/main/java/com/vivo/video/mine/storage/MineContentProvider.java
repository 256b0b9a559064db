/*
 * Exposes the history and favourite tables to other callers through a content provider keyed by
 * video id. onCreate registers the two paths on the matcher. insert upserts one row into the
 * matched table under that table's lock, and delete removes the first row with the given video id.
 * A favourite upsert whose type is 1 also upserts history, taking the history lock while still
 * holding the favourite lock. query, getType and update do nothing and return null or 0.
 */
package com.vivo.video.mine.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.vivo.video.baselibrary.log.BBKLog;

import java.util.List;

/**
 * 容器对外提供的操作数据库的provider
 */
public class MineContentProvider extends ContentProvider {

    /**
     * A URI with this authority and the path history maps to HISTORY_CODE, and one with the path
     * favourite maps to FAVOURITE_CODE; any other URI is unmatched.
     */
    protected static final String CONTENT_AUTHORITY = "vivo.mine.video";

    private static final String TAG = "MineContentProvider";

    private static final int HISTORY_CODE = 1;
    private static final int FAVOURITE_CODE = 2;

    private static final String HISTORY_PATH = "history";
    private static final String FAVOURITE_PATH = "favourite";

    /**
     * 每次只允许插入或者更新一个
     */
    private static final Object historyLock = new Object();
    /**
     * The locks are static, so they serialize writes across all provider instances. Locks are
     * taken in the order favourite then history, and no shown path reverses that order.
     */
    private static final Object favouriteLock = new Object();

    private UriMatcher mUriMatcher;

    /**
     * A raw WHERE clause that greenDAO's queryRaw appends after its own SELECT of the table; its
     * single ? is filled with one video id.
     */
    private String WHERE_QUERY_BY_ID;

    public MineContentProvider() {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        WHERE_QUERY_BY_ID = "WHERE " + VideoFormatUtils.VideoConstant.VIDEO_ID + "=?";
    }

    @Override
    public boolean onCreate() {
        //历史记录
        mUriMatcher.addURI(CONTENT_AUTHORITY, HISTORY_PATH, HISTORY_CODE);
        //收藏
        mUriMatcher.addURI(CONTENT_AUTHORITY, FAVOURITE_PATH, FAVOURITE_CODE);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        String[] selectionArg = new String[]{values.getAsString(VideoFormatUtils.VideoConstant.VIDEO_ID)};
        // An unmatched URI writes nothing, and the given URI is returned unchanged.
        switch (mUriMatcher.match(uri)) {
            case HISTORY_CODE:
                synchronized (historyLock) {
                    insertOrUpdateHistory(values, selectionArg);
                }
                break;
            case FAVOURITE_CODE:
                synchronized (favouriteLock) {
                    insertOrUpdateFavourite(values, selectionArg);
                }
                break;
        }
        return uri;
    }

    private void insertOrUpdateFavourite(ContentValues values, String[] selectionArg) {
        //先查询是否已经存在，存在则进行更新，不存在则插入新数据
        List<FavouriteBean> favouriteBeans = MineStorage.getInstance().db().getFavouriteBeanDao()
                .queryRaw(WHERE_QUERY_BY_ID, selectionArg);
        // The bean is built entirely from values, so an update replaces every column with the new
        // values and keeps only the existing row id.
        FavouriteBean favouriteBean = VideoFormatUtils.convertToFavouriteByContent(values);
        if (favouriteBeans != null && favouriteBeans.size() > 0) {
            // Only the first match is reused; copying its id makes update target that row instead
            // of inserting a duplicate.
            favouriteBean.setId(favouriteBeans.get(0).getId());
            MineStorage.getInstance().db().getFavouriteBeanDao().update(favouriteBean);
            BBKLog.i(TAG, "update one favourite succeed");
        } else {
            MineStorage.getInstance().db().getFavouriteBeanDao().insert(favouriteBean);
            BBKLog.i(TAG, "insert one favourite succeed");
        }
        //类型为1时同时插入或更新历史记录
        if (favouriteBean.getType() == 1) {
            // Taken inside favouriteLock, so a favourite write of type 1 holds off history writes
            // until both tables are written.
            synchronized (historyLock) {
                insertOrUpdateHistory(values, selectionArg);
            }
        }
    }

    private void insertOrUpdateHistory(ContentValues values, String[] selectionArg) {
        //先查询是否已经存在，存在则进行更新，不存在则插入新数据
        List<HistoryBean> li = MineStorage.getInstance().db().getHistoryBeanDao()
                .queryRaw(WHERE_QUERY_BY_ID, selectionArg);
        if (li != null && li.size() > 0) {
            // Same lookup-then-upsert as for favourites: the converted bean takes the id of the
            // first row found.
            HistoryBean historyBean = VideoFormatUtils.convertToHistoryByContent(values);
            historyBean.setId(li.get(0).getId());
            MineStorage.getInstance().db().getHistoryBeanDao().update(historyBean);
            BBKLog.i(TAG, "update one history succeed");
        } else {
            MineStorage.getInstance().db().getHistoryBeanDao().insert( VideoFormatUtils.convertToHistoryByContent(values));
            BBKLog.i(TAG, "insert one history succeed");
        }
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // The selection string is ignored, and selectionArgs supplies the video id for
        // WHERE_QUERY_BY_ID. The method returns 1 when a row was deleted and 0 otherwise,
        // including for unmatched URIs. No lock is taken here.
        switch (mUriMatcher.match(uri)) {
            case HISTORY_CODE:
                List<HistoryBean> li = MineStorage.getInstance().db().getHistoryBeanDao()
                        .queryRaw(WHERE_QUERY_BY_ID, selectionArgs);
                if (li != null && li.size() > 0) {
                    MineStorage.getInstance().db().getHistoryBeanDao().delete(li.get(0));
                    BBKLog.i(TAG, "delete one history succeed");
                    return 1;
                }
                break;
            case FAVOURITE_CODE:
                List<FavouriteBean> favouriteBeans = MineStorage.getInstance().db().getFavouriteBeanDao()
                        .queryRaw(WHERE_QUERY_BY_ID, selectionArgs);
                if (favouriteBeans != null && favouriteBeans.size() > 0) {
                    MineStorage.getInstance().db().getFavouriteBeanDao().delete(favouriteBeans.get(0));
                    BBKLog.i(TAG, "delete one favourite succeed");
                    return 1;
                }
                break;
        }
        BBKLog.i(TAG, "delete one fail");
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
