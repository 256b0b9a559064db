/*
 * Overlay that gives feedback during brightness, volume and seek gestures. Each update method
 * first calls showState so that only its own container is visible, then maps the raw value onto a
 * 0 to 1000 progress value for that container's bar. dismiss hides all three containers, and any
 * running fade animator is cancelled when the view detaches.
 */
package com.vivo.video.player.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.support.annotation.IntRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.player.R;
import com.vivo.video.player.utils.VideoUtils;

import java.util.Locale;

public class PlayerGestureStateFloatView extends FrameLayout {
    private static final int DISMISS_START_DELAY = 200;
    private static final int DISMISS_DELAY_DURATION = 1000;

    private ProgressBar mBrightPbar;
    private ProgressBar mVolumePbar;
    private ProgressBar mPositionPbar;
    private LinearLayout mBrightContainer;
    private LinearLayout mVolumeContainer;
    private LinearLayout mPositionContainer;
    private ImageView mVolumeIcon;
    private TextView mPositionTv;

    private ValueAnimator mValueAnimator;

    public PlayerGestureStateFloatView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerGestureStateFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @LayoutRes
    protected int getContentLayout() {
        return R.layout.player_state_progress_view;
    }

    /**
     * The value is clamped to 20..255 first, so out-of-range input pins the bar to an end.
     * Example: 137 gives a base of 117 out of a range of 235, and 117 / 235 * 1000 truncates to
     * 497.
     */
    public void updateBright(@IntRange(from = 20, to = 255) int value) {
        showState(ShowStateType.BRIGHT);

        final int MIN_BRIGHT_VALUE = 20;
        final int MAX_BRIGHT_VALUE = 255;
        value = Math.min(Math.max(value, MIN_BRIGHT_VALUE), MAX_BRIGHT_VALUE);
        int range = MAX_BRIGHT_VALUE - MIN_BRIGHT_VALUE;
        int base = value - MIN_BRIGHT_VALUE;
        // Casting to float before dividing keeps the fraction; integer division would give 0 for
        // every value below 255.
        int progress = (int) ((float) base / range * 1000.0F);

        mBrightPbar.setProgress(progress);
    }

    /**
     * The container is shown before the AudioManager lookup, so if the service is missing the
     * volume panel appears with its previous progress and icon.
     */
    public void updateVolume(int value) {
        showState(ShowStateType.VOLUME);

        AudioManager mAudioManager = (AudioManager) GlobalContext.get()
                .getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {

            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int minVolume = 0;
            // Clamped to 0..max of the music stream. Example: with a max of 15, a value of 5 gives
            // 5 / 15 * 1000, which truncates to 333.
            value = Math.min(Math.max(value, minVolume), maxVolume);
            int progress = (int) (((float) value / maxVolume) * 1000.0F);
            mVolumePbar.setProgress(progress);

            // Only zero after clamping shows the mute icon, so negative input also reads as muted.
            if (value == minVolume) {
                mVolumeIcon.setImageResource(R.drawable.player_icon_volume_mute);
            } else {
                mVolumeIcon.setImageResource(R.drawable.player_icon_volume);
            }
        }
    }

    public void updatePosition(int currentPosition, int duration, boolean isFastForward) {
        // Returning before showState avoids the division by zero below and leaves whichever panel
        // was visible unchanged.
        if (duration == 0) {
            return;
        }
        showState(ShowStateType.POSITION);


        String currentPositionText = VideoUtils.stringForTime(currentPosition);
        String durationText = VideoUtils.stringForTime(duration);

        mPositionTv.setText(getProgressText(currentPositionText, durationText));
        // The icon above the time text marks direction, fast-forward or fast-back.
        int drawableRes = isFastForward ? R.drawable.player_icon_fast_forward : R.drawable.player_icon_fast_back;
        mPositionTv.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtils.getDrawable(drawableRes), null, null);

        // Multiplying by the long 1000L avoids int overflow, since 3,000,000 ms times 1000 is 3e9
        // and past the int limit. Example: 90,000 of 600,000 gives 150.
        int progress = (int) (currentPosition * 1000L / duration);
        mPositionPbar.setProgress(progress);
    }

    private void init() {
        View.inflate(getContext(), getContentLayout(), this);

        mBrightContainer = findViewById(R.id.player_gesture_bright_container);
        mVolumeContainer = findViewById(R.id.player_gesture_volume_container);

        mBrightPbar = findViewById(R.id.player_iv_bright_pbar);
        mVolumePbar = findViewById(R.id.player_iv_volume_pbar);
        mVolumeIcon = findViewById(R.id.player_iv_volume_icon);

        mPositionContainer = findViewById(R.id.player_layout_position_state);
        mPositionTv = findViewById(R.id.player_tv_position_state);
        mPositionPbar = findViewById(R.id.player_pb_position_state);

        // Every panel starts hidden until an update method runs.
        showState(ShowStateType.NONE);
    }

    /**
     * All three containers are hidden first so that at most one is visible; NONE leaves them all
     * hidden.
     */
    private void showState(ShowStateType type) {
        mBrightContainer.setVisibility(GONE);
        mVolumeContainer.setVisibility(GONE);
        mPositionContainer.setVisibility(GONE);
        switch (type) {
            case BRIGHT:
                mBrightContainer.setVisibility(VISIBLE);
                break;
            case VOLUME:
                mVolumeContainer.setVisibility(VISIBLE);
                break;
            case POSITION:
                mPositionContainer.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    public void dismiss() {
        showState(ShowStateType.NONE);
    }

    private void delayDismiss() {
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        setAlpha(1.f);
        mValueAnimator = ValueAnimator.ofFloat(1f, 0f);
        mValueAnimator.setDuration(DISMISS_DELAY_DURATION);
        mValueAnimator.setStartDelay(DISMISS_START_DELAY);
        mValueAnimator.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            setAlpha(alpha);
        });
        mValueAnimator.start();
    }

    /**
     * The current-time text is white, and everything after it, both the separator and the
     * duration, takes the second color, split at the length of the current-time text. Example: for
     * a five-character current time, characters 0 to 4 are white.
     */
    private SpannableString getProgressText(String currentPositionText, String durationText) {
        int currentPositionTextEndIndex = currentPositionText.length();
        SpannableString ss = new SpannableString(String.format(Locale.getDefault(), "%s / %s", currentPositionText, durationText));
        ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.parseColor("#99FFFFFF"));
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.WHITE);
        ss.setSpan(whiteSpan, 0, currentPositionTextEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(graySpan, currentPositionTextEndIndex, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops the animator's update callbacks from setting alpha after the view
        // detaches.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
    }

    private enum ShowStateType {
        BRIGHT, VOLUME, POSITION, NONE
    }
}
