/*
 * Asks the server to delete watch history for the signed-in account. delete builds a
 * VideoDeleteNetRequest through getDeleteHistoryReq and starts the MINE_HISTORY_DELETE call. It
 * reports the outcome as a Boolean that is true only when the response code is 0. On failure the
 * error is printed, code 10009 triggers the login-expired notice, and then the exception goes to
 * the callback.
 */
package com.vivo.video.mine.model;

import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.mine.network.MineApi;
import com.vivo.video.mine.network.req.VideoDeleteNetRequest;
import com.vivo.video.mine.storage.HistoryBean;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;

public class MineHistoryDeleteNetDataSource extends DataSource<Boolean, HistoryDeleteRequest> {

    private static final String TAG = "MineHistoryDeleteNetDataSource";

    private static MineHistoryDeleteNetDataSource mineHistoryDeleteLocalDataSource = new MineHistoryDeleteNetDataSource();

    private MineHistoryDeleteNetDataSource() {

    }

    public static MineHistoryDeleteNetDataSource getInstance() {
        return mineHistoryDeleteLocalDataSource;
    }

    @Override
    public void delete(@NonNull final LoadCallback<Boolean> callback, HistoryDeleteRequest historyDeleteRequest) {
        VideoDeleteNetRequest deleteNetRequest = getDeleteHistoryReq(historyDeleteRequest);
        EasyNet.startRequest(MineApi.MINE_HISTORY_DELETE, deleteNetRequest, new INetCallback<Object>() {
            @Override
            public void onSuccess(NetResponse response) {
                // A completed request with a non-zero response code still arrives through
                // onLoaded, as false, rather than through onDataNotAvailable.
                callback.onLoaded(response.getCode() == 0);
            }

            @Override
            public void onFailure(NetException exception) {
                exception.printStackTrace();
                if (exception.getErrorCode() == 10009) {
                    AccountFacade.notifyLoginExpired();
                }
                callback.onDataNotAvailable(exception);
            }
        });
    }

    @NonNull
    private VideoDeleteNetRequest getDeleteHistoryReq(HistoryDeleteRequest historyDeleteRequest) {
        VideoDeleteNetRequest deleteNetRequest = new VideoDeleteNetRequest();
        deleteNetRequest.setOpenid(AccountFacade.getAccountInfo().openId);
        deleteNetRequest.setToken(AccountFacade.getAccountInfo().token);
        // The request type is sent unchanged as the delete-all value; for type 1 no id list is
        // attached.
        deleteNetRequest.setDeleteAll(historyDeleteRequest.getRequestType());

        // Request type 0 deletes only the given videos, sent as comma-separated ids
        if (historyDeleteRequest.getRequestType() == 0) {
            // Example: beans with ids a, b and c first build "a,b,c," and the trailing comma is
            // then removed to give "a,b,c".
            StringBuilder builder = new StringBuilder();
            for (HistoryBean bean : historyDeleteRequest.getDeleteHistory()) {
                builder.append(bean.getVideoId()).append(",");
            }
            // The length check keeps deleteCharAt from failing when the delete list is empty; that
            // case sends an empty id string.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            deleteNetRequest.setVideoIds(builder.toString());
        }
        return deleteNetRequest;
    }
}
