/*
 * Fetches one page of the signed-in account's favourites from the server. selectList copies the
 * account's openId and token, and the request's offset and page size, into a VideoDataNetRequest.
 * It then starts the MINE_FAVOURITE_LIST call and converts the returned videos into FavouriteBean
 * objects through VideoFormatUtils. On failure the error is printed and passed to the callback,
 * and error code 10009 also triggers the account layer's login-expired notice.
 */
package com.vivo.video.mine.model;

import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.mine.network.MineApi;
import com.vivo.video.mine.network.req.VideoDataNetRequest;
import com.vivo.video.mine.network.res.VideoNetResponse;
import com.vivo.video.mine.storage.FavouriteBean;
import com.vivo.video.mine.storage.VideoFormatUtils;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;

public class MineFavouriteNetDataSource<E> extends DataSource<FavouriteBean, QueryRequest> {

    private static final String TAG = "MineFavouriteNetDataSource";

    /**
     * A single eagerly created instance; it holds no per-request state, so all callers share it.
     */
    private static MineFavouriteNetDataSource mMineHistoryLocalDataSource = new MineFavouriteNetDataSource();

    private MineFavouriteNetDataSource() {

    }

    public static MineFavouriteNetDataSource getInstance() {
        return mMineHistoryLocalDataSource;
    }

    @Override
    public void selectList(@NonNull final LoadListCallback<FavouriteBean> callback, QueryRequest historyQueryRequest) {
        VideoDataNetRequest listInput = new VideoDataNetRequest();
        listInput.setOpenid(AccountFacade.getAccountInfo().openId);
        listInput.setToken(AccountFacade.getAccountInfo().token);
        listInput.setOffSet(historyQueryRequest.getOffset());
        listInput.setPageSize(historyQueryRequest.getPageSize());

        EasyNet.startRequest(MineApi.MINE_FAVOURITE_LIST, listInput, new INetCallback<VideoNetResponse>() {

            @Override
            public void onSuccess(NetResponse<VideoNetResponse> response) {

                // A success whose body carries no data is reported as unavailable with a null
                // exception, so callers must not assume an exception is present.
                if(response.getData() != null) {
                    callback.onLoaded(VideoFormatUtils.convertToFavouriteByVideos(response.getData().getVideos()));
                }else {
                    callback.onDataNotAvailable(null);
                }
            }

            @Override
            public void onFailure(NetException exception) {
                exception.printStackTrace();
                // Here the callback fires before the login-expired notice; the history list source
                // does the two in the opposite order.
                callback.onDataNotAvailable(exception);
                if (exception.getErrorCode() == 10009) {
                    AccountFacade.notifyLoginExpired();
                }
            }
        });
    }
}
