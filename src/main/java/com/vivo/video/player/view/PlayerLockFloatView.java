/*
 * Lock button overlay that only forwards taps to the listener from setLockClickListener and shows
 * whichever icon setLockState asks for. The caller owns the lock state, and a tap does not change
 * the icon until the caller calls setLockState.
 */
package com.vivo.video.player.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.video.player.R;

public class PlayerLockFloatView extends FrameLayout {
    private ImageView mLockIv;
    private OnClickListener mLockClickListener;

    private boolean mIsLock = false;

    public PlayerLockFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerLockFloatView(@NonNull Context context) {
        this(context, null);
    }

    public void setLockClickListener(OnClickListener clickListener) {
        mLockClickListener = clickListener;
    }

    /**
     * Returns the state just stored, so a caller can set and test it in one expression.
     */
    public boolean setLockState(boolean lock) {
        mIsLock = lock;
        mLockIv.setImageResource(mIsLock ? R.drawable.player_icon_lock : R.drawable.player_icon_unlock);
        return mIsLock;
    }

    @LayoutRes
    protected int getContentLayout() {
        return R.layout.player_lock_layout;
    }

    private void init() {
        View.inflate(getContext(), getContentLayout(), this);
        mLockIv = findViewById(R.id.video_control_lock);
        // The listener is read at tap time, so it may be set after inflation; while it is null,
        // taps do nothing.
        mLockIv.setOnClickListener(v -> {
            if (mLockClickListener != null) {
                mLockClickListener.onClick(v);
            }
        });
    }
}
