/*
 * Loads the small-video recommendation list from the network through EasyNet, always against the
 * SMALL_RECOMMEND_VIDEO_LIST endpoint. Each of the two selectList overloads sends the request
 * value as given. On success the response videos are converted into OnlineVideo objects and handed
 * to the callback. On failure an error event is reported, the exception is logged, and the same
 * exception goes to the callback's onDataNotAvailable. The second overload also passes a
 * FragmentActivity to EasyNet and returns EasyNet's int result. The two callback bodies are
 * identical, so a change to one must be copied to the other.
 */
package com.vivo.video.online.smallvideo.tab.model;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.netlibrary.UrlConfig;
import com.vivo.video.online.shortvideo.feeds.model.VideoFormat;
import com.vivo.video.online.smallvideo.network.SmallVideoApi;
import com.vivo.video.online.smallvideo.network.output.SmallRecommendVideoListOutput;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.single.ReportRequestNetErrorBean;

/**
 * 推荐视频网络数据仓库
 */

public class SmallVideoNetDataSource<E> extends DataSource<OnlineVideo, E> {
    private static final String TAG = "SmallVideoNetDataSource";
    /**
     * Volatile for the double-checked locking in getInstance, which makes a single shared
     * instance. The class holds no other state.
     */
    private static volatile SmallVideoNetDataSource mInstance;

    public static SmallVideoNetDataSource getInstance() {
        if (mInstance == null) {
            synchronized (SmallVideoNetDataSource.class) {
                if (mInstance == null) {
                    mInstance = new SmallVideoNetDataSource();
                }
            }
        }
        return mInstance;
    }

    private SmallVideoNetDataSource() {
    }

    /**
     * Results arrive later in EasyNet's callback, not before this method returns. The which
     * argument is not used.
     */
    @Override
    public void selectList(int which, @NonNull final LoadListCallback<OnlineVideo> callback, E requestValue) {
        // Final so the anonymous callback can capture it and put the URL into the failure report.
        final UrlConfig urlConfig = SmallVideoApi.SMALL_RECOMMEND_VIDEO_LIST;
        Log.d(TAG, "selectList: input: " + requestValue + "," + "loadList " + urlConfig.getUrl());
        EasyNet.startRequest(
                urlConfig,
                requestValue,
                new INetCallback<SmallRecommendVideoListOutput>() {
                    @Override
                    public void onSuccess(NetResponse<SmallRecommendVideoListOutput> response) {
                        // The payload's video list goes through VideoFormat.formatOnlineVideo with
                        // fixed arguments 0 and 2 before the callback receives it.
                        callback.onLoaded(VideoFormat.formatOnlineVideo(response.getData().getVideos(), 0, 2));
                    }

                    @Override
                    public void onFailure(NetException netException) {
                        // The error code is turned into a String for the bean. The other
                        // constructor arguments are fixed.
                        ReportRequestNetErrorBean bean = new ReportRequestNetErrorBean(null, urlConfig.getUrl(), String.valueOf(netException.getErrorCode()),
                                "-1", 2);
                        ReportFacade.onSingleDelayEvent("00005|051", bean);
                        netException.printStackTrace();
                        Log.d(TAG, "onFailure: " + netException.getErrorMsg());
                        // Reporting and logging happen first. The callback is always the last
                        // step, so callers see the failure only after it is reported.
                        callback.onDataNotAvailable(netException);
                    }
                }
        );
    }

    /**
     * This overload differs from the one above only in passing the activity to EasyNet and
     * returning startRequest's int result unchanged.
     */
    @Override
    public int selectList(FragmentActivity context, int which, @NonNull final LoadListCallback<OnlineVideo> callback, E requestValue) {
        final UrlConfig urlConfig = SmallVideoApi.SMALL_RECOMMEND_VIDEO_LIST;
        Log.d(TAG, "selectList: input: " + requestValue + "," + "loadList "
                + urlConfig.getUrl() + ",context:" + context);
        return EasyNet.startRequest(
                context,
                urlConfig,
                requestValue,
                new INetCallback<SmallRecommendVideoListOutput>() {

                    @Override
                    public void onSuccess(NetResponse<SmallRecommendVideoListOutput> response) {
                        callback.onLoaded(VideoFormat.formatOnlineVideo(response.getData().getVideos(), 0, 2));
                    }

                    @Override
                    public void onFailure(NetException netException) {
                        ReportRequestNetErrorBean bean = new ReportRequestNetErrorBean(null, urlConfig.getUrl(), String.valueOf(netException.getErrorCode()),
                                "-1", 2);
                        ReportFacade.onSingleDelayEvent("00005|051", bean);
                        netException.printStackTrace();
                        Log.d(TAG, "onFailure: " + netException.getErrorMsg());
                        callback.onDataNotAvailable(netException);
                    }
                });
    }
}
