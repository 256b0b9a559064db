/*
 * Supplies BaseErrorPageView with its layout and its retry control: getLayoutId names the layout
 * to inflate and getRetryButton looks up the comment_retry view inside it.
 */
package com.vivo.video.online.smallvideo.detail.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.video.baselibrary.ui.view.net.BaseErrorPageView;
import com.vivo.video.online.R;

/**
 * The "load failed, tap to retry" page of the small video comment popup.
 */
public class SmallVideoCommentNetErrorView extends BaseErrorPageView {

    public SmallVideoCommentNetErrorView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from XML; the one-argument form serves creation in code.
     */
    public SmallVideoCommentNetErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.small_video_comment_net_error_view;
    }

    @Override
    public View getRetryButton() {
        return findViewById(R.id.comment_retry);
    }
}
