/*
 * Database-backed source of OnlineVideo rows looked up by video ID, using the DaoSession that
 * OnlineStorage holds when this object is built. select queries synchronously on the caller's
 * thread. The three refresh methods instead post to ThreadUtils' task thread, call select there,
 * change like or comment counts on the loaded row and write it back with update. Any callback they
 * take is invoked on that task thread.
 */
package com.vivo.video.online.storage;

import android.support.annotation.NonNull;
import android.util.Log;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.baselibrary.utils.ThreadUtils;
import com.vivo.video.netlibrary.NetException;

import java.util.List;

public class OnlineLocalSource extends DataSource<OnlineVideo, String> {

    private final static String TAG = "OnlineLocalSource";

    private DaoSession mDaoSession;

    public OnlineLocalSource() {
        // Requires OnlineStorage's database to be initialised before construction, since the
        // session is captured once here and never re-read.
        mDaoSession = OnlineStorage.getInstance().db();
    }

    @Override
    public void select(@NonNull LoadCallback<OnlineVideo> callback, @NonNull String videoId) {
        List<OnlineVideo> list = mDaoSession.getOnlineVideoDao().queryBuilder().where(OnlineVideoDao.Properties.VideoId.eq(videoId)).list();
        // No match is reported as onLoaded(null), not onDataNotAvailable; if several rows match,
        // only the first returned is used.
        if (list == null || list.size() == 0) {
            callback.onLoaded(null);
        } else {
            callback.onLoaded(list.get(0));
        }
    }

    /**
     * Overwrites the stored liked count and user-like value with the given numbers, then passes
     * the updated row to callback, or reports onDataNotAvailable(null) when no row has this ID.
     */
    public void refreshLikeInfo(final LoadCallback callback, final String videoId, final int likedCnt, final int userLike) {
        ThreadUtils.getTaskThread().execute(new Runnable() {
            @Override
            public void run() {
                select(new LoadCallback<OnlineVideo>() {
                    @Override
                    public void onLoaded(OnlineVideo data) {
                        if (data != null) {
                            data.setLikedCount(likedCnt);
                            data.setUserLiked(userLike);
                            // update writes by primary key, so it needs a row loaded from the
                            // database, which the null check above ensures.
                            mDaoSession.getOnlineVideoDao().update(data);
                            if (callback != null) {
                                callback.onLoaded(data);
                            }
                        } else {
                            Log.e(TAG, "onLoaded: videoId:" + videoId);
                            if (callback != null) {
                                callback.onDataNotAvailable(null);
                            }
                        }
                    }

                    @Override
                    public void onDataNotAvailable(NetException netException) {
                        callback.onDataNotAvailable(null);
                    }
                }, videoId);
            }
        });
    }

    /**
     * Sets the stored comment count to the absolute value countCnt, not a delta, then reports the
     * updated row or onDataNotAvailable(null).
     */
    public void refreshCommentInfo(final LoadCallback callback, final String videoId, final int countCnt) {
        ThreadUtils.getTaskThread().execute(new Runnable() {
            @Override
            public void run() {
                select(new LoadCallback<OnlineVideo>() {
                    @Override
                    public void onLoaded(OnlineVideo data) {
                        if (data != null) {
                            data.setCommentCount(countCnt);
                            mDaoSession.getOnlineVideoDao().update(data);
                            if (callback != null) {
                                callback.onLoaded(data);
                            }
                        } else {
                            Log.e(TAG, "onLoaded: videoId:" + videoId);
                            if (callback != null) {
                                callback.onDataNotAvailable(null);
                            }
                        }
                    }

                    @Override
                    public void onDataNotAvailable(NetException netException) {
                        if (callback != null) {
                            callback.onDataNotAvailable(null);
                        }
                    }
                }, videoId);
            }
        });
    }

    /**
     * Changes the stored comment count by a signed delta, e.g. a count of 10 with offset -1
     * becomes 9; there is no callback, and a missing row is only logged.
     */
    public void refreshCommentInfoByOffset(final String videoId, final int offset) {
        ThreadUtils.getTaskThread().execute(new Runnable() {
            @Override
            public void run() {
                select(new LoadCallback<OnlineVideo>() {
                    @Override
                    public void onLoaded(OnlineVideo data) {
                        if (data != null) {
                            // Read, add and write happen together inside this task, so the delta
                            // is applied to the value just loaded.
                            data.setCommentCount(data.getCommentCount() + offset);
                            mDaoSession.getOnlineVideoDao().update(data);
                        } else {
                            Log.e(TAG, "onLoaded: videoId:" + videoId);
                        }
                    }

                    @Override
                    public void onDataNotAvailable(NetException netException) {

                    }
                }, videoId);
            }
        });
    }

}
