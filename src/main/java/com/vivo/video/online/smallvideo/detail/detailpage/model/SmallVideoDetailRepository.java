/*
 * Entry point for loading one video's details: it moves the work to an IO thread, queries the
 * network source and posts each outcome back to the main thread. A successful result is also
 * handed to the local source so the stored copy's play addresses and timeout are refreshed.
 */
package com.vivo.video.online.smallvideo.detail.detailpage.model;

import android.util.Log;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.baselibrary.model.IRepository;
import com.vivo.video.baselibrary.utils.StringUtils;
import com.vivo.video.baselibrary.utils.ThreadUtils;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.smallvideo.network.input.SmallVideoDetailInput;
import com.vivo.video.online.storage.OnlineVideo;

/**
 * @Desc : 小视频详情页仓库，数据获取入口
 */
public class SmallVideoDetailRepository extends IRepository<SmallVideoDetailInput, OnlineVideo> {
    private static final String TAG = "ShortVideoDetailReposit";
    private DataSource mDbDataSource, mNetDataSource;

    public static SmallVideoDetailRepository newInstance() {
        return new SmallVideoDetailRepository();
    }

    /**
     * Private so instances come from newInstance, each with its own pair of sources.
     */
    private SmallVideoDetailRepository() {
        mDbDataSource = new SmallVideoDetailLocalDataSource();
        mNetDataSource = new SmallVideoDetailNetDataSource();
    }

    @Override
    public void loadList(DataSource.LoadListCallback<OnlineVideo> onLoaded, int type, SmallVideoDetailInput request) {

    }

    @Override
    public void load(final DataSource.LoadCallback<OnlineVideo> onLoaded, int type, final SmallVideoDetailInput request) {
        // The id check and the network call start on the IO thread, so load returns to the caller
        // immediately.
        ThreadUtils.getIOThread().execute(new Runnable() {
            @Override
            public void run() {
                // This failure is posted to the main thread, like every other result.
                if (StringUtils.isNullOrEmpty(request.getVideoId())) {
                    Log.e(TAG, "load: request data is null");
                    ThreadUtils.getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            onLoaded.onDataNotAvailable(null);
                        }
                    });
                    return;
                }
                // Results from the network source are re-posted to the main thread instead of
                // being delivered on whatever thread this callback runs on.
                mNetDataSource.select(new DataSource.LoadCallback<OnlineVideo>() {
                    @Override
                    public void onLoaded(final OnlineVideo video) {
                        // A response without a video id counts as failure: it goes to this
                        // callback's own onDataNotAvailable with null, which posts the failure to
                        // the main thread.
                        if (video == null || StringUtils.isNullOrEmpty(video.getVideoId())) {
                            Log.e(TAG, "load: the response data is empty");
                            onDataNotAvailable(null);
                            return;
                        }
                        ThreadUtils.getMainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                onLoaded.onLoaded(video);
                            }
                        });
                        // Runs right after posting, so the database update and the main-thread
                        // delivery are not ordered relative to each other.
                        mDbDataSource.refreshAll(video);
                    }

                    @Override
                    public void onDataNotAvailable(final NetException e) {
                        ThreadUtils.getMainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                // e is null when the failure came from the empty-response check
                                // above.
                                onLoaded.onDataNotAvailable(e);
                            }
                        });
                    }
                }, request);
            }
        });
    }
}
