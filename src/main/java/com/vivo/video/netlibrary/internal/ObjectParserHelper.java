/*
 * Converts a decoded server envelope into one callback outcome. The envelope names its own code,
 * message and data fields, which are read by reflection through Hack; on success the data field is
 * decoded into the callback's generic type. Nothing happens when the callback is null, and nothing
 * is delivered when the envelope reports its data unchanged.
 */
package com.vivo.video.netlibrary.internal;

import com.vivo.video.netlibrary.Constants;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.IServerResponse;
import com.vivo.video.netlibrary.JsonUtils;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.netlibrary.UrlConfig;

/**
 * 类介绍:ObjectParserHelper
 */


public class ObjectParserHelper {

    public static <T> void handle(UrlConfig urlKey, NetResponse<T> response,
                                  IServerResponse serverData, INetCallback callback) {

        if (callback != null) {
            if (serverData == null) {

                // A null envelope fails with the unknown-error code and is logged.
                NetException exception = new NetException(Constants.ERR_CODE_UNKNOWN);
                callback.onFailure(exception);
                NetLog.e("url = " + urlKey.getUrl() + "\n"
                        + "serverData = " + exception.toString());

            } else {

                // The first code field name is tried, and the second only if the first yields
                // null. If both are null the code becomes -1, which then goes into the success
                // response or the failure exception.
                Integer code = (Integer) Hack.getFieldValue(serverData,
                        serverData.getCodeFieldName());
                if (code == null) {
                    code = (Integer) Hack.getFieldValue(serverData,
                            serverData.getCodeFieldName2());
                }
                int codeNumber = code == null ? -1 : code;

                String message = (String) Hack.getFieldValue(serverData,
                        serverData.getMessageFieldName());
                //原始数据，没有经过任何处理
                Object dataObject = Hack.getFieldValue(serverData,
                        serverData.getDataFieldName());

                // When the envelope says the data is unchanged, neither onSuccess nor onFailure is
                // called.
                if (serverData.isDataUnchanged()) {

                    //ignored

                } else {
                    if (serverData.isSuccess()) {

                        // The try also covers onSuccess itself, so an exception thrown by the
                        // callback's success handler comes back to the same callback as a failure
                        // with the unknown code.
                        try {
                            Object data = JsonUtils.decode(dataObject,
                                    GenericUtils.getObjectType(callback));

                            callback.onSuccess(new NetResponse<Object>(
                                    urlKey.getUrl(), response.getRawString(),
                                    data, urlKey.getKey(), urlKey.getTag(),
                                    codeNumber));

                            NetLog.i("url = " + urlKey.getUrl() + "\n"
                                    + "---------serverData data success -------\n "
                                    + response.getRawString());

                        } catch (Exception e) {
                            NetException exception = new NetException(Constants.ERR_CODE_UNKNOWN,
                                    e.getMessage());
                            callback.onFailure(exception);
                            NetLog.e("---------serverData data FAIL -------\n " + e.getMessage());
                        }

                    } else {
                        // Server-side failure: the exception carries the envelope's code, or -1 if
                        // none was found.
                        NetException exception = new NetException(codeNumber);
                        NetLog.e(
                                "url = " + urlKey.getUrl() + "\n"
                                        + "---------serverData data FAIL -------\n "
                                        + response.getRawString());
                        callback.onFailure(exception);

                    }
                }
            }
        }

    }
}
