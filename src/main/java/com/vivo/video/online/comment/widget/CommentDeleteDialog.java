/*
 * Fills the base pink-style dialog with a title and body text, each looked up from string
 * resources on every call rather than cached.
 */
package com.vivo.video.online.comment.widget;

import com.vivo.video.baselibrary.ui.dialog.VideoPinkStyleDialog;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.online.R;

/**
 * 删除评论弹窗
 */

public class CommentDeleteDialog extends VideoPinkStyleDialog {

    @Override
    protected String onProviderContentText() {
        return ResourceUtils
                .getString(R.string.short_video_detail_delete_content);
    }

    @Override
    protected String onProviderTitleText() {
        return ResourceUtils.getString(R.string.short_video_detail_delete_title);
    }
}
