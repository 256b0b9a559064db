/*
 * Builds a video player overlay on a FrameLayout. The constructor gets a PlayerController, reusing
 * the manager's current one when its player type matches. It stacks the video surface, cover, the
 * subclass's control layout and the float layers, then registers as the controller's listener.
 * Controller callbacks, taps, drags, the seek bar and the buttons all go through showLayer, which
 * hides every element, shows the chosen layer and records it in mShowLayerType so later callbacks
 * can restore it. Subclasses supply views and switch features on through should*, create* and get*
 * hooks, several of which run from the constructor before subclass field initializers have run.
 * Attaching registers the network and headset receivers and EventBus, and detaching undoes them,
 * cancels pending hides and reports the sampled play time.
 */
package com.vivo.video.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.TimedText;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vivo.video.baselibrary.imageloader.ImageLoader;
import com.vivo.video.baselibrary.imageloader.ImageLoaderOptions;
import com.vivo.video.baselibrary.lifecycle.ActivityLifeCycleManager;
import com.vivo.video.baselibrary.lifecycle.PlayerPauseEvent;
import com.vivo.video.baselibrary.lifecycle.PlayerStateChangeEvent;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.utils.NetworkUtils;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.StringUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.baselibrary.utils.ViewUtils;
import com.vivo.video.player.model.IPlayerRetryModel;
import com.vivo.video.player.utils.VideoUtils;
import com.vivo.video.player.view.PlayerGestureGuideFloatView;
import com.vivo.video.player.view.PlayerGestureStateFloatView;
import com.vivo.video.player.view.PlayerLoadingFloatView;
import com.vivo.video.player.view.PlayerLockFloatView;
import com.vivo.video.player.view.PlayerMobileNetworkFloatView;
import com.vivo.video.player.view.PlayerNetworkErrorFloatView;
import com.vivo.video.player.view.PlayerReplayFloatView;
import com.vivo.video.player.view.VideoSizeType;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the controller listener so that every state change of the shared controller arrives
 * as one of the on* callbacks below.
 */
public abstract class BasePlayerControllerView extends FrameLayout implements IPlayerControllerListener {
    private static final String TAG = "PlayerControllerView";

    /**
     * Milliseconds before the controls hide while playing. Each hideControlViewDelay call cancels
     * the pending hide and starts this delay again.
     */
    private static final int HIDE_DELAY_DURATION = 2500;

    /**
     * Millisecond threshold for meaningful progress: duration at or below it hides the progress
     * widgets, position must exceed it before the cover is dropped, and a network retry only seeks
     * back past it.
     */
    public static final int DURATION_THRESHOLD = 100;

    /**
     * Inflated from getContentLayout without attaching, then added. Only the LAYER_PLAY_CONTROL
     * branch of showLayer makes it visible.
     */
    protected View mControllerView;
    protected ImageView mPlayBtn;
    protected ImageView mNextBtn;
    protected ImageView mPrevBtn;
    protected ImageView mLockBtnInControllerView;
    protected ImageView mEnterFullscreenBtn;
    protected TextView mTitleTv;
    protected TextView mTimeCurrentView;
    protected TextView mEndTimeView;
    /**
     * Max is set to 1000 in initUi, so progress is in thousandths of the duration, not
     * milliseconds.
     */
    protected SeekBar mSeekBar;
    protected ProgressBar mBottomProgress;
    /**
     * Fed events only while no drag direction is decided, or while locked or the replay layer is
     * visible, so taps never fire in the middle of a drag.
     */
    private GestureDetector mGestureDetector;
    protected PlayerViewGestureHelper mGestureHelper;

    /**
     * Assigned first in the constructor and checked for null there. It may be the same instance
     * another view used, taken from PlayerManager.
     */
    protected PlayerController mPlayController;
    /**
     * Inflated only when shouldShowVideoCover returns true at construction, otherwise it stays
     * null and every cover step is skipped.
     */
    protected ImageView mPlayerCover;

    protected PlayerGestureStateFloatView mGestureStateView;
    protected PlayerNetworkErrorFloatView mNetworkErrorView;
    protected PlayerMobileNetworkFloatView mMobileNetworkView;
    protected PlayerLoadingFloatView mLoadingView;
    protected PlayerGestureGuideFloatView mGuideView;
    protected PlayerReplayFloatView mReplayView;
    protected PlayerLockFloatView mLockView;
    private LockStateListener mLockStateListener;

    /**
     * Distance in pixels a drag must cover along its locked direction before each gesture
     * callback. The origin then moves to the current point, so a slow drag calls back in steps of
     * at least 20.
     */
    public static final float TOUCH_SLOP = 20f;
    /**
     * Smaller distance that only decides whether a drag is horizontal or vertical, before any
     * gesture callback fires.
     */
    private static final float TOUCH_SLOP_STATE = 5f;
    private static final int TOUCH_STATE_DEFAULT = 0;
    private static final int TOUCH_STATE_HORIZONTAL = 1;
    private static final int TOUCH_STATE_VERTICAL = 2;
    /**
     * Reset to default on each ACTION_DOWN. Once set to horizontal or vertical it stays until the
     * next down event.
     */
    private int mTouchState = TOUCH_STATE_DEFAULT;
    private float mDownX;
    private float mDownY;
    /**
     * Chosen once per drag from the down point: the left half of the view width adjusts
     * brightness, the right half volume.
     */
    private boolean mMoveInLeftScreen = false;

    /**
     * True only while the last showLayer call asked for the loading layer. Single and double taps
     * are ignored while it is true.
     */
    protected boolean mIsLoading;
    protected boolean mIsLocked = false;
    /**
     * Guards removal so the view leaves its parent once, whether removal comes from onReleased or
     * from the state change event.
     */
    protected boolean mHasRemoved = false;
    protected boolean mIsHoldPlayControllerBeforeDestroy = false;

    protected PlayerReportHandler mReportHandler;

    /**
     * Handler bound to the looper of the constructing thread. It carries only the delayed hide,
     * and removeCallbacksAndMessages(null) clears all its messages, so anything else posted here
     * would be cancelled too.
     */
    protected Handler mHandler = new Handler();

    // 封面加载配置
    protected ImageLoaderOptions mCoverImageLoaderOptions = new ImageLoaderOptions.Builder()
        .cacheOnDisk(true)
        .cacheInMemory(true)
        .placeHolder(R.drawable.lib_sm_video_black)
        .showImageOnFail(R.drawable.lib_sm_video_black)
        .build();

    private IntentFilter mIntentFilter;
    /**
     * Registered in onAttachedToWindow and unregistered and set to null in onDetachedFromWindow.
     */
    private BroadcastReceiver mNetworkChangeReceiver = new NetworkChangeReceiver();
    /**
     * Last connection type acted on. It starts at -1 so a first broadcast carrying any other type
     * counts as a change.
     */
    private int mLastConnectType = -1;

    /**
     * Makes setPlayerViewSize act only on the first startPlayWithData call of this instance.
     */
    private boolean mIsPlayerViewResized = false;

    /**
     * Current layer. Loading is never stored here (showLayer stores LAYER_NONE instead), so
     * re-showing this value after a transient state does not bring the spinner back.
     */
    protected PlayerControllerViewLayerType mShowLayerType = PlayerControllerViewLayerType.LAYER_NONE;

