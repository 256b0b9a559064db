/*
 * A FrameLayout that inflates the player layout, puts a video output view into the aspect-ratio
 * content frame and swaps the controller placeholder for a PlayerControlView. setPlayer binds a
 * UnitedPlayer to that output view, registers an in-view listener and hands sizeChangeListener to
 * the implementation so each new video size resizes the frame. A screen switch runs in a fixed
 * order: beginSwitchScreen arms saving, the TextureView's destruction keeps its SurfaceTexture
 * alive, and the next onSurfaceTextureAvailable reattaches it. onPause chains that hook with pause
 * and a frame capture, and the captured image is cleared again once a START command arrives.
 */
package com.vivo.playersdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.playersdk.common.Constants;
import com.vivo.playersdk.common.LogEx;
import com.vivo.playersdk.common.PlaySDKConfig;
import com.vivo.playersdk.common.ResourceHelper;
import com.vivo.playersdk.player.UnitedPlayer;
import com.vivo.playersdk.player.base.BasePlayerImpl;
import com.vivo.playersdk.player.base.IMediaPlayer;
import com.vivo.playersdk.player.base.IPlayerListener;
import com.vivo.playersdk.player.impl.ExoPlayerImpl;

public class VivoPlayerView extends FrameLayout {
    private static final String TAG = "VivoPlayerView";
    /**
     * Resize modes passed straight to contentFrame.setResizeMode; the view's default is
     * VIEW_MODE_FIT.
     */
    public static final int VIEW_MODE_FIT = 0;
    public static final int VIEW_MODE_FIX_WIDTH = 1;
    public static final int VIEW_MODE_FIT_HEIGHT = 2;
    public static final int VIEW_MODE_FILL = 3;
    private static final int SURFACE_TYPE_NONE = 0;
    private static final int SURFACE_TYPE_SURFACE_VIEW = 1;
    private static final int SURFACE_TYPE_TEXTURE_VIEW= 2;
    private final AspectRatioFrameLayout contentFrame;
    private final View surfaceView;
    private final FrameLayout overlayFrameLayout;
    private final FrameLayout captureLayout;
    private final PlayerControlView controlView;
    private UnitedPlayer mPlayer;
    private SurfaceTexture mSavedSurfaceTexture;
    private ResourceHelper mResourceHelper;
    private boolean useController;
    private int controllerShowTimeoutMs;
    private boolean mScreenCaptured = false;
    /**
     * -1 means no custom mode; any value of 0 or more is reapplied on every video size change.
     */
    private int userCustomViewMode = -1;
    private final BasePlayerImpl.PlayerViewListener sizeChangeListener = new BasePlayerImpl.PlayerViewListener() {
        @SuppressLint("WrongConstant")
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            if (contentFrame != null) {
                //显示视频画面
                surfaceView.setVisibility(View.VISIBLE);
                // Display width over height, with pixel aspect applied: 1920x1080 at ratio 1.0
                // gives 1.777…, and 1440x1080 at ratio 1.333 gives the same 1.777…; a height of 0
                // falls back to 1 so the division never runs on zero.
                float aspectRatio =
                        height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
                contentFrame.setAspectRatio(aspectRatio);

                //应用自定义的画面模式
                if (userCustomViewMode >= 0) {
                    contentFrame.setResizeMode(userCustomViewMode);
                }
            }
        }
    };

    /**
     * Holds the listener the TextureRenderView had before beginSwitchScreen replaced it, so it can
     * be handed back once the saved texture is reattached.
     */
    private TextureView.SurfaceTextureListener mOrigalExoSurfaceTextureListener;
    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

            // After a switch, the new TextureView would get a fresh texture; setting the saved one
            // back keeps the player's existing output, and only then is the original listener
            // restored.
            if (mSavedSurfaceTexture != null && surfaceView instanceof TextureView) {
                LogEx.i(TAG, "onSurfaceTextureAvailable, resume SurfaceTexture");
                // 把playerView里textureview的SurfaceTexture换成之前的
                ((TextureView) surfaceView).setSurfaceTexture(mSavedSurfaceTexture);
                // 把原始的SurfacetextureListener换回给TextureView
                ((TextureView) surfaceView).setSurfaceTextureListener(mOrigalExoSurfaceTextureListener);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Only the first destruction after beginSwitchScreen saves the texture, because the
            // flag is cleared right away.
            if (needSaveSurfaceTexture) {
                LogEx.i(TAG, "onSurfaceTextureDestroyed, save SurfaceTexture");
                mSavedSurfaceTexture = surface;
                needSaveSurfaceTexture = false;
            }
            // Returning false tells TextureView not to release the SurfaceTexture, which keeps the
            // saved one usable; true lets it be released when nothing was saved.
            if (mSavedSurfaceTexture == null) {
                return true;
            }
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };
    /**
     * Set by beginSwitchScreen and consumed by onSurfaceTextureDestroyed.
     */
    private boolean needSaveSurfaceTexture = false;

    public VivoPlayerView(Context context) {
        this(context, null);
    }

    public VivoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mResourceHelper = new ResourceHelper(context);
        int playerLayoutId = mResourceHelper.getLayoutID("simple_player_view");

        // Local defaults: controller on, TextureView output, fit mode, controller hidden after
        // 3000 ms without interaction.
        boolean useController = true;
        int surfaceType = SURFACE_TYPE_TEXTURE_VIEW;
        int resizeMode = VIEW_MODE_FIT;
        int controllerShowTimeoutMs = 3000;
        // The SDK config can force a SurfaceView, which also disables the SurfaceTexture saving in
        // beginSwitchScreen and the capture in capturePlayer, since both need a TextureView.
        if(PlaySDKConfig.getInstance().isForceUseSurfaceView()){
            surfaceType = SURFACE_TYPE_SURFACE_VIEW;
        }

        LayoutInflater.from(context).inflate(playerLayoutId, this);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        contentFrame = findViewById(mResourceHelper.getID("player_content_frame"));
        if (contentFrame != null) {
            setResizeModeRaw(contentFrame, resizeMode);
        }

        // With no content frame the output view stays null and setPlayer binds no video view.
        if (contentFrame != null && surfaceType != SURFACE_TYPE_NONE) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            surfaceView =
                    surfaceType == SURFACE_TYPE_TEXTURE_VIEW
                            ? new TextureRenderView(context)
                            : new SurfaceView(context);
            surfaceView.setLayoutParams(params);
            // Index 0 puts the video beneath any other children of the content frame.
            contentFrame.addView(surfaceView, 0);
        } else {
            surfaceView = null;
        }

        // 获取了一个空的，可用于放置其他UI的区域
        overlayFrameLayout = findViewById(mResourceHelper.getID("player_overlay"));
        captureLayout = findViewById(mResourceHelper.getID("capture_layout"));

        View controllerPlaceholder = findViewById(mResourceHelper.getID("player_controller_placeholder"));
        if (controllerPlaceholder != null) {

            //用控制器替换占位VIEW
            controlView = new PlayerControlView(context);
            // The controller takes the placeholder's layout params and child index, so it keeps
            // the placeholder's position and stacking order.
            controlView.setLayoutParams(controllerPlaceholder.getLayoutParams());
            ViewGroup parent = ((ViewGroup) controllerPlaceholder.getParent());
            int controllerIndex = parent.indexOfChild(controllerPlaceholder);
            parent.removeView(controllerPlaceholder);
            parent.addView(controlView, controllerIndex);
        } else {
            controlView = null;
        }
        // Without a controller the timeout is 0 and useController is forced false, so the
        // controller paths below are skipped.
        this.controllerShowTimeoutMs = controlView == null ? 0 : controllerShowTimeoutMs;
        this.useController = useController && controlView != null;

        hideController();
    }


    public UnitedPlayer getPlayer() {
        return mPlayer;
    }

    public void setPlayer(UnitedPlayer player) {
        // Setting the same player again returns early, which also avoids registering a second
        // InViewPlayerListener.
        if (mPlayer == player) {
            return;
        }
        mPlayer = player;

        if(player != null) {
            // For ExoPlayer the implementation is reset before the output view is attached and
            // initialised only after it, so initPlayer sees the view set below.
            IMediaPlayer mediaPlayer = player.getPlayerImpl();
            if (mediaPlayer instanceof ExoPlayerImpl) {
                ((ExoPlayerImpl) mediaPlayer).resetBeforeInit();
            }
            player.addPlayListener(new InViewPlayerListener());
        }

        if (useController) {
            controlView.setPlayer(player);
        }

        if(player != null){

            // 设置视频输出的View
            if (surfaceView instanceof TextureView) {
                player.setVideoTextureView((TextureView) surfaceView);
            } else if (surfaceView instanceof SurfaceView) {
                player.setVideoSurfaceView((SurfaceView) surfaceView);
            }

            IMediaPlayer mediaPlayer = player.getPlayerImpl();
            if (mediaPlayer instanceof ExoPlayerImpl){
                ((ExoPlayerImpl) mediaPlayer).initPlayer();
            }

            // Size changes from the implementation reach sizeChangeListener, which sets the
            // frame's aspect ratio.
            if(mediaPlayer instanceof BasePlayerImpl){
                ((BasePlayerImpl) mediaPlayer).setPlayerViewListener(sizeChangeListener);
            }

            // Not forced: the controller only appears if the player state calls for it.
            maybeShowController(false);
        }else{
            hideController();
        }
    }

    /**
     * 解绑player
     */
    public void unbindPlayer() {
        // Hides and detaches the controller and forgets the player; the output view and listeners
        // registered in setPlayer are left as they are.
        if (controlView != null) {
            controlView.hide();
            controlView.setPlayer(null);
        }
        mPlayer = null;
    }

    /**
     * 隐藏视频画面内容(显示一个空的黑色画面)
     */
    public void hideVideoSurface() {
        this.surfaceView.setVisibility(View.INVISIBLE);
    }

    /**
     * 在某些条件发生时，显示控制器。
     *
     * 1、播放器为空闲状态
     * 2、视频播放完成
     * 3、播放器未设置为就绪后播放
     *
     */
    public void maybeShowController(boolean isForced) {
        if (useController && mPlayer != null) {
            Constants.PlayerState playbackState = mPlayer.getCurrentPlayState();
            // For example a paused player with playWhenReady false keeps the controller up until
            // the user hides it.
            boolean showIndefinitely =
                    playbackState == Constants.PlayerState.IDLE
                            || playbackState == Constants.PlayerState.PLAYBACK_COMPLETED
                            //播放器未设置为就绪后播放时
                            || !mPlayer.getPlayWhenReady();

            // Read before setShowTimeoutMs overwrites the timeout, since the old value is what
            // shows whether it was pinned open.
            boolean wasShowingIndefinitely = controlView.isVisible() && controlView.getShowTimeoutMs() <= 0;
            controlView.setShowTimeoutMs(controllerShowTimeoutMs);
            // Do not hide the controller if it was previously showing indefinitely.
            if (isForced || showIndefinitely || wasShowingIndefinitely) {
                controlView.show();
            }
        }
    }

    public boolean getUseController() {
        return useController;
    }

    public void setUseController(boolean useController) {
        if (this.useController == useController) {
            return;
        }
        // The requested value is compared before this masking, so asking for true without a
        // controller leaves the flag false.
        this.useController = useController && controlView != null;
        if (this.useController) {
            controlView.setPlayer(mPlayer);
        } else if (controlView != null) {
            controlView.hide();
            controlView.setPlayer(null);
        }
    }

    public void showController() {
        if (useController) {
            maybeShowController(true);
        }
    }

    public void hideController() {
        if (controlView != null) {
            controlView.hide();
        }
    }

    /**
     * 设置控制器的超时时长（无人操作情况下）
     *
     * @param controllerShowTimeoutMs 超时时长
     */
    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        // Only stored; the controller receives it at the next maybeShowController call.
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
    }

    public void setControllerListener(PlayerControlView.ControllerListener listener) {
        controlView.setControllerListener(listener);
    }

    public void setCustomViewMode(int customViewMode) {
        // Applied now and remembered so later size changes reapply it.
        userCustomViewMode = customViewMode;
        if (contentFrame != null) {
            contentFrame.setResizeMode(customViewMode);
        }
    }

    public void clearCustomViewMode(){
        // Restores fit mode and stops size changes from reapplying a custom mode.
        userCustomViewMode = -1;
        if (contentFrame != null) {
            contentFrame.setResizeMode(VIEW_MODE_FIT);
        }
    }


    /**
     * 获取覆盖层FrameLayout，可用于添加自定义的覆盖内容。
     *
     * @return The overlay {@link FrameLayout}, or null if the layout doesn't support
     *     an overlay frame.
     */
    public FrameLayout getOverlayFrameLayout() {
        return overlayFrameLayout;
    }

    public void onPause() {
        // Order matters: arming the texture save first keeps the surface across a switch, and
        // capturing after pause grabs the frame left on screen; mPlayer must be set.
        beginSwitchScreen();
        mPlayer.pause();
        capturePlayer();
    }


    private class InViewPlayerListener implements IPlayerListener {

        @Override
        public void onReleased() {
        }

        @Override
        public void onCmd(Constants.PlayCMD iCMD) {

            // On START the captured image is removed 5 ms later and the flag reset, so the next
            // pause can capture again.
            if (null != captureLayout && iCMD == Constants.PlayCMD.START) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        captureLayout.removeAllViews();
                        mScreenCaptured = false;
                    }
                }, 5);
            }

        }

        @Override
        public void onStateChanged(Constants.PlayerState iState) {
        }

        @Override
        public void onBufferingUpdate(int iBufferProgress) {
        }

        @Override
        public void onBufferingSpeedUpdate(long recentBufferingSpeed) {
        }

        @Override
        public void onError(int iErrCode, String message) {
        }

        @Override
        public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        }

        @Override
        public void onTrackChanged(int resolutionIndex) {
        }
    }

    // Internal methods.

    private static void setResizeModeRaw(AspectRatioFrameLayout aspectRatioFrame, int resizeMode) {
        aspectRatioFrame.setResizeMode(resizeMode);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Only ACTION_DOWN is consumed; each tap toggles the controller between hidden and forced
        // visible.
        if (!useController || mPlayer == null || ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (controlView.isVisible()) {
            controlView.hide();
        } else {
            maybeShowController(true);
        }
        return true;
    }


    /**
     * 开始切屏的钩子
     */
    public void beginSwitchScreen() {
        LogEx.i(TAG, "call beginSwitchScreen");
        // Saving applies only to ExoPlayer rendering into a TextureView; the listener swap and
        // switch flag need a TextureRenderView.
        if (mPlayer.getPlayerType() == Constants.PlayerType.EXO_PLAYER && surfaceView instanceof TextureView) {
            needSaveSurfaceTexture = true;
            if (surfaceView instanceof TextureRenderView) {
                mOrigalExoSurfaceTextureListener = ((TextureRenderView) surfaceView).getSurfaceTextureListener();
                ((TextureRenderView) surfaceView).setSurfaceTextureListener(surfaceTextureListener);
                ((TextureRenderView) surfaceView).setNeedChangeScreen(true);
            }
        }
    }

    public void capturePlayer() {
        // Captures only on API level 22, only once playback has a position above 0, and only once
        // until the next START clears it; the bitmap is shown as an ImageView in captureLayout.
        if (surfaceView instanceof TextureRenderView  && Build.VERSION.SDK_INT == 22 && captureLayout != null &&
                mPlayer.getCurrentPosition() > 0 && !mScreenCaptured) {
            Bitmap bitmap = ((TextureRenderView) surfaceView).getBitmap();
            ImageView imageView = new ImageView(getContext());
            imageView.setImageBitmap(bitmap);
            captureLayout.addView(imageView);
            mScreenCaptured = true;
            LogEx.i(TAG, "do capture");
        }
    }

    /**
     * 修改控制器的view
     */
    public void changeControlViewLayout(Context context, int layoutID){
        // Forwards the new controller layout only when the controller is in use.
        if(useController && controlView != null){
            controlView.changeViewLayout(context,layoutID);
        }
    }
}
