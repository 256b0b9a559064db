package com.vivo.video.online.model;

import android.support.annotation.Keep;

/**
 * A banner of the recommend feed (Gson): its picture, the page it opens and that page's title.
 */
@Keep
public class Banner {
    private String picUrl;
    private String h5Url;
    private String title;

    public String getPicUrl() {
        return picUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getTitle() {
        return title;
    }
}
