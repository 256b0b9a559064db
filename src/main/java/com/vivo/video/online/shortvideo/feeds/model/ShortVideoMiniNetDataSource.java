/*
 * Network source for the recommend list that ignores both cacheMode and input. It always requests
 * the same endpoint with no parameters and tags each returned video with the fixed category and
 * type. newInstance builds a fresh object on every call.
 */
package com.vivo.video.online.shortvideo.feeds.model;

import android.support.annotation.NonNull;
import android.util.Log;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.netlibrary.UrlConfig;
import com.vivo.video.online.shortvideo.network.ShortVideoApi;
import com.vivo.video.online.shortvideo.network.output.ShortRecommendVideoListOutput;
import com.vivo.video.online.storage.OnlineVideo;

import java.util.List;

public class ShortVideoMiniNetDataSource<E> extends DataSource<OnlineVideo, E> {

    private static final String TAG = "ShortVideoNetDataSource";

    public static ShortVideoMiniNetDataSource newInstance(){
        return new ShortVideoMiniNetDataSource();
    }

    private ShortVideoMiniNetDataSource() {

    }

    @Override
    public void selectList(int cacheMode, @NonNull final LoadListCallback<OnlineVideo> callback, final E input) {
        UrlConfig urlConfig = ShortVideoApi.SHORT_RECOMMEND_VIDEO_LIST;
        EasyNet.startRequest(urlConfig, null, new INetCallback<ShortRecommendVideoListOutput>() {
            @Override
            public void onSuccess(NetResponse<ShortRecommendVideoListOutput> response) {
                // 推荐频道(90001),短视频类型(1)
                List<OnlineVideo> datas = VideoFormat.formatOnlineVideo(response.getData().getVideos(),
                            90001,
                            1);
                // Runs on whatever thread EasyNet reports success on; there is no banner handling,
                // refresh counting or caching here.
                callback.onLoaded(datas);
            }

            @Override
            public void onFailure(NetException exception) {
                exception.printStackTrace();
                Log.d(TAG, "onFailure: " + exception.getErrorMsg());
                // The real exception is passed on, unlike the local source, which reports null.
                callback.onDataNotAvailable(exception);
            }

        });
    }
}
