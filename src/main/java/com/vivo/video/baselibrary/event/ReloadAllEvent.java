/*
 * Event carrying a source code; LOCAL_RECOMMEND and SHORT_DETAIL are the codes defined here.
 */
package com.vivo.video.baselibrary.event;

public class ReloadAllEvent {
    public static final int LOCAL_RECOMMEND = 1;
    public static final int SHORT_DETAIL = 2;
    int from;
    public ReloadAllEvent(int from) {
        this.from = from;
    }
}
