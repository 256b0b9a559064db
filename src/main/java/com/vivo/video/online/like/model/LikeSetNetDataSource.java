/*
 * Sends a set-like request to the LikeApi.LIKE_SET endpoint through EasyNet and passes the outcome
 * to the caller's load callback. LikeDataManager wraps it in a SimpleNetRepository for both of its
 * set models.
 */
package com.vivo.video.online.like.model;

import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.online.like.network.LikeApi;
import com.vivo.video.online.like.network.input.LikeSetInput;
import com.vivo.video.online.like.network.output.LikeSetOutput;

public class LikeSetNetDataSource extends DataSource<LikeSetOutput, LikeSetInput> {
    @Override
    public void select(@NonNull LoadCallback<LikeSetOutput> callback, LikeSetInput request) {
        EasyNet.startRequest(LikeApi.LIKE_SET, request, new INetCallback<LikeSetOutput>() {
            @Override
            public void onSuccess(NetResponse<LikeSetOutput> response) {
                // Only the response payload goes on to the callback; the NetResponse wrapper is
                // dropped.
                callback.onLoaded(response.getData());
            }

            @Override
            public void onFailure(NetException e) {
                // The exception is passed unchanged, so LikeDataManager can branch on its error
                // code.
                callback.onDataNotAvailable(e);
            }
        });
    }
}