    /**
     * Reacts to connectivity broadcasts only when the connection type changed and the current
     * video is absent or uses a network URI. For a local file the stored type is not updated, so
     * each later broadcast is compared with the old value again.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int currentConnectType = NetworkUtils.getConnectionType(context);

            if (mLastConnectType != currentConnectType) {
                if (mPlayController.getPlayerBean() == null
                    || VideoUtils.isNetworkProtocol(mPlayController.getPlayerBean().videoUri)) {

                    mLastConnectType = currentConnectType;
                    boolean isAppForeground = ActivityLifeCycleManager
                        .getInstance().isApplicationForeground();
                    // When disconnected nothing changes here, only Wi-Fi and mobile connections
                    // lead to an action.
                    if (NetworkUtils.isConnected()) {
                        if (NetworkUtils.isWifiConnected()) {
                            // Wi-Fi 状态
                            if (mShowLayerType == PlayerControllerViewLayerType.LAYER_MOBILE_NETWORK) {
                                // Wi-Fi removes the mobile data prompt only if it is the visible
                                // layer. Playback restarts only in the foreground, so a
                                // backgrounded app is not resumed.
                                showLayer(PlayerControllerViewLayerType.LAYER_NONE);
                                if (isAppForeground) {
                                    mPlayController.startPlay(false);
                                }
                            }
                        } else if (NetworkUtils.isMobileConnected()) {
                            // 移动网络状态
                            PlayerNetworkPreference.setAllowMobileNetworkPlay(false);

                            // Changing to mobile data first revokes permission for mobile
                            // playback, so the user must confirm again, and pauses any running
                            // video.
                            if (mPlayController.isPlaying()) {
                                mPlayController.pause();
                            }

                            // The replay layer is kept, so a finished video is not covered by the
                            // data prompt.
                            if (mShowLayerType != PlayerControllerViewLayerType.LAYER_REPLAY) {
                                showLayer(PlayerControllerViewLayerType.LAYER_MOBILE_NETWORK);
                            }
                        }
                    }
                }
            }
        }
    }

    public BasePlayerControllerView(@NonNull Context context) {
        // Delegates to the two-argument constructor, which does all setup.
        this(context, null);
    }

    public BasePlayerControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The init order matters. initPlayerView must run first because every later step uses
        // mPlayController. The views are stacked in addView order: video surface, cover, control
        // layout, bottom progress, loading, gesture state, mobile and error prompts, replay, lock,
        // guide. initUi comes after onInit and after the control layout is inflated, so the
        // abstract getters can look up views in it. updateUiAfterInit syncs with a controller that
        // may already be playing.
        super(context, attrs);

        //初始化播放器视图
        initPlayerView();

        // 添加手势处理
        initGesture();

        // 添加手势状态浮层
        initGestureStateView();

        // 添加网络失败浮层
        initNetworkHintView();

        // 添加重播视图
        initReplayView();

        // 添加锁屏视图
        initLockView();

        // 添加视频手势引导层
        initGuideView();

        // 子类初始化操作
        onInit();

        // 初始化UI
        initUi();

        // 更新UI
        updateUiAfterInit();
    }

    /**
     * 锁屏状态监听器, 返回当前锁屏的状态
     */
    public interface LockStateListener {
        /**
         * Called from updateLockState on each change request, including when the new value equals
         * the old one.
         */
        void onLockStateChanged(boolean isLocked);
    }

    public void setLockStateListener(LockStateListener listener) {
        // Only one listener is kept, and a new one replaces the old.
        mLockStateListener = listener;
    }

    /**
     * 设置网络重试模型
     *
     * @param retryUrlModel 网络重试模型
     */
    public void setRetryUrlModel(IPlayerRetryModel retryUrlModel) {
        mPlayController.setRetryUrlModel(retryUrlModel);
    }

    /**
     * 设置视频统计回调
     * 对应的控制状态并不会修改，只是将状态的值回调给回调实例
     *
     * @param reportHandler 视频统计回调
     */
    public void setReportHandler(PlayerReportHandler reportHandler) {
        // 修改数据统计回调器, 重置数据统计
        mReportHandler = reportHandler;
        // Resets the sampled play time and the gesture start flags so a new handler does not get
        // totals gathered for the previous one.
        resetReportData();
    }

    /**
     * 获取PlayerController实例, 供外部使用
     * 请谨慎操作！！！
     *
     * @return controller
     */
    public PlayerController controller() {
        // The returned controller may also be used by other views through PlayerManager, so
        // changing it affects them too.
        return mPlayController;
    }

    /**
     * 通过播放数据开始播放
     *
     * @param playerBean playerBean
     * @param needReset 是否需要重置
     */
    public void startPlayWithData(PlayerBean playerBean, boolean needReset) {
        mPlayController.startPlayWithData(playerBean, needReset);

        // Runs after the controller has the new data. It can switch to FIT_HEIGHT only on the
        // first call for this view.
        setPlayerViewSize();
    }

    /**
     * 修改视频尺寸
     *
     * @param type type
     */
    public void updateVideoSize(VideoSizeType type) {
        // mPlayerView is set to null in onDetachedFromWindow, so this needs the view to be
        // attached.
        mPlayerView.setVideoDimension(type);
    }

    /**
     * 修改视频尺寸
     *
     * @param width width
     * @param height height
     */
    public void updateVideoSize(int width, int height) {
        // Same attach requirement as the VideoSizeType overload, since it uses mPlayerView.
        mPlayerView.setVideoDimension(width, height);
    }

    /**
     * 获取封面Bitmap
     *
     * @return Bitmap
     */
    @Nullable
    public Bitmap getCoverBitmap() {
        // The cover exists only when shouldShowVideoCover was true at construction.
        if (mPlayerCover == null) {
            return null;
        }

        // Converts whatever drawable the image loader last put in the cover, which may be the
        // black placeholder.
        return ResourceUtils.drawableToBitmap(mPlayerCover.getDrawable());
    }

    /**
     * 获取当前视频帧
     *
     * @return Bitmap
     */
    public Bitmap captureCurrentFrame() {
        // Needs mPlayerView, which is set to null on detach.
        return mPlayerView.captureCurrentFrame();
    }

    /**
     * 设置是否需要在销毁之前依然保持播放器的状态
     *
     * @param hold hold or not
     */
    public void setHoldPlayControllerBeforeDestroy(boolean hold) {
        // Only stores the flag.
        mIsHoldPlayControllerBeforeDestroy = hold;
    }

    /**
     * 一般做控件的的初始化
     */
    protected void onInit() {
        // DO NOTHING
    }

    /**
     * 获得视频封面加载配置
     */
    protected ImageLoaderOptions getImageLoaderOptions() {
        // Passed to ImageLoader for every cover load in onPlayInfoUpdate. Overriding lets a
        // subclass change caching or placeholders.
        return mCoverImageLoaderOptions;
    }

    /**
     * 播放类型, 默认为UNITED_PLAYER
     *
     * @return player type
     */
    protected PlayerType getPlayerType() {
        // Called from the constructor. A cached controller is reused only if its type equals this
        // value, otherwise a new controller of this type is created and registered.
        return PlayerType.UNITED_PLAYER;
    }

    /**
     * 全屏播放按钮，用来进入全屏
     */
    @Nullable
    protected ImageView getEnterFullScreenBtn() {
        // When non-null this button is hidden in initUi and shown again by position updates once
        // the duration exceeds the threshold.
        return null;
    }

    @Nullable
    protected ImageView getExitFullScreenBtn() {
        return null;
    }

    /**
     * 锁屏布局
     */
    @Nullable
    protected ImageView getLockImageView() {
        // Optional lock toggle inside the control layout. It gets a click listener in initUi only
        // when non-null.
        return null;
    }

    /**
     * 视频是否占满View的高度
     *
     * @return fill height?
     */
    protected boolean shouldVideoFillHeight() {
        // Read once, on the first startPlayWithData, to decide whether to apply
        // VideoSizeType.FIT_HEIGHT.
        return false;
    }

    /**
     * 创建手势状态浮层
     */
    protected PlayerGestureStateFloatView createGestureStateView() {
        // Every create* factory runs inside the base constructor, so an override must not read
        // subclass fields that are set by initializers or the subclass constructor.
        return new PlayerGestureStateFloatView(getContext());
    }

    /**
     * 创建网络错误浮层
     */
    protected PlayerNetworkErrorFloatView createNetworkErrorView() {
        return new PlayerNetworkErrorFloatView(getContext());
    }

    /**
     * 创建移动网络提示
     */
    protected PlayerMobileNetworkFloatView createMobileNetworkView() {
        return new PlayerMobileNetworkFloatView(getContext());
    }

    /**
     * 创建重播的浮层
     */
    protected PlayerReplayFloatView createReplayFloatView() {
        return new PlayerReplayFloatView(getContext());
    }

    /**
     * 创建锁屏的浮层
     */
    protected PlayerLockFloatView createLockFloatView() {
        return new PlayerLockFloatView(getContext());
    }

    /**
     * 创建视频手势跳转引导浮层
     */
    protected PlayerGestureGuideFloatView createGestureGuideView() {
        return new PlayerGestureGuideFloatView(getContext());
    }

    /**
     * 创建加载loading
     */
    protected PlayerLoadingFloatView createLoadingView() {
        // Only used when shouldShowLoadingProgressBar is true at construction.
        return new PlayerLoadingFloatView(getContext());
    }

    protected int getBottomProgressLayout() {
        // The inflated layout must contain a ProgressBar with id video_bottom_progress. Returning
        // 0 skips the bottom bar.
        return R.layout.player_bottom_progress;
    }

