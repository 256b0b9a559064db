/*
 * Sends a comment-delete request and reports the outcome through a load callback typed as Object.
 * The reply is parsed into the add-reply shape, and its id and cursor are copied into a new result
 * object before delivery. Failures pass the network exception straight through.
 */
package com.vivo.video.online.comment.model;

import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.online.comment.edit.model.CommentAddResult;
import com.vivo.video.online.comment.network.CommentApi;
import com.vivo.video.online.comment.network.input.CommentDeleteInput;
import com.vivo.video.online.comment.network.output.CommentAddOutput;

public class CommentDeleteNetDataSource extends DataSource<Object, CommentDeleteInput> {
    @Override
    public void select(@NonNull final LoadCallback<Object> callback, CommentDeleteInput request) {
        INetCallback<CommentAddOutput> dealOutput = new INetCallback<CommentAddOutput>() {
            @Override
            public void onSuccess(NetResponse<CommentAddOutput> response) {
                // A fresh result object is built for each reply, so the callback never receives
                // the wire model instance itself.
                CommentAddResult commentAddResult = new CommentAddResult();
                commentAddResult.setCommentId(response.getData().getCommentId());
                commentAddResult.setPcursor(response.getData().getPcursor());
                callback.onLoaded(commentAddResult);
            }

            @Override
            public void onFailure(NetException exception) {
                callback.onDataNotAvailable(exception);
            }
        };

        // Uses the signed POST delete endpoint configuration.
        EasyNet.startRequest(CommentApi.COMMENT_DELETE, request, dealOutput);
    }
}
