/*
 * Shows the most recent local video in two overlay windows, a frame window holding the title and
 * bottom bar and a separate content window holding the player, and keeps them placed together on
 * screen. Callers reach it through the lazily created singleton and ask for show or hide; both
 * requests become messages on mHandler, so they run one at a time on its looper, and each retries
 * after 200 ms while floating-window mode is on but its service proxy is not yet connected. A show
 * registers receivers, an observer and a local service, adds both windows, loads the recent video
 * and plays it from its saved progress; a hide removes the windows, unregisters everything and
 * releases the players. Window position is stored either in the bound service or in shared
 * preferences, depending on the floating-window state. Calls, media removal, alarms, low battery
 * and similar events hide the window or pause playback, and the prev/next buttons walk a video
 * list cached from VideoProvider.
 */
package com.vivo.video.player.floating;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.CalendarContract.CalendarAlerts;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.utils.StatusBarUtils;
import com.vivo.video.player.PlayerBean;
import com.vivo.video.player.PlayerController;
import com.vivo.video.player.PlayerManager;
import com.vivo.video.player.R;
import com.vivo.video.player.floating.provider.ListDataCallBack;
import com.vivo.video.player.floating.provider.VideoBean;
import com.vivo.video.player.floating.provider.VideoProvider;
import com.vivo.video.player.utils.VideoSharedPreferencesUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FloatingWindowVideoManager {
    private static final String TAG = "FloatingWindowVideoManager";
    /**
     * Action that mPermissionIntent listens for; receiving it minimizes the window through
     * hideFloatingWindowVideo(true).
     */
    private static final String FLOAT_WINDOW_CHANGE_TO_HIDE = "FLOAT_WINDOW_CHANGE_TO_HIDE";

    /**
     * Message codes handled by mHandler. They share one handler with MSG_SHOWVIDEOVIEW (7),
     * CHECKIFNEED_UPDATEFLOATINGWINDOW (4) and TONEXTORPREVIDEO (2), so any new code must stay
     * distinct from every one of them, or handleMessage will run the wrong case.
     */
    private static final int MSG_DEALWITH_AUDIOFOCUS_CHANGE = 100;
    private static final int MSG_DEALWITH_PLAYSTATECHANGED = 8;
    private static final int MSG_START_PLAYER_ACTIVITY = 9;
    private static final int MSG_SHOW_FLOATINGWINDOW = 10;
    private static final int MSG_HIDE_FLOATINGWINDOW = 11;
    private static final int MSG_UPDATE_ON_CHANGE = 12;
    private static final int MSG_UPDATE_VIDEO_LIST = 13;
    private static final int MSG_AFTER_SEEK_TO = 14;

    /**
     * Passed to updateVideoList. Only FIND_FROM_ON_CHANGE makes the query callback go on to
     * onChangeQueryAfter; FIND_FROM_INIT just refreshes the list and the current position.
     */
    private static final int FIND_FROM_INIT = 0;
    private static final int FIND_FROM_ON_CHANGE = 1;

    /* Floating Window State */
    private static final int kWindowStateClosed = 0;
    /**
     * States sent to the floating-window service through updateWindowState. The value 1 is also
     * compared against VideoOrignalUtil.getFloatingWindowState(); when they match, position and
     * state go through the service rather than preferences. doHideFloatingWindowVideo reports 2
     * when minimizing and 0 otherwise.
     */
    private static final int kWindowStateOpened = 1;
    private static final int kWindowStateMinimized = 2;

    /**
     * 常量区
     */
    private static final String CONFIG_FLOATINGWINDOW_POSX = "ConfigFloatingWindowPosX";
    /**
     * Preference keys for the saved frame position. They are read and written only when the
     * floating-window state is not opened; in opened mode the position lives in the service.
     */
    private static final String CONFIG_FLOATINGWINDOW_POSY = "ConfigFloatingWindowPosY";

    /**
     * Used in two places: doShowFloatingWindowVideo checks whether this activity is on top before
     * adding the windows, and backToMovieViewActivity uses it as the target component.
     */
    private static final String VIDEOPLAYERWHOLENAME = "com.vivo.video.local.localplayer.LocalMovieViewActivity";

    private static final int MSG_SHOWVIDEOVIEW = 7;
    /**
     * Delays in milliseconds: 200 before showVideoView runs, 250 between posting a hide and
     * starting the player activity, 500 to debounce media-store changes, and 1000 before the video
     * list is first loaded after a show.
     */
    private static final int MSG_SHOWVIDEOVIEW_DELAY = 200;
    private static final int MSG_START_PLAYER_ACTIVITY_DELAY = 250;
    private static final int MSG_UPDATE_ON_CHANGE_DELAY = 500;
    private static final int MSG_UPDATE_VIDEO_LIST_DELAY = 1000;
    /**
     * Values of mIsSkipVideoWhenError. toNextOrPreVideo sets 1 or 2, while re-showing and hiding
     * reset it to 0; doAfterSeekTo shows the title only while it is 0.
     */
    private static final int NOSKIPVIDEO_WHENERROR = 0;
    private static final int SKIPPREVIDEO_WHENERROR = 1;
    private static final int SKIPNEXTVIDEO_WHENERROR = 2;
    private static final String ACTION_BBKLOCKSCREEN = "com.android.action.BBK_LOCK_SCREEN";
    private static final String ACTION_NOTEALARM = "com.android.notes.ALARM_NOTE";

    private static final String ACTION_PAUSEVIDEO_ENTERVOICEASSISTANT = "android.action.floatingmultitask.pause";
    private static final String ACTION_ENTER_SMARTSHOT = "vivo_smart_shot_enter";
    private static final String ACTION_ENTER_IN_CAMERA = "android.action.enter.in.camera";
    private static final String ACTION_KILL_VIDEO_PLAYER = "android.intent.action.TO_FORCE_STOP_PACKAGE.com.android.VideoPlayer";
    private static final String ACTION_KILL_MEDIASTORE = "android.intent.action.TO_FORCE_STOP_PACKAGE.com.android.providers.media";
    private static final String ACTION_ALARM = "com.cn.google.AlertClock.ALARM_ALERT";
    private static final String ACTION_JISHI_ALARM = "com.cn.google.jishi.JISHI_ACTION";
    private static final String ACTION_SCHEDULE_ALARM = "intent.alarm.alert.bbk_schpwronoff_off";
    private static final String ACTION_MUSIC_POWEROFF = "com.android.bbkmusic.showSleepDialog";
    private static final String ACTION_FONT_CONFIG_CHANGED = "android.intent.action.FONT_CONFIG_CHANGED";
    private static final String ACTION_ALARM_REMINDER = "android.intent.action.EVENT_REMINDER";
    /**
     * Completed at query time in mReminderReceiver by appending the current time and an end-time
     * bound. For example, with now = 1000000 the selection becomes "(state=? OR state=?) AND
     * alarmTime<=1000000 AND end>=940000", because one minute is 60000 ms.
     */
    private static final String ACTIVE_ALERTS_SELECTION = "(state=? OR state=?) AND alarmTime<=";
    private static final String ACTIVE_ALERTS_SORT = "begin DESC, end DESC";
    /**
     * Only the row count of the reminder query is used, so the columns do not affect the outcome.
     */
    private static final String[] ALERT_PROJECTION = new String[] { "_id", "event_id", "state", "title", "description",
            "selfAttendeeStatus", "allDay", "alarmTime", "minutes", "begin", "end", "Bir_privacy" };

    /**
     * Fill the two placeholders in ACTIVE_ALERTS_SELECTION, so both fired and scheduled alerts
     * match.
     */
    private static final String[] ACTIVE_ALERTS_SELECTION_ARGS = new String[] { Integer.toString(CalendarAlerts.STATE_FIRED),
            Integer.toString(CalendarAlerts.STATE_SCHEDULED) };

    /**
     * Message code and delay for the second position check that doShowFloatingWindowVideo posts
     * 100 ms after its first one.
     */
    private static final int CHECKIFNEED_UPDATEFLOATINGWINDOW = 4;
    private static final int CHECKIFNEED_UPDATEFLOATINGWINDOW_DELAY = 100;

    /**
     * Default for the "ConfigMoviewViewActivityType" preference. When it reads true, prev/next
     * navigation is allowed.
     */
    private static final boolean DEFAULT_MOVIEVIEWACTIVITY_TYPE = true;

    /**
     * Message code 2 on mHandler; its case only calls showTitleView.
     */
    private static final int TONEXTORPREVIDEO = 2;

    /**
     * Set on the first getInstance call and kept for the rest of the process.
     */
    private static FloatingWindowVideoManager mInstance;

    /**
     * Rebuilt by initVideoBean on every doPlay call.
     */
    private PlayerBean mPlayerBean = null;
    /**
     * Taken once at field initialization. It is compared with the foreground process name and used
     * as the package of the return-to-player intent.
     */
    private String mTopPackageName = GlobalContext.get().getPackageName();

    private int mIsSkipVideoWhenError = 0;

    private AudioManager mAudioManager;
    private TelephonyManager mTelephoneManager;

    /**
     * Held in a field because backToMovieViewActivity builds it but the MSG_START_PLAYER_ACTIVITY
     * case starts it 250 ms later.
     */
    private Intent mBackToPlayerIntent;

    /**
     * Service proxy and the token from getToken("video"), which every updateWindowState call
     * passes. The proxy is null until onServiceConnected and again after a disconnect, and every
     * remote call checks it first.
     */
    private IFloatingWindowService mFWS = null;
    private int mFWToken = -1;
    /**
     * Set to true only inside onServiceConnected, so bindFWService calls a new bindService each
     * time it runs before the first connection arrives.
     */
    private boolean mFWSBinded = false;

    /**
     * Set from the video's file path in initVideoBean and reset to "" on hide. It selects the list
     * type for queries and is matched against unmounted paths.
     */
    private String mCurrentVideoPath = "";

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            BBKLog.i(TAG, "on FloatingWindowService connected");
            try {
                // If getToken throws, the catch below still marks the service bound, and mFWToken
                // keeps its value of -1.
                mFWS = IFloatingWindowService.Stub.asInterface(arg1);
                if (mFWS != null) {
                    mFWToken = mFWS.getToken("video");
                }

                // Windows that were added before the connection existed get their opened state
                // reported here, so the service catches up.
                if (isFloatingWindowVideoShowing() && mFWS != null) {
                    mFWS.updateWindowState(mFWToken, kWindowStateOpened);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mFWSBinded = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            BBKLog.i(TAG, "on FloatingWindowService disconnected");
            // Clearing the proxy makes every later remote call skip. Rebinding happens only while
            // the window is showing; because a hide clears the show flag first, a disconnect after
            // a hide does not reconnect.
            mFWS = null;
            mFWSBinded = false;

            if (isFloatingWindowVideoShowing()) {
                BBKLog.i(TAG, "FloatingWindowService disconnect unexpected, reconnect again");
                bindFWService();
            }
        }
    };

    /**
     * Parameters for the two overlay windows: mTotalParams places the frame view and
     * mContentParams places the play-area view. The content window sits at a fixed offset inside
     * the frame while the title is visible.
     */
    private WindowManager mWindowManager;

    private WindowManager.LayoutParams mTotalParams;

    private WindowManager.LayoutParams mContentParams;

    private FrameLayout mVideoContainer;

    private RelativeLayout mFloatingWindowVideoBottomView;
    private RelativeLayout mFloatingWindowVideoTitleView;

    private FloatingControlView mFloatingWindowVideoContentView;

    private ImageButton mToFloatingWindowVideoMainBtn;
    private ImageButton mToFloatingButton;

    private TextView mVideoTitle;
    private View mFloatingWindowVideoContentContainView;
    private View mFloatingWindowVideoTotalView;

    /**
     * True from the moment doShowFloatingWindowVideo adds the windows until
     * doHideFloatingWindowVideo removes them. It keeps the views, receivers and service from being
     * added or registered twice.
     */
    private boolean mIsFloatingWindowVideoShow = false;

    /**
     * While true, toNextOrPreVideo stores -2 as the progress of the video it leaves, instead of
     * the player's position. doAfterSeekTo and a play-state message with arg1 == 1 clear it.
     */
    private boolean mIsVideoPlayCompleted = false;

    /* FloatingMultiTask downing */
    private boolean mIsFloatingMultiTaskClosing = false;

    private VideoBean mVideo;

    /**
     * Videos of the current type, replaced whole by each query. mVideoPosition is the index of
     * mVideoId in this list, or -1 when the id is not found or the list is empty.
     */
    private ArrayList<VideoBean> mVideoList;

    /**
     * Read from preferences in showWhichFloatingView and showVideoView. When false, prev/next does
     * nothing and an encrypted video is not shown.
     */
    private boolean mIsFloatingWindowVideoTypeList = true;

    /**
     * Raw screen coordinates of the previous touch event, shared by both touch listeners. Each
     * move computes its delta from them and then overwrites them.
     */
    private float mLastPosX = 0f;
    private float mLastPosY = 0f;

    private int mVideoId = -1;
    private int mVideoPosition;

    /**
     * Offset of the content window's top-left corner from the frame window's corner, computed in
     * initFloatingWindowVideo.
     */
    private int mVideoViewRelativePosX = 0;
    private int mVideoViewRelativePosY = 0;

    /**
     * Subtracted from the bottom limit when the frame is pinned at the bottom edge in the drag and
     * position code.
     */
    private int mStatusBarHeight = 0;
    
    /**
     * Level and plug type from the previous ACTION_BATTERY_CHANGED. The first broadcast is
     * compared against 100% and unplugged.
     */
    private int mBatteryLevel = 100;
    private int mBatteryPlugType = 0;

    private int[] mLowBatteryReminderLevels = new int[2];

    /**
     * Both title buttons use this listener, but only the "tobutton" id does anything: it minimizes
     * the window. While closing or in super power save every click is ignored.
     */
    private View.OnClickListener mControllerAndTitleBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isExitFloatingMultiTaskOrEnterSuperPowerSave()) {
                return;
            }
            if (v.getId() == R.id.videoplayer_floatingwindowvideo_title_tobutton) {
                hideFloatingWindowVideo(true);
            }
        }
    };

    /**
     * Time of the last prev/next click, used by toNextOrPreVideo for its 500 ms debounce.
     */
    private long mLastClickEventSystemTime = 0;
    /**
     * Created without a looper argument, so it binds to the thread that first calls getInstance.
     * Show, hide, list refresh and position checks all run there one after another, which is why
     * the public methods post messages rather than acting directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DEALWITH_AUDIOFOCUS_CHANGE:
                    BBKLog.i(TAG, "audio mode:" + mAudioManager.getMode());
                    // An in-call or ringtone audio mode minimizes the window in the same way as
                    // the phone-state listener.
                    if (mAudioManager.getMode() == AudioManager.MODE_IN_CALL) {
                        hideFloatingWindowVideo(true);
                    } else if (mAudioManager.getMode() == AudioManager.MODE_RINGTONE) {
                        hideFloatingWindowVideo(true);
                    }
                    break;
                case MSG_SHOWVIDEOVIEW:
                    showVideoView();
                    break;
                case TONEXTORPREVIDEO:
                    // The video view: the recent video plays under the title bar.
                    showTitleView();
                    break;
                case MSG_DEALWITH_PLAYSTATECHANGED:
                    // arg1 == 1 only clears the completed flag; any other value brings the title
                    // bar back.
                    if (msg.arg1 == 1) {
                        mIsVideoPlayCompleted = false;
                    } else {
                        showTitleView();
                    }
                    break;
                case MSG_START_PLAYER_ACTIVITY:
                    // Posted 250 ms after the hide message, so by the time the activity starts the
                    // windows have been removed and the players released.
                    mAppFeatureContext.startActivity(mBackToPlayerIntent);
                    break;
                case MSG_SHOW_FLOATINGWINDOW:
                    doShowFloatingWindowVideo();
                    break;
                case MSG_HIDE_FLOATINGWINDOW:
                    // arg1 carries the minimize flag as 1 or 0, because a Message has no boolean
                    // field.
                    doHideFloatingWindowVideo(msg.arg1 == 1 ? true : false);
                    break;
                case CHECKIFNEED_UPDATEFLOATINGWINDOW:
                    updateFloatingWindowViewPosition();
                    break;
                case MSG_UPDATE_ON_CHANGE:
                    updateVideoList(FIND_FROM_ON_CHANGE);
                    break;
                case MSG_UPDATE_VIDEO_LIST:
                    updateVideoList(FIND_FROM_INIT);
                    break;
                case MSG_AFTER_SEEK_TO:
                    doAfterSeekTo();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Dragging the content view moves the frame, and also the content window. Limits are the
     * screen size minus the window size: for a 1080x2340 screen and a 600x400 frame, x stays
     * within 0..480 and y is floored at 0. If the last raw x was 100 and the new one is 130, px is
     * 30, so a frame at x = 470 moves to 500 and is clamped to 480. It returns false so the view's
     * own handling still receives the events; on ACTION_UP the position is saved and performClick
     * fires.
     */
    private View.OnTouchListener mFloatingWindowVideoContentViewOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            BBKLog.i(TAG, "mFloatingWindowVideoContentViewOnTouchListener");
            if (isExitFloatingMultiTaskOrEnterSuperPowerSave()) {
                return true;
            }
            int[] wholelocation = new int[2];
            int[] contentviewlocation = new int[2];
            Point size = new Point();
            mWindowManager.getDefaultDisplay().getSize(size);
            int MaxWholeViewPos_X = size.x - mTotalParams.width;
            int MaxWholeViewPos_Y = size.y - mTotalParams.height;
            int MaxContentViewPos_X = size.x - mContentParams.width;
            int MaxContentViewPos_Y = size.y - mContentParams.height;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastPosX = event.getRawX();
                    mLastPosY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    mLastPosX = event.getRawX();
                    mLastPosY = event.getRawY();
                    setLastFloatingWindowPosition(mTotalParams.x, mTotalParams.y);
                    v.performClick();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int px = (int) (event.getRawX() - mLastPosX);
                    int py = (int) (event.getRawY() - mLastPosY);
                    mFloatingWindowVideoTotalView.getLocationOnScreen(wholelocation);
                    // Bottom edge: when the frame is already drawn at the lowest y, y is pinned to
                    // that limit (minus the status bar height if its param was still below it) and
                    // only upward deltas (py < 0) are applied. Downward drags therefore stop at
                    // the edge, while the top edge only clamps at 0.
                    if (wholelocation[1] == MaxWholeViewPos_Y && mTotalParams.y < MaxWholeViewPos_Y) {
                        mTotalParams.y = MaxWholeViewPos_Y - mStatusBarHeight;
                        mTotalParams.y = py < 0 ? mTotalParams.y + py : mTotalParams.y;
                    } else if (wholelocation[1] == MaxWholeViewPos_Y && mTotalParams.y >= MaxWholeViewPos_Y) {
                        mTotalParams.y = MaxWholeViewPos_Y;
                        mTotalParams.y = py < 0 ? mTotalParams.y + py : mTotalParams.y;
                    } else {
                        mTotalParams.y = mTotalParams.y + py;
                        mTotalParams.y = mTotalParams.y < 0 ? 0 : mTotalParams.y;
                    }
                    mTotalParams.x = mTotalParams.x + px;
                    mTotalParams.x = mTotalParams.x < 0 ? 0 : mTotalParams.x;
                    mTotalParams.x = mTotalParams.x > MaxWholeViewPos_X ? MaxWholeViewPos_X : mTotalParams.x;
                    // With the title visible the content window follows the frame at its fixed
                    // offset. With the title hidden it moves on its own, clamped against its own
                    // size with the same edge rules.
                    if (mFloatingWindowVideoTitleView.isShown()) {
                        mContentParams.x = mTotalParams.x + mVideoViewRelativePosX;
                        mContentParams.y = mTotalParams.y + mVideoViewRelativePosY;
                    } else {
                        mContentParams.x = mContentParams.x + px;
                        mContentParams.x = mContentParams.x < 0 ? 0 : mContentParams.x;
                        mContentParams.x = mContentParams.x > MaxContentViewPos_X ? MaxContentViewPos_X : mContentParams.x;
                        mFloatingWindowVideoContentContainView.getLocationOnScreen(contentviewlocation);
                        if (contentviewlocation[1] == MaxContentViewPos_Y && mContentParams.y < MaxContentViewPos_Y) {
                            mContentParams.y = MaxContentViewPos_Y - mStatusBarHeight;
                            mContentParams.y = py < 0 ? mContentParams.y + py : mContentParams.y;
                        } else if (contentviewlocation[1] == MaxContentViewPos_Y && mContentParams.y >= MaxContentViewPos_Y) {
                            mContentParams.y = MaxContentViewPos_Y;
                            mContentParams.y = py < 0 ? mContentParams.y + py : mContentParams.y;
                        } else {
                            mContentParams.y = mContentParams.y + py;
                            mContentParams.y = mContentParams.y < 0 ? 0 : mContentParams.y;
                        }
                    }
                    // Both windows are updated on each move, even when only one of them changed.
                    updateVideoViewLayout();
                    mLastPosX = event.getRawX();
                    mLastPosY = event.getRawY();
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Same drag logic as the content listener, except that the content window always follows the
     * frame at its fixed offset. It returns true, so the title view consumes the whole gesture.
     */
    private View.OnTouchListener mFloatingWindowVideoTitleViewOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isExitFloatingMultiTaskOrEnterSuperPowerSave()) {
                return true;
            }
            int[] wholelocation = new int[2];

            Point size = new Point();
            mWindowManager.getDefaultDisplay().getSize(size);
            int MaxWholeViewPos_X = size.x - mTotalParams.width;
            int MaxWholeViewPos_Y = size.y - mTotalParams.height;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastPosX = event.getRawX();
                    mLastPosY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    mLastPosX = event.getRawX();
                    mLastPosY = event.getRawY();
                    setLastFloatingWindowPosition(mTotalParams.x, mTotalParams.y);
                    v.performClick();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int px = (int) (event.getRawX() - mLastPosX);
                    int py = (int) (event.getRawY() - mLastPosY);
                    mFloatingWindowVideoTotalView.getLocationOnScreen(wholelocation);
                    if (wholelocation[1] == MaxWholeViewPos_Y && mTotalParams.y < MaxWholeViewPos_Y) {
                        mTotalParams.y = MaxWholeViewPos_Y - mStatusBarHeight;
                        mTotalParams.y = py < 0 ? mTotalParams.y + py : mTotalParams.y;
                    } else if (wholelocation[1] == MaxWholeViewPos_Y && mTotalParams.y >= MaxWholeViewPos_Y) {
                        mTotalParams.y = MaxWholeViewPos_Y;
                        mTotalParams.y = py < 0 ? mTotalParams.y + py : mTotalParams.y;
                    } else {
                        mTotalParams.y += py;
                        mTotalParams.y = mTotalParams.y < 0 ? 0 : mTotalParams.y;
                    }
                    mTotalParams.x += px;
                    mTotalParams.x = mTotalParams.x < 0 ? 0 : mTotalParams.x;
                    mTotalParams.x = mTotalParams.x > MaxWholeViewPos_X ? MaxWholeViewPos_X : mTotalParams.x;
                    mContentParams.x = mTotalParams.x + mVideoViewRelativePosX;
                    mContentParams.y = mTotalParams.y + mVideoViewRelativePosY;
                    updateVideoViewLayout();
                    mLastPosX = event.getRawX();
                    mLastPosY = event.getRawY();
                    break;
                default:
                    break;
            }
            return true;
        }

    };

    /**
     * Set from outside through setHasVideoEncrypted and reset to false when show is called while
     * the window is already up. Together with single-video mode it makes showWhichFloatingView
     * skip the video.
     */
    private boolean mHasVideoEncrypted = false;

    /**
     * Listens only between setLastVideoPlaying and hide, which sets LISTEN_NONE. Both ringing and
     * off-hook minimize the window.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            BBKLog.i(TAG, "phone state:" + state);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    hideFloatingWindowVideo(true);
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Debounces media-store changes: each change cancels the pending refresh and reposts it 500 ms
     * later, so a burst of changes leads to one list query. Its own Handler binds to the thread
     * that constructs the manager.
     */
    private ContentObserver mContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            mHandler.removeMessages(MSG_UPDATE_ON_CHANGE);
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_ON_CHANGE, MSG_UPDATE_ON_CHANGE_DELAY);
        }
    };

    private BroadcastReceiver mMediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BBKLog.i(TAG, "mMediaReceiver,Action = " + intent.getAction());
            if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())
                    || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(intent.getAction())
                    || Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())) {
                // Stays "" when the broadcast carries no data, and an empty path always hides the
                // window.
                String mUnMountPath = "";
                if (intent.getData() != null) {
                    mUnMountPath = intent.getData().getPath();
                }
                // Hides in any of these cases: either path is empty, the current path is not
                // longer than the unmounted one, or the current path starts with it. The current
                // path is set from the video's file path in initVideoBean and cleared to ""
                // on hide.
                if (mCurrentVideoPath.equals("") || mUnMountPath.equals("")
                        || mCurrentVideoPath.length() <= mUnMountPath.length()
                        || mCurrentVideoPath.substring(0, mUnMountPath.length()).equals(mUnMountPath)) {
                    hideFloatingWindowVideo(true);
                }
            }
        }
    };

    /**
     * Screen-off, lock-screen, audio-becoming-noisy and voice-assistant actions only pause, and
     * only while the window is showing and playing. The alarm, camera, kill and similar actions
     * minimize it. Font and locale changes reset the title text. The other registered actions,
     * such as screen-on, user-present, shutdown and phone-state, reach no branch here.
     */
    private BroadcastReceiver mSpecialEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            BBKLog.i(TAG, "mSpecialEventReceiver,intent.getAction() = " + intent.getAction());
            if (intent.getAction() != null) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals(ACTION_BBKLOCKSCREEN)) {
                    // The show flag is tested first because hide sets
                    // mFloatingWindowVideoContentView to null.
                    if (mIsFloatingWindowVideoShow && mFloatingWindowVideoContentView.controller().isPlaying()) {
                        mFloatingWindowVideoContentView.controller().pause();
                    }
                } else if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
                        || intent.getAction().equals(ACTION_PAUSEVIDEO_ENTERVOICEASSISTANT)) {
                    if (mIsFloatingWindowVideoShow && mFloatingWindowVideoContentView.controller().isPlaying()) {
                        mFloatingWindowVideoContentView.controller().pause();
                    }
                } else if (intent.getAction().equals(ACTION_KILL_VIDEO_PLAYER) || intent.getAction().equals(ACTION_KILL_MEDIASTORE)
                        || intent.getAction().equals(ACTION_ALARM) || intent.getAction().equals(ACTION_JISHI_ALARM)
                        || intent.getAction().equals(ACTION_SCHEDULE_ALARM) || intent.getAction().equals(ACTION_ENTER_IN_CAMERA)
                        || intent.getAction().equals(ACTION_NOTEALARM) || intent.getAction().equals(ACTION_MUSIC_POWEROFF)
                        || intent.getAction().equals(ACTION_ENTER_SMARTSHOT)
                        || intent.getAction().equals("com.android.fromnovideolistplayer")) {
                    hideFloatingWindowVideo(true);
                } else if (intent.getAction().equals(ACTION_FONT_CONFIG_CHANGED)) {
                    mVideoTitle.setText(mVideoTitle.getText()); // 此处代码只是为了改变字体
                } else if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                    // The title is reloaded from resources so it appears in the new language.
                    mVideoTitle.setText(R.string.player_floatingwindowvideo_title_ivideo);
                }
            }
        }
    };

    /**
     * Minimizes the window only if the calendar has at least one fired or scheduled alert whose
     * alarm time has passed and that ended no more than a minute ago. No rows, or any query
     * exception, leaves the window as it is. The cursor is closed in finally whichever path is
     * taken.
     */
    private BroadcastReceiver mReminderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BBKLog.i(TAG, "onReceive ACTION_ALARM_REMINDER");
            if (intent.getAction() != null && intent.getAction().equals(ACTION_ALARM_REMINDER)) {
                ContentResolver cr = mAppFeatureContext.getContentResolver();
                final long now = System.currentTimeMillis();
                Cursor cursor = null;
                try {
                    cursor = cr.query(CalendarAlerts.CONTENT_URI, ALERT_PROJECTION, ACTIVE_ALERTS_SELECTION + now + " AND "
                            + "end" + ">=" + (now - DateUtils.MINUTE_IN_MILLIS), ACTIVE_ALERTS_SELECTION_ARGS,
                            ACTIVE_ALERTS_SORT);
                    if (cursor != null && cursor.getCount() != 0) {
                        hideFloatingWindowVideo(true);
                    } else {
                        VideoOrignalUtil.closeSilently(cursor);
                        BBKLog.i(TAG, "No fired or scheduled alerts, don't hide floatingwindow");
                    }
                } catch (SecurityException ex) {
                    BBKLog.e(TAG, "cursor query SecurityException: " + ex);
                } catch (Exception e) {
                    BBKLog.e(TAG, "cursor query Exception: " + e);
                } finally {
                    VideoOrignalUtil.closeSilently(cursor);
                }
            }
        }
    };

    /**
     * Pauses playback when the battery falls into a low band while unplugged. For example,
     * unplugged 11% -> 10% moves the band from 0 to -1 and pauses; 10% -> 9% stays in -1 and does
     * not pause; pulling the charger at 8% pauses because OldPlugged is true. A missing "plugged"
     * extra defaults to AC, so it counts as plugged and never pauses.
     */
    private BroadcastReceiver mBatteryChangedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // mLowBatteryReminderLevels 10,3代表10%和3%
                mLowBatteryReminderLevels[0] = 10;
                mLowBatteryReminderLevels[1] = 3;
                int OldBatteryLevel = mBatteryLevel;
                int OldPlugType = mBatteryPlugType;
                mBatteryLevel = intent.getIntExtra("level", 100);
                mBatteryPlugType = intent.getIntExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC);
                int mBatteryStatus = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                int OldBucket = findBatteryLevelBucket(OldBatteryLevel);
                int Bucket = findBatteryLevelBucket(mBatteryLevel);
                boolean Plugged = (mBatteryPlugType != 0);
                boolean OldPlugged = (OldPlugType != 0);
                BBKLog.i(
                        TAG,
                        "OldBatteryLevel = " + OldBatteryLevel + ",mBatteryLevel = " + mBatteryLevel + ",mBatteryStatus = "
                                + mBatteryStatus + ",Plugged = " + Plugged + ",OldPlugged = " + OldPlugged + ",OldBucket = "
                                + OldBucket + ",Bucket = " + Bucket);
                if (!Plugged && (Bucket < OldBucket || OldPlugged) && mBatteryStatus != BatteryManager.BATTERY_STATUS_UNKNOWN
                        && Bucket < 0) {
                        // The pause happens only when isFloatingMultiTaskClosed reports true.
                        if (isFloatingMultiTaskClosed()) {
                            mFloatingWindowVideoContentView.controller().pause();
                        }
                }

            }
        }
    };

    private BroadcastReceiver mPermissionIntent = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            BBKLog.i(TAG, "onReceive " + FLOAT_WINDOW_CHANGE_TO_HIDE);
            if (intent.getAction() != null && intent.getAction().equals(FLOAT_WINDOW_CHANGE_TO_HIDE)) {
                BBKLog.i(TAG, "onReceive " + FLOAT_WINDOW_CHANGE_TO_HIDE + "  hideFloatingWindowVideo! ");
                hideFloatingWindowVideo(true);
            }
        }
    };

    /**
     * The current id is captured before navigating so the click can tell whether toNextOrPreVideo
     * actually moved. The debounce, the list ends, single-video mode or a missing file all leave
     * the id unchanged, and then nothing is replayed.
     */
    private View.OnClickListener mPreOrNextIvClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int mLastVideoId = mVideoId;
            if (v.getId() == R.id.player_iv_play_prev) {
                BBKLog.e(TAG, "   mPreOrNextIvClickListener       pre");
                toNextOrPreVideo(false);
                if (mLastVideoId == mVideoId) {
                    BBKLog.i(TAG, "   same video, so do nothing!");
                } else {
                    releaseThenDoPlay();
                }
            } else if (v.getId() == R.id.player_iv_play_next) {
                BBKLog.e(TAG, "   mPreOrNextIvClickListener      next");
                toNextOrPreVideo(true);
                if (mLastVideoId == mVideoId) {
                    BBKLog.i(TAG, "   same video, so do nothing!");
                } else {
                    releaseThenDoPlay();
                }
            }

        }
    };

    /**
     * The context from GlobalContext passed to the constructor. It supplies system services,
     * inflates the views, registers receivers and starts activities and services.
     */
    private Context mAppFeatureContext;

    private View.OnClickListener mFloatingWindowIvClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Goes through the singleton, which is this same instance once the listener exists.
            getInstance().backToMovieViewActivity();
        }
    };

    /**
     * The service is bound at once only when the floating-window state is 1; otherwise binding
     * waits until a show or hide needs it.
     */
    private FloatingWindowVideoManager(Context context) {
        mAppFeatureContext = context;
        mAudioManager = (AudioManager) mAppFeatureContext.getSystemService(Context.AUDIO_SERVICE);
        mTelephoneManager = (TelephonyManager) mAppFeatureContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (VideoOrignalUtil.getFloatingWindowState() == 1) {
            bindFWService();
        }
    }

    /**
     * Binds by action to one fixed package with the extra name "video", and BIND_AUTO_CREATE
     * starts the service if it is not running. mServiceConnection then fills in the proxy and
     * token.
     */
    private void bindFWService() {
        if (!mFWSBinded) {
            BBKLog.i(TAG, "try to bind FloatingWindowService");
            Intent intent = new Intent("com.vivo.floatingwindow.IFloatingWindowService");
            intent.putExtra("name", "video");
            intent.setPackage("com.vivo.floatingwindow");
            mAppFeatureContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void unbindFWService() {
        if (mFWSBinded) {
            BBKLog.i(TAG, "try to unbind FloatingWindowService");
            mAppFeatureContext.unbindService(mServiceConnection);
        }
    }
    

    /**
     * Creates the instance on the first call, using GlobalContext, and returns that same instance
     * afterwards.
     */
    public static FloatingWindowVideoManager getInstance() {
        if (mInstance == null) {
            mInstance = new FloatingWindowVideoManager(GlobalContext.get());
        }
        
        return mInstance;
    }

    /**
     * Builds the layout of both windows. They are not focusable and not touch-modal, so key focus
     * and touches outside stay with the apps behind. Top-start gravity makes x and y offsets from
     * the top-left corner, and sizes come from dimension resources.
     */
    private void initFloatingWindowVideo() {
        mStatusBarHeight = StatusBarUtils.getStatusBarHeight();
        mWindowManager = (WindowManager) mAppFeatureContext.getSystemService(Context.WINDOW_SERVICE);
        mTotalParams = new WindowManager.LayoutParams();
        mTotalParams.format = PixelFormat.TRANSPARENT;
        mTotalParams.type = VideoOrignalUtil.WINDOW_TYPE;
        mTotalParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mTotalParams.gravity = Gravity.START | Gravity.TOP;
        mTotalParams.width = (int) mAppFeatureContext.getResources().getDimension(R.dimen.player_floatingwindowvideo_totalwidth);
        mTotalParams.height = (int) mAppFeatureContext.getResources().getDimension(R.dimen.player_floatingwindowvideo_totalheight);

        mContentParams = new WindowManager.LayoutParams();
        mContentParams.format = PixelFormat.TRANSPARENT;
        mContentParams.type = VideoOrignalUtil.WINDOW_TYPE;
        mContentParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mContentParams.gravity = Gravity.START | Gravity.TOP;
        mContentParams.width = (int) mAppFeatureContext.getResources().getDimension(R.dimen.player_floatingwindowvideo_contentwidth);
        mContentParams.height = (int) mAppFeatureContext.getResources().getDimension(R.dimen.player_floatingwindowvideo_contentheight);
        int[] pos = getLastFloatingWindowPosition();
        int position_x = pos[0];
        int position_y = pos[1];

        // -1 in both coordinates means no position was saved, so the frame is centred: for a
        // 1080x2340 screen and a 600x400 frame, x = 240 and y = 970. In opened mode with no
        // service proxy, getLastFloatingWindowPosition returns {0, 0}, which places the frame at
        // the top-left.
        if (position_x != -1 && position_y != -1) {
            mTotalParams.x = position_x;
            mTotalParams.y = position_y;
        } else {
            Point size = new Point();
            mWindowManager.getDefaultDisplay().getSize(size);

            mTotalParams.x = (size.x - mTotalParams.width) / 2;
            mTotalParams.y = (size.y - mTotalParams.height) / 2;
        }
        mVideoViewRelativePosX = (int) mAppFeatureContext.getResources().getDimension(
                R.dimen.player_floatingwindowvideo_contentrelativeoftotal_pos_x);
        // Places the content window above the frame's bottom margin. For example, a 400-high
        // frame, 300-high content and 20 margin give a relative y of 80.
        mVideoViewRelativePosY = mTotalParams.height - mContentParams.height
                - (int) mAppFeatureContext.getResources().getDimension(R.dimen.player_floatingwindowvideo_contentrelativeoftotal_bottommargin);
        mContentParams.x = mTotalParams.x + mVideoViewRelativePosX;
        mContentParams.y = mTotalParams.y + mVideoViewRelativePosY;
    }

    /**
     * Builds a new control view and wires the floating-window, prev and next buttons and the drag
     * listener. It runs again in releaseThenDoPlay, so each replay gets new controls.
     */
    private void initFloatingWindowVideoContentView() {
        mFloatingWindowVideoContentView = new FloatingControlView(mAppFeatureContext);
        mFloatingWindowVideoContentView.getFloatingWindowImageViewBtn()
                .setOnClickListener(mFloatingWindowIvClickListener);
        mFloatingWindowVideoContentView.getPrevBtn().setOnClickListener(mPreOrNextIvClickListener);
        mFloatingWindowVideoContentView.getNextBtn().setOnClickListener(mPreOrNextIvClickListener);
        mFloatingWindowVideoContentView.setOnTouchListener(mFloatingWindowVideoContentViewOnTouchListener);
    }

    /**
     * The content container holds mVideoContainer, where PlayerManager places the player; the
     * frame view holds the title and bottom bar.
     */
    private void initFloatingWindowVideoView() {
        mFloatingWindowVideoTotalView = View.inflate(mAppFeatureContext, R.layout.player_floatingwindowvideo_totalview, null);
        mFloatingWindowVideoContentContainView = View.inflate(mAppFeatureContext, R.layout.player_float_play_area, null);
        mVideoContainer = (FrameLayout)mFloatingWindowVideoContentContainView.findViewById(R.id.player_float_video_container);
        mFloatingWindowVideoBottomView = (RelativeLayout) mFloatingWindowVideoTotalView
                .findViewById(R.id.videoplayer_floatingwindowvideo_bottom);
        initControllerAndTitle();
    }

    private void initControllerAndTitle() {
        mFloatingWindowVideoTitleView = (RelativeLayout) mFloatingWindowVideoTotalView
                .findViewById(R.id.videoplayer_floatingwindowvideo_title);
        mFloatingWindowVideoTitleView.setOnTouchListener(mFloatingWindowVideoTitleViewOnTouchListener);
        mToFloatingWindowVideoMainBtn = (ImageButton) mFloatingWindowVideoTotalView
                .findViewById(R.id.videoplayer_floatingwindowvideo_title_tomain);
        mToFloatingWindowVideoMainBtn.setOnClickListener(mControllerAndTitleBtnOnClickListener);
        mToFloatingButton = (ImageButton) mFloatingWindowVideoTotalView
                .findViewById(R.id.videoplayer_floatingwindowvideo_title_tobutton);
        mToFloatingButton.setOnClickListener(mControllerAndTitleBtnOnClickListener);
        mVideoTitle = (TextView) mFloatingWindowVideoTotalView.findViewById(R.id.videoplayer_floatingwindowvideo_title_ivideo);
    }

    /**
     * Moves mVideoPosition, mVideoId and mVideo one step through the cached list without playing
     * anything; the caller replays if the id changed. The click time is stored before the check,
     * so rejected clicks also restart the window: clicks at 0, 300 and 700 ms are all rejected
     * after the first, because each is less than 500 ms after the one before.
     */
    private void toNextOrPreVideo(final boolean isNext) {
        long lastClickEventSystemTimeTemp = mLastClickEventSystemTime;
        mLastClickEventSystemTime = System.currentTimeMillis();
        if (mLastClickEventSystemTime - lastClickEventSystemTimeTemp < 500) {
            BBKLog.i(TAG, "two series times click too closed!");
            return;
        }
        if (!mIsFloatingWindowVideoTypeList) {
            BBKLog.i(TAG, "This can't support pre or next Video!");
            return;
        }
        if (mVideoId == -1 || !VideoOrignalUtil.isVideoFileExist(mVideo)) {
            BBKLog.i(TAG, "Not Play Record or Video is not Exist!");
            return;
        }
        // If the asynchronous list has not arrived yet, it is loaded synchronously here.
        // Navigation stops if the current id is not found in it.
        if (mVideoList == null) {
            BBKLog.i(TAG, "toNextOrPreVideo()-->findDifTypeVideoListSyn()");
            mVideoList = (ArrayList<VideoBean>) VideoProvider.getInstance().findDifTypeVideoListSyn(mAppFeatureContext,
                    VideoOrignalUtil.getVideoListTypeByPath(mCurrentVideoPath));
            if (!updateVideo()) {
                return;
            }
        }

        BBKLog.i(TAG, "toNextOrPreVideo(" + isNext + ")");
        int position = mVideoPosition;
        // -2 is kept when there is no current player or the video completed. It is saved as the
        // progress of the video being left, and doPlay turns it into a start from 0.
        int currentPos = -2;
        PlayerController controller = PlayerManager.getInstance().getCurrent();
        if (controller != null && !mIsVideoPlayCompleted) {
            currentPos = controller.getCurrentPosition();
        }
        if (isNext) {
            ++position;
            // At either end of the list the method returns before saving progress or changing the
            // skip mode, so the click listener sees an unchanged id.
            if (position >= mVideoList.size())
                return;
            mIsSkipVideoWhenError = SKIPNEXTVIDEO_WHENERROR;
            VideoSharedPreferencesUtil.setVideoProgress(mVideoId, currentPos);
            VideoBean video = mVideoList.get(position);
            // A null entry leaves position, id and video unchanged, although the skip mode and
            // saved progress have already been updated.
            if (null != video) {
                mVideoPosition = position;
                mVideoId = video.getVideoId();
                mVideo = video;
            }

        } else {
            --position;
            if (position < 0)
                return;
            mIsSkipVideoWhenError = SKIPPREVIDEO_WHENERROR;
            VideoSharedPreferencesUtil.setVideoProgress(mVideoId, currentPos);
            VideoBean video = mVideoList.get(position);
            if (null != video) {
                mVideoPosition = position;
                mVideoId = video.getVideoId();
                mVideo = video;
            }
        }
    }
    /**
     * Scales the title's height from 0 to 1 around its bottom edge, so it grows upward, and gives
     * the bottom bar its background. It does nothing when the title is already shown or not yet
     * inflated.
     */
    public void showTitleView() {
        if (mFloatingWindowVideoTitleView != null && !mFloatingWindowVideoTitleView.isShown()) {
            BBKLog.i(TAG, "showTitleView");
            Animation animationtop = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            animationtop.setDuration(200);
            animationtop.setFillAfter(true);

            mFloatingWindowVideoTitleView.setVisibility(View.VISIBLE);
            mFloatingWindowVideoBottomView.setBackgroundResource(R.drawable.player_floatingwindowvideo_bottombackground);
            mFloatingWindowVideoTitleView.startAnimation(animationtop);
            animationtop.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation arg0) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
        }
    }

    /**
     * The reverse of showTitleView: the title becomes invisible before the collapse runs, and the
     * bottom bar's background is removed only when the animation ends.
     */
    public void hideTitleView() {

        if (mFloatingWindowVideoTitleView != null && mFloatingWindowVideoTitleView.isShown()) {
            BBKLog.i(TAG, "hideTitleView()");
            Animation animationtop = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            animationtop.setDuration(200);
            animationtop.setFillAfter(true);
            mFloatingWindowVideoTitleView.setVisibility(View.INVISIBLE);
            mFloatingWindowVideoTitleView.startAnimation(animationtop);
            animationtop.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFloatingWindowVideoBottomView.setBackground(null);
                }
            });
        }
    }

    /**
     * True when the "sys.super_power_save" system property is true or the manager is closing;
     * input handlers and position updates bail out in either case.
     */
    private boolean isExitFloatingMultiTaskOrEnterSuperPowerSave() {
        return VideoOrignalUtil.getPropertyBoolean("sys.super_power_save", false) || mIsFloatingMultiTaskClosing;
    }

    /**
     * Started on each first show and stopped on hide, so the service runs only while the windows
     * are on screen.
     */
    private void startLocalVideoService() {
        Intent intent = new Intent(mAppFeatureContext, FloatingVideoService.class);
        mAppFeatureContext.startService(intent);
    }

    private void stopLocalVideoService() {
        Intent intent = new Intent(mAppFeatureContext, FloatingVideoService.class);
        mAppFeatureContext.stopService(intent);
    }

    public void setHasVideoEncrypted(boolean hasEncrypted) {
        mHasVideoEncrypted = hasEncrypted;
    }

    /**
     * Cancels a queued hide so the latest request wins, then posts the show 600 ms later when
     * delayed or at once otherwise. A hide that has already run is not undone.
     */
    public void showFloatingWindowVideo(boolean is_delay) {
        BBKLog.i(TAG, "showFloatingWindowVideo,is_delay:" + is_delay);
        int delay = is_delay ? 600 : 0;

        mHandler.removeMessages(MSG_HIDE_FLOATINGWINDOW);
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_FLOATINGWINDOW, delay);
    }

    public void showFloatingWindowVideo() {
        showFloatingWindowVideo(false);
    }

    // Returns the process name of the foreground process whose processState is 2, or null.
    private static String getCurrentPkgName(Context context) {
        // processState is read by reflection; if the field cannot be found, the method returns
        // null. A failure reading one process leaves its value null, and that process is skipped.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Field field = null;
        try {
            field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception e) {
            BBKLog.e(TAG, "  getCurrentPkgName() , " + e);
            return null;
        }

        // 得到当前运行程序列表
        if (field == null || am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        if (null == appList) {
            return null;
        }

        ActivityManager.RunningAppProcessInfo currentInfo = null;

        for (ActivityManager.RunningAppProcessInfo app : appList) {
            if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) { // 前台程序
                Integer value = null;
                try {
                    value = field.getInt(app);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The first foreground process whose processState is 2 wins, and the loop stops
                // there.
                if (value != null && value == 2) {
                    currentInfo = app;
                    break;
                }
            }
        }

        if (null != currentInfo)
            return currentInfo.processName;
        return null;
    }

    /**
     * If floating-window mode is on but the proxy is missing, it binds and retries in 200 ms. If
     * this app's player activity is on top, it broadcasts the exit action and retries in 100 ms
     * until that activity is gone. Otherwise it builds views on first use, loads the recent video,
     * adds the windows or refreshes them, fixes the position, reports the opened state and plays.
     */
    private void doShowFloatingWindowVideo() {
        if (mFWS == null && (VideoOrignalUtil.getFloatingWindowState() == kWindowStateOpened)) {
            BBKLog.i(TAG, "Floating Window Service is not ready, delay 200ms");
            bindFWService();
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_FLOATINGWINDOW, 200);
            return;
        }

        ActivityManager mActivityManager = (ActivityManager) mAppFeatureContext.getSystemService(Context.ACTIVITY_SERVICE);
        String topActivityName = null;
        if (mActivityManager != null) {
            // Only the top task is requested, and its top activity's class name is compared with
            // the player activity.
            List<ActivityManager.RunningTaskInfo> forGroundActivity = mActivityManager.getRunningTasks(1);
            if (forGroundActivity != null && !forGroundActivity.isEmpty() && forGroundActivity.get(0) != null) {
                topActivityName = forGroundActivity.get(0).topActivity.getClassName();
            }
        }
        BBKLog.i(TAG, "TopActivityName: " + topActivityName);
        String topPkgName = getCurrentPkgName(mAppFeatureContext);
        BBKLog.i(TAG, "TopPkgName: " + topPkgName);
        // Both checks must pass: the foreground process is this app and its top activity is the
        // player. If either name is null, the windows are added at once.
        if (topPkgName != null && mTopPackageName.equals(topPkgName) && (topActivityName != null)
                && VIDEOPLAYERWHOLENAME.equals(topActivityName)) {
            mAppFeatureContext.sendBroadcast(new Intent("action.FloatingWindowVideoManager.exit.movieviewactivity"));
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_FLOATINGWINDOW, 100);
        } else {
            if (mWindowManager == null || mTotalParams == null) {
                initFloatingWindowVideo();
            }
            if (mFloatingWindowVideoTotalView == null) {
                initFloatingWindowVideoView();
            }
            if (mFloatingWindowVideoContentView == null) {
                initFloatingWindowVideoContentView();
            }
            // An id of -1 leaves mVideo as it was, so doPlay may replay the previous video or
            // return if there is none.
            mVideoId = VideoSharedPreferencesUtil.getRecentVideoId();
            if (mVideoId != -1) {
                BBKLog.i(TAG, "_showFloatingWindowVideo()-->findSingleVideoByIdSyn()");
                mVideo = VideoProvider.getInstance().findSingleVideoByIdSyn(mAppFeatureContext, Integer.toString(mVideoId));
                // The list query waits one second after the single-video lookup.
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_VIDEO_LIST, MSG_UPDATE_VIDEO_LIST_DELAY);
            }
            if (!mIsFloatingWindowVideoShow) {
                BBKLog.i(TAG, "showFloatingWindowVideoOne");
                // First show only: receivers, the local service and the main-button state come
                // before the show flag is set, and then the frame and content windows are added
                // with the window animation style.
                registerReceiver();

                startLocalVideoService();
                updateWindowMainButton();
                mIsFloatingWindowVideoShow = true;
                mIsFloatingMultiTaskClosing = false;
                mTotalParams.windowAnimations = R.style.videoplayer_floatingwindow_anim_style;
                mContentParams.windowAnimations = R.style.videoplayer_floatingwindow_anim_style;
                mWindowManager.addView(mFloatingWindowVideoTotalView, mTotalParams);
                mWindowManager.addView(mFloatingWindowVideoContentContainView, mContentParams);
                showWhichFloatingView(false);
            } else {
                BBKLog.i(TAG, "showFloatingWindowVideoTwo");
                // Show while already showing: the skip mode and encrypted flag are reset and the
                // title is shown again, without adding the windows a second time.
                mIsSkipVideoWhenError = NOSKIPVIDEO_WHENERROR;
                mHasVideoEncrypted = false;
                showVideoView();
            }
            // The clamp runs now and again 100 ms later through CHECKIFNEED_UPDATEFLOATINGWINDOW,
            // when getLocationOnScreen reads the window after it has been laid out.
            updateFloatingWindowViewPosition();
            mHandler.sendEmptyMessageDelayed(CHECKIFNEED_UPDATEFLOATINGWINDOW, CHECKIFNEED_UPDATEFLOATINGWINDOW_DELAY);
            try {
                if (mFWS != null && VideoOrignalUtil.getFloatingWindowState() == kWindowStateOpened) {
                    mFWS.updateWindowState(mFWToken, kWindowStateOpened);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            doPlay();
        }
    }

    /**
     * Plays mVideo in mVideoContainer with the control view as its controller; without a video it
     * does nothing.
     */
    private void doPlay() {
        if (mVideo == null) {
            return;
        }
        initVideoBean();
        PlayerManager.getInstance().play(mVideoContainer, mFloatingWindowVideoContentView, mPlayerBean, true);
        // Playback resumes from the progress saved for mVideoId; never played (-1) and completed
        // (-2) start from the beginning.
        mFloatingWindowVideoContentView.controller().seekTo(Math.max(0, VideoSharedPreferencesUtil.getVideoProgress(mVideoId)));
    }

    /**
     * Releases every player and builds new controls before playing the newly selected video.
     */
    private void releaseThenDoPlay() {
        PlayerManager.getInstance().releaseAll();
        initFloatingWindowVideoContentView();
        doPlay();
    }

    private void initVideoBean() {
        mPlayerBean = new PlayerBean();
        mPlayerBean.videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mVideoId);
        mPlayerBean.coverUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mVideoId);
        mPlayerBean.videoId = String.valueOf(mVideo.getVideoId());
        mCurrentVideoPath = mVideo.getData();
        if (isLocalVideo()) {
            mPlayerBean.title = mVideo.getDiaplayName();
            BBKLog.i(TAG, "initVideoBean  mVideo.toString() = " + mVideo.toString());
        } else {
            mPlayerBean.title = mPlayerBean.videoUri.getPath().substring(mPlayerBean.videoUri.getPath().lastIndexOf("/") + 1);
        }
        BBKLog.i(TAG, "initVideoBean mVideoUri = " + mPlayerBean.videoUri + ",title = " + mPlayerBean.title
                + "  mVideoId.toString()=" + mPlayerBean.videoId);
    }

    /**
     * http, https and rtsp schemes count as remote; content, file, a missing scheme and any other
     * scheme count as local.
     */
    private boolean isLocalVideo() {
        boolean mIfCurrentVideoIsLocal = true;
        String mVideoScheme = mPlayerBean.videoUri.getScheme();
        if (mVideoScheme != null && (mVideoScheme.equalsIgnoreCase("http") || mVideoScheme.equalsIgnoreCase("https") || mVideoScheme.equalsIgnoreCase("rtsp"))) {
            mIfCurrentVideoIsLocal = false;
        } else if (mVideoScheme != null && mVideoScheme.equalsIgnoreCase("content")) {
            mIfCurrentVideoIsLocal = true;
        } else if (mVideoScheme == null || mVideoScheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {
            mIfCurrentVideoIsLocal = true;
        }
        return mIfCurrentVideoIsLocal;
    }

    /**
     * Cancels a queued show, then posts the hide at once with the minimize flag as arg1.
     */
    public void hideFloatingWindowVideo(boolean minimize) {
        mHandler.removeMessages(MSG_SHOW_FLOATINGWINDOW);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_HIDE_FLOATINGWINDOW, minimize ? 1 : 0, 0));
    }

    private void doHideFloatingWindowVideo(boolean minimize) {

        // Same retry as the show path: bind, then repeat the hide with the same flag in 200 ms.
        if (mFWS == null && (VideoOrignalUtil.getFloatingWindowState() == kWindowStateOpened)) {
            BBKLog.i(TAG, "Floating Window Service is not ready, delay 200ms");
            bindFWService();
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_HIDE_FLOATINGWINDOW, minimize ? 1 : 0, 0), 200);
            return;
        }

        if (mIsFloatingWindowVideoShow) {
            BBKLog.i(TAG, "hideFloatingWindowVideoOne");
            // The flag is cleared first, so a service disconnect from here on does not rebind and
            // the receivers' checks read false.
            mIsFloatingWindowVideoShow = false;
            mCurrentVideoPath = "";

            mIsSkipVideoWhenError = NOSKIPVIDEO_WHENERROR;
            mWindowManager.removeView(mFloatingWindowVideoTotalView);
            mWindowManager.removeView(mFloatingWindowVideoContentContainView);
            // Only the list, title and seek messages are dropped; a queued
            // MSG_START_PLAYER_ACTIVITY survives, which backToMovieViewActivity depends on.
            removeAllMessages();
            mTelephoneManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            unregisterReceiver();
            stopLocalVideoService();
            PlayerManager.getInstance().getCurrent().stop();
            // The control view is dropped so the next show builds a new one; the frame views are
            // kept and added again.
            mFloatingWindowVideoContentView = null;
            PlayerManager.getInstance().releaseAll();
        }

        try {
            // Reported whether or not the window was showing: 2 for minimize and 0 for close.
            if (mFWS != null && (VideoOrignalUtil.getFloatingWindowState() == kWindowStateOpened)) {
                mFWS.updateWindowState(mFWToken, minimize ? kWindowStateMinimized : kWindowStateClosed);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the pending list-refresh, seek and title messages; show, hide, start-activity and
     * position messages stay queued.
     */
    private void removeAllMessages() {
        mHandler.removeMessages(TONEXTORPREVIDEO);
        mHandler.removeMessages(MSG_UPDATE_ON_CHANGE);
        mHandler.removeMessages(MSG_UPDATE_VIDEO_LIST);
        mHandler.removeMessages(MSG_AFTER_SEEK_TO);
    }

    /**
     * Decides between playing the video and showing the empty view with the title bar. The empty
     * view is chosen when checkPhoneStorage is true, when a media change left the list empty, when
     * no recent video file exists, or when an encrypted video is in single-video mode. Otherwise
     * showVideoView runs 200 ms later.
     */
    private void showWhichFloatingView(boolean isFromChange) {
        mIsFloatingWindowVideoTypeList = VideoSharedPreferencesUtil.getSharedPreferences().getBoolean("ConfigMoviewViewActivityType",
                DEFAULT_MOVIEVIEWACTIVITY_TYPE);
        mVideoTitle.setText(R.string.player_floatingwindowvideo_title_ivideo);
        if (VideoOrignalUtil.checkPhoneStorage()) {
            showTextView();
            showTitleView();
        } else {
            if (isFromChange && (mVideoList == null || mVideoList.isEmpty())) {
                BBKLog.i(TAG, "showWhichFloatingView() , no  video");

                showTextView();
                showTitleView();
                return;
            }
            if (mVideoId != -1 && VideoOrignalUtil.isVideoFileExist(mVideo)) {
                if (!mIsFloatingWindowVideoTypeList && mHasVideoEncrypted) {
                    showTextView();
                    showTitleView();
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_SHOWVIDEOVIEW, MSG_SHOWVIDEOVIEW_DELAY);
                }
            } else {
                showTextView();
                showTitleView();
            }
        }
    }

    /**
     * Applies the saved or centred position with the same edge rules as dragging, but with no
     * delta, then places the content window at its offset. It does nothing before the window is
     * set up, while closing or in super power save.
     */
    private void updateFloatingWindowViewPosition() {
        BBKLog.i(TAG, "updateFloatingWindowViewPosition");
        if (null != mTotalParams && !isExitFloatingMultiTaskOrEnterSuperPowerSave()) {
            Point size = new Point();
            mWindowManager.getDefaultDisplay().getSize(size);
            int MaxWholeViewPos_X = size.x - mTotalParams.width;
            int MaxWholeViewPos_Y = size.y - mTotalParams.height;
            int[] pos = getLastFloatingWindowPosition();
            int position_x = pos[0];
            int position_y = pos[1];

            if (position_x != -1 && position_y != -1) {
                mTotalParams.x = position_x;
                mTotalParams.y = position_y;
                int[] wholelocation = new int[2];
                mFloatingWindowVideoTotalView.getLocationOnScreen(wholelocation);
                if (wholelocation[1] == MaxWholeViewPos_Y && mTotalParams.y < MaxWholeViewPos_Y) {
                    mTotalParams.y = MaxWholeViewPos_Y - mStatusBarHeight;
                } else if (wholelocation[1] == MaxWholeViewPos_Y && mTotalParams.y >= MaxWholeViewPos_Y) {
                    mTotalParams.y = MaxWholeViewPos_Y;
                } else {
                    mTotalParams.y = mTotalParams.y < 0 ? 0 : mTotalParams.y;
                }
                mTotalParams.x = mTotalParams.x < 0 ? 0 : mTotalParams.x;
                mTotalParams.x = mTotalParams.x > MaxWholeViewPos_X ? MaxWholeViewPos_X : mTotalParams.x;

            } else {
                mTotalParams.x = (size.x - mTotalParams.width) / 2;
                mTotalParams.y = (size.y - mTotalParams.height) / 2;
            }
            mContentParams.x = mTotalParams.x + mVideoViewRelativePosX;
            mContentParams.y = mTotalParams.y + mVideoViewRelativePosY;
            updateVideoViewLayout();
        }
    }

    /**
     * The title returns after a seek only when no skip is in progress, and the completed flag is
     * always cleared.
     */
    private void doAfterSeekTo() {
        if (mIsSkipVideoWhenError == NOSKIPVIDEO_WHENERROR)
            showTitleView();
        mIsVideoPlayCompleted = false;
    }

    /**
     * The argument is only logged; each call starts call-state listening, which hide stops.
     */
    public void setLastVideoPlaying(boolean isPlaying) {
        BBKLog.i(TAG, "setLastVideoPlaying " + isPlaying);
        mTelephoneManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Finds mVideoId in the list and updates mVideo and mVideoPosition. It returns true whenever
     * the lookup gives an index of 0 or more, even one past the end, which resets the position to
     * -1. An empty list clears the video and returns false, and an id of -1 leaves everything
     * unchanged and returns false.
     */
    private boolean updateVideo() {
        boolean found = false;
        if (mVideoList == null || mVideoList.isEmpty()) {
            mVideoPosition = -1;
            mVideo = null;
        } else if (mVideoId != -1) {
            mVideoPosition = VideoOrignalUtil.getPosInVideoList(mVideoList, mVideoId);
            if (mVideoPosition >= 0) {
                if (mVideoPosition < mVideoList.size()) {
                    mVideo = mVideoList.get(mVideoPosition);
                } else {
                    mVideoPosition = -1;
                }
                found = true;
            }
        }
        return found;
    }

    /**
     * Rereads the list-type preference and the recent id, then posts message 2, which only shows
     * the title; mVideo is not reloaded here.
     */
    private void showVideoView() {
        mIsFloatingWindowVideoTypeList = VideoSharedPreferencesUtil.getSharedPreferences().getBoolean("ConfigMoviewViewActivityType",
                DEFAULT_MOVIEVIEWACTIVITY_TYPE);
        mVideoId = VideoSharedPreferencesUtil.getRecentVideoId();
        mHandler.sendEmptyMessage(TONEXTORPREVIDEO);
    }

    /**
     * Queries videos of the type implied by the current path. The callback replaces the cached
     * list, which the cast requires to be an ArrayList, and relocates the current video. For the
     * on-change case it then checks whether the file still exists.
     */
    private void updateVideoList(final int findFromWhich) {
        BBKLog.i(TAG, "updateVideoList() +which = " + findFromWhich);
        VideoProvider.getInstance().findDifTypeVideoListAsyn(mAppFeatureContext,
                VideoOrignalUtil.getVideoListTypeByPath(mCurrentVideoPath), new ListDataCallBack<VideoBean>() {
                    @Override
                    public void getData(List<VideoBean> dataList) {
                        mVideoList = (ArrayList<VideoBean>) dataList;
                        updateVideo();
                        if (FIND_FROM_ON_CHANGE == findFromWhich) {
                            onChangeQueryAfter();
                        }
                    }
                });
    }

    /**
     * A null mVideo counts as a missing file. When a video is selected but its file is gone, the
     * view is chosen again with isFromChange set, which shows the empty view if the list is now
     * empty.
     */
    private void onChangeQueryAfter() {
        boolean isVideoFileExist = false;
        if (null != mVideo) {
            File videoFile = new File(mVideo.getData());
            if (videoFile.exists()) {
                isVideoFileExist = true;
            }
        }
        if (mVideoId != -1 && !isVideoFileExist) {
            showWhichFloatingView(true);
        }
    }

    /**
     * Maps a level to a band using {10, 3}: 50 gives 0; 5 fails 5 <= 3 and then matches 5 <= 10,
     * giving -1; 2 matches 2 <= 3 first, giving -2. Lower bands are more negative, and the battery
     * receiver compares them.
     */
    private int findBatteryLevelBucket(int level) {
        if (level <= mLowBatteryReminderLevels[0]) {
            final int N = mLowBatteryReminderLevels.length;
            for (int i = N - 1; i >= 0; i--) {
                if (level <= mLowBatteryReminderLevels[i]) {
                    return -1 - i;
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * Registered once per visible period from the first-show branch, and paired with
     * unregisterReceiver on hide. The media and reminder filters carry data schemes because those
     * broadcasts carry a URI, and a filter with no scheme would not match them. Observer
     * registration failures are only logged.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addDataScheme(ContentResolver.SCHEME_FILE);
        mAppFeatureContext.registerReceiver(mMediaReceiver, intentFilter);
        IntentFilter mSpecialEventIntentFilter = new IntentFilter();
        mSpecialEventIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        mSpecialEventIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        mSpecialEventIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mSpecialEventIntentFilter.addAction(Intent.ACTION_SHUTDOWN);
        mSpecialEventIntentFilter.addAction(ACTION_ENTER_IN_CAMERA);
        mSpecialEventIntentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        mSpecialEventIntentFilter.addAction(ACTION_KILL_VIDEO_PLAYER);
        mSpecialEventIntentFilter.addAction(ACTION_KILL_MEDIASTORE);
        mSpecialEventIntentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        mSpecialEventIntentFilter.addAction(ACTION_FONT_CONFIG_CHANGED);
        mSpecialEventIntentFilter.addAction(ACTION_ALARM);
        mSpecialEventIntentFilter.addAction(ACTION_JISHI_ALARM);
        mSpecialEventIntentFilter.addAction(ACTION_SCHEDULE_ALARM);
        mSpecialEventIntentFilter.addAction(ACTION_MUSIC_POWEROFF);
        mSpecialEventIntentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        mSpecialEventIntentFilter.addAction("com.android.fromnovideolistplayer");
        mSpecialEventIntentFilter.addAction(ACTION_BBKLOCKSCREEN);
        mSpecialEventIntentFilter.addAction(ACTION_NOTEALARM);
        mSpecialEventIntentFilter.addAction(ACTION_PAUSEVIDEO_ENTERVOICEASSISTANT);
        mSpecialEventIntentFilter.addAction(ACTION_ENTER_SMARTSHOT);
        mAppFeatureContext.registerReceiver(mSpecialEventReceiver, mSpecialEventIntentFilter);
        IntentFilter reminderIntent = new IntentFilter();
        reminderIntent.addAction(ACTION_ALARM_REMINDER);
        reminderIntent.addDataScheme("content");
        mAppFeatureContext.registerReceiver(mReminderReceiver, reminderIntent);
        IntentFilter batteryChangedFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        mAppFeatureContext.registerReceiver(mBatteryChangedReceiver, batteryChangedFilter);
        try {
            ContentResolver contentResolver = mAppFeatureContext.getContentResolver();
            contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mContentObserver);
        } catch (Exception e) {
            BBKLog.i(TAG, "registerContentObserver Exception!");
        }
        IntentFilter permissionIntent = new IntentFilter(FLOAT_WINDOW_CHANGE_TO_HIDE);
        mAppFeatureContext.registerReceiver(mPermissionIntent, permissionIntent);
    }

    /**
     * Unregisters exactly what registerReceiver added. It is reached only from the hide branch
     * guarded by the show flag, since unregistering a receiver that was never registered throws.
     */
    private void unregisterReceiver() {
        mAppFeatureContext.unregisterReceiver(mMediaReceiver);
        mAppFeatureContext.unregisterReceiver(mSpecialEventReceiver);
        mAppFeatureContext.unregisterReceiver(mReminderReceiver);
        mAppFeatureContext.unregisterReceiver(mBatteryChangedReceiver);
        mAppFeatureContext.unregisterReceiver(mPermissionIntent);
        mAppFeatureContext.getContentResolver().unregisterContentObserver(mContentObserver);
    }

    /**
     * Only makes the control view's background transparent; nothing else changes on the empty
     * view.
     */
    private void showTextView() {
        mFloatingWindowVideoContentView.setBackgroundColor(Color.TRANSPARENT);
    }

    public boolean isFloatingWindowVideoShowing() {
        return mIsFloatingWindowVideoShow;
    }

    /**
     * Reports closed unless floating-window mode is opened, the proxy exists and the service says
     * it is enabled; a RemoteException also counts as closed.
     */
    private boolean isFloatingMultiTaskClosed() {
        boolean closed = true;

        if (VideoOrignalUtil.getFloatingWindowState() == kWindowStateOpened) {
            if (mFWS != null) {
                try {
                    if (mFWS.isFloatingWindowEnabled())
                        closed = false;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        return closed;
    }

    /**
     * Floats are truncated to ints. In opened mode the position goes to the service and is dropped
     * when there is no proxy; otherwise it is written to preferences.
     */
    private void setLastFloatingWindowPosition(float x, float y) {
        if (VideoOrignalUtil.getFloatingWindowState() == kWindowStateOpened) {
            try {
                if (mFWS != null) {
                    mFWS.updateWindowPosition(new int[] { (int) x, (int) y });
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            VideoSharedPreferencesUtil.getSharedPreferences().edit().putInt(CONFIG_FLOATINGWINDOW_POSX, (int) x)
                    .putInt(CONFIG_FLOATINGWINDOW_POSY, (int) y).apply();
        }
    }

    /**
     * Preferences default to -1, which callers read as no saved position and so centre the window.
     * In opened mode the service's array is returned, or {0, 0} when the proxy is missing or the
     * call fails.
     */
    private int[] getLastFloatingWindowPosition() {
        int[] mFloatingWindowPosition = new int[2]; // position_x, position_y

        if (VideoOrignalUtil.getFloatingWindowState() == kWindowStateOpened) {
            try {
                if (mFWS != null) {
                    mFloatingWindowPosition = mFWS.getWindowPosition();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            mFloatingWindowPosition[0] = VideoSharedPreferencesUtil.getSharedPreferences().getInt(CONFIG_FLOATINGWINDOW_POSX, -1);
            mFloatingWindowPosition[1] = VideoSharedPreferencesUtil.getSharedPreferences().getInt(CONFIG_FLOATINGWINDOW_POSY, -1);
        }

        return mFloatingWindowPosition;
    }

    /**
     * When the multitask window is closed, the main button is hidden and the other title button
     * gets the close icon; otherwise the main button is shown.
     */
    private void updateWindowMainButton() {
        if (mToFloatingWindowVideoMainBtn != null) {
            if (isFloatingMultiTaskClosed()) {
                mToFloatingWindowVideoMainBtn.setVisibility(View.INVISIBLE);
                mToFloatingButton.setImageResource(R.drawable.player_floatingwindowvideo_close);
            } else {
                mToFloatingWindowVideoMainBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    public void backToMovieViewActivity() {
        BBKLog.i(TAG, "backToMovieViewActivity()");
        // The playing state is read before the hide is posted, since the hide stops the player and
        // drops this view.
        boolean misVideoPlaying = mFloatingWindowVideoContentView.controller().isPlaying();
        hideFloatingWindowVideo(true);
        mBackToPlayerIntent = new Intent();
        Bundle bundle = new Bundle();
        // The context may not be an activity, and starting an activity from one requires
        // FLAG_ACTIVITY_NEW_TASK.
        mBackToPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        bundle.putBoolean("IsVideoPlaying", misVideoPlaying);
        mBackToPlayerIntent.putExtras(bundle);
        ComponentName cn = new ComponentName(mTopPackageName, VIDEOPLAYERWHOLENAME);
        mBackToPlayerIntent.setComponent(cn);
        mBackToPlayerIntent.setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mVideoId));
        // Repeated taps replace the pending start, so the activity is launched only once.
        mHandler.removeMessages(MSG_START_PLAYER_ACTIVITY);
        mHandler.sendEmptyMessageDelayed(MSG_START_PLAYER_ACTIVITY, MSG_START_PLAYER_ACTIVITY_DELAY);

    }

    /**
     * Pushes both layout parameter sets to the window manager. updateViewLayout throws for a view
     * that is not attached, so exceptions are logged and ignored, for example a late position
     * check after the windows were removed.
     */
    private void updateVideoViewLayout() {
        if (mFloatingWindowVideoTotalView != null && mTotalParams != null && mWindowManager != null) {
            try {
                mWindowManager.updateViewLayout(mFloatingWindowVideoTotalView, mTotalParams);
                mWindowManager.updateViewLayout(mFloatingWindowVideoContentContainView, mContentParams);
            } catch (Exception e) {
                BBKLog.e(TAG, "   updateVideoViewLayout       Exception");
            }
        }
    }
}
