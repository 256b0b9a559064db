/*
 * Two-step gesture tutorial overlay that runs until it has been completed once. showGuide checks a
 * stored flag that defaults to true and starts the sequence, each tap on the overlay advances it,
 * and after the second panel the next tap hides it, stores false and calls onHidden. The optional
 * listener learns when the guide appears and when it finishes.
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
import com.vivo.video.player.storage.PlayerStorage;

public class PlayerGestureGuideFloatView extends FrameLayout {

    private static final String SP_SHOW_GESTURE_GUIDE = "sp_show_gesture_guide";
    private static final int GUIDE_SHOWN_COUNT = 2;

    private View mGestureGuide1st;
    private View mGestureGuide2nd;
    /**
     * Counts calls to show and is never reset, so the sequence advances only once per view
     * instance.
     */
    private int mCount = 0;

    private GestureGuideListener mListener;

    public PlayerGestureGuideFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerGestureGuideFloatView(@NonNull Context context) {
        this(context, null);
    }

    @LayoutRes
    protected int getContentLayout() {
        return R.layout.player_gesture_guide_layout;
    }

    public void setGestureGuideListener(GestureGuideListener listener) {
        mListener = listener;
    }

    /**
     * Once show has stored false, this returns false and later showGuide calls just hide the view.
     */
    public boolean shouldShowGuide() {
        return PlayerStorage.getInstance().sp().getBoolean(SP_SHOW_GESTURE_GUIDE, true);
    }

    public void showGuide() {
        if (shouldShowGuide()) {
            setVisibility(VISIBLE);
            show();
            if (mListener != null) {
                mListener.onShown();
            }
        } else {
            setVisibility(GONE);
        }
    }

    private void init() {
        View.inflate(getContext(), getContentLayout(), this);
        mGestureGuide1st = findViewById(R.id.layout_gesture_1st);
        mGestureGuide2nd = findViewById(R.id.layout_gesture_2nd);
        // A tap anywhere on the overlay advances the sequence.
        setOnClickListener(v -> show());
        setVisibility(GONE);
    }

    private void show() {
        // Trace: the first show sets mCount to 1 and displays panel one, a tap makes it 2 and
        // shows panel two, and the next tap makes it 3, which exceeds GUIDE_SHOWN_COUNT and ends
        // the guide.
        mCount++;
        setVisibility(VISIBLE);
        if (mCount <= GUIDE_SHOWN_COUNT) {
            mGestureGuide1st.setVisibility(GONE);
            mGestureGuide2nd.setVisibility(GONE);
            switch (mCount) {
                case 1:
                    mGestureGuide1st.setVisibility(VISIBLE);
                    break;
                case 2:
                    mGestureGuide2nd.setVisibility(VISIBLE);
                    break;
                default:
                    break;
            }
        } else {
            setVisibility(GONE);
            PlayerStorage.getInstance().sp().putBoolean(SP_SHOW_GESTURE_GUIDE, false);
            if (mListener != null) {
                mListener.onHidden();
            }
        }
    }


    public interface GestureGuideListener {
        void onShown();

        void onHidden();
    }
}
