/*
 * Event carrying which page, tab or detail, a request cancellation comes from, as one of two int
 * constants.
 */
package com.vivo.video.online.smallvideo.eventbus;

public class CancelNetRequestEvent {

    public static final int FROM_TAB_PAGE = 0;
    public static final int FROM_DETAIL_PAGE = 1;

    /**
     * @see #FROM_TAB_PAGE
     * @see #FROM_DETAIL_PAGE
     */
    public int from;

    public CancelNetRequestEvent(int from) {
        this.from = from;
    }
}
