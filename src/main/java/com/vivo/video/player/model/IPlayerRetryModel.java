package com.vivo.video.player.model;

import android.support.annotation.NonNull;

import com.vivo.video.player.PlayerBean;

/**
 * Starts a retry for one PlayerBean; the outcome arrives through IRetryListener, not a return
 * value. Bounded by PlayerBean, so the raw form takes PlayerBean as well as the typed one.
 */
public interface IPlayerRetryModel<T extends PlayerBean> {

    interface IRetryListener<T extends PlayerBean> {
        void onSuccess(T data);
        void onFail();
    }

    void start(@NonNull T item, @NonNull IRetryListener<T> listener);
}
