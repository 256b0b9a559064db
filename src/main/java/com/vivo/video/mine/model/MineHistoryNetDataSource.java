/*
 * Fetches one page of the signed-in account's watch history from the server. selectList fills a
 * VideoDataNetRequest with the account's openId and token and the request's offset and page size,
 * then starts the MINE_HISTORY_LIST call. The returned videos are converted into HistoryBean
 * objects through VideoFormatUtils. On failure the error is printed, code 10009 triggers the
 * login-expired notice, and then the callback receives the exception.
 */
package com.vivo.video.mine.model;

import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.mine.network.MineApi;
import com.vivo.video.mine.network.req.VideoDataNetRequest;
import com.vivo.video.mine.network.res.VideoNetResponse;
import com.vivo.video.mine.storage.HistoryBean;
import com.vivo.video.mine.storage.VideoFormatUtils;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;

public class MineHistoryNetDataSource<E> extends DataSource<HistoryBean, QueryRequest> {

    private static final String TAG = "MineHistoryNetDataSource";

    /**
     * One shared, stateless instance serves every caller.
     */
    private static MineHistoryNetDataSource mMineHistoryLocalDataSource = new MineHistoryNetDataSource();

    private MineHistoryNetDataSource() {

    }

    public static MineHistoryNetDataSource getInstance() {
        return mMineHistoryLocalDataSource;
    }

    @Override
    public void selectList(@NonNull final LoadListCallback<HistoryBean> callback, QueryRequest historyQueryRequest) {
        VideoDataNetRequest listInput = new VideoDataNetRequest();
        listInput.setOpenid(AccountFacade.getAccountInfo().openId);
        listInput.setToken(AccountFacade.getAccountInfo().token);
        // Offset and page size are always sent, even for requests that are not mine-center, unlike
        // the local source.
        listInput.setOffSet(historyQueryRequest.getOffset());
        listInput.setPageSize(historyQueryRequest.getPageSize());
        EasyNet.startRequest(MineApi.MINE_HISTORY_LIST, listInput, new INetCallback<VideoNetResponse>() {

            @Override
            public void onSuccess(NetResponse<VideoNetResponse> response) {
                // A response with no data body goes to onDataNotAvailable with a null exception,
                // not to onLoaded with an empty list.
                if(response.getData() != null) {
                    callback.onLoaded(VideoFormatUtils.convertToHistoryByVideos(response.getData().getVideos()));
                }else {
                    callback.onDataNotAvailable(null);
                }
            }

            @Override
            public void onFailure(NetException exception) {
                exception.printStackTrace();
                // The login-expired notice is raised before the callback runs, so the account
                // layer hears of the expiry first.
                if (exception.getErrorCode() == 10009) {
                    AccountFacade.notifyLoginExpired();
                }
                callback.onDataNotAvailable(exception);
            }
        });
    }
}
