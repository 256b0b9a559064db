/*
 * Fetches the short-video channel list from the network through EasyNet and hands the result to
 * the caller's callback. The request argument is not used and no parameters are sent. On success
 * the category list from the response body is passed on; on failure the error is logged and the
 * NetException is passed on.
 */
package com.vivo.video.online.shortvideo.category.model.category;

import android.support.annotation.NonNull;
import android.util.Log;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.netlibrary.UrlConfig;
import com.vivo.video.online.shortvideo.network.ShortVideoApi;
import com.vivo.video.online.shortvideo.network.output.CategoryListOutput;
import com.vivo.video.online.storage.Category;

public class CategoryNetDataSource<E> extends DataSource<Category, E> {

    private static final String TAG = "CategoryNetDataSource";

    /**
     * Returns a fresh, stateless instance on every call.
     */
    public static CategoryNetDataSource getInstance() {
        return new CategoryNetDataSource();
    }

    private CategoryNetDataSource() {
    }

    @Override
    public void selectList(@NonNull final LoadListCallback<Category> callback, E request) {
        UrlConfig urlConfig = ShortVideoApi.SHORT_CHANNEL_LIST;
        Log.d(TAG, "selectList: loadList " + urlConfig.getUrl());
        EasyNet.startRequest(urlConfig, null, new INetCallback<CategoryListOutput<Category>>() {

            @Override
            public void onSuccess(NetResponse<CategoryListOutput<Category>> response) {
                Log.d(TAG, "onSuccess: " + response + ", " + response.getData());
                // Emptiness is checked by CategoryRepository, which falls back to built-in data
                // for a null or empty list.
                callback.onLoaded(response.getData().getCategory());

            }

            @Override
            public void onFailure(NetException exception) {
                exception.printStackTrace();
                Log.d(TAG, "onFailure: " + exception.getErrorMsg());
                // The repository reacts to this by loading built-in categories.
                callback.onDataNotAvailable(exception);
            }
        });
    }
}
