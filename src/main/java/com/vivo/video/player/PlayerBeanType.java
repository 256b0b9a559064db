/*
 * Codes stored in PlayerBean.videoType to mark the item's kind.
 */
package com.vivo.video.player;

public class PlayerBeanType {
    public static final int SHORT_VIDEO = 0;
    public static final int SMALL_VIDEO = 1;
    public static final int LOCAL_VIDEO = 2;
}
