package com.vivo.video.sdk.report.thirdparty.bean;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Description : 第三方上报应用启动对象, with the installed non-system apps.
 */
@Keep
public class ThirdAppStartBean {
    public static final String EVENT_ID = "appstart";
    public List<String> applist;
}
