/*
 * Short-video comment state view that swaps in its own empty and forbidden layouts and keeps the
 * base loading and network-error views.
 */
package com.vivo.video.online.comment.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.vivo.video.online.R;

/**
 * 短视频CommentStateView
 */

public class ShortVideoCommentStateView extends CommentStateView {

    public ShortVideoCommentStateView(@NonNull Context context) {
        super(context);
    }

    /**
     * Goes through the base constructor that reads the status attribute; the one-argument
     * constructor starts in STATUS_LOADING.
     */
    public ShortVideoCommentStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getNoDataView() {
        return R.layout.short_video_detail_comment_empty;
    }

    @Override
    protected int geForbiddenView() {
        return R.layout.short_video_comment_forbidden_view;
    }
}
