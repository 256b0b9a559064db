/*
 * Overlay that inflates the mobile-network hint layout and forwards taps on its play button to the
 * listener set through setContinuePlayListener. The view decides nothing itself; the listener
 * chooses what the tap does.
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

public class PlayerMobileNetworkFloatView extends FrameLayout {

    private OnClickListener mContinuePlayListener;

    public PlayerMobileNetworkFloatView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerMobileNetworkFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setContinuePlayListener(OnClickListener continuePlayListener) {
        mContinuePlayListener = continuePlayListener;
    }

    @LayoutRes
    protected int getContentLayout() {
        return R.layout.player_video_mobile_network_hint;
    }

    private void init() {
        View.inflate(getContext(), getContentLayout(), this);
        // The listener is read at tap time, so it may be set after construction and a null one
        // ignores the tap. A layout returned by an overriding getContentLayout must contain this
        // id, or findViewById returns null here.
        findViewById(R.id.video_net_open_video).setOnClickListener(v -> {
            if (mContinuePlayListener != null) {
                mContinuePlayListener.onClick(v);
            }
        });
    }
}
