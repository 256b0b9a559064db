/*
 * Generic wrapper whose element type T the caller must supply at parse time, since erasure keeps
 * it out of the class.
 */
package com.vivo.video.online.shortvideo.network.output;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Reply of list/category: {"category": [...]}.
 */
@Keep
public class CategoryListOutput<T> {
    private List<T> category;

    public List<T> getCategory() {
        return category;
    }
}
