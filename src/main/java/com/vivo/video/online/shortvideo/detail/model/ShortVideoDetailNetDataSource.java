/*
 * Fetches the detail of one short video over the network and converts it into a storage
 * OnlineVideo. select sends the input to the detail API through EasyNet and reports back through
 * the given LoadCallback: the converted current video on success, the NetException on failure.
 */
package com.vivo.video.online.shortvideo.detail.model;

import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.netlibrary.UrlConfig;
import com.vivo.video.online.model.Videos;
import com.vivo.video.online.shortvideo.feeds.model.VideoFormat;
import com.vivo.video.online.shortvideo.network.ShortVideoApi;
import com.vivo.video.online.shortvideo.network.input.ShortVideoDetailInput;
import com.vivo.video.online.shortvideo.network.output.ShortVideoDetailOutput;
import com.vivo.video.online.storage.OnlineVideo;

public class ShortVideoDetailNetDataSource extends DataSource<OnlineVideo, ShortVideoDetailInput> {
    private static final String TAG = "ShortVideoDetailNetData";

    @Override
    public void select(@NonNull final LoadCallback<OnlineVideo> callback, ShortVideoDetailInput request) {
        UrlConfig url = ShortVideoApi.SHORT_VIDEO_DETAIL;
        EasyNet.startRequest(url, request, new INetCallback<ShortVideoDetailOutput>() {
            @Override
            public void onSuccess(NetResponse<ShortVideoDetailOutput> response) {
                // The response's current video is marked with type 1, and formatOnlineVideo stamps
                // it with the current time while building the OnlineVideo passed to onLoaded.
                Videos shortVideo = response.getData().getCurrentVideo();
                shortVideo.setType(1);
                callback.onLoaded(VideoFormat.formatOnlineVideo(shortVideo, System.currentTimeMillis(), -1,
                        1));
            }

            @Override
            public void onFailure(NetException e) {
                // The failure is printed and forwarded unchanged to the caller.
                e.printStackTrace();
                callback.onDataNotAvailable(e);
            }
        });
    }
}
