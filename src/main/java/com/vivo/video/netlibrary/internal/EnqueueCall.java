/*
 * Runs one asynchronous request through Connector and moves every result to the main thread before
 * the caller's callback sees it. The constructor fixes two things up front: the response class for
 * JSON parsing and the name of the caller callback's generic type. The response class is the
 * UrlConfig's own, or else the global default. execute routes on the type name: byte[] callbacks
 * get raw bytes, and all others fetch text. Text goes unchanged to String callbacks and is
 * otherwise decoded into the response class for ObjectParserHelper.
 */
package com.vivo.video.netlibrary.internal;

import android.support.annotation.RestrictTo;

import com.vivo.video.netlibrary.HttpGlobalConfig;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.IServerResponse;
import com.vivo.video.netlibrary.JsonUtils;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.netlibrary.UrlConfig;

import java.lang.reflect.Type;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class EnqueueCall<T> {

    protected UrlConfig mUrl;
    protected INetCallback mCallback;
    protected Object mInputParams;
    protected Class<? extends IServerResponse> mResponseClazz;
    /**
     * Stays empty without a callback, which routes the request to the text path.
     */
    protected String mCallbackType = "";

    private EnqueueCall(UrlConfig url, Object params, INetCallback<T> callback) {
        this.mCallback = callback;
        this.mUrl = url;
        this.mInputParams = params;
        this.mResponseClazz = url != null && url.getResponseType() != null
                ? url.getResponseType()
                : HttpGlobalConfig.getResponseType();

        if (callback != null) {
            Type type = GenericUtils.getObjectType(callback);
            if (type != null) {
                mCallbackType = type.toString();
            }
        }
    }

    public static <T> EnqueueCall create(UrlConfig url, Object params, INetCallback<T> callback) {
        return new EnqueueCall<>(url, params, callback);
    }

    public void execute() {
        // With a null UrlConfig nothing is sent and no callback fires.
        if (mUrl != null) {
            if (mCallbackType.contains("byte[]")) {
                executeForByteArray();

            } else {
                executeForCommon();
            }
        }
    }

    private void executeForCommon() {
        Connector.get().enqueue(mUrl, mInputParams, new INetCallback<String>() {
            @Override
            public void onSuccess(final NetResponse<String> response) {
                // endsWith rather than contains, so a type such as List<java.lang.String>, ending
                // in ">", is decoded instead of passed through as text.
                if (mCallbackType.endsWith("java.lang.String")) {
                    InternalThreads.getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                mCallback.onSuccess(response);
                            }
                        }
                    });

                } else {
                    // Decoding runs on the network thread, so the main thread only dispatches. A
                    // failed decode yields null, which ObjectParserHelper receives as is.
                    final IServerResponse serverData = JsonUtils.decode(response.getData(), mResponseClazz);
                    InternalThreads.getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            ObjectParserHelper.handle(mUrl, response, serverData, mCallback);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final NetException exception) {
                NetLog.e("---------response data FAIL -------\n " + exception.getErrorMsg());
                InternalThreads.getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onFailure(exception);
                        }
                    }
                });
            }
        });
    }

    /**
     * Bytes pass through without parsing and without the response class.
     */
    private void executeForByteArray() {

        Connector.get().enqueue(mUrl, mInputParams, new INetCallback<byte[]>() {
            @Override
            public void onSuccess(final NetResponse<byte[]> response) {
                InternalThreads.getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onSuccess(response);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final NetException exception) {
                InternalThreads.getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onFailure(exception);
                        }
                    }
                });
            }
        });
    }
}
