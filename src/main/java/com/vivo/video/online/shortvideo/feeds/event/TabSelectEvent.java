/*
 * Event carrying one tab position, set by the constructor and read through getPosition.
 */
package com.vivo.video.online.shortvideo.feeds.event;

public class TabSelectEvent {
    private int mPosition = -1;
    public TabSelectEvent(int position){
        this.mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
