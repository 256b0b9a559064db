/*
 * Sends client events to two signed POST endpoints through EasyNet. report encodes any event
 * object to JSON and wraps the text with its event id in a ThirdReportBean, while reportPlayError
 * sends its bean unchanged.
 */
package com.vivo.video.sdk.report.thirdparty;

import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.utils.StringUtils;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.JsonUtils;
import com.vivo.video.netlibrary.UrlConfig;
import com.vivo.video.sdk.report.thirdparty.bean.ThirdPlayErrorBean;
import com.vivo.video.sdk.report.thirdparty.bean.ThirdReportBean;

/**
 * Description : 第三方上报
 */
public class ThirdPartyReport {
    private static UrlConfig THIRD_PARTY_API =
            new UrlConfig("partner/backlog").usePost().setSign().build();
    private static UrlConfig THIRD_PARTY_PLAY_ERROR_API =
            new UrlConfig("partner/url_invalid").usePost().setSign().build();

    public static void report(@NonNull String eventId, @NonNull Object event) {
        String events = JsonUtils.encode(event);
        // When the encoding is judged null or empty it is replaced by an empty string before being
        // wrapped.
        if (StringUtils.isNullOrEmpty(events)) {
            events = "";
        }
        ThirdReportBean bean = new ThirdReportBean(eventId, events);
        // No callback is passed, so the outcome of the request is not observed here.
        EasyNet.startRequest(THIRD_PARTY_API, bean, null);
    }

    public static void reportPlayError(ThirdPlayErrorBean bean){
        EasyNet.startRequest(THIRD_PARTY_PLAY_ERROR_API, bean, null);
    }
}
