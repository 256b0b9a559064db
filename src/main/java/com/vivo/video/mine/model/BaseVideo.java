/*
 * Holds a video's list of cover entries and a selection flag, both read and written through plain
 * accessors.
 */
package com.vivo.video.mine.model;

import java.util.List;

public class BaseVideo {
    List<Video.Cover> covers;
    //是否选中
    private boolean isChecked;

    public List<Video.Cover> getCovers() {
        return covers;
    }

    public void setCovers(List<Video.Cover> covers) {
        this.covers = covers;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
