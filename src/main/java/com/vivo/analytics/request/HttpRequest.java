/*
 * Turns a raw HTTP response body into a success or failure callback on a ResponseListener, as the
 * concrete HttpService. A body that is not a JSON object is rewritten into one before parsing.
 * Success requires a "stat" value of "200". Failures reported by HttpService and failures from
 * parsing both reach onFailure through onError.
 */
package com.vivo.analytics.request;

import android.content.Context;

import com.vivo.analytics.device.EventLogger;
import com.vivo.analytics.device.JsonUtils;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class HttpRequest extends HttpService {
    private static final String TAG = "HttpRequest";
    private static final String STAT_KEY = "stat";
    private static final String SUCCESS_CODE = "200";
    private static final String SUCCESS_FLAG = "1";
    private final ResponseListener listener;

    public HttpRequest(Context context, ResponseListener responseListener) {
        super(context);
        this.listener = responseListener;
    }

    @Override
    protected final void onError(RequestError requestError) {
        EventLogger.info(TAG, " request error : " + requestError.getCode());
        if (this.listener != null) {
            this.listener.onFailure(requestError);
        }
    }

    @Override
    public final void onResponse(HttpResponse httpResponse) {
        // With no listener the body is not parsed at all and no callback happens.
        if (this.listener == null) {
            EventLogger.error(TAG, "mListener or response is null ...");
        } else {
            JSONObject result = null;
            try {
                Object nextValue = new JSONTokener(httpResponse.getContent()).nextValue();
                // a bare value instead of a JSON object is wrapped as the "stat" field
                if (nextValue != null && !(nextValue instanceof JSONObject)) {
                    // A bare value is compared by its text. Body 1 becomes {'stat':'200'} and
                    // succeeds, while body 0 becomes {'stat':'0'} and fails the stat check below.
                    if (SUCCESS_FLAG.equals(nextValue.toString())) {
                        httpResponse.setContent("{'stat':'200'}");
                    } else {
                        httpResponse.setContent("{'stat':'" + nextValue.toString() + "'}");
                    }
                }
                // The single-quoted JSON written above still parses, because org.json accepts
                // single-quoted strings.
                JSONObject jSONObject = new JSONObject(httpResponse.getContent());
                if (jSONObject.has("stat") && SUCCESS_CODE.equals(JsonUtils.getString(STAT_KEY, jSONObject))) {
                        result = jSONObject;
                } else {
                    onError(new RequestError(RequestError.ERROR_RESPONSE));
                }
            } catch (Exception e) {
                e.printStackTrace();
                onError(new RequestError(RequestError.ERROR_RESPONSE));
            }
            // onSuccess runs outside the parsing try, so an exception it throws is only printed
            // and never turns into an onFailure.
            if (result != null) {
                try {
                    this.listener.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
