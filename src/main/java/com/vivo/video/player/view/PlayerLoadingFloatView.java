/*
 * Loading overlay with a progress indicator and a download-speed label. The label is shown only
 * for nonzero speeds and is reset whenever the overlay itself is hidden, through the overridden
 * setVisibility.
 */
package com.vivo.video.player.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.video.player.R;

import java.util.Locale;

public class PlayerLoadingFloatView extends FrameLayout {

    private View mProgressBar;
    private TextView mSpeedTv;

    public PlayerLoadingFloatView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerLoadingFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.player_loading_view, this);
        mProgressBar = findViewById(R.id.video_loading_progress);
        mSpeedTv = findViewById(R.id.tv_speed);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Hiding the overlay resets the speed to 0, so a stale rate is not shown the next time it
        // becomes visible.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            updateSpeed(0);
        }
    }

    public void updateSpeed(int speedKb) {
        // Any nonzero value, negative included, shows the label; zero hides it but still writes
        // 0KB/s as its text.
        if (speedKb == 0) {
            mSpeedTv.setVisibility(GONE);
        } else {
            mSpeedTv.setVisibility(VISIBLE);
        }

        mSpeedTv.setText(String.format(Locale.getDefault(), "%dKB/s", speedKb));
    }
}
