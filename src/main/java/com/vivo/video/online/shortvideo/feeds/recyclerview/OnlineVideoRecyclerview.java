/*
 * RecyclerView subclass that adds debug logging of window attach and detach, window visibility and
 * display-hint changes, each tagged with the instance's toString. All behaviour comes from
 * RecyclerView, whose handling runs before each log.
 */
package com.vivo.video.online.shortvideo.feeds.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

public class OnlineVideoRecyclerview extends RecyclerView {
    private static final String TAG = "OnlineVideoRecyclerview";

    private Context mContext;

    /**
     * The shorter constructors chain to the three-argument one with null attributes and a default
     * style of 0.
     */
    public OnlineVideoRecyclerview(Context context) {
        this(context, null);
    }

    public OnlineVideoRecyclerview(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnlineVideoRecyclerview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.d(TAG, this + " onWindowVisibilityChanged: visibility:" + visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, this + "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, this + "onDetachedFromWindow");
    }

    @Override
    protected void onDisplayHint(int hint) {
        super.onDisplayHint(hint);
        Log.d(TAG, this + "onDisplayHint hint:" + hint);
    }
}
