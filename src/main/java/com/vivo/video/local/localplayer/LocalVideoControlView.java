/*
 * A full-screen controller for playing local video files, with the more, floating-window,
 * screenshot and hifi buttons shown, and a recommendation screen opened when playback ends. The
 * constructor builds the popups and button handlers and starts loading a recommendation list.
 * While the controller runs, pause and completion save per-video progress to shared preferences,
 * and completion sets a flag that stops touch gestures until playback resumes. Every tap, show,
 * hide or attach of the controller recomputes the padding and system bars from orientation,
 * multi-window state, display rotation and the navigation-gesture setting. Callers must run
 * initSubtitleUi and setPreOrNextBtnListener before playback completes.
 */
package com.vivo.video.local.localplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.event.ReloadAllEvent;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.baselibrary.utils.NavigationBarUtils;
import com.vivo.video.baselibrary.utils.NumberUtils;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.StatusBarUtils;
import com.vivo.video.local.R;
import com.vivo.video.local.localplayer.commend.LocalCommendFragment;
import com.vivo.video.local.localplayer.subtitle.LocalSubtitleControl;
import com.vivo.video.local.util.LocalVideoUtil;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.shortvideo.feeds.model.CommonRepository;
import com.vivo.video.online.shortvideo.feeds.model.IDataFormat;
import com.vivo.video.online.shortvideo.feeds.model.ShortVideoLocalDataSource;
import com.vivo.video.online.shortvideo.feeds.model.ShortVideoNetDataSource;
import com.vivo.video.online.shortvideo.network.input.ShortCategoryVideoListInput;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.player.PlayerControllerViewLayerType;
import com.vivo.video.player.PlayerType;
import com.vivo.video.player.floating.provider.VideoBean;
import com.vivo.video.player.hifi.PlayerHifiControl;
import com.vivo.video.player.utils.VideoSharedPreferencesUtil;
import com.vivo.video.player.view.FullScreenPlayerControllerView;
import com.vivo.video.player.view.PlayerFloatingWindowView;
import com.vivo.video.sdk.report.ReportFacade;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocalVideoControlView extends FullScreenPlayerControllerView {
    private static final String TAG = "LocalVideoControlView";
    private boolean mOnCompletedStatus = false;//用来标记视频是否完成。其余除了加载视频的时候，都是false
    private FragmentActivity mActivity;
    private LocalPlayerMoreControl mLocalPlayerMoreControl;//更多处理
    /**
     * 字幕控制类
     */
    private LocalSubtitleControl mLocalSubtitleControl;
    /**
     * 导航栏手势
     */
    private static final String NAVIGATION_GESTURE = "navigation_gesture_on";
    /**
     * Default read for the gesture setting when it is absent, and the value meaning three-button
     * navigation below.
     */
    private static final int NAVIGATION_NO_GESTURE = 0;
    private PlayerHifiControl mPlayerHifiView;
    private View.OnClickListener mCommendUiClickListener;
    /**
     * Latest fragment created by showCommendUi, kept so hideCommendFragment can close it.
     */
    LocalCommendFragment mLocalCommendFragment;

    public LocalVideoControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The context must be a FragmentActivity, or this cast throws ClassCastException;
        // fragments are later committed through it.
        mActivity = (FragmentActivity) context;
        onInitOtherUi();
    }

    public LocalVideoControlView(@NonNull Context context) {
        this(context, null);
    }

    @Override
    protected PlayerType getPlayerType() {
        return PlayerType.MEDIA_PLAYER;
    }

    @Override
    protected boolean shouldShowFloatViewButton() {
        return true;
    }

    @Override
    protected boolean shouldShowMoreButton() {
        return true;
    }

    @Override
    protected boolean shouldShowScreenshotButton() {
        return true;
    }

    @Override
    protected boolean shouldShowExitScreenButton() {
        return false;
    }

    @Override
    protected boolean shouldShowVideoCover() {
        return true;
    }

    @Override
    protected boolean shouldShowLoadingProgressBar() {
        return false;
    }

    public void onInitOtherUi() {
        BBKLog.i(TAG, "   onInitOtherUi ");
        mOnCompletedStatus = false;
        mLocalPlayerMoreControl = new LocalPlayerMoreControl(mActivity, this, mPlayController, this);
        // Goes through the same tap handling as a screen tap, which also reruns updateSystemUi,
        // before opening the more popup.
        getMoreIvBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSingleTapped(null);
                mLocalPlayerMoreControl.showMorePopup();
                ReportFacade.onTraceDelayEvent("033|008|01|051", 2, null);
            }
        });
        // Held only in a local variable; its init call wires it to the floating-window button.
        PlayerFloatingWindowView mPlayerFloatingWindowView = new PlayerFloatingWindowView((FragmentActivity) getContext(), mPlayController);
        mPlayerFloatingWindowView.init(getFloatingWindowBtn());

        // Also rebuilt in onAttachedToWindow, because onDetachedFromWindow releases it and sets it
        // to null.
        mPlayerHifiView = new PlayerHifiControl();
        mPlayerHifiView.init(getHifiBtn());

        initCommendInfo();

        // Starts with no controller layer shown.
        showLayer(PlayerControllerViewLayerType.LAYER_NONE);

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // The width and height passed in are ignored; the saved dimension mode is applied again so
        // the new size uses it.
        int videoSizeMode = VideoSharedPreferencesUtil.getVideoDimensionMode();
        BBKLog.i(TAG, " onVideoSizeChanged     videoSizeMode=" + videoSizeMode);
        mLocalPlayerMoreControl.setVideoDimensionMode(videoSizeMode);
    }

    public void initCommendInfo() {
        // Loads the recommendation list from local and network sources and saves the result for
        // later use. The formatter skips null entries and keeps only videos whose getType() and
        // getVideoType() both equal 1. The last lambda posts ReloadAllEvent(1) on the default
        // EventBus whenever the repository invokes it. A failed load is only logged.
        CommonRepository.getInstance(ShortVideoLocalDataSource.getInstance(),
                        ShortVideoNetDataSource.getInstance(), new IDataFormat<OnlineVideo>() {
                            @Override
                            public List<OnlineVideo> formatList(List<OnlineVideo> data) {
                                List<OnlineVideo> videos = new ArrayList<>();
                                for (OnlineVideo o : data) {
                                    if (o != null && o.getType() == 1 && o.getVideoType() == 1) {
                                        videos.add(o);
                                    }
                                }

                                return videos;
                            }
                        }, null, () -> EventBus.getDefault().post(new ReloadAllEvent(1)))
                .loadList(new DataSource.LoadListCallback<OnlineVideo>() {
            @Override
            public void onLoaded(List<OnlineVideo> shortVideos) {
                LocalVideoUtil.saveCurrentCommendList(shortVideos);
                BBKLog.e(TAG, " getCommendInfo     onLoaded");
            }

            @Override
            public void onDataNotAvailable(NetException exception) {
                BBKLog.e(TAG, " getCommendInfo     onDataNotAvailable  ");
            }
        }, 2, new ShortCategoryVideoListInput(90001, 0));
    }

    public void initSubtitleUi(VideoBean videoBean, boolean isLocal) {
        // Each call replaces the previous subtitle control; onCompleted uses this field, so it
        // must be set before playback ends.
        mLocalSubtitleControl = new LocalSubtitleControl((FragmentActivity) getContext(), this, videoBean, isLocal);
        mLocalSubtitleControl.updateSubTitleChangedDelay();
    }

    public LocalSubtitleControl getLocalSubtitleControl() {
        return mLocalSubtitleControl;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isCanDoOnTouchEvent = false;
        // Any touch closes the more popup first, even one that is then ignored.
        mLocalPlayerMoreControl.hideMorePopup(true);

        // Resumed playback clears the completion flag, so gestures work again.
        if (mPlayController.isPlaying()) {
            mOnCompletedStatus = false;
        }
        // While the completion flag is set, super is skipped and false is returned, so the event
        // is not consumed and controller gestures stay off.
        if (mOnCompletedStatus) {
            BBKLog.i(TAG, "   onTouchEvent mOnCompletedStatus ==  true");
        } else {
            super.onTouchEvent(event);
            isCanDoOnTouchEvent = true;
        }
        return isCanDoOnTouchEvent;
    }

    @Override
    public void onPaused() {
        super.onPaused();
        BBKLog.i(TAG, "   onPaused");
        // Saves the position under the numeric video id; after completion it stores the -2 that
        // onCompleted wrote, so a pause does not replace it with the end position.
        int progress = mPlayController.getCurrentPosition();
        String playBeanVideoId = mPlayController.getPlayerModel().getCurrent().videoId;
        if (playBeanVideoId != null) {
            int videoId = NumberUtils.getInteger(playBeanVideoId);
            if (mOnCompletedStatus) {
                VideoSharedPreferencesUtil.setVideoProgress(videoId, -2);
            } else {
                VideoSharedPreferencesUtil.setVideoProgress(videoId, progress);
            }
        }
    }

    @Override
    public void onSeekCompleted() {
        super.onSeekCompleted();
        BBKLog.i(TAG, "   onSeekCompleted");
    }

    @Override
    public void onCompleted() {
        BBKLog.i(TAG, "   onCompleted");
        // Hides the layers and subtitle popup, then opens the recommendation fragment, before
        // setting the flag that onTouchEvent and onPaused read.
        showLayer(PlayerControllerViewLayerType.LAYER_NONE);
        mLocalSubtitleControl.hideSubTitlePopup();
        showCommendUi();
        mOnCompletedStatus = true;
        int progress = -2;
        String playBeanVideoId = mPlayController.getPlayerModel().getCurrent().videoId;
        if (playBeanVideoId != null) {
            int videoId = NumberUtils.getInteger(playBeanVideoId);
            VideoSharedPreferencesUtil.setVideoProgress(videoId, progress);
        }
    }

    @Override
    public void onSingleTapped(MotionEvent e) {
        super.onSingleTapped(e);
        updateSystemUi();
    }

    @Override
    protected void onControllerViewHide() {
        super.onControllerViewHide();
        updateSystemUi();
    }

    @Override
    protected void onControllerViewShown() {
        super.onControllerViewShown();
        updateSystemUi();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPlayerHifiView == null) {
            mPlayerHifiView = new PlayerHifiControl();
            mPlayerHifiView.init(getHifiBtn());
        }
        updateSystemUi();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The hifi control is created in onInitOtherUi from the constructor, and recreated in
        // onAttachedToWindow when the view is attached again after this.
        mPlayerHifiView.release();
        mPlayerHifiView = null;
    }

    /**
     * Rebuilds the controller padding and system-bar mode. When the controller is visible,
     * paddingRight is the navigation bar height minus 4; for example, a 48 px bar gives 44. In
     * sensor landscape outside multi-window, three-button navigation at ROTATION_90 pads 44 on the
     * left and 44 plus the start padding on the right; ROTATION_270 pads 44 on both sides; other
     * rotations keep the old padding. With gesture navigation both sides get 44 plus the start
     * padding. In portrait outside multi-window the 44 is added to the bottom instead.
     */
    public void updateSystemUi() {
        int horizontalPadding = ResourceUtils.dp2pxById(R.dimen.player_control_view_full_start_padding);
        int bottomPadding = ResourceUtils.dp2pxById(R.dimen.player_control_view_full_bottom_padding);
        int topPadding = ResourceUtils.dp2pxById(R.dimen.player_control_view_full_bottom_padding);
        BBKLog.i(TAG, "    updateSystemUi isInMultiWindowMode=" + isInMultiWindowMode() );

        if (mControllerView.getVisibility() == View.VISIBLE) {
            int paddingRight = NavigationBarUtils.getNavigationBarHeight((Activity) getContext());
            paddingRight -= 4;

            // In landscape the transparent system UI is shown even in multi-window, where the
            // padding is left unchanged.
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                if (!isInMultiWindowMode()) {
                    int displayRotation = getDisplayRotation(mActivity);
                    int gesture = Settings.Secure.getInt(GlobalContext.get().getContentResolver(), NAVIGATION_GESTURE, NAVIGATION_NO_GESTURE);
                    BBKLog.i(TAG, "    updateSystemUi paddingRight=" + paddingRight );
                    if (gesture == NAVIGATION_NO_GESTURE) {
                        if (displayRotation == Surface.ROTATION_90) {
                            mControllerView.setPadding(paddingRight, topPadding, paddingRight + horizontalPadding, bottomPadding);
                        } else if (displayRotation == Surface.ROTATION_270) {
                            mControllerView.setPadding(paddingRight, topPadding, paddingRight, bottomPadding);
                        }
                    } else {
                        mControllerView.setPadding(paddingRight + horizontalPadding, topPadding, paddingRight + horizontalPadding, bottomPadding);
                    }
                }
                StatusBarUtils.showTransparentSystemUiInFullScreen((Activity) getContext());
            } else {
                if (isInMultiWindowMode()) {
                    mControllerView.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding);
                } else {
                    mControllerView.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding + paddingRight);
                    StatusBarUtils.showTransparentSystemUiInFullScreen((Activity) getContext());
                }
            }
        } else {
            // A hidden controller hides the system bars and goes back to the base padding.
            StatusBarUtils.hideSystemUI((Activity) getContext(), false);
            mControllerView.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding);
        }
    }

    public boolean isInMultiWindowMode() {
        boolean isInMultiWindowMode = false;
        // Activity.isInMultiWindowMode exists only from API 24, so older devices report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mActivity.isInMultiWindowMode()) {
            isInMultiWindowMode = true;
        }
        return isInMultiWindowMode;
    }

    public static int getDisplayRotation(Activity activity) {
        int rotation = 0;
        if (activity != null) {
            // Returns one of the Surface.ROTATION_* values; a null activity gives 0, the same as
            // ROTATION_0.
            rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            BBKLog.i(TAG, " getDisplayRotation   rotation=" + rotation );
        }
        return rotation;
    }

    public void showCommendUi() {
        // Creates a new fragment on each call, with the listener last given to
        // setPreOrNextBtnListener.
        mLocalCommendFragment = new LocalCommendFragment();
        mLocalCommendFragment.setPreOrNextBtnListener(mCommendUiClickListener);
        FragmentTransaction mFragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
        // Replaces the contents of the video fragment container and adds the change to the back
        // stack, so pressing back removes the recommendation screen.
        mFragmentTransaction.replace(R.id.video_fragment_container, mLocalCommendFragment, mLocalCommendFragment.getTag());
        mFragmentTransaction.addToBackStack(mLocalCommendFragment.getTag());
        mFragmentTransaction.commit();
    }

    public void hideCommendFragment() {
        // Acts only on the latest fragment, and only while it is visible.
        if (mLocalCommendFragment != null && mLocalCommendFragment.isVisible()) {
            BBKLog.i(TAG, " hideCommendFragment   finishFragment! ");
            mLocalCommendFragment.finishFragment();
        }
    }

    /**
     * The first listener handles both the previous and next buttons of the controller. The second
     * is stored for recommendation fragments made later, so changing it does not affect a fragment
     * that is already showing.
     */
    public void setPreOrNextBtnListener(OnClickListener mLocalClickListener, OnClickListener mClickListener) {
        if (getPrevBtn() != null) {
            getPrevBtn().setOnClickListener(mLocalClickListener);
        }
        if (getNextBtn() != null) {
            getNextBtn().setOnClickListener(mLocalClickListener);
        }
        mCommendUiClickListener = mClickListener;
    }
}
