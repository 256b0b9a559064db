/*
 * Receives the outcome of one config fetch made by ConfigQueryTask.
 */
package com.vivo.adsdk.common.net.request;

import com.vivo.adsdk.ads.config.SdkConfig;

public interface ConfigQueryCallback {

    void onSuccess(SdkConfig sdkConfig);

    void onFailure(int errorCode, long leftRetryTimes);
}
