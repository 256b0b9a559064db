package com.vivo.video.online.widget.recyclerview;

public class LoadingVideo {

    /**
     * Defaults to 0, which matches neither loading type in VideoLoadingAdapter.
     */
    private int mType;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
