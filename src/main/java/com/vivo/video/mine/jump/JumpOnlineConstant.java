/*
 * Bundle keys shared with JumpToOnlineUtils inside this package, plus public int codes HISTORY = 1
 * and FAVOURITE = 2.
 */
package com.vivo.video.mine.jump;

public class JumpOnlineConstant {
    public static final int HISTORY = 1;
    public static final int FAVOURITE = 2;
    static final String FROM_KEY = "from";
    static final String LIKED_KEY = "liked";
    static final String COVER_KEY = "cover";
    static final String VIDEO_ID_KEY = "video_id";
}
