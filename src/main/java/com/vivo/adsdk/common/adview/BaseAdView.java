package com.vivo.adsdk.common.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.vivo.adsdk.common.constants.VivoADConstants;

/**
 * The view of an ad; it tells its EventListener what happens on screen.
 */
public class BaseAdView extends FrameLayout {

    public interface EventListener {

        void onAdShow();

        /**
         * Coordinates in the ad view.
         */
        void onAdClick(float touchX, float touchY);

        void onPlayerStart();

        void onPlayerEnd(int progress, int duration);

        /**
         * The ad is over: skipped, counted down, or its video failed.
         */
        void onSkip(VivoADConstants.DismissReason dismissReason);
    }

    protected EventListener mEventListener;

    public BaseAdView(Context context, EventListener listener) {
        super(context);
        mEventListener = listener;
    }
}
