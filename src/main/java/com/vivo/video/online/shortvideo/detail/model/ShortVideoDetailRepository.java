/*
 * Loads a short video's detail for callers that expect results on the main thread. load moves to
 * the IO thread, rejects requests without a video id, then asks the network source. A usable
 * result is posted to the main thread and is also handed to the local source, which refreshes the
 * stored play URLs and timeout. Every failure reaches the caller as onDataNotAvailable on the main
 * thread.
 */
package com.vivo.video.online.shortvideo.detail.model;

import android.util.Log;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.baselibrary.model.IRepository;
import com.vivo.video.baselibrary.utils.StringUtils;
import com.vivo.video.baselibrary.utils.ThreadUtils;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.shortvideo.network.input.ShortVideoDetailInput;
import com.vivo.video.online.storage.OnlineVideo;

public class ShortVideoDetailRepository extends IRepository<ShortVideoDetailInput, OnlineVideo> {
    private static final String TAG = "ShortVideoDetailReposit";

    /**
     * Both sources are created in the private constructor, so instances come only from
     * newInstance.
     */
    private DataSource mDbDataSource;

    private DataSource mNetDataSource;

    public static ShortVideoDetailRepository newInstance() {
        return new ShortVideoDetailRepository();
    }

    private ShortVideoDetailRepository() {
        mDbDataSource = new ShortVideoDetailLocalDataSource();
        mNetDataSource = new ShortVideoDetailNetDataSource();
    }

    @Override
    public void loadList(DataSource.LoadListCallback<OnlineVideo> callback, int cacheType, ShortVideoDetailInput input) {

    }

    @Override
    public void load(final DataSource.LoadCallback<OnlineVideo> callback, int cacheType, final ShortVideoDetailInput request) {
        ThreadUtils.getIOThread().execute(new Runnable() {
            @Override
            public void run() {

                // This rejection is posted to the main thread, like every other outcome.
                if (StringUtils.isNullOrEmpty(request.getVideoId())) {
                    Log.e(TAG, "load: request data is null");
                    ThreadUtils.getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDataNotAvailable(null);
                        }
                    });
                    return;
                }

                // The network source is the only one read here; the local source is only written
                // after a successful fetch.
                mNetDataSource.select(new DataSource.LoadCallback<OnlineVideo>() {
                    @Override
                    public void onLoaded(final OnlineVideo shortVideo) {
                        // A null video or one without an id is treated as a failure with a null
                        // exception, so the caller cannot tell it apart from the empty-id
                        // rejection.
                        if (shortVideo == null || StringUtils.isNullOrEmpty(shortVideo.getVideoId())) {
                            Log.e(TAG, "load: the response data is empty");
                            onDataNotAvailable(null);
                            return;
                        }

                        // The caller is notified before the local update starts, so onLoaded does
                        // not wait for the database write.
                        ThreadUtils.getMainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoaded(shortVideo);
                            }
                        });

                        mDbDataSource.refreshAll(shortVideo);
                    }

                    @Override
                    public void onDataNotAvailable(final NetException exception) {
                        // The exception is captured and delivered on the main thread, as on the
                        // success path.
                        ThreadUtils.getMainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onDataNotAvailable(exception);
                            }
                        });
                    }
                }, request);
            }
        });
    }
}
