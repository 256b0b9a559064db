package com.vivo.analytics.request;

import java.util.HashMap;

/**
 * Sends one request to url. params carries the query, and its "data" entry the body; flags are
 * HttpService.TYPE_GZIP and TYPE_ENCRYPT.
 */
public interface HttpClient {
    void request(String url, HashMap<String, String> params, int flags);
}
