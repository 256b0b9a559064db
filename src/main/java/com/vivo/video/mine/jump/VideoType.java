/*
 * Integer codes for the two video kinds; JumpToOnlineUtils uses them to pick the detail route.
 */
package com.vivo.video.mine.jump;

public class VideoType {
    //视频类型
    public final static int VIDEO_TYPE_SHORT = 1;
    public final static int VIDEO_TYPE_SMALL = 2;
}
