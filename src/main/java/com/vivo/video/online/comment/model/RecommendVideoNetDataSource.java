/*
 * Fetches recommended videos from the short-video detail-recommend endpoint and hands them to a
 * list callback as converted online video records. Unlike the comment query source, it never
 * writes back into the request, so repeated calls with the same request ask for the same data.
 * Both overloads build the same callback; the second binds the request to an activity and returns
 * EasyNet's value.
 */
package com.vivo.video.online.comment.model;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.online.comment.network.input.RecommendVideoInput;
import com.vivo.video.online.shortvideo.feeds.model.VideoFormat;
import com.vivo.video.online.shortvideo.network.ShortVideoApi;
import com.vivo.video.online.shortvideo.network.output.ShortRecommendVideoListOutput;
import com.vivo.video.online.storage.OnlineVideo;

public class RecommendVideoNetDataSource extends DataSource<OnlineVideo, RecommendVideoInput> {

    @Override
    public void selectList(@NonNull final LoadListCallback<OnlineVideo> callback,
                           final RecommendVideoInput request) {
        INetCallback<ShortRecommendVideoListOutput> dealOutput =
                new INetCallback<ShortRecommendVideoListOutput>() {
                    @Override
                    public void onSuccess(NetResponse<ShortRecommendVideoListOutput> response) {
                        // The raw video list from the reply is converted by
                        // VideoFormat.formatOnlineVideo with the fixed arguments -1 and 1 before
                        // delivery. Both overloads pass the same values, so their results are
                        // formatted alike.
                        callback.onLoaded(VideoFormat.formatOnlineVideo(
                                response.getData().getVideos(), -1, 1));
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        // Network errors go straight to onDataNotAvailable, with no retry and no
                        // fallback list.
                        callback.onDataNotAvailable(exception);
                    }
                };

        EasyNet
                .startRequest(ShortVideoApi.SHORT_VIDEO_DETAIL_RECOMMEND, request, dealOutput);
    }

    @Override
    public int selectList(FragmentActivity context, int mode,
                          @NonNull final LoadListCallback<OnlineVideo> callback,
                          final RecommendVideoInput request) {
        INetCallback<ShortRecommendVideoListOutput> dealOutput =
                new INetCallback<ShortRecommendVideoListOutput>() {
                    @Override
                    public void onSuccess(NetResponse<ShortRecommendVideoListOutput> response) {
                        callback.onLoaded(VideoFormat.formatOnlineVideo(
                                response.getData().getVideos(), -1, 1));
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        callback.onDataNotAvailable(exception);
                    }
                };

        // The int that EasyNet returns is passed back to the caller unchanged.
        return EasyNet.startRequest(context, ShortVideoApi.SHORT_VIDEO_DETAIL_RECOMMEND,
                request, dealOutput);
    }
}
