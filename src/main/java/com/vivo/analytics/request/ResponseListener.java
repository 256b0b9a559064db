package com.vivo.analytics.request;

import org.json.JSONObject;

/**
 * Outcome of one request. HttpRequest calls it on the request thread.
 */
public interface ResponseListener {
    /**
     * The reply parsed as JSON with "stat" 200.
     */
    void onSuccess(JSONObject response);

    /**
     * No network, no reply, or a reply without "stat" 200.
     */
    void onFailure(RequestError error);
}
