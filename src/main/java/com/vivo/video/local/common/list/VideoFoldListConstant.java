/*
 * Folder type flags with separate bit values, 1 and 2.
 */
package com.vivo.video.local.common.list;

public class VideoFoldListConstant {
    public static final int TYPE_VIDEO_FOLDER_RECORD = 1;
    public static final int TYPE_VIDEO_FOLDER_DOWNLOAD = 1 << 1;
}
