package com.vivo.video.sdk.report.inhouse.localvideo;

import android.support.annotation.Keep;

/**
 * The picture size chosen in the local player, 1 original to 4 stretched.
 */
@Keep
public class LocalSizeBean {
    public int size;

    public LocalSizeBean(int size) {
        this.size = size;
    }
}
