package com.vivo.video.player.model;

import android.support.annotation.NonNull;

import com.vivo.video.player.PlayerBean;

/**
 * Starts a retry for one PlayerBean; the outcome arrives through IRetryListener, not a return
 * value.
 */
public interface IPlayerRetryModel {

    interface IRetryListener {
        void onSuccess(PlayerBean data);
        void onFail();
    }

    void start(@NonNull PlayerBean item, @NonNull IRetryListener listener);
}
