/*
 * Uses every base state layout unchanged and has only the AttributeSet constructor, so the status
 * XML attribute picks its first state.
 */
package com.vivo.video.online.comment.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * 小视频CommentStateView
 */

public class SmallVideoCommentStateView extends CommentStateView {

    public SmallVideoCommentStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
