/*
 * Tab identifier strings for the short and small video tabs, plus a minus-one constant.
 */
package com.vivo.video.online.config;

public class OnlineTabConstants {
    public static String SHORT_TAB = "online_short_tab";
    public static String SMALL_TAB = "online_small_tab";

    public static final int NEGATIVE_ONE = -1;
}
