/*
 * Shared keys, including the intent extra HomeActivity reads to choose its starting tab.
 */
package com.vivo.video.app.home;

public class HomeConstant {
    public static final String DEFAULT_TAB = "home_default_tab";
    public static final String DOUBLE_CLICK_BUBBLE_SHOWED = "double_click_bubble_showed";
}
