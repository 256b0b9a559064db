/*
 * Loads pages of comments and keeps the paging position in the request object itself. On a
 * non-empty page it copies the server's cursor into the request and advances its page number, so
 * passing the same request again fetches the next page. Both overloads share this logic; the
 * second ties the request to an activity and returns the value EasyNet gives back.
 */
package com.vivo.video.online.comment.model;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.online.comment.network.CommentApi;
import com.vivo.video.online.comment.network.input.CommentQueryInput;
import com.vivo.video.online.comment.network.output.CommentQueryOutput;

public class CommentQueryNetDataSource extends DataSource<Comments, CommentQueryInput> {
    @Override
    public void selectList(@NonNull final LoadListCallback<Comments> callback,
                           final CommentQueryInput request) {
        INetCallback<CommentQueryOutput> dealOutput = new INetCallback<CommentQueryOutput>() {
            @Override
            public void onSuccess(NetResponse<CommentQueryOutput> response) {
                // An empty or null page leaves the cursor and page number unchanged, so calling
                // again asks for the same page. Example: a request at page 3 that gets 20 comments
                // with cursor 480 becomes page 4, cursor 480, while a reply with no comments stays
                // at page 3.
                if (response.getData().getComments() != null
                        && response.getData().getComments().size() > 0) {
                    request.setPcursor(response.getData().getPcursor());
                    request.setPageNumber(request.getPageNumber() + 1);
                }
                // The list is delivered even when it is null or empty, so callbacks must handle
                // both cases.
                callback.onLoaded(response.getData().getComments());
            }

            @Override
            public void onFailure(NetException exception) {
                callback.onDataNotAvailable(exception);
            }
        };

        EasyNet.startRequest(CommentApi.COMMENT_QUERY, request, dealOutput);
    }

    @Override
    public int selectList(FragmentActivity context, int mode,
                           @NonNull final LoadListCallback<Comments> callback,
                           final CommentQueryInput request) {
        INetCallback<CommentQueryOutput> dealOutput = new INetCallback<CommentQueryOutput>() {
            @Override
            public void onSuccess(NetResponse<CommentQueryOutput> response) {
                if (response.getData().getComments() != null
                        && response.getData().getComments().size() > 0) {
                    request.setPcursor(response.getData().getPcursor());
                    request.setPageNumber(request.getPageNumber() + 1);
                }
                callback.onLoaded(response.getData().getComments());
            }

            @Override
            public void onFailure(NetException exception) {
                callback.onDataNotAvailable(exception);
            }
        };

        return EasyNet.startRequest(context, CommentApi.COMMENT_QUERY, request, dealOutput);
    }
}
