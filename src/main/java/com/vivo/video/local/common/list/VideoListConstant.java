/*
 * View type codes for list items, counting up from 0x1000; head beans carry one of these in
 * itemType, which the adapter returns as the view type.
 */
package com.vivo.video.local.common.list;

public class VideoListConstant {
    public static final int TYPE_VIDEO_ITEM = 0x1000; // 视频项
    public static final int TYPE_FOLDER = TYPE_VIDEO_ITEM + 1; // 文件夹项
    public static final int TYPE_EDIT_TITLE = TYPE_VIDEO_ITEM + 2; // 编辑条
    public static final int TYPE_SEARCH_BAR = TYPE_VIDEO_ITEM + 3; // 搜索栏
    public static final int TYPE_EMPTY = TYPE_VIDEO_ITEM + 4; // 空白占位符
}
