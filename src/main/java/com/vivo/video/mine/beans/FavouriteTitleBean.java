package com.vivo.video.mine.beans;

/**
 * The Mine tab's favourites title row: how many favourites are shown.
 */
public class FavouriteTitleBean {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
