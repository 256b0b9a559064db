/*
 * Sends a comment-add request over the network and reports back through a load callback: the
 * parsed result on success, or the network exception on failure.
 */
package com.vivo.video.online.comment.edit.model;

import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.online.comment.network.CommentApi;
import com.vivo.video.online.comment.network.input.CommentAddInput;

public class CommentAddNetDataSource extends DataSource<CommentAddResult, CommentAddInput> {
    @Override
    public void select(@NonNull final LoadCallback<CommentAddResult> callback,
                       CommentAddInput request) {
        // The network callback is built anew on each call and captures that caller's LoadCallback,
        // so each reply is delivered only to the caller that started it.
        INetCallback<CommentAddResult> dealOutput = new INetCallback<CommentAddResult>() {
            @Override
            public void onSuccess(NetResponse<CommentAddResult> response) {
                callback.onLoaded(response.getData());
            }

            @Override
            public void onFailure(NetException exception) {
                callback.onDataNotAvailable(exception);
            }
        };

        EasyNet.startRequest(CommentApi.COMMENT_ADD, request, dealOutput);
    }
}
