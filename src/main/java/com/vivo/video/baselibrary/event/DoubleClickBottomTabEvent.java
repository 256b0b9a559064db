/*
 * Event carrying a tab type and a source code; from stays -1 when the one-argument constructor is
 * used.
 */
package com.vivo.video.baselibrary.event;

public class DoubleClickBottomTabEvent {
    public String tabType;
    public int from = -1;

    public DoubleClickBottomTabEvent(String tabType) {
        this.tabType = tabType;
    }

    public DoubleClickBottomTabEvent(String tabType, int from) {
        this.tabType = tabType;
        this.from = from;
    }
}
