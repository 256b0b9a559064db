/*
 * Frame layout that hosts one UnitedPlayerView, inflated from a layout, and sizes it.
 * initWithPlayerType sets the SDK's surface-view option from the player type and inflates the
 * child again. It must run before the sizing and capture methods, which all use that child. The
 * sizing methods give the child new centered layout params and a view mode.
 */
package com.vivo.video.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.playersdk.common.PlaySDKConfig;
import com.vivo.video.player.view.UnitedPlayerView;
import com.vivo.video.player.view.VideoSizeType;

/**
 * 播放器视图
 *
 * 播放使用 {@link PlayerController}
 * 视图使用 {@link BasePlayerControllerView} 及其子类
 */
public class PlayerView extends FrameLayout {

    private UnitedPlayerView mUnitedPlayerView;

    /**
     * Package-visible; it holds the choice of the last initWithPlayerType call and is true only
     * for MEDIA_PLAYER.
     */
    boolean mIsSurfaceView = false;

    public PlayerView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void initWithPlayerType(PlayerType playerType) {
        switch (playerType) {
            case MEDIA_PLAYER:
                mIsSurfaceView = true;
                initUnitedPlayer();
                break;
            case UNITED_PLAYER:
                mIsSurfaceView = false;
                initUnitedPlayer();
                break;
        }
    }

    public void setVideoDimension(VideoSizeType sizeType) {
        // Sets the child to full size and mode 0 first; the switch then sets the final mode:
        // FIT_XY 3, FIX_WIDTH 1, FIT_HEIGHT 2, any other type 0.
        setVideoDimension(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        switch (sizeType) {
            case FIT_XY:
                mUnitedPlayerView.setCustomViewMode(3);
                break;
            case FIX_WIDTH:
                mUnitedPlayerView.setCustomViewMode(1);
                break;
            case FIT_HEIGHT:
                mUnitedPlayerView.setCustomViewMode(2);
                break;
            default:
                mUnitedPlayerView.setCustomViewMode(0);

        }
    }

    /**
     * Needs initWithPlayerType to have run.
     * A new params object of the given size is then given to the child view.
     */
    public void setVideoDimension(int width, int height) {
        // Mode 0 is set here, so the enum overload has to set its own mode after calling this.
        mUnitedPlayerView.setCustomViewMode(0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.CENTER;

        mUnitedPlayerView.setLayoutParams(layoutParams);
        invalidate();
    }

    public Bitmap captureCurrentFrame() {
        return mUnitedPlayerView.captureCurrentFrame();
    }

    private void initUnitedPlayer() {
        // Written to the SDK's shared singleton config before the new child is inflated.
        PlaySDKConfig.getInstance().setForceUseSurfaceView(mIsSurfaceView);
        //单view, 只刷新播放平台
        removeAllViews();

        // Inflating attaches the layout to this view; the removeAllViews call before it keeps a
        // repeated call from leaving two players in the frame.
        inflate(getContext(), R.layout.player_united_player_layout, this);
        mUnitedPlayerView = findViewById(R.id.player_united_player_view);
        // The app's controller view takes the taps and gestures, not the SDK's controller.
        mUnitedPlayerView.setUseController(false);
    }

    public UnitedPlayerView getUnitedPlayerView() {
        return mUnitedPlayerView;
    }
}