    /**
     * 是否响应水平传动手势
     *
     * @return should or not
     */
    protected boolean shouldRespondHorizontalGesture() {
        // Gates horizontal seek drags and also the answer of canScrollHorizontally.
        return false;
    }

    /**
     * 是否响应垂直传动手势
     *
     * @return should or not
     */
    protected boolean shouldRespondVerticalGesture() {
        // Gates brightness and volume drags and the answer of canScrollVertically.
        return false;
    }

    protected boolean shouldRespondDoubleTap() {
        return false;
    }

    protected boolean shouldShowBottomProgressBar() {
        // Read only at construction to decide whether to inflate the bottom bar.
        return false;
    }

    protected boolean shouldShowLoadingProgressBar() {
        // Keep the answer constant. It is read at construction to create mLoadingView and again on
        // each loading layer and buffering update, and onBufferingUpdate uses mLoadingView without
        // a null check.
        return false;
    }

    protected boolean shouldShowPrevButton() {
        // Read both in initUi and on every hideAllElements, so the prev button follows the current
        // answer.
        return false;
    }

    protected boolean shouldShowNextButton() {
        return false;
    }

    protected boolean shouldShowTitle() {
        return false;
    }

    protected boolean shouldShowGestureGuide() {
        // Read at construction to create the guide and again in onStarted before showing it.
        return false;
    }

    protected boolean shouldShowVideoCover() {
        // Keep the answer constant: the cover is inflated only when it is true at construction,
        // and later checks assume that.
        return true;
    }

    protected boolean shouldShowHifiIcon() {
        return false;
    }

    /**
     * The abstract getters are called from initUi after the control layout is inflated and added,
     * so they may find views in mControllerView. A subclass returning a seek bar must also return
     * the current position view, because the seek listener writes to it without a null check.
     */
    protected abstract ImageView getPlayBtn();

    protected abstract ImageView getNextBtn();

    protected abstract ImageView getPrevBtn();

    protected abstract SeekBar getSeekBar();

    protected abstract TextView getTitleTextView();

    protected abstract TextView getCurrentPositionTextView();

    protected abstract TextView getDurationTextView();

    protected abstract
    @LayoutRes
    int getContentLayout();

    protected boolean isPlaying() {
        // Used by the play button to choose between pause and start, so a subclass can change that
        // choice.
        return mPlayController.isPlaying();
    }

    protected boolean canPlayInFloatWindow() {
        // When false, a position update while the app is in the background pauses playback and
        // shows the controls.
        return false;
    }

    /**
     * Runs after each delayed hide fires, even when the layer was not changed, and when the
     * in-controller lock button is pressed.
     */
    protected void onControllerViewHide() {
        // do nothing
    }

    /**
     * Runs only when the lock float view is clicked to unlock.
     */
    protected void onControllerViewShown() {
        // do nothing
    }

    /**
     * Set by pause(), recording whether the last pause here came from the user.
     */
    protected boolean mIsPausedByUser;

    protected void pause(boolean byUser) {
        // Pauses first, then records the cause.
        mPlayController.pause();
        mIsPausedByUser = byUser;
    }

    /**
     * Start and end of the current horizontal drag in milliseconds, used for the drag report in
     * onGestureVerticalMoveDone.
     */
    private int mStartSeekPosition = 0;
    private int mEndSeekPosition = 0;
    private boolean mIsHorizontalGestureStarted = false;
    /**
     * Wall-clock time of the last accepted position sample, used to throttle play time sampling to
     * about once per second.
     */
    private long mLastReportTime = 0L;

    /**
     * y is the raw-pixel change since the previous step, or 0 on a step that both decides
     * direction and crosses the slop. The helper turns it into a brightness level for the state
     * view.
     */
    public void onGestureVerticalLeftMoving(float y) {
        BBKLog.e(TAG, "onGestureVerticalLeftMoving: " + y);

        if (!shouldRespondVerticalGesture()) {
            return;
        }

        // 调节亮度
        int brightness = mGestureHelper.changeBright(y);
        // The left-screen brightness drag goes to the shared gesture state view, which is
        // dismissed when the drag ends.
        mGestureStateView.updateBright(brightness);

        // Reports a brightness drag once per drag, not once per step.
        if (!mIsVerticalGestureStarted) {
            mIsVerticalGestureStarted = true;
            if (mReportHandler != null) {
                mReportHandler.onGestureBrightnessDrag();
            }
        }
    }

    /**
     * Volume counterpart of the brightness handler, for drags that began in the right half.
     */
    public void onGestureVerticalRightMoving(float y) {
        BBKLog.e(TAG, "onGestureVerticalRightMoving: " + y);

        if (!shouldRespondVerticalGesture()) {
            return;
        }

        // 调节声音
        int volume = mGestureHelper.changeVolume(y);
        mGestureStateView.updateVolume(volume);

        if (!mIsVerticalGestureStarted) {
            mIsVerticalGestureStarted = true;
            if (mReportHandler != null) {
                mReportHandler.onGestureVolumeDrag();
            }
        }
    }

    /**
     * Ends a horizontal drag by committing the helper's final seek position to the controller.
     */
    public void onGestureHorizontalMoveDone() {
        if (!shouldRespondHorizontalGesture()) {
            return;
        }

        // Clears the vertical flag so the next brightness or volume drag is reported again.
        mIsVerticalGestureStarted = false;

        // 调节进度
        int position = mGestureHelper.getCurrentSeekPosition();
        // seekDone commits the position. During the drag only seeking was called.
        mPlayController.seekDone(position);
        mGestureStateView.dismiss();

        // Re-shows the stored layer so controls hidden behind the gesture state view come back as
        // they were.
        showLayer(mShowLayerType);
    }

    public void onGestureHorizontalMoving(float x) {
        if (!shouldRespondHorizontalGesture()) {
            return;
        }

        // A zero duration exits early, before any seek or the division below.
        int duration = mPlayController.getDuration();
        if (duration == 0) {
            return;
        }

        // 调节进度
        int position = mGestureHelper.changeSeekingPosition(x);
        // The third argument is the direction: true for a rightward step (x > 0).
        mGestureStateView.updatePosition(position, duration, x > 0);

        if (mSeekBar != null) {
            // Long arithmetic avoids int overflow: 1000 * position as int passes Integer.MAX_VALUE
            // once position exceeds about 2,147,483 ms (about 36 minutes). Example: position 30000
            // of 120000 gives 250 of 1000.
            int progress = (int) (1000L * position / duration);
            mSeekBar.setProgress(progress);
        }

        if (!mIsHorizontalGestureStarted) {
            mIsHorizontalGestureStarted = true;
            // Captured on the first step of the drag only and clamped at 0, since the controller
            // may report a negative position.
            mStartSeekPosition = mPlayController.getCurrentPosition();
            mStartSeekPosition = Math.max(0, mStartSeekPosition);
        }
        // Updated on each step, so at drag end it holds the last sought position.
        mEndSeekPosition = position;

        // Seeks live while the finger moves, and the final commit happens in
        // onGestureHorizontalMoveDone.
        mPlayController.seeking(position);
    }

    /**
     * Ends a vertical drag: dismisses the state view, restores the stored layer, and sends the
     * report with values in whole seconds.
     */
    public void onGestureVerticalMoveDone() {
        if (!shouldRespondVerticalGesture()) {
            return;
        }

        mIsHorizontalGestureStarted = false;
        mGestureStateView.dismiss();

        showLayer(mShowLayerType);

        if (mReportHandler != null) {
            int offset = mEndSeekPosition - mStartSeekPosition;
            int duration = Math.max(mPlayController.getDuration(), 0);
            // Integer division truncates, so 65900 ms is reported as 65 s.
            mReportHandler.onGestureVideoProgressDrag(mEndSeekPosition / 1000, duration / 1000,
                    offset / 1000);
        }
    }

    /**
     * Double tap starts an unprepared player, otherwise toggles play and pause.
     */
    public void onDoubleTapped(MotionEvent event) {
        BBKLog.e(TAG, "onDoubleTapped: ");

        // Ignored when the subclass disables it, when locked, while loading, or while the replay
        // layer is up.
        if (!shouldRespondDoubleTap()
            || mIsLocked
            || mIsLoading
            || isReplayShown()) {
            return;
        }

        // An unprepared player is started rather than toggled, since pause or start would have
        // nothing to act on.
        if (!mPlayController.isPrepared()) {
            mPlayController.startPlay();
            return;
        }

        // 暂停或开始
        if (mPlayController.isPlaying()) {
            // Pausing here counts as a user pause.
            pause(true);
        } else {
            mPlayController.start();
        }
    }

