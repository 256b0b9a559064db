package com.vivo.video.online.storage;

import android.support.annotation.Keep;

/**
 * A short-video category tab, as the server's list/category and the built-in raw/category give it:
 * {"id": 90001, "value": "..."}. Rows of the CATEGORY table keep the order they were saved in.
 */
@Keep
public class Category {
    // row key, not part of the JSON
    transient Long key;
    int id;
    String value;

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
