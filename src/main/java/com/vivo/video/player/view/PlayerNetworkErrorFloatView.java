/*
 * Overlay that inflates the network-error hint layout and forwards taps on its retry button to the
 * listener set through setRetryClickListener. Retrying itself is left entirely to that listener.
 */
package com.vivo.video.player.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.video.player.R;

public class PlayerNetworkErrorFloatView extends FrameLayout {

    private OnClickListener mRetryClickListener;

    public PlayerNetworkErrorFloatView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerNetworkErrorFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setRetryClickListener(OnClickListener retryClickListener) {
        mRetryClickListener = retryClickListener;
    }

    @LayoutRes
    protected int getContentLayout() {
        return R.layout.player_video_network_error_hint;
    }

    private void init() {
        View.inflate(getContext(), getContentLayout(), this);
        // The listener is read at tap time, so it may be set after construction and a null one
        // ignores the tap. A layout returned by an overriding getContentLayout must contain this
        // id, or findViewById returns null here.
        findViewById(R.id.video_error_retry_btn).setOnClickListener(v -> {
            if (mRetryClickListener != null) {
                mRetryClickListener.onClick(v);
            }
        });
    }
}
