/*
 * Carries the request parameters for one category's video list: the category id, which may be
 * null, and a count of how many times the list has been refreshed. The fields are public and are
 * also reachable through getters and setters, and @Keep stops code shrinking from removing or
 * renaming them.
 */
package com.vivo.video.online.shortvideo.network.input;

import android.support.annotation.Keep;

/**
 * 短频视频列表input
 *
 */

@Keep
public class ShortCategoryVideoListInput {
    public Integer categoryId; //分类id
    public int refreshCount;  //刷新次数

    public ShortCategoryVideoListInput(Integer categoryId, int refreshCount) {
        this.categoryId = categoryId;
        this.refreshCount = refreshCount;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public int getRefreshCount() {
        return refreshCount;
    }

    public void setRefreshCount(int refreshCount) {
        this.refreshCount = refreshCount;
    }
}
