/*
 * Builds the splash ad view from a layout and view ids resolved by name at run time. It shows
 * either the image view or the video view and reports what happens to its EventListener.
 * setSkipButton starts a once-a-second countdown on the view's own message queue. The countdown
 * reaching zero, the skip button and a video error all go through dismiss, which acts only once
 * and reports onSkip. Clicks are reported with the last touch position until the ad is dismissed,
 * and onAdShow fires on the first attach to a window.
 */
package com.vivo.adsdk.common.adview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.constants.VivoADConstants.ID;

/**
 * The splash ad: an image or a video over the whole view, its tag, and a countdown with an
 * optional skip button. Inflated from the layout VivoADConstants.ID names, looked up by name.
 */
public class SplashAdView extends BaseAdView {

    private final ImageView mImageView;
    private final VideoView mMediaView;
    private final TextView mSkipButton;
    private final TextView mCountdownView;
    private final TextView mTagView;
    private final boolean mIsVideo;
    private int mCountdown;
    /**
     * Limits onAdShow to the first attach, even if the view is attached to a window again.
     */
    private boolean mShown;
    /**
     * Set by the first dismiss. After that, clicks are ignored and later dismiss calls do nothing.
     */
    private boolean mDismissed;
    private float mTouchX;
    private float mTouchY;

    /**
     * Runs one second after setSkipButton and then every second. With a countdown of 3, the ticks
     * show 2 and then 1, and the third tick ends the ad with COUNT_FINISH.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mCountdown--;
            if (mCountdown <= 0) {
                dismiss(VivoADConstants.DismissReason.COUNT_FINISH);
            } else {
                mCountdownView.setText(getString("vivo_ad_sdk_countdown", mCountdown));
                postDelayed(this, 1000);
            }
        }
    };

    /**
     * materialSource 1 marks a video pulled on Wi-Fi before; a full-screen material fills the
     * view, cropped.
     */
    public SplashAdView(Activity activity, EventListener listener, int materialSource, boolean isVideo,
                        boolean isFullScreen) {
        super(activity, listener);
        mIsVideo = isVideo;
        // fills its container, unless the settings give the ad a height
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The layout and ids are resolved with getIdentifier by name, so the views come from
        // whatever the app's package defines under those names.
        LayoutInflater.from(activity).inflate(getResId("layout", ID.LAYOUT_STRING_ID), this, true);
        mImageView = findViewById(getResId("id", ID.IV_SPLASHIMAGE_STRING_ID));
        mMediaView = findViewById(getResId("id", ID.IV_SPLASHMEDIA_STRING_ID));
        mSkipButton = findViewById(getResId("id", ID.BTN_SKIP_STRING_ID));
        mCountdownView = findViewById(getResId("id", ID.TV_COUNTDOWN_STRING_ID));
        mTagView = findViewById(getResId("id", ID.TV_SPLASHTAG_STRING_ID));
        TextView wifiLoaded = findViewById(getResId("id", ID.TV_WIFI_LOADED_STRING_ID));

        mImageView.setScaleType(isFullScreen ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        mImageView.setVisibility(isVideo ? GONE : VISIBLE);
        mMediaView.setVisibility(isVideo ? VISIBLE : GONE);
        // The Wi-Fi label shows only for a video whose material source is 1.
        wifiLoaded.setVisibility(isVideo && materialSource == 1 ? VISIBLE : GONE);
        // The skip button and the countdown stay hidden until setSkipButton is called.
        mSkipButton.setVisibility(GONE);
        mCountdownView.setVisibility(GONE);

        // Stores the touch position and returns false, so the event is not consumed and the click
        // listener below still fires with these coordinates.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTouchX = event.getX();
                mTouchY = event.getY();
                return false;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDismissed) {
                    mEventListener.onAdClick(mTouchX, mTouchY);
                }
            }
        });
        mSkipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(VivoADConstants.DismissReason.SKIP_AD);
            }
        });
        if (isVideo) {
            // Playback starts only once the player is prepared, which follows setMediaSource.
            mMediaView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaView.start();
                    mEventListener.onPlayerStart();
                }
            });
            mMediaView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The video played to its end, so the full duration is passed as both progress
                    // and duration.
                    mEventListener.onPlayerEnd(mMediaView.getDuration(), mMediaView.getDuration());
                }
            });
            mMediaView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog of its own; the ad ends with MEDIA_ERROR.
                    dismiss(VivoADConstants.DismissReason.MEDIA_ERROR);
                    return true;
                }
            });
        }
    }

    /**
     * Looks up a resource of this type by name in the app's package; getIdentifier returns 0 when
     * no such resource exists.
     */
    private int getResId(String type, String name) {
        return getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    private String getString(String name, Object... args) {
        return getResources().getString(getResId("string", name), args);
    }

    public void setADTag(String tag) {
        mTagView.setText(tag);
        mTagView.setVisibility(TextUtils.isEmpty(tag) ? GONE : VISIBLE);
    }

    public void setMediaSource(Uri uri) {
        mMediaView.setVideoURI(uri);
    }

    public void setADImage(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    public void setGifBytes(byte[] gifBytes) {
        // Glide decodes and animates the GIF bytes into the image view, with the load tied to that
        // view.
        Glide.with(mImageView).asGif().load(gifBytes).into(mImageView);
    }

    /**
     * Counts the seconds down on screen and ends the ad at 0; the skip button ends it at once.
     */
    public void setSkipButton(int seconds, boolean showSkipButton) {
        mCountdown = seconds;
        mCountdownView.setText(getString("vivo_ad_sdk_countdown", mCountdown));
        mCountdownView.setVisibility(VISIBLE);
        mSkipButton.setVisibility(showSkipButton ? VISIBLE : GONE);
        // Removing any pending tick first keeps a second call from running two countdowns at once.
        removeCallbacks(mTick);
        postDelayed(mTick, 1000);
    }

    /**
     * The countdown and any video are stopped before the listener is told, so nothing ticks or
     * plays once onSkip is reported.
     */
    private void dismiss(VivoADConstants.DismissReason reason) {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        removeCallbacks(mTick);
        if (mIsVideo) {
            mMediaView.stopPlayback();
        }
        mEventListener.onSkip(reason);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mShown) {
            mShown = true;
            mEventListener.onAdShow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending tick, so a detached view stops counting down and does not dismiss
        // itself later.
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
