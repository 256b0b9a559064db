/*
 * Builds a replay overlay from an inflated layout with a central replay button and optional
 * previous and next buttons. The replay button's click always goes through a forwarding lambda, so
 * its listener can be set or swapped after construction. The previous and next buttons take their
 * listener and visibility together. Two flags remember whether each side button should show, and
 * the overridden setVisibility reapplies them whenever the overlay itself is shown or hidden.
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

/**
 * @desc : 播放器重播界面
 */
public class PlayerReplayFloatView extends FrameLayout {
    private ImageView mReplayIv;
    private ImageView mPrevIv;
    private ImageView mNextIv;
    private View.OnClickListener mReplayClickListener;
    /**
     * Set by setPrevListener and setNextListener so setVisibility can restore each side button;
     * both start false, matching the INVISIBLE state applied in init.
     */
    private boolean mShouldPrevShow;
    private boolean mShouldNextShow;

    public PlayerReplayFloatView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerReplayFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setReplayListener(View.OnClickListener listener) {
        mReplayClickListener = listener;
    }

    public void setPrevListener(boolean shouldShow, View.OnClickListener listener) {
        mShouldPrevShow = shouldShow;
        if (shouldShow) {
            mPrevIv.setVisibility(VISIBLE);
            mPrevIv.setOnClickListener(listener);
        } else {
            // The previously set listener stays attached while hidden; INVISIBLE rather than GONE
            // keeps the button's space in the layout.
            mPrevIv.setVisibility(INVISIBLE);
        }
    }

    public void setNextListener(boolean shouldShow, View.OnClickListener listener) {
        mShouldNextShow = shouldShow;
        if (shouldShow) {
            mNextIv.setVisibility(VISIBLE);
            mNextIv.setOnClickListener(listener);
        } else {
            mNextIv.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Runs after the overlay's own visibility change, so the side buttons come back to the
        // state the flags record; init must already have run or these fields are null.
        mPrevIv.setVisibility(mShouldPrevShow ? VISIBLE : INVISIBLE);
        mNextIv.setVisibility(mShouldNextShow ? VISIBLE : INVISIBLE);
    }

    @LayoutRes
    protected int getContentLayout() {
        // Subclasses may return another layout, but it must contain the three ids looked up in
        // init; this is called from the constructor, before any subclass fields are assigned.
        return R.layout.player_replay_layout;
    }

    private void init() {
        inflate(getContext(), getContentLayout(), this);
        mReplayIv = findViewById(R.id.replay_video_play_pause);
        mPrevIv = findViewById(R.id.replay_video_play_prev);
        mNextIv = findViewById(R.id.replay_video_play_next);
        // Forwards to whatever listener is current at click time, and ignores clicks while it is
        // null.
        mReplayIv.setOnClickListener(v -> {
            if (mReplayClickListener != null) {
                mReplayClickListener.onClick(v);
            }
        });
        mPrevIv.setVisibility(INVISIBLE);
        mNextIv.setVisibility(INVISIBLE);
    }
}
