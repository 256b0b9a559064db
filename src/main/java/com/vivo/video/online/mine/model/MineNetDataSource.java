/*
 * Sends a history or favourite change to the server by copying account and video identity into a
 * MineNetRequest and posting it to one of four MineBizApi endpoints. MineRepository uses this
 * shared instance for cache modes 1 and 2, and the reply is only logged.
 */
package com.vivo.video.online.mine.model;

import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.netlibrary.UrlConfig;
import com.vivo.video.online.mine.MineBizApi;
import com.vivo.video.online.mine.network.req.MineNetRequest;

public class MineNetDataSource extends DataSource<MineRequest, Object> {

    private static MineNetDataSource mineHistoryDeleteLocalDataSource = new MineNetDataSource();
    private static final String TAG = "MineNetDataSource";

    private MineNetDataSource() {
    }

    public static MineNetDataSource getInstance() {
        return mineHistoryDeleteLocalDataSource;
    }

    @Override
    public void insert(@NonNull MineRequest request) {
        // Only openid, token, video id and video type go to the server; title, covers and duration
        // stay local.
        MineNetRequest netRequest = new MineNetRequest();
        netRequest.setOpenid(request.getOpenid());
        netRequest.setToken(request.getToken());
        netRequest.setVideoId(request.getVideoId());
        netRequest.setVideoType(request.getVideoType());

        UrlConfig config;
        // For example, reqType 1 with add true picks MINE_ADD_HISTORY, while reqType 0 (or any
        // value other than 1) with add false picks MINE_DELETE_FAVOURITE.
        if (request.getReqType() == 1) {
            if (request.isAdd()) {
                config = MineBizApi.MINE_ADD_HISTORY;
            } else {
                config = MineBizApi.MINE_DELETE_HISTORY;
            }
        } else {
            if (request.isAdd()) {
                config = MineBizApi.MINE_ADD_FAVOURITE;
            } else {
                config = MineBizApi.MINE_DELETE_FAVOURITE;
            }
        }

        // Both callbacks only log, so a failed upload is neither retried nor reported.
        EasyNet.startRequest(config, netRequest, new INetCallback<Object>() {
            @Override
            public void onSuccess(NetResponse<Object> response) {
                BBKLog.e(TAG, "onSuccess" + response.toString());
            }

            @Override
            public void onFailure(NetException exception) {
                exception.toString();
                BBKLog.e(TAG, "onFailure");
            }
        });
    }
}