    /**
     * Single tap toggles the controls, or the lock layer when locked, against the bare video.
     * Network prompt layers are left as they are, and taps are ignored while loading or on the
     * replay layer.
     */
    public void onSingleTapped(MotionEvent event) {
        if (mIsLoading
            || isReplayShown()) {
            return;
        }

        if (mShowLayerType == PlayerControllerViewLayerType.LAYER_NONE) {
            // 显示控制栏
            showLayer(mIsLocked
                ? PlayerControllerViewLayerType.LAYER_LOCK
                : PlayerControllerViewLayerType.LAYER_PLAY_CONTROL);
        } else if (mShowLayerType == PlayerControllerViewLayerType.LAYER_PLAY_CONTROL
            || mShowLayerType == PlayerControllerViewLayerType.LAYER_LOCK) {
            // 隐藏控制栏
            showLayer(PlayerControllerViewLayerType.LAYER_NONE);
        }
    }

    /**
     * No action on size changes here. Subclasses may override.
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {
        // do nothing
    }

    @Override
    public void onPreparing() {
        BBKLog.e(TAG, "onPreparing: ");

        // false keeps the cover visible over the not-yet-started video.
        showPlayerView(false);

        // Loading is stored as LAYER_NONE, so the stored layer falls back to no controls.
        showLayer(PlayerControllerViewLayerType.LAYER_LOADING_PROGRESS);
    }

    /**
     * The cover and spinner stay up through onPrepared and are removed only when playback actually
     * starts.
     */
    @Override
    @CallSuper
    public void onPrepared() {
        BBKLog.e(TAG, "onPrepared: ");

        showPlayerView(false);

        showLayer(PlayerControllerViewLayerType.LAYER_LOADING_PROGRESS);
    }

    /**
     * Playback started: the icon is switched first, then one of three outcomes follows.
     */
    @Override
    public void onStarted() {
        if (mPlayBtn != null) {
            mPlayBtn.setImageResource(R.drawable.player_icon_play);
        }

        // Started while the app is in the background: pause again and leave the controls visible.
        if (!ActivityLifeCycleManager.getInstance().isApplicationForeground()) {
            showLayer(PlayerControllerViewLayerType.LAYER_PLAY_CONTROL);
            mPlayController.pause();
        } else if (shouldShowGestureGuide()
            && mGuideView != null
            && mGuideView.shouldShowGuide()) {
            // The first start with the guide due is paused while the guide is shown, and the
            // guide's onHidden then shows the controls.
            mPlayController.pause();
            mGuideView.showGuide();
        } else {
            // Normal start: hide the cover to reveal the video and restore the stored layer.
            showPlayerView(true);

            showLayer(mShowLayerType);
        }
    }

    /**
     * On pause the cover is hidden and the stored layer is re-shown, which also restarts nothing
     * because showLayer schedules the auto-hide only while playing.
     */
    @Override
    public void onPaused() {
        if (mPlayBtn != null) {
            mPlayBtn.setImageResource(R.drawable.player_icon_pause);
        }

        showPlayerView(true);

        showLayer(mShowLayerType);
    }

    @Override
    public void onAudioLoss() {
        // Loss of audio focus only brings up the controls. Any pause comes through onPaused.
        showLayer(PlayerControllerViewLayerType.LAYER_PLAY_CONTROL);
    }

    /**
     * Stopped: reveal the video frame and show the controls.
     */
    @Override
    public void onStopped() {
        if (mPlayBtn != null) {
            mPlayBtn.setImageResource(R.drawable.player_icon_pause);
        }

        showPlayerView(true);

        showLayer(PlayerControllerViewLayerType.LAYER_PLAY_CONTROL);
    }

    /**
     * Completed: show the replay layer, whose showLayer branch brings the cover back over the last
     * frame.
     */
    @Override
    public void onCompleted() {
        if (mPlayBtn != null) {
            mPlayBtn.setImageResource(R.drawable.player_icon_pause);
        }

        showPlayerView(true);

        showLayer(PlayerControllerViewLayerType.LAYER_REPLAY);
    }

    /**
     * Removes this view from its parent once when the controller is released.
     */
    @Override
    public void onReleased() {
        if (!mHasRemoved) {
            mHasRemoved = true;
            ViewUtils.removeView(BasePlayerControllerView.this);
        }
    }

    /**
     * Refreshes time texts, seek bar and bottom bar from the controller, and samples play time for
     * reports. It returns true on the early exits (background pause, or duration too short) and
     * false after a full update.
     */
    @Override
    public boolean onPlayPositionUpdate(int position) {
        // Backgrounded and not allowed to float: pause and show the controls instead of updating
        // progress.
        if (!ActivityLifeCycleManager.getInstance().isApplicationForeground()
            && !canPlayInFloatWindow()) {
            showLayer(PlayerControllerViewLayerType.LAYER_PLAY_CONTROL);
            mPlayController.pause();
            return true;
        }

        // 播放时间改变监听
        long duration = mPlayController.getDuration();
        // Read now so the seek bar and bottom bar show buffered progress on the same 0..1000
        // scale.
        long bufferedPosition = mPlayController.getBufferedPosition();

        if (mTimeCurrentView != null) {
            mTimeCurrentView.setVisibility(View.VISIBLE);
        }
        if (mEndTimeView != null) {
            mEndTimeView.setVisibility(View.VISIBLE);
        }
        if (mSeekBar != null) {
            mSeekBar.setVisibility(View.VISIBLE);
        }
        if (mEnterFullscreenBtn != null) {
            mEnterFullscreenBtn.setVisibility(View.VISIBLE);
        }
        // A duration of 100 ms or less, including an unknown duration of 0, hides the progress
        // widgets and stops before dividing by it.
        if (duration <= DURATION_THRESHOLD) {
            if (mTimeCurrentView != null) {
                mTimeCurrentView.setVisibility(View.GONE);
            }
            if (mEndTimeView != null) {
                mEndTimeView.setVisibility(View.GONE);
            }
            if (mSeekBar != null) {
                mSeekBar.setVisibility(View.GONE);
            }
            if (mEnterFullscreenBtn != null) {
                mEnterFullscreenBtn.setVisibility(View.GONE);
            }
            return true;
        }

        // The cover is dropped only after position passes 100 ms, so a black first frame is not
        // shown.
        if (position > DURATION_THRESHOLD) {
            showPlayerView(true);
        }
        // 更新播放进度
        int progress = (int) (1000L * position / duration);
        // Same 0..1000 scale as the played progress. Example: 60000 buffered of 240000 gives 250.
        int bufferedProgress = (int) (1000L * bufferedPosition / duration);

        String currentTime = VideoUtils.stringForTime(position);
        String endTime = VideoUtils.stringForTime(mPlayController.getDuration());

        if (mTimeCurrentView != null) {
            mTimeCurrentView.setText(currentTime);
        }
        if (mEndTimeView != null) {
            mEndTimeView.setText(endTime);
        }
        if (mSeekBar != null) {
            mSeekBar.setProgress(progress);
            mSeekBar.setSecondaryProgress(bufferedProgress);
        }
        if (mBottomProgress != null) {
            mBottomProgress.setProgress(progress);
            mBottomProgress.setSecondaryProgress(bufferedProgress);
        }

        if (mReportHandler != null) {
            // Accepts a sample only when at least 900 ms passed since the last one, leaving 100 ms
            // for jitter around one-second ticks.
            long currentSysTime = System.currentTimeMillis();

            // 临界点+100ms的误差
            if (currentSysTime - mLastReportTime >= 900
                && position > DURATION_THRESHOLD) {
                mCurrentPlayTime = position;
                // Each accepted sample adds a fixed 1000 ms, whatever the real gap was. Three
                // accepted samples count as 3000 ms.
                mTotalPlayTime += 1000;
                // Keeps the latest duration for the completion report and isPlayComlete.
                mVideoDurationTime = (int) duration;
                // The time is read again after the assignments, not reused from currentSysTime.
                mLastReportTime = System.currentTimeMillis();
            }
        }

        return false;
    }

    /**
     * A new duration only resets the play button icon.
     */
    @Override
    public void onDurationChanged(int duration) {
        if (mPlayBtn != null) {
            mPlayBtn.setImageResource(R.drawable.player_icon_pause);
        }
    }

