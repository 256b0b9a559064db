/*
 * Full-screen local playback activity. It reads the video URI from the launch intent and sorts it
 * into a network stream (http, https or rtsp), a media-store content URI, or a file path, looking
 * up the store record for the last two. It then builds a PlayerBean and hands it, with a new
 * LocalVideoControlView, to PlayerManager. getIntentData fills the source fields and initData
 * starts playback; onNewIntent repeats both after releasing all players. Prev/next buttons walk a
 * cached store list of the same video type, saving the progress of the video being left. Subtitle
 * files picked in a file selector return through onActivityResult and are saved per video id.
 */
package com.vivo.video.local.localplayer;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.ui.activity.BaseActivity;
import com.vivo.video.baselibrary.utils.NumberUtils;
import com.vivo.video.baselibrary.utils.StatusBarUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.local.R;
import com.vivo.video.local.util.LocalVideoUtil;
import com.vivo.video.player.PlayerBean;
import com.vivo.video.player.PlayerManager;
import com.vivo.video.player.floating.VideoOrignalUtil;
import com.vivo.video.player.floating.provider.VideoBean;
import com.vivo.video.player.floating.provider.VideoProvider;
import com.vivo.video.player.utils.VideoBrightnessUtils;
import com.vivo.video.player.utils.VideoSharedPreferencesUtil;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.other.SingleReportUtils;

import java.util.ArrayList;

public class LocalMovieViewActivity extends BaseActivity {

    /**
     * Local key prefix. The current mVideoId is appended to it, both for the result extra's name
     * and for the shared-preference key, e.g. id 42 gives
     * "ConfigBindSubTitleFilePathOfLocalMedia42".
     */
    private static final String CONFIG_BINDSUBTITLEFILEPATH_LOCALMEDIA = "ConfigBindSubTitleFilePathOfLocalMedia";
    private static final String CONFIG_BINDSUBTITLEFILEPATH_STREAMMEDIA = "ConfigBindSubTitleFilePathOfStreamMedia";
    private static final String TAG = "LocalMovieViewActivity";
    /**
     * Request code for the subtitle file selector, matched again in onActivityResult.
     */
    private static final int MANUAL_SUBTITLE = 1;
    private static final String HTTPS_CONNECT = "https";
    private static final String HTTP_CONNECT = "http";
    private static final String RTSP_CONNECT = "rtsp";

    protected Uri mVideoUri;
    private Intent mVideoIntent;
    /**
     * Path whose type chooses the list that prev/next walks. It is reset to "" for each parsed URI
     * and set from mLocalVideoBean in toNextOrPreVideo.
     */
    protected String mCurrentVideoPath = "";
    private FrameLayout mVideoContainer;

    protected String mVideoPath;
    /**
     * Media-store id of the current video, also used as the key for saved progress and subtitles.
     * It is -1 for a local file the store does not know and is set to 0 for streams in
     * initVideoBean.
     */
    protected int mVideoId;
    protected String mVideoMimeType;
    protected String mVideoScheme;
    private LocalVideoControlView mPlayerControlView;

    /**
     * True when the intent's width extra is smaller than its height extra. Both default to 0, so
     * an intent without them gives false.
     */
    private boolean mHasForceVerticalScreen = false;
    /**
     * False for http, https and rtsp schemes; true for content, file or no scheme. Prev/next and
     * per-video subtitle saving act only when this is true.
     */
    private boolean mIfCurrentVideoIsLocal = false;

    /**
     * Kept in step by the lock-state listener set in doPlay; while true, back presses only show a
     * toast.
     */
    private boolean mIsLocked = false;

    private PlayerBean mPlayerBean = null;

    private VideoBean mLocalVideoBean;
    /**
     * Built on the first prev/next click and reused afterwards. onNewIntent sets it to null so the
     * list is rebuilt for the new source. mVideoPosition is the current video's index in it, or
     * -1.
     */
    private ArrayList<VideoBean> mVideoList;
    private int mVideoPosition;
    /**
     * Time of the previous prev/next request, used for the 500 ms debounce in toNextOrPreVideo.
     */
    private long mLastClickEventSystemTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SingleReportUtils.reportLaunchSource(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.local_player_controller_area;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        // Hides the system bars as soon as the layout is set, before any playback starts.
        StatusBarUtils.hideSystemUI(this, false);
        mVideoContainer = findViewById(R.id.video_container);
    }

