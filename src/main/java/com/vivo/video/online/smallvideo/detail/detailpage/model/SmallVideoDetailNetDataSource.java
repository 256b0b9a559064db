/*
 * Fetches one video's details from the server and converts them into the stored-video model.
 * select starts a request with the given input through the network library and answers through the
 * supplied callback. On success the current video is marked with type 1 and converted; on failure
 * the exception's stack trace is printed and the exception is passed on unchanged.
 */
package com.vivo.video.online.smallvideo.detail.detailpage.model;

import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.netlibrary.UrlConfig;
import com.vivo.video.online.shortvideo.feeds.model.VideoFormat;
import com.vivo.video.online.smallvideo.network.SmallVideoApi;
import com.vivo.video.online.smallvideo.network.input.SmallVideoDetailInput;
import com.vivo.video.online.smallvideo.network.output.SmallVideoDetailOutput;
import com.vivo.video.online.storage.OnlineVideo;

/**
 * @Desc : 小视频详情页数据源，网络
 */
public class SmallVideoDetailNetDataSource extends DataSource<OnlineVideo, SmallVideoDetailInput> {
    @Override
    public void select(@NonNull final LoadCallback<OnlineVideo> callback, SmallVideoDetailInput input) {
        UrlConfig urlConfig = SmallVideoApi.SHORT_VIDEO_DETAIL;
        EasyNet.startRequest(urlConfig, input, new INetCallback<SmallVideoDetailOutput>() {
            @Override
            public void onSuccess(NetResponse<SmallVideoDetailOutput> response) {
                // The type is set on the raw response object before conversion, so the converted
                // video is built from the marked data.
                response.getData().getCurrentVideo().setType(1);
                // The conversion receives the current time in milliseconds together with the fixed
                // arguments 0 and 2.
                callback.onLoaded(VideoFormat.formatOnlineVideo(response.getData().getCurrentVideo(),
                        System.currentTimeMillis(), 0, 2));
            }

            @Override
            public void onFailure(NetException exception) {
                exception.printStackTrace();
                callback.onDataNotAvailable(exception);
            }
        });
    }
}