    /**
     * Sets the title and loads the cover for new playback data. Null data is ignored.
     */
    @Override
    public void onPlayInfoUpdate(PlayerBean playerBean) {
        if (playerBean == null) {
            return;
        }

        if (mTitleTv != null) {
            mTitleTv.setText(playerBean.title);
        }

        // 显示封面
        if (mPlayerCover == null) {
            return;
        }

        // With the cover disabled it is hidden and no image is loaded.
        if (!shouldShowVideoCover()) {
            mPlayerCover.setVisibility(View.GONE);
            return;
        }

        // A null or empty cover URI leaves the current cover image and visibility unchanged.
        if (playerBean.coverUri != null) {
            String url = playerBean.coverUri.toString();
            if (!StringUtils.isNullOrEmpty(url)) {
                mPlayerCover.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(getContext(), url, mPlayerCover,
                    getImageLoaderOptions());
            }
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Forwards buffering percent to the loading view. The check must match construction, or
        // mLoadingView is null.
        if (shouldShowLoadingProgressBar()) {
            mLoadingView.updateSpeed(percent);
        }
    }

    @Override
    public void onSeekCompleted() {
        // do nothing
    }

    @Override
    public void onTimedText(TimedText text) {
        // do nothing
    }

    /**
     * A failure resets the icon and pauses, then chooses a layer from connectivity and error type.
     */
    @Override
    public void onError(PlayerErrorInfo playerErrorInfo) {
        if (mPlayBtn != null) {
            mPlayBtn.setImageResource(R.drawable.player_icon_pause);
        }

        if (mPlayController.isPlaying()) {
            mPlayController.pause();
        }

        BBKLog.e(TAG, String.format(Locale.getDefault(), "onError: %s",
            playerErrorInfo.errorType.name()));
        // With no connection the network error layer is shown whatever the error type.
        if (!NetworkUtils.isConnected()) {
            // 无网络，显示网络错误
            showLayer(PlayerControllerViewLayerType.LAYER_NETWORK_ERROR);
        } else {
            switch (playerErrorInfo.errorType) {
                case ERROR_MOBILE_NETWORK_CONFIRM:
                    // 展示流量提示
                    showLayer(PlayerControllerViewLayerType.LAYER_MOBILE_NETWORK);
                    break;
                case ERROR_NETWORK_UNAVAILABLE:
                    // 展示网络错误
                    showLayer(PlayerControllerViewLayerType.LAYER_NETWORK_ERROR);
                    break;
                // Unknown errors also get the retry layer. Other types not listed leave the
                // current layer unchanged.
                case ERROR_UNKNOWN:
                    showLayer(PlayerControllerViewLayerType.LAYER_NETWORK_ERROR);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onInfo(PlayerErrorInfo playerErrorInfo) {
        // do nothing
    }

    /**
     * Registers receivers and EventBus on each attach. onDetachedFromWindow undoes both.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerReceiver();

        // Needed for the @Subscribe methods below. Registering twice without unregistering would
        // throw in EventBus.
        EventBus.getDefault().register(this);
    }

    /**
     * Detaching tears the view down: children removed, EventBus and receivers unregistered,
     * pending hide dropped, video surface reference cleared. It then reports sampled play time if
     * any was recorded.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // All child views are removed, so this view is not meant to be shown again after detach.
        removeAllViews();

        // 解绑EventBus
        EventBus.getDefault().unregister(this);

        // 移除事件
        mHandler.removeCallbacksAndMessages(null);

        // 解绑receiver
        unRegisterReceiver();

        // After this, methods that use mPlayerView, such as updateVideoSize, need a new instance.
        mPlayerView = null;

        // Reports only when both a duration and a position were sampled, with values truncated to
        // seconds.
        if (mReportHandler != null
            && mVideoDurationTime > 0
            && mCurrentPlayTime > 0) {
            mReportHandler.onPlayComplete(mCurrentPlayTime / 1000, mVideoDurationTime / 1000, mTotalPlayTime / 1000);
        }
    }

    /**
     * Based on throttled samples, so it can stay false at the end. Example: last sample at 119400
     * ms of 120000 gives false.
     */
    public boolean isPlayComlete() {
        return mVideoDurationTime > 0 && mCurrentPlayTime > 0 && mCurrentPlayTime >= mVideoDurationTime;
    }

    @Subscribe
    public void onVideoPauseEvent(PlayerPauseEvent pauseEvent) {
        // Pauses only a controller that is not released.
        if (!mPlayController.isReleased()) {
            mPlayController.pause();
        }

        // The mobile data prompt stays the stored layer, so it reappears on the next restore.
        if (mShowLayerType == PlayerControllerViewLayerType.LAYER_MOBILE_NETWORK) {
            // 仍然展示移动网络view
        } else {
            // Sets the stored layer without calling showLayer. The controls appear the next time
            // something restores mShowLayerType, such as onPaused.
            mShowLayerType = PlayerControllerViewLayerType.LAYER_PLAY_CONTROL;
        }
    }

    @Subscribe
    public void onPlayerStateChangedEvent(PlayerStateChangeEvent stateChangeEvent) {
        // Only status value 2 is handled: it stops playback and removes this view once.
        switch (stateChangeEvent.status) {
            case 2:
                if (!mHasRemoved) {
                    mPlayController.stop();
                    ViewUtils.removeView(BasePlayerControllerView.this);
                    mHasRemoved = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The single place that switches layers: hide everything, store the layer, show loading or
     * not, then show the chosen elements.
     */
    protected void showLayer(PlayerControllerViewLayerType layerType) {
        // 隐藏所有可能显示的层
        hideAllElements();

        // The loading request is stored as LAYER_NONE, so only the spinner and cover reflect it.
        mIsLoading = layerType == PlayerControllerViewLayerType.LAYER_LOADING_PROGRESS;

        if (mIsLoading) {
            mShowLayerType = PlayerControllerViewLayerType.LAYER_NONE;
        } else {
            mShowLayerType = layerType;
        }

        // 显示Loading
        showLoadingProgress(mIsLoading);

        //根据Layer展示指定浮层
        switch (mShowLayerType) {
            case LAYER_PLAY_CONTROL:
                // Showing the play controls clears the lock state and notifies the listener.
                updateLockState(false);
                mControllerView.setVisibility(View.VISIBLE);
                // The auto-hide is scheduled only while playing, so paused controls stay up.
                if (mPlayController.isPlaying()) {
                    hideControlViewDelay();
                }
                break;
            case LAYER_MOBILE_NETWORK:
                if (mMobileNetworkView != null) {
                    mMobileNetworkView.setVisibility(View.VISIBLE);
                }
                break;
            case LAYER_NETWORK_ERROR:
                if (mNetworkErrorView != null) {
                    mNetworkErrorView.setVisibility(View.VISIBLE);
                }
                break;
            case LAYER_REPLAY:
                if (mReplayView != null) {
                    mReplayView.setVisibility(View.VISIBLE);
                }
                // 显示封面
                showPlayerView(false);
                // Shows the cover over the replay prompt.
                break;
            case LAYER_LOCK:
                // The lock layer sets the locked state, and the auto-hide is scheduled only when
                // the lock view exists and the video plays.
                updateLockState(true);
                if (mLockView != null) {
                    mLockView.setVisibility(View.VISIBLE);
                    if (mPlayController.isPlaying()) {
                        hideControlViewDelay();
                    }
                }
                break;
            case LAYER_NONE:
                // The bottom bar appears only after some buffered progress was recorded, so it
                // stays hidden before the first position update.
                if (mBottomProgress != null && mBottomProgress.getSecondaryProgress() > 0) {
                    mBottomProgress.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    protected int mTotalPlayTime = 0;
    protected int mCurrentPlayTime = 0;
    protected int mVideoDurationTime = 0;
    private boolean mIsVerticalGestureStarted = false;

    /**
     * A reused controller may already be prepared or playing, so the new view pulls its state
     * instead of waiting for callbacks.
     */
    private void updateUiAfterInit() {
        //更新playerBean为目前的播放bean
        mPlayController.updatePlayInfo();

        // 根据各种状态显示进度条
        if (mPlayController.isPrepared()) {
            // Fills time texts and bars at once for an already prepared controller.
            onPlayPositionUpdate(mPlayController.getCurrentPosition());
        }

        // 显示控制栏
        mShowLayerType = mPlayController.isPlaying()
            ? PlayerControllerViewLayerType.LAYER_NONE
            : PlayerControllerViewLayerType.LAYER_PLAY_CONTROL;

        //初始化浮层
        showLayer(mShowLayerType);
    }

    /**
     * Resets play buttons to visible and hides all float layers. It does not touch the loading
     * view or the cover, which showLoadingProgress and showPlayerView handle.
     */
    private void hideAllElements() {
        showPlayControlButton(true);
        mControllerView.setVisibility(View.GONE);
        if (mMobileNetworkView != null) {
            mMobileNetworkView.setVisibility(View.GONE);
        }
        if (mNetworkErrorView != null) {
            mNetworkErrorView.setVisibility(View.GONE);
        }
        if (mBottomProgress != null) {
            mBottomProgress.setVisibility(View.GONE);
        }
        if (mReplayView != null) {
            mReplayView.setVisibility(View.GONE);
        }
        if (mLockView != null) {
            mLockView.setVisibility(View.GONE);
        }
    }

    private void showLoadingProgress(boolean isShow) {
        if (isShow) {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(shouldShowLoadingProgressBar()
                    ? View.VISIBLE
                    : View.GONE);
                // While loading, play, prev and next become INVISIBLE, keeping their layout space.
                showPlayControlButton(false);
            }
            if (shouldShowVideoCover()
                && mPlayerCover != null) {
                mPlayerCover.setVisibility(View.VISIBLE);
            }
            // Refreshes progress while loading. In the background this can pause playback through
            // onPlayPositionUpdate.
            onPlayPositionUpdate(mPlayController.getCurrentPosition());
        } else {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
        }
    }

    private void hideControlViewDelay() {
        // Clears every pending message, so only the latest hide request stays pending.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(() -> {
            // Checked when the delay ends: hides only if controls or lock are still the layer and
            // the video still plays.
            if ((mShowLayerType == PlayerControllerViewLayerType.LAYER_PLAY_CONTROL
                || mShowLayerType == PlayerControllerViewLayerType.LAYER_LOCK)
                && mPlayController.isPlaying()) {
                showLayer(PlayerControllerViewLayerType.LAYER_NONE);
            }
            // Called after each delay, whether or not the layer changed.
            onControllerViewHide();
        }, HIDE_DELAY_DURATION);
    }

    /**
     * Prev and next show only when both requested and allowed by their should* hooks. Otherwise
     * they are INVISIBLE, not GONE.
     */
    private void showPlayControlButton(boolean isShow) {
        if (mPlayBtn != null) {
            mPlayBtn.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
        if (mPrevBtn != null) {
            boolean canShow = shouldShowPrevButton();
            mPrevBtn.setVisibility(isShow && canShow ? View.VISIBLE : View.INVISIBLE);
        }
        if (mNextBtn != null) {
            boolean canShow = shouldShowNextButton();
            mNextBtn.setVisibility(isShow && canShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Despite its name it only toggles the cover: true hides the cover to reveal the video, false
     * shows the cover. Nothing happens when either view is null.
     */
    protected void showPlayerView(boolean isShow) {
        if (mPlayerView != null && mPlayerCover != null) {
            if (shouldShowVideoCover()) {
                mPlayerCover.setVisibility(isShow ? View.GONE : View.VISIBLE);
            } else {
                mPlayerCover.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Zeroes played and buffered progress and the current time text, used when replay starts.
     */
    private void clearPlayProgress() {
        if (mBottomProgress != null) {
            mBottomProgress.setProgress(0);
            mBottomProgress.setSecondaryProgress(0);
        }
        if (mTimeCurrentView != null) {
            String timeString = VideoUtils.stringForTime(0L);
            mTimeCurrentView.setText(timeString);
        }
        if (mSeekBar != null) {
            mSeekBar.setProgress(0);
            mSeekBar.setSecondaryProgress(0);
        }
    }

    /**
     * Zeroes sampled play time, drag positions and throttle time, and clears both gesture flags.
     */
    private void resetReportData() {
        mTotalPlayTime = 0;
        mCurrentPlayTime = 0;
        mVideoDurationTime = 0;
        mStartSeekPosition = 0;
        mEndSeekPosition = 0;
        mLastReportTime = 0L;
        mIsHorizontalGestureStarted = false;
        mIsVerticalGestureStarted = false;
    }

    /**
     * 首次播放时, 根据是否占满高度设置播放器大小
     */
    private void setPlayerViewSize() {
        if (mIsPlayerViewResized) {
            return;
        }

        // Marked as done before the check, so the fill setting is read at most once per instance.
        mIsPlayerViewResized = true;
        if (shouldVideoFillHeight()) {
            mPlayerView.setVideoDimension(VideoSizeType.FIT_HEIGHT);
        }
    }

    /**
     * Video surface, added at index 0 so every other layer draws above it.
     */
    protected PlayerView mPlayerView;

    private void initPlayerView() {
        // Must run before anything that uses the controller.
        retrievePlayerControllerFromPool();

        if (mPlayController == null) {
            // Stops construction if no controller could be obtained.
            throw new IllegalArgumentException("invalid play controller");
        }

        //初始化PlayerView
        mPlayerView = new PlayerView(getContext());
        mPlayerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT));
        mPlayerView.setBackgroundColor(Color.BLACK);
        addView(mPlayerView, 0);
        // Starts with the cover shown. At this point the cover is still null, so the call has no
        // effect yet.
        showPlayerView(false);

        //初始化封面层
        inflateCover();

        //初始化控制层
        mControllerView = LayoutInflater.from(getContext()).inflate(
            getContentLayout(), BasePlayerControllerView.this, false);
        // Added after the cover, so the controls draw above it.
        addView(mControllerView);

        //底部控制栏
        inflateBottomProgress();

        //Loading
        inflateLoadingProgress();

        //注册接收事件
        mPlayController.setPlayerControllerListener(this);
        // Binding listener and surface last means callbacks arrive only after the views they touch
        // exist.
        mPlayController.setPlayerView(mPlayerView);
    }

    /**
     * 获取 PlayerController 实例
     * 若 PlayerManager 缓存中存在 且类型符合当前播放类型
     * 则取出; 否则, 新建
     */
    private void retrievePlayerControllerFromPool() {
        // Reuses the manager's current controller when its type matches. Otherwise a new one is
        // created and added to the manager.
        PlayerController cachePlayerController = PlayerManager.getInstance().getCurrent();
        if (cachePlayerController != null
            && cachePlayerController.getPlayerType() == getPlayerType()) {
            mPlayController = cachePlayerController;
        } else {
            mPlayController = new PlayerController(getPlayerType());
            PlayerManager.getInstance().addController(mPlayController);
        }
    }

    private void inflateCover() {
        if (shouldShowVideoCover()) {
            mPlayerCover = (ImageView) LayoutInflater.from(getContext())
                .inflate(R.layout.player_controller_cover, BasePlayerControllerView.this, false);
            // Added above the video surface.
            addView(mPlayerCover);
        }
    }

    private void inflateBottomProgress() {
        if (shouldShowBottomProgressBar()) {
            if (getBottomProgressLayout() != 0) {
                View root = LayoutInflater.from(getContext())
                    .inflate(getBottomProgressLayout(), BasePlayerControllerView.this, false);
                // findViewById on the inflated root, so the id must be inside
                // getBottomProgressLayout's layout.
                mBottomProgress = root.findViewById(R.id.video_bottom_progress);
                mBottomProgress.setVisibility(View.GONE);
                addView(root);
            }
        }
    }

    private void inflateLoadingProgress() {
        if (shouldShowLoadingProgressBar()) {
            // 创建加载ProgressBar
            mLoadingView = createLoadingView();
            // Hidden at first. showLoadingProgress shows it only for the loading layer.
            mLoadingView.setVisibility(View.GONE);
            addView(mLoadingView);
        }
    }

    /**
     * Overridable. The helper receives the controller, so this must run after initPlayerView.
     */
    protected void initGesture() {
        GestureDetector.OnGestureListener onGestureListener
            = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                onDoubleTapped(event);
                // Returning true marks the double tap consumed.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                onSingleTapped(event);
                // onSingleTapConfirmed fires only after the double tap timeout, so a double tap
                // does not also toggle the controls.
                return true;
            }
        };

        //手势检测
        mGestureDetector = new GestureDetector(getContext(), onGestureListener);

        // 手势调节帮助类
        mGestureHelper = new PlayerViewGestureHelper(getContext(), mPlayController);
    }

    private void initGestureStateView() {
        //手势状态浮层
        mGestureStateView = createGestureStateView();
        // Added before the prompts, so the prompts draw above the gesture state.
        addView(mGestureStateView);
    }

    private void initReplayView() {
        //创建重播的浮层
        mReplayView = createReplayFloatView();
        // Replay restarts from the beginning, clears old progress, and hides overlays unless the
        // mobile data prompt must stay.
        mReplayView.setReplayListener(v -> {
            //重播
            mPlayController.startPlay(true);
            //清空现有进度显示
            clearPlayProgress();
            // A data prompt shown during restart is kept instead of being hidden.
            if (mShowLayerType != PlayerControllerViewLayerType.LAYER_MOBILE_NETWORK) {
                showLayer(PlayerControllerViewLayerType.LAYER_NONE);
            }

            // 上报
            if (mReportHandler != null) {
                mReportHandler.onReplayButtonClick();
            }
        });
        addView(mReplayView);
    }

    private void initLockView() {
        //创建锁屏的浮层
        mLockView = createLockFloatView();
        // Toggles the lock from the lock float view. Unlocking shows the controls and calls
        // onControllerViewShown, locking shows the lock layer.
        mLockView.setLockClickListener(v -> {
            // 改变锁定状态
            updateLockState(!mIsLocked);
            // The view's own lock state is set from the updated flag, keeping both in step.
            mLockView.setLockState(mIsLocked);
            showLayer(mIsLocked
                ? PlayerControllerViewLayerType.LAYER_LOCK
                : PlayerControllerViewLayerType.LAYER_PLAY_CONTROL);
            if (!mIsLocked) {
                onControllerViewShown();
            }

            if (mReportHandler != null) {
                // 上报解锁
                mReportHandler.onLockButtonClick(mIsLocked);
            }
        });
        addView(mLockView);
    }

    private void initGuideView() {
        if (shouldShowGestureGuide()) {
            mGuideView = createGestureGuideView();
            mGuideView.setGestureGuideListener(new PlayerGestureGuideFloatView.GestureGuideListener() {
                @Override
                public void onShown() {
                    // Playback is paused while the guide is visible.
                    if (mPlayController.isPlaying()) {
                        mPlayController.pause();
                    }
                }

                @Override
                public void onHidden() {
                    // 显示控制栏
                    showLayer(PlayerControllerViewLayerType.LAYER_PLAY_CONTROL);
                }
            });
            addView(mGuideView);
        }
    }

    /**
     * Builds the mobile data prompt and the network error prompt, both hidden until showLayer
     * selects them.
     */
    private void initNetworkHintView() {
        //初始化网络监听
        mIntentFilter = new IntentFilter();
        // This filter is built again in registerReceiver before use.
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        //移动网络播放提示
        mMobileNetworkView = createMobileNetworkView();
        mMobileNetworkView.setContinuePlayListener(v -> {
            // 设置允许移动网络播放
            if (NetworkUtils.isMobileConnected()) {
                // Permission is stored only when actually on mobile data, so continuing on Wi-Fi
                // records nothing.
                PlayerNetworkPreference.setAllowMobileNetworkPlay(true);
            }

            // 隐藏浮层
            showLayer(PlayerControllerViewLayerType.LAYER_NONE);

            // 播放
            mPlayController.startPlay(false);
        });
        addView(mMobileNetworkView);
        mMobileNetworkView.setVisibility(View.GONE);

        //无网络 & 网络错误提示
        mNetworkErrorView = createNetworkErrorView();
        // Retry checks the connection first, then restarts and seeks back to where playback was.
        mNetworkErrorView.setRetryClickListener(v -> {
            // 重试前判断网络状态
            if (!NetworkUtils.isConnected()) {
                // With no connection a toast is shown and the error layer stays.
                ToastUtils.show(R.string.player_toast_network_unavailable);
                return;
            }

            // 重播
            showLayer(PlayerControllerViewLayerType.LAYER_NONE);
            // The position is read before startPlay, so the seek uses where playback was when the
            // error happened.
            int currentPosition = mPlayController.getCurrentPosition();
            PlayerModel playerModel = mPlayController.getPlayerModel();
            if (playerModel != null) {
                playerModel.resetRetry();
            }
            // Clearing the model's retry state first lets the restart begin with a fresh retry
            // count.
            mPlayController.startPlay(false);

            // Positions of 100 ms or less are not sought, playback simply starts from the
            // beginning.
            if (currentPosition > DURATION_THRESHOLD) {
                // 跳转播放点
                mPlayController.seekTo(currentPosition);
            }
        });
        addView(mNetworkErrorView);
        mNetworkErrorView.setVisibility(View.GONE);
    }

    /**
     * Gets the subclass's views, hides progress widgets until a usable duration arrives, and wires
     * the seek bar and buttons.
     */
    private void initUi() {
        // 获取控制按钮
        mPlayBtn = getPlayBtn();
        mPrevBtn = getPrevBtn();
        mNextBtn = getNextBtn();

        // Prev and next start INVISIBLE when disabled, matching showPlayControlButton.
        if (mPrevBtn != null) {
            mPrevBtn.setVisibility(shouldShowPrevButton() ? VISIBLE : INVISIBLE);
        }
        if (mNextBtn != null) {
            mNextBtn.setVisibility(shouldShowNextButton() ? VISIBLE : INVISIBLE);
        }

        mSeekBar = getSeekBar();
        mTimeCurrentView = getCurrentPositionTextView();
        mEndTimeView = getDurationTextView();
        mTitleTv = getTitleTextView();
        mLockBtnInControllerView = getLockImageView();
        mEnterFullscreenBtn = getEnterFullScreenBtn();

        // 初始化时先隐藏进度相关控件
        if (mTimeCurrentView != null) {
            // Hidden until onPlayPositionUpdate sees a duration over the threshold.
            mTimeCurrentView.setVisibility(View.GONE);
        }
        if (mEndTimeView != null) {
            mEndTimeView.setVisibility(View.GONE);
        }
        if (mSeekBar != null) {
            mSeekBar.setVisibility(View.GONE);
        }
        if (mEnterFullscreenBtn != null) {
            mEnterFullscreenBtn.setVisibility(View.GONE);
        }

        if (mSeekBar != null) {
            // Sets the 0..1000 scale shared with position updates and horizontal drags.
            mSeekBar.setMax(1000);

            // 设置Seek监听器
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // The listener's own start and end fields, separate from the outer ones used by
                // drag gestures.
                private int mStartSeekPosition = 0;
                private int mEndSeekPosition = 0;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int duration = mPlayController.getDuration();
                    // Converts thousandths to milliseconds with long math. Example: duration
                    // 200000, progress 250 gives 50000.
                    int newPosition = (int) ((long) duration * progress / 1000);
                    String time = VideoUtils.stringForTime(newPosition);
                    // Runs for every change, including updates from onPlayPositionUpdate, not only
                    // for user drags.
                    mTimeCurrentView.setText(time);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    int duration = mPlayController.getDuration();
                    int newPosition = (int) ((long) duration * seekBar.getProgress() / 1000);
                    mStartSeekPosition = newPosition;

                    // Enters seeking at the thumb's position when the drag starts.
                    mPlayController.seeking(newPosition);

                    String time = VideoUtils.stringForTime(newPosition);
                    mTimeCurrentView.setText(time);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int duration = mPlayController.getDuration();
                    int newPosition = (int) ((long) duration * seekBar.getProgress() / 1000);
                    mEndSeekPosition = newPosition;

                    // Commits the final position when the finger lifts, then reports the drag in
                    // whole seconds.
                    mPlayController.seekDone(newPosition);

                    String time = VideoUtils.stringForTime(newPosition);
                    mTimeCurrentView.setText(time);

                    // 数据上报
                    if (mReportHandler != null) {
                        // The offset may be negative for a backward drag. Division truncates
                        // toward zero, so -1500 ms becomes -1.
                        int offset = mEndSeekPosition - mStartSeekPosition;
                        mReportHandler.onSeekBarDrag(mEndSeekPosition / 1000,
                                duration / 1000, offset / 1000);
                    }
                }
            });
        }

        if (mPlayBtn != null) {
            // Each click shows the controls first. It then starts an unprepared player, pauses a
            // playing one as a user pause, or resumes, and reports with the sampled time in
            // seconds.
            mPlayBtn.setOnClickListener(v -> {
                showLayer(PlayerControllerViewLayerType.LAYER_PLAY_CONTROL);
                if (!mPlayController.isPrepared()) {
                    mPlayBtn.setImageResource(R.drawable.player_icon_pause);
                    mPlayController.startPlay();

                    // 上报
                    if (mReportHandler != null) {
                        mReportHandler.onPlayButtonClick(mCurrentPlayTime / 1000);
                    }
                } else if (isPlaying()) {
                    pause(true);

                    // 上报
                    if (mReportHandler != null) {
                        mReportHandler.onPauseButtonClick(mCurrentPlayTime / 1000);
                    }
                } else {
                    mPlayController.start();

                    // 上报
                    if (mReportHandler != null) {
                        mReportHandler.onPlayButtonClick(mCurrentPlayTime / 1000);
                    }
                }
            });

            // A controller that is already playing gets the icon playing videos use, since
            // onStarted will not fire again.
            if (mPlayController.isPlaying()) {
                mPlayBtn.setImageResource(R.drawable.player_icon_play);
            }
        }

        if (mPrevBtn != null) {
            // Prev and next show the controls and let the controller switch videos.
            mPrevBtn.setOnClickListener(v -> {
                showLayer(PlayerControllerViewLayerType.LAYER_PLAY_CONTROL);
                mPlayController.playPrev();
            });
        }

        if (mNextBtn != null) {
            mNextBtn.setOnClickListener(v -> {
                showLayer(PlayerControllerViewLayerType.LAYER_PLAY_CONTROL);
                mPlayController.playNext();
            });
        }

        if (mLockBtnInControllerView != null) {
            // The in-controller lock button toggles the lock but always shows the lock layer, then
            // runs onControllerViewHide.
            mLockBtnInControllerView.setOnClickListener(v -> {
                if (mLockView != null) {
                    // 改变锁定状态
                    updateLockState(!mIsLocked);
                    mLockView.setLockState(mIsLocked);

                    // 显示对应操作层
                    showLayer(PlayerControllerViewLayerType.LAYER_LOCK);

                    // Lets subclasses react as the controls give way to the lock layer.
                    onControllerViewHide();

                    // 上报
                    if (mReportHandler != null) {
                        mReportHandler.onLockButtonClick(mIsLocked);
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Passes events on unchanged.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Classifies drags into horizontal seek or vertical brightness or volume, and sends other
     * events to the tap detector. It returns true so this view keeps the whole event stream.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The variable is true when gestures must be blocked: locked or on the replay layer, only
        // taps reach the detector.
        boolean canGesture = mIsLocked || isReplayShown();
        if (canGesture) {
            // 无手势时只传递手势事件
            mGestureDetector.onTouchEvent(event);
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchState = TOUCH_STATE_DEFAULT;
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                // Left or right half is taken from the raw x of the down point and this view's
                // width.
                mMoveInLeftScreen = mDownX < getWidth() / 2;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel ends whichever drag was decided. A tap in default state ends
                // nothing here.
                if (mTouchState == TOUCH_STATE_HORIZONTAL) {
                    // 水平传动结束
                    onGestureHorizontalMoveDone();
                } else if (mTouchState == TOUCH_STATE_VERTICAL) {
                    // 垂直传动结束
                    onGestureVerticalMoveDone();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getRawX();
                float currentY = event.getRawY();

                // Deltas are measured from the down point or from the last step that fired a
                // callback.
                float dx = currentX - mDownX;
                float dy = currentY - mDownY;
                float absDx = Math.abs(dx);
                float absDy = Math.abs(dy);

                // Records whether this event is the one that may decide the direction, before the
                // decision changes the state.
                boolean firstEvent = (mTouchState == TOUCH_STATE_DEFAULT);
                // Horizontal needs absDx at least 5 and absDy/absDx at most 0.5, for example dx 10
                // and dy 4. Vertical needs absDy at least 5 and a ratio of at least 0.5, for
                // example dx 4 and dy 6. With absDx 0 the ratio is Infinity, so a vertical drag of
                // 5 or more is chosen. With both 0 it is NaN and the state stays default.
                if (mTouchState == TOUCH_STATE_DEFAULT) {
                    // 判断手势方向
                    if (absDx >= TOUCH_SLOP_STATE && absDy / absDx <= 0.5f) {
                        mTouchState = TOUCH_STATE_HORIZONTAL;
                    } else if (absDy >= TOUCH_SLOP_STATE && absDy / absDx >= 0.5f) {
                        mTouchState = TOUCH_STATE_VERTICAL;
                    }
                }

                boolean isCalledGesture = false;
                if (mTouchState == TOUCH_STATE_HORIZONTAL) {
                    // 移动距离达到阈值
                    if (absDx >= TOUCH_SLOP) {
                        // The step passes 0 when the same event both decided the direction and
                        // crossed the slop. Later steps pass the real delta.
                        isCalledGesture = true;

                        // 开始水平传动
                        onGestureHorizontalMoving(firstEvent ? 0f : dx);
                    }
                } else if (mTouchState == TOUCH_STATE_VERTICAL) {
                    if (absDy >= TOUCH_SLOP) {
                        isCalledGesture = true;

                        // 开始垂直传动
                        if (mMoveInLeftScreen) {
                            // 左屏, 亮度
                            onGestureVerticalLeftMoving(firstEvent ? 0f : dy);
                        } else {
                            // 右屏, 声音
                            onGestureVerticalRightMoving(firstEvent ? 0f : dy);
                        }
                    }
                }

                // Moving the origin only after a callback makes each later delta cover just the
                // distance since that step.
                if (isCalledGesture) {
                    // 移动距离已调用Gesture
                    mDownX = currentX;
                    mDownY = currentY;
                }
                break;
            default:
                break;
        }

        // 无水平、垂直状态时, 传递手势事件
        if (mTouchState == TOUCH_STATE_DEFAULT) {
            // Only undecided touches reach the tap detector, so drags never register as taps.
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private boolean isReplayShown() {
        // The replay layer counts as shown only while its view is VISIBLE.
        return mReplayView != null && mReplayView.getVisibility() == View.VISIBLE;
    }

    /**
     * Stores the lock flag and notifies the listener on each call.
     */
    private void updateLockState(boolean isLocked) {
        mIsLocked = isLocked;
        if (mLockStateListener != null) {
            mLockStateListener.onLockStateChanged(mIsLocked);
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Tells parents that ask about child scrolling, for any nonzero direction, that this view
        // handles drags when gestures are enabled, so they leave those drags to it.
        return shouldRespondHorizontalGesture() && direction != 0;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return shouldRespondVerticalGesture() && direction != 0;
    }

    /**
     * Pauses only on a change from plugged to unplugged while playing. The plug broadcast is
     * sticky, so registration delivers the current state and sets mLastHeadsetPlugged.
     */
    private BroadcastReceiver mHeadsetChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtils.isNullOrEmpty(intent.getAction())) {
                return;
            }
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                boolean mHeadsetPlugged;
                // A state extra of 1 means plugged, and any other value, including a missing extra
                // read as 0, means unplugged.
                final int state = intent.getIntExtra("state", 0);
                if (state != 1) {
                    //未插入
                    mHeadsetPlugged = false;
                } else {
                    //已插入
                    mHeadsetPlugged = true;
                }
                BBKLog.i(TAG, "mHeadsetPlugged = " + mHeadsetPlugged);
                if (mPlayController.isPlaying()
                        && !mHeadsetPlugged
                        && mLastHeadsetPlugged) {
                    mPlayController.pause();
                }
                mLastHeadsetPlugged = mHeadsetPlugged;
            }
        }
    };

    /**
     * Starts false, so the sticky broadcast delivered at registration does not pause playback.
     */
    private boolean mLastHeadsetPlugged = false;

    /**
     * Both receivers use getContext(), which must be the same context used to unregister them.
     */
    private void registerReceiver() {
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(mNetworkChangeReceiver, mIntentFilter);

        IntentFilter headSetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        getContext().registerReceiver(mHeadsetChangeReceiver, headSetFilter);
    }

    /**
     * 反注册receiver
     */
    private void unRegisterReceiver() {
        // Setting each receiver to null after unregistering keeps a second call from unregistering
        // it again.
        if (mNetworkChangeReceiver != null) {
            getContext().unregisterReceiver(mNetworkChangeReceiver);
            mNetworkChangeReceiver = null;
        }
        if (mHeadsetChangeReceiver != null) {
            getContext().unregisterReceiver(mHeadsetChangeReceiver);
            mHeadsetChangeReceiver = null;
        }
    }
}
