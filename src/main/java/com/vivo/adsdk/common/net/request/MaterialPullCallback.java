/*
 * Receives the outcome of one MaterialPullTask download, keyed by url.
 */
package com.vivo.adsdk.common.net.request;

public interface MaterialPullCallback {

    void onSuccess(String url);

    void onFailure(int errorCode);
}
