/*
 * Sends a cancel-like request to the LikeApi.LIKE_CANCEL endpoint through EasyNet and passes the
 * outcome to the caller's load callback. LikeDataManager wraps it in a SimpleNetRepository for
 * both of its cancel models.
 */
package com.vivo.video.online.like.model;

import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.online.like.network.LikeApi;
import com.vivo.video.online.like.network.input.LikeCancelInput;
import com.vivo.video.online.like.network.output.LikeCancelOutput;

public class LikeCancelNetDataSource extends DataSource<LikeCancelOutput, LikeCancelInput> {
    @Override
    public void select(@NonNull LoadCallback<LikeCancelOutput> callback, LikeCancelInput request) {
        EasyNet.startRequest(LikeApi.LIKE_CANCEL, request, new INetCallback<LikeCancelOutput>() {
            @Override
            public void onSuccess(NetResponse<LikeCancelOutput> response) {
                // Only the response payload goes on to the callback; the NetResponse wrapper is
                // dropped.
                callback.onLoaded(response.getData());
            }

            @Override
            public void onFailure(NetException e) {
                // The network exception is handed over unchanged, so callers further up can read
                // its error code.
                callback.onDataNotAvailable(e);
            }
        });
    }
}