    @Override
    protected void getIntentData() {
        mVideoIntent = getIntent();
        getVideoUriFromIntent(mVideoIntent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent() returns the new one from here on.
        setIntent(intent);
        mVideoIntent = getIntent();
        getVideoUriFromIntent(mVideoIntent);
        // Drops the cached neighbour list so prev/next rebuilds it for the new video's type.
        mVideoList = null;
        BBKLog.i(TAG, " onNewIntent ");
        releaseThenDoPlay();
    }

    @Override
    public void onBackPressed() {
        // While the screen is locked, back is swallowed; otherwise the recommend panel is closed
        // before the normal back handling.
        if (mIsLocked) {
            ToastUtils.show(R.string.player_screen_locked);
        } else {
            mPlayerControlView.hideCommendFragment();
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        BBKLog.i(TAG, " onDestroy ");
        // Relies on doPlay having created mPlayerControlView. Releases subtitle resources and
        // unregisters this screen's controller from the shared PlayerManager.
        mPlayerControlView.getLocalSubtitleControl().release();
        PlayerManager.getInstance().removeController(mPlayerControlView.controller());
        LocalVideoUtil.setUpdateListItemStaus(true);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initData() {
        super.initData();
        doPlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BBKLog.i(TAG, " onResume ");
        if (25500 != VideoBrightnessUtils.getScreenBrightness()) {
            VideoBrightnessUtils.changeScreenBrightness(this, VideoBrightnessUtils.getScreenBrightness());
        }
    }

    /**
     * Releases every player before doPlay builds a new control view and controller, so the old one
     * is not left playing alongside the new one.
     */
    private void releaseThenDoPlay() {
        PlayerManager.getInstance().releaseAll();
        doPlay();
    }

    private void doPlay() {
        // Orientation runs before initVideoBean, so it sees the id and bean set while the intent
        // was parsed.
        updateScreenOrientation();
        initVideoBean();
        mPlayerControlView = new LocalVideoControlView(this);
        // The error handler is set before play() so that errors raised while starting reach it.
        mPlayerControlView.controller().setErrorHandler(new LocalErrorHandler(this));
        PlayerManager.getInstance().play(mVideoContainer, mPlayerControlView, mPlayerBean, true);
        // Must run after initVideoBean, which sets mVideoId to 0 for non-local sources. Streams
        // therefore restore the progress saved under id 0. Never played (-1) and completed (-2)
        // start from the beginning.
        mPlayerControlView.controller().seekTo(Math.max(0, VideoSharedPreferencesUtil.getVideoProgress(mVideoId)));
        mPlayerControlView.initSubtitleUi(mLocalVideoBean, mIfCurrentVideoIsLocal);
        mPlayerControlView.getLocalSubtitleControl().setManualSubTitleClickListener(mManualSubTitleClickListener);
        mPlayerControlView.getLocalSubtitleControl().updateSubTitleChangedDelay();
        mPlayerControlView.setOnExitListener(mOnExitClickListener);
        mPlayerControlView.setPreOrNextBtnListener(mPreOrNextIvClickListener, mCommendUiClickListener);

        mPlayerControlView.setLockStateListener((isLocked) -> {
            mIsLocked = isLocked;
        });
        mPlayerControlView.updateSystemUi();
        // A report handler is attached only when the controller actually holds a bean.
        PlayerBean playerBean = mPlayerControlView.controller().getPlayerBean();
        if (playerBean != null) {
            mPlayerControlView.setReportHandler(new LocalVideoFullPlayerReportHandler(playerBean));
        }
    }

    @Override
    protected void onStop() {
        BBKLog.i(TAG, " onStop ");
        // Hides the subtitle popup whenever the screen stops being visible.
        mPlayerControlView.getLocalSubtitleControl().hideSubTitlePopup();
        super.onStop();
    }

    /**
     * Builds mPlayerBean for doPlay. A store-known local video uses its store URI, id, display
     * name and saved progress. Any other source uses the raw URI, and its title is the part of the
     * path after the last "/": "/movies/a.mp4" gives "a.mp4", a path ending in "/" gives "" and a
     * path with no "/" gives the whole path.
     */
    private void initVideoBean() {
        mPlayerBean = new PlayerBean();
        // A local video the store does not know (id -1, no bean) plays by its own URI, as a
        // stream does.
        if (mIfCurrentVideoIsLocal && mLocalVideoBean != null) {
            mPlayerBean.videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mVideoId);
            mPlayerBean.coverUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mVideoId);
            mPlayerBean.videoId = String.valueOf(mVideoId);
            mPlayerBean.title = mLocalVideoBean.getDiaplayName();
            // Saved progress below 0 is clamped to 0, so negative markers start from the
            // beginning.
            mPlayerBean.currentPosition = Math.max(0, VideoSharedPreferencesUtil.getVideoProgress(mVideoId));

            BBKLog.i(TAG,"initVideoBean  mVideo.toString() = " + mLocalVideoBean.toString());
        } else {
            mPlayerBean.videoUri = mVideoUri;
            mPlayerBean.coverUri = mVideoUri;
            if (!mIfCurrentVideoIsLocal) {
                mVideoId = 0;
            }
            if (mVideoUri != null) {
                String path = mVideoUri.getPath();
                if (path != null) {
                    int index = path.lastIndexOf("/");
                    mPlayerBean.title = path.substring(index + 1);
                }
            } else {
                mPlayerBean.title = "";
            }
        }
        // Records the id even when it is 0 (stream) or -1 (unknown local file).
        VideoSharedPreferencesUtil.setRecentVideoId(mVideoId);
        BBKLog.i(TAG,"initVideoBean mVideoUri = " + mPlayerBean.videoUri + ",title = " + mPlayerBean.title + "  mVideoId.toString()=" + mPlayerBean.videoId);
    }

    /**
     * Sorts the URI by scheme and fills mVideoPath, mVideoId and mLocalVideoBean for the chosen
     * case. A null URI or null path, or an unrecognised scheme, shows a toast and finishes.
     */
    protected void getVideoUriFromIntent(Intent intent) {
        mVideoUri = intent.getData();
        mVideoMimeType = intent.getType();
        BBKLog.i(TAG,"mVideoUri = " + mVideoUri + ",mVideoMimeType = " + mVideoMimeType);

        if ((mVideoUri != null) && (mVideoUri.getPath() != null)) {
            int videoWidth;
            int videoHeight;
            mCurrentVideoPath = "";
            mVideoScheme = mVideoUri.getScheme();

            videoWidth = intent.getIntExtra("width", 0);
            videoHeight = intent.getIntExtra("height", 0);
            // E.g. width 1080 and height 1920 force portrait in updateScreenOrientation.
            mHasForceVerticalScreen = videoWidth < videoHeight;
            mVideoPath = mVideoUri.getPath();
            if ((mVideoScheme != null) && (mVideoScheme.equalsIgnoreCase(HTTP_CONNECT) || mVideoScheme.equalsIgnoreCase(HTTPS_CONNECT) ||
                    mVideoScheme.equalsIgnoreCase(RTSP_CONNECT))) {
                mIfCurrentVideoIsLocal = false;
            } else if (mVideoScheme != null && mVideoScheme.equalsIgnoreCase("content")) {
                if (mVideoUri.getAuthority().equals("media") && mVideoPath.startsWith("/external/video/")) {
                    mVideoId = (int) ContentUris.parseId(mVideoUri);
                    initVideoValueById(mVideoId);
                } else {
                    mVideoId = -1;
                }
                mIfCurrentVideoIsLocal = true;
            } else if ((mVideoScheme == null) || (mVideoScheme != null && mVideoScheme.equalsIgnoreCase("file"))) {
                initVideoValueByPath(mVideoPath);
                mIfCurrentVideoIsLocal = true;
            } else {
                Toast.makeText(getApplicationContext(), R.string.player_movieview_notsupport,Toast.LENGTH_SHORT).show();

                finish();
                // Returning here skips the log line below, since the fields for this source were
                // never set.
                return;
            }

            BBKLog.i(TAG,"mVideoPath = " + mVideoPath + ",mVideoId = " + mVideoId + ",mVideoScheme = " + mVideoScheme + ",mIfCurrentVideoIsLocal = " + mIfCurrentVideoIsLocal);
        } else {
            BBKLog.e(TAG, "video uri is null,can not play this video!!!!");
            Toast.makeText(getApplicationContext(), R.string.player_movieview_notsupport, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Multi-window mode first exists in API 24 (N); older releases always report false.
     */
    @Override
    public boolean isInMultiWindowMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return super.isInMultiWindowMode();
        } else {
            return false;
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        BBKLog.i(TAG, "onMultiWindowModeChanged:" + isInMultiWindowMode);
        // Re-applies the system UI state, since entering or leaving multi-window changes the
        // available window.
        mPlayerControlView.updateSystemUi();
    }

    /**
     * Looks up the store record synchronously on the calling thread. On success mVideoPath becomes
     * the record's data path; a negative id or a missing record shows a toast and finishes.
     */
    private void initVideoValueById(int id) {
        if (id < 0) {
            Toast.makeText(getApplicationContext(), R.string.player_videoplayer_toast_videonotexist_text, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            mLocalVideoBean = VideoProvider.getInstance().findSingleVideoByIdSyn(getApplicationContext(), Integer.toString(id));
            if (mLocalVideoBean != null) {
                mVideoPath = mLocalVideoBean.getData();
            } else {
                Toast.makeText(getApplicationContext(), R.string.player_videoplayer_toast_videonotexist_text, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Synchronous lookup by path. A known file takes its store id. An unknown file gets id -1 and
     * still plays as long as the file exists; a missing file or an empty path shows a toast and
     * finishes.
     */
    private void initVideoValueByPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            Toast.makeText(getApplicationContext(), R.string.player_videoplayer_toast_videonotexist_text, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            mLocalVideoBean = VideoProvider.getInstance().findSingleVideoByPathSyn(getApplicationContext(), videoPath);
            if (mLocalVideoBean != null) {
                mVideoId = mLocalVideoBean.getVideoId();
            } else {
                mVideoId = -1;
                if (!LocalVideoUtil.isVideoFileExist(mVideoPath)) {
                    BBKLog.i(TAG, "video file not exist!!!!,going to finish activity!!!!");
                    Toast.makeText(getApplicationContext(), R.string.player_videoplayer_toast_videonotexist_text, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

    /**
     * Checks run in priority order: a live photo or a tall intent forces portrait; an unknown
     * video (-1) leaves orientation to the system; otherwise the store record decides between
     * sensor portrait and sensor landscape.
     */
    protected void updateScreenOrientation() {
        if (VideoOrignalUtil.isVideoLivephoto(mLocalVideoBean) || mHasForceVerticalScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (mVideoId == -1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (VideoOrignalUtil.isVideoVertical(mLocalVideoBean)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BBKLog.i(TAG, "<onActivityResult>,requestCode : " + requestCode
                + ",resultCode : " + resultCode + ",data " + data + "  mVideoId=" + mVideoId);
        // Only results from the subtitle selector that come back with RESULT_OK and data are
        // handled.
        if (requestCode == MANUAL_SUBTITLE && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                String bindSubTitleFilePathOfLocalMedia = data.getStringExtra(CONFIG_BINDSUBTITLEFILEPATH_LOCALMEDIA+mVideoId);
                String bindSubTitleFilePathOfStreamMedia = data.getStringExtra(CONFIG_BINDSUBTITLEFILEPATH_STREAMMEDIA);
                // A store-known local video saves the chosen path under its own id, so it can be
                // found again later. Streams and unknown files only apply the path for this
                // session.
                if (mIfCurrentVideoIsLocal && mVideoId != -1) {
                    VideoSharedPreferencesUtil.getSharedPreferences().edit().putString(CONFIG_BINDSUBTITLEFILEPATH_LOCALMEDIA + mVideoId, bindSubTitleFilePathOfLocalMedia).apply();
                    mPlayerControlView.getLocalSubtitleControl().setSubTitleFileName(bindSubTitleFilePathOfLocalMedia);
                } else {
                    mPlayerControlView.getLocalSubtitleControl().setSubTitleFileName(bindSubTitleFilePathOfStreamMedia);
                }

                // Re-applies the subtitle timing after the subtitle file has changed.
                mPlayerControlView.getLocalSubtitleControl().updateSubTitleChangedDelay();
            }

        }
    }

    /**
     * Goes through onBackPressed, so the lock check also applies to the on-screen exit button; the
     * trace event is sent either way.
     */
    private OnClickListener mOnExitClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
            ReportFacade.onTraceDelayEvent("033|007|01|051", 2, null);
        }
    };

    /**
     * Opens the file selector for a subtitle file. The video id is passed only for store-known
     * local videos, which are the same cases in which onActivityResult saves the path under that
     * id.
     */
    private OnClickListener mManualSubTitleClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            BBKLog.i(TAG,"   mManualSubTitleClickListener ");
            Intent intent = new Intent("com.android.filemanager.MESSAGE_FILE_SELECTOR");
            intent.putExtra("package", "com.android.VideoPlayer");
            if (mIfCurrentVideoIsLocal && mVideoId != -1) {
                intent.putExtra("bindsubtitlevideoid", mVideoId);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityForResult(intent, MANUAL_SUBTITLE);
        }
    };

    /**
     * Restarts playback only when toNextOrPreVideo changed mVideoId. A debounced click, an end of
     * the list or a failed lookup leaves the current playback running. Streams ignore these
     * buttons.
     */
    private OnClickListener mPreOrNextIvClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            BBKLog.i(TAG,"   mPreOrNextIvClickListener   ");
            int mLastVideoId = mVideoId;

            if (!mIfCurrentVideoIsLocal) {
                BBKLog.i(TAG, "   mIfCurrentVideoIsLocal      false");
                return;
            } else if (v.getId() == R.id.player_iv_play_prev) {
                toNextOrPreVideo(false);
                if (mLastVideoId == mVideoId) {
                    BBKLog.i(TAG,"   same video, so do nothing!");
                    return;
                } else {
                    releaseThenDoPlay();
                }
            } else if (v.getId() == R.id.player_iv_play_next) {
                toNextOrPreVideo(true);
                if (mLastVideoId == mVideoId) {
                    BBKLog.i(TAG,"   same video, so do nothing!");
                    return;
                } else {
                    releaseThenDoPlay();

                }
            }
        }
    };

    /**
     * Moves mVideoId, mLocalVideoBean and mVideoPosition to the neighbouring entry of the
     * type-filtered store list. When nothing qualifies it leaves them unchanged, which callers
     * detect by comparing ids.
     */
    private void toNextOrPreVideo(boolean isNext) {
        // The old time is kept before it is overwritten so the gap can be measured. Clicks at 1000
        // ms and 1300 ms differ by 300 ms, below 500, so the second click is ignored; ignored
        // clicks still update the time.
        long lastClickEventSystemTimeTemp = mLastClickEventSystemTime;
        mLastClickEventSystemTime = System.currentTimeMillis();
        if (mLocalVideoBean != null) {
            mCurrentVideoPath = mLocalVideoBean.getData();
        }
        // The id is taken again from the bean that the controller is actually playing.
        String playBeanVideoId = mPlayerControlView.controller().getPlayerBean().videoId;
        if (mIfCurrentVideoIsLocal && playBeanVideoId != null) {
            mVideoId = NumberUtils.getInteger(playBeanVideoId);
            if (mLastClickEventSystemTime - lastClickEventSystemTimeTemp < 500) {
                BBKLog.i(TAG,"two series times click too closed!");
                return;
            } else if ((mVideoId != -1) && VideoOrignalUtil.isVideoFileExist(mLocalVideoBean)) {
                int position;
                // The list is loaded only once per intent. If updateVideo cannot place the current
                // id in it, nothing moves.
                if (mVideoList == null) {
                    mVideoList = (ArrayList<VideoBean>) VideoProvider.getInstance().findDifTypeVideoListSyn(this,
                            VideoOrignalUtil.getVideoListTypeByPath(mCurrentVideoPath));
                    if (!updateVideo()) {
                        return;
                    }
                }
                // E.g. at index 3 of 10, next goes to index 4 and prev to index 2. At index 9 next
                // gives 10, which is not below 10, so nothing changes; prev at index 0 gives -1,
                // which also does nothing.
                position = mVideoPosition;
                if (isNext) {
                    position++;
                    if (position < mVideoList.size()) {
                        // Progress is saved under the old id before mVideoId moves on, so
                        // returning to this video resumes here.
                        VideoSharedPreferencesUtil.setVideoProgress(mVideoId,
                                mPlayerControlView.controller().getCurrentPosition());
                        VideoBean video = mVideoList.get(position);
                        if (video != null) {
                            mVideoPosition = position;
                            mVideoId = video.getVideoId();
                            mLocalVideoBean = video;
                        }
                    }
                } else {
                    position--;
                    if ((position >= 0)) {
                        VideoSharedPreferencesUtil.setVideoProgress(mVideoId,
                                mPlayerControlView.controller().getCurrentPosition());
                        VideoBean video = mVideoList.get(position);
                        if (video != null) {
                            mVideoPosition = position;
                            mVideoId = video.getVideoId();
                            mLocalVideoBean = video;
                        }
                    }
                }
            } else {
                BBKLog.i(TAG,"Not Play Record or Video is not Exist!");
            }
        } else {
            BBKLog.w(TAG, "toNextOrPreVideo return!");
        }
    }

    /**
     * Handles the buttons on the end-of-video recommend panel. Prev and next work as the toolbar
     * buttons but also close the panel. Replay restarts the current controller without reloading,
     * and back closes the panel before the normal back handling.
     */
    private OnClickListener mCommendUiClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            BBKLog.i(TAG,"   mCommendUiClickListener   ");
            int mLastVideoId = mVideoId;

            if (!mIfCurrentVideoIsLocal) {
                BBKLog.i(TAG,"   mIfCurrentVideoIsLocal      false");
                return;
            } else if (v.getId() == R.id.player_local_commend_view_prev) {
                toNextOrPreVideo(false);
                if (mLastVideoId == mVideoId) {
                    BBKLog.i(TAG,"   same video, so do nothing!");
                    return;
                } else {
                    mPlayerControlView.hideCommendFragment();
                    releaseThenDoPlay();
                }
            } else if (v.getId() == R.id.player_local_commend_view_next) {
                toNextOrPreVideo(true);
                if (mLastVideoId == mVideoId) {
                    BBKLog.i(TAG,"   same video, so do nothing!");
                    return;
                } else {
                    mPlayerControlView.hideCommendFragment();
                    releaseThenDoPlay();

                }
            } else if (v.getId() == R.id.player_local_commend_view_replay) {
                mPlayerControlView.hideCommendFragment();
                mPlayerControlView.controller().start();
                ReportFacade.onTraceDelayEvent("033|014|01|051", 1, null);
            } else if (v.getId() == R.id.player_local_commend_view_back) {
                mPlayerControlView.hideCommendFragment();
                onBackPressed();
            }
        }
    };

    /**
     * Returns true only when the current id is found at a non-negative index. A null or empty list
     * resets the position to -1 and clears the bean. An index past the end also resets the
     * position to -1 but still returns true.
     */
    private boolean updateVideo() {
        boolean result = false;
        if (mVideoList == null || mVideoList.isEmpty()) {
            mVideoPosition = -1;
            mLocalVideoBean = null;
        } else if (mVideoId != -1) {
            mVideoPosition = VideoOrignalUtil.getPosInVideoList(mVideoList, mVideoId);
            if (mVideoPosition >= 0) {
                if (mVideoPosition < mVideoList.size()) {
                    mLocalVideoBean = mVideoList.get(mVideoPosition);
                } else {
                    mVideoPosition = -1;
                }

                result = true;
            }
        }
        return result;
    }
}
