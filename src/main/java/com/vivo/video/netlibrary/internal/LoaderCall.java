/*
 * Runs one network request through the activity's support LoaderManager and turns the loaded bytes
 * into a callback result. execute restarts a loader keyed by this object's hash code, and
 * onCreateLoader builds a LoaderImpl that fetches the bytes. onLoadFinished chooses raw bytes,
 * text or a decoded object from the generic type taken from the callback in the constructor. For
 * objects, the JSON is decoded on the task pool, and ObjectParserHelper then calls the callback on
 * the main thread.
 */
package com.vivo.video.netlibrary.internal;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.vivo.video.netlibrary.HttpGlobalConfig;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.IServerResponse;
import com.vivo.video.netlibrary.JsonUtils;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.netlibrary.UrlConfig;

import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * 类介绍:LoaderManager
 */


public class LoaderCall<T> implements LoaderManager.LoaderCallbacks<byte[]> {

    protected int mLoaderId;
    protected FragmentActivity mActivity;
    protected UrlConfig mUrl;
    protected Object mInputParams;
    protected INetCallback mCallback;
    protected String mCallbackType = "";
    protected Class<? extends IServerResponse> mResponseType;

    private LoaderCall(FragmentActivity activity, UrlConfig urlKey, Object inputParams,
                       INetCallback<T> callback) {
        this.mActivity = activity;
        this.mUrl = urlKey;
        this.mInputParams = inputParams;
        this.mCallback = callback;
        // The URL's own response type wins; the global one is used only when the URL gives none.
        this.mResponseType = urlKey.getResponseType() != null
                ? urlKey.getResponseType() : HttpGlobalConfig.getResponseType();

        if (callback != null) {
            // When the callback is null or its generic type can't be resolved, mCallbackType stays
            // empty and onLoadFinished takes the JSON path.
            Type type = GenericUtils.getObjectType(callback);
            if (type != null) {
                this.mCallbackType = type.toString();
            }
        }
    }

    public static <T> LoaderCall create(FragmentActivity activity, UrlConfig url, Object input,
                                        INetCallback<T> callback) {
        return new LoaderCall<T>(activity, url, input, callback);
    }

    public void execute() {

        // restartLoader drops any earlier loader with this id, so calling execute again starts a
        // fresh load instead of returning cached bytes. The args are null because LoaderImpl takes
        // its inputs from these fields.
        mActivity.getSupportLoaderManager().restartLoader(uniqueId(), null, this);

    }

    @NonNull
    @Override
    public Loader<byte[]> onCreateLoader(int id, Bundle args) {
        return new LoaderImpl(mActivity, mUrl, mInputParams);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<byte[]> loader, byte[] data) {

        mLoaderId = loader.getId();

        // Null data becomes a one-byte array holding zero, so byte[] callbacks never get null and
        // text decoding gets a single NUL character.
        final byte[] raw = data == null ? new byte[]{0} : data;

        // These are matches on the callback's generic type name. They pick raw bytes, UTF-8
        // text or JSON decoding, in that order.
        if (mCallbackType.contains("byte[]")) {

            if (mCallback != null) {
                mCallback.onSuccess(new NetResponse<>(
                        mUrl.getUrl(), "", raw, mUrl.getKey(), mUrl.getTag(), 0));
            }

        } else {

            final String text = new String(raw, Charset.forName("UTF-8"));

            if (mCallbackType.endsWith("java.lang.String")) {

                if (mCallback != null) {
                    mCallback.onSuccess(new NetResponse<>(
                            mUrl.getUrl(), text, text, mUrl.getKey(), mUrl.getTag(), 0));
                }

            } else {

                InternalThreads.getTaskThread().execute(new Runnable() {
                    @Override
                    public void run() {

                        final IServerResponse serverData = JsonUtils.decode(text, mResponseType);

                        InternalThreads.getMainThread().execute(new Runnable() {
                            @Override
                            public void run() {

                                NetResponse response = new NetResponse<IServerResponse>(
                                        mUrl.getUrl(), text, serverData,
                                        mUrl.getKey(), mUrl.getTag(), 0);
                                ObjectParserHelper.handle(mUrl,
                                        response, serverData, mCallback);

                            }
                        });

                    }
                });
                // The loader is destroyed right after the work is posted, before decoding
                // finishes; the posted work uses only the captured text and fields, not the
                // loader. The byte and String branches leave the loader in place.
                mActivity.getSupportLoaderManager().destroyLoader(mLoaderId);

            }
        }
    }

    @Override
    public void onLoaderReset(Loader<byte[]> loader) {

    }


    /**
     * Identity hash code, so each LoaderCall instance normally gets its own loader slot.
     */
    public int uniqueId() {
        return hashCode();
    }
}
