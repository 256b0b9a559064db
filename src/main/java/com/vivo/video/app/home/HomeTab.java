/*
 * Home tab positions; the ordinals match the fragment order in HomeActivity.
 */
package com.vivo.video.app.home;

public enum HomeTab {
    SHORT_VIDEO,
    SMALL_VIDEO,
    LOCAL_VIDEO,
    MINE
}
