/*
 * Tests the local player activity as a view intent starts it, backed by the media provider,
 * Robolectric's MediaPlayer and an HTTP stub server. setUp builds the test environment, clears the
 * lifecycle count and prepares player settings. Every player built through open or failing is
 * recorded in mOpened, so tearDown can close those still alive before the environment shuts. Each
 * video is written through LocalTests and then given MediaInfo under its content URI. A player
 * starts only once the test raises its surface callbacks and the scheduled rendering-start info
 * fires. Subtitle, more and popup checks look through the window manager's root views, because
 * those controls sit in separate windows.
 */
package com.vivo.video.local.localplayer;

import static com.vivo.playersdk.UnitedPlayerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vivo.video.baselibrary.lifecycle.ActivityLifeCycleManager;
import com.vivo.video.local.LocalTests;
import com.vivo.video.local.R;
import com.vivo.video.local.localplayer.subtitle.SubtitleDialog;
import com.vivo.video.local.model.LocalConfig;
import com.vivo.video.local.util.LocalVideoUtil;
import com.vivo.video.online.OnlineTestEnv;
import com.vivo.video.online.shortvideo.ShortVideoRouter;
import com.vivo.video.online.shortvideo.detail.activity.ShortVideoDetailActivity;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.player.PlayerConfig;
import com.vivo.video.player.PlayerController;
import com.vivo.video.player.PlayerManager;
import com.vivo.video.player.floating.FloatingWindowVideoManager;
import com.vivo.video.player.floating.VideoOrignalUtil;
import com.vivo.video.player.storage.PlayerStorage;
import com.vivo.video.player.utils.VideoBrightnessUtils;
import com.vivo.video.player.utils.VideoSharedPreferencesUtil;
import com.vivo.video.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The local player as the Local tab and other apps start it: LocalMovieViewActivity with a VIEW
 * intent, over the media store stand-in and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPlayerTest {
    /**
     * Supplies the application and the shared stub server, and is closed in tearDown after the
     * players.
     */
    private OnlineTestEnv mEnv;
    private Application mApp;
    /**
     * Every player built through open or failing, in opening order. closeAll walks the list, and
     * tests use get(0) to end the first one.
     */
    private final List<ActivityController<LocalMovieViewActivity>> mOpened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mEnv = new OnlineTestEnv();
        mApp = mEnv.app;
        // Registers the media provider under the store authority so the helpers below can insert
        // and query videos.
        LocalTests.setUp();
        // a fresh process: no activity of earlier tests counts as started
        java.lang.reflect.Field started = ActivityLifeCycleManager.class.getDeclaredField("mStartedCount");
        started.setAccessible(true);
        started.setInt(ActivityLifeCycleManager.getInstance(), 0);
        // The manager is registered with this application only after its count is cleared, so it
        // counts this test's activities alone.
        mApp.registerActivityLifecycleCallbacks(ActivityLifeCycleManager.getInstance());
        PlayerConfig.init(mApp);
        // Player settings and the gesture guide flag are in place before the first player is
        // built.
        PlayerStorage.getInstance().sp().putBoolean("sp_show_gesture_guide", false);
        ShortVideoRouter.init();
    }

    @After
    public void tearDown() {
        // Players are closed before the environment, so none still uses it while it shuts down.
        closeAll();
        mEnv.close();
    }

    /** The opened players are left and closed. */
    private void closeAll() {
        for (ActivityController<LocalMovieViewActivity> opened : mOpened) {
            // Players a test already destroyed are skipped. Only live ones go through pause, stop
            // and destroy.
            if (!opened.get().isDestroyed()) {
                opened.pause().stop().destroy();
            }
        }
    }

    /** A 10 s video of the store at the path (under the external storage); its content URI. */
    private Uri video(String path) throws Exception {
        // Modified time 100 s, so callers that pass no time all share it.
        return video(path, 100);
    }

    /** The same, modified at the time (s): the folder's list runs from the newest. */
    private Uri video(String path, long modified) throws Exception {
        // 1024 bytes and a 10000 ms duration. The file's name is then looked up in the store for
        // the id that forms the content URI.
        File file = LocalTests.video(path, 1024, 10000, modified);
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, LocalTests.id(file.getName()));
        // The player plays the content URI, so the MediaInfo is registered under that URI rather
        // than the file path.
        media(uri);
        return uri;
    }

    /** A 10 s clip to Robolectric's MediaPlayer, its first frame drawn just after it starts. */
    private void media(Uri uri) {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 100);
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mApp, uri), info);
    }

    /**
     * Absolute path of a file under external storage, the same place LocalTests.video writes to.
     */
    private static String path(String path) {
        return new File(Environment.getExternalStorageDirectory(), path).getPath();
    }

    private LocalMovieViewActivity open(Uri uri) {
        // The view intent carries only the URI, with no type or extras.
        return open(new Intent(Intent.ACTION_VIEW, uri));
    }

    /** Starts the player with the intent, as another app does, until it plays. */
    private LocalMovieViewActivity open(Intent intent) {
        // setClass points the intent at the player directly, so resolution is not involved, and
        // the data and extras stay as given.
        ActivityController<LocalMovieViewActivity> opened = Robolectric.buildActivity(LocalMovieViewActivity.class,
                intent.setClass(mApp, LocalMovieViewActivity.class)).setup();
        mOpened.add(opened);
        LocalMovieViewActivity player = opened.get();
        // A player that refused the intent is already finishing after setup and would never play,
        // so the wait for playback is skipped.
        if (!player.isFinishing()) {
            playing(player);
        }
        return player;
    }

    /** Brings up the surface of the player's current view, and waits until it plays. */
    private static LocalVideoControlView playing(Activity player) {
        // The controller starts only after the surface exists, so the surface comes up before the
        // wait.
        LocalVideoControlView view = surfaceUp(player);
        waitFor(() -> view.controller().isPlaying(), 50);
        return view;
    }

    /** The MediaPlayer engine waits for its SurfaceView. */
    private static LocalVideoControlView surfaceUp(Activity player) {
        LocalVideoControlView view = view(player);
        // The first SurfaceView in the control view is taken. Its fake holder keeps the callbacks
        // the player registered, and each one is told the surface was created.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(OnlineTestEnv.find(view, SurfaceView.class).get(0))
                .getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return view;
    }

    private static LocalVideoControlView view(Activity player) {
        // Returns the first control view found under the video container, so after next or prev it
        // is the view now shown there.
        return OnlineTestEnv.find(player.findViewById(R.id.video_container), LocalVideoControlView.class).get(0);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms, running every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tap(View view) {
        // A down and an up at the same point (160, 150) with no movement make a tap. The 400 ms
        // idle lets delayed handlers from the tap run before the next click.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 150, 0));
        idle(400);
    }

    /** The view of the id in the app's popup windows (the "more" popup, subtitles), or null. */
    private View popup(int id) {
        // Popups are separate windows outside the activity's view tree, so each root view the
        // window manager holds is searched in turn.
        ShadowWindowManagerImpl windows = Shadow.extract(mApp.getSystemService(Application.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            View found = window.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String subtitle() {
        TextView text = (TextView) popup(R.id.videoplayer_mediacontroller_subtitle_textid);
        // A missing or hidden text reads as null, while a visible empty text reads as "". This
        // lets tests tell a hidden subtitle from a blank one.
        return text == null || text.getVisibility() != View.VISIBLE ? null : text.getText().toString();
    }

    /** Seeks to the position and lets the subtitle poll (1 s after the start, then every 500 ms) run. */
    private String subtitleAt(PlayerController controller, int ms) {
        controller.seekTo(ms);
        // The new position is awaited before idling, so the poll reads the place seeked to rather
        // than the old one.
        waitFor(() -> controller.getCurrentPosition() >= ms, 10);
        // 1100 ms runs just past the first poll at 1 s, so the text read is the one that poll set.
        idle(1100);
        return subtitle();
    }

    @Test
    public void playsContentFileAndStreamUrisAndRefusesOtherSchemes() throws Exception {
        Uri uri = video("Movies/a.mp4");
        PlayerController controller = view(open(uri)).controller();
        // The player bean keeps the given URI and uses the file name as the title.
        assertEquals(uri, controller.getPlayerBean().videoUri);
        assertEquals("a.mp4", controller.getPlayerBean().title);
        // a file path plays the store's video of that path
        LocalMovieViewActivity byPath = open(Uri.fromFile(new File(path("Movies/a.mp4"))));
        // A file URI for the same path maps back to the store's content URI.
        assertEquals(uri, view(byPath).controller().getPlayerBean().videoUri);

        // a stream, taller than wide: portrait
        StubServer server = OnlineTestEnv.sServer;
        // The stub server answers the path with 16 KB of zero bytes typed video/mp4. The MediaInfo
        // registered for the stream URL is what Robolectric's player then plays.
        server.route("media/local/s.mp4", request -> new StubServer.Raw(200, "video/mp4", new byte[16 * 1024]));
        Uri stream = Uri.parse(server.getBaseUrl() + "media/local/s.mp4");
        media(stream);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(stream, "video/mp4");
        // The manifest routes a typed video view to the player, and this checks that.
        assertEquals(LocalMovieViewActivity.class.getName(),
                mApp.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // The width 720 and height 1280 extras make the video taller than wide, so the player asks
        // for sensor portrait.
        LocalMovieViewActivity streaming = open(view.putExtra("width", 720).putExtra("height", 1280));
        assertEquals(stream, view(streaming).controller().getPlayerBean().videoUri);
        assertEquals("s.mp4", view(streaming).controller().getPlayerBean().title);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, streaming.getRequestedOrientation());

        // An ftp URI is not played: the player finishes during setup and shows the not-supported
        // toast.
        LocalMovieViewActivity ftp = open(Uri.parse("ftp://host/a.mp4"));
        assertTrue(ftp.isFinishing());
        assertEquals(mApp.getString(R.string.player_movieview_notsupport), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressIsSavedOnLeavingResumedCompletedAndPrevNextWalkTheFolder() throws Exception {
        // Modified times of 200, 100 and 150 s. a and b share Movies, so the newer a lists before
        // b, while c sits in another folder.
        Uri a = video("Movies/a.mp4", 200);
        Uri b = video("Movies/b.mp4", 100);
        video("DCIM/Camera/c.mp4", 150);
        // The store id keys the saved progress.
        int id = (int) ContentUris.parseId(a);
        // Built by hand rather than through open so the test can step this player through its
        // lifecycle. It is not in mOpened and is destroyed below.
        ActivityController<LocalMovieViewActivity> first = Robolectric.buildActivity(LocalMovieViewActivity.class,
                new Intent(Intent.ACTION_VIEW, a)).setup();
        PlayerController controller = playing(first.get()).controller();
        controller.seekTo(4000);
        waitFor(() -> controller.getCurrentPosition() >= 4000, 10);
        // to the background: the next tick pauses, which keeps the position
        first.pause().stop();
        // 600 ms lets the tick after stop run. The progress stored under the id is then at least
        // the 4000 ms seek.
        idle(600);
        int saved = VideoSharedPreferencesUtil.getVideoProgress(id);
        assertTrue(saved >= 4000);
        first.destroy();
        // opened again, it plays on from there
        LocalMovieViewActivity player = open(a);
        // Reopened, playback resumes at or past the stored progress.
        assertTrue(view(player).controller().getCurrentPosition() >= saved);

        // next and prev walk the folder's list (the camera's video is not in it)
        LocalVideoControlView view = view(player);
        // A tap comes before each control click, as a user would bring up the controls.
        tap(view);
        view.findViewById(R.id.player_iv_play_next).performClick();
        // The next video gets its own control view, so the wait is on the view now under the
        // container.
        LocalVideoControlView other = playing(player);
        assertEquals(b, other.controller().getPlayerBean().videoUri);
        Thread.sleep(500);
        tap(other);
        other.findViewById(R.id.player_iv_play_prev).performClick();
        assertEquals(a, playing(player).controller().getPlayerBean().videoUri);
        // Switching away from b stored a non-negative progress for it.
        assertTrue(VideoSharedPreferencesUtil.getVideoProgress((int) ContentUris.parseId(b)) >= 0);

        // the end saves "completed", and the next opening starts from the beginning
        PlayerController last = view(player).controller();
        last.seekTo(9500);
        // Seeking to 9500 of the 10000 ms lets the clip end, and the stored progress turns to -2.
        waitFor(() -> VideoSharedPreferencesUtil.getVideoProgress(id) == -2, 50);
        // get(0) is the player opened above with open(a). It is closed before a is opened again.
        mOpened.get(0).pause().stop().destroy();
        // The 2000 ms bound allows for the time the new player has already played before the
        // check.
        assertTrue(view(open(a)).controller().getCurrentPosition() < 2000);
    }

    /** Makes the subtitle file beside the video, in the charset its parser reads. */
    private static void subtitles(String path, String charset, String... lines) throws Exception {
        // Lines are joined by CRLF with a final CRLF and encoded in the given charset. The file
        // sits beside the video under a chosen base name.
        Files.write(new File(path(path)).toPath(), (String.join("\r\n", lines) + "\r\n")
                .getBytes(Charset.forName(charset)));
    }

    @Test
    public void srtSsaAndAssFilesBesideTheVideoShowTheirLinesInTime() throws Exception {
        Uri srt = video("Movies/srt.mp4");
        // The srt is GB2312 and its first cue is Chinese text, so decoding in that charset is
        // checked.
        subtitles("Movies/srt.srt", "GB2312", "1", "00:00:01,000 --> 00:00:03,000", "你好", "",
                "2", "00:00:04,000 --> 00:00:06,000", "second", "line", "");
        PlayerController controller = view(open(srt)).controller();
        assertEquals("你好", subtitleAt(controller, 1500));
        // A cue of two text lines shows both, joined by a newline.
        assertEquals("second\nline", subtitleAt(controller, 4500));
        // the popup's window is tall enough for both
        TextView text = (TextView) popup(R.id.videoplayer_mediacontroller_subtitle_textid);
        assertTrue(text.getHeight() >= 2 * text.getLineHeight());
        // 6500 ms is after the last cue ends at 6000, so the text is hidden and reads null.
        assertEquals(null, subtitleAt(controller, 6500));

        // Shared header of the ssa and ass files: the script info section, then the events section
        // with its format line.
        String[] events = {"[Script Info]", "Title: t", "", "[Events]",
                "Format: Marked, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text"};
        // The srt player is closed before the next opens, so only one player polls at a time.
        closeAll();
        Uri ssa = video("Movies/ssa.mp4");
        List<String> lines = new ArrayList<>(java.util.Arrays.asList(events));
        // the first cue runs to 2.90 s, past the last poll of subtitleAt(1500)
        lines.add("Dialogue: Marked=0,0:00:01.00,0:00:02.90,Default,NTP,0000,0000,0000,!Effect,字幕");
        // The second cue starts where the first ends, at 2.90 s.
        lines.add("Dialogue: Marked=0,0:00:02.90,0:00:06.00,Default,NTP,0000,0000,0000,!Effect,ssa two");
        subtitles("Movies/ssa.ssa", "GB2312", lines.toArray(new String[0]));
        controller = view(open(ssa)).controller();
        assertEquals("字幕", subtitleAt(controller, 1500));
        assertEquals("ssa two", subtitleAt(controller, 4500));
        assertEquals(null, subtitleAt(controller, 6500));

        // .ass: override tags left out, \N a line break, and a short line is passed over
        closeAll();
        Uri ass = video("Movies/ass.mp4");
        lines = new ArrayList<>(java.util.Arrays.asList(events));
        lines.add("Dialogue: 0,0:00:01.00,0:00:02.90,Default,,0,0,0,,{\\i1}ass one");
        // This dialogue line has only a layer and a start time. It is passed over without stopping
        // the cues after it.
        lines.add("Dialogue: 0,0:00:02.00");
        lines.add("Dialogue: 0,0:00:02.90,0:00:06.00,Default,,0,0,0,,ass\\Ntwo");
        // The ass file is written in the default charset, not GB2312.
        subtitles("Movies/ass.ass", Charset.defaultCharset().name(), lines.toArray(new String[0]));
        controller = view(open(ass)).controller();
        assertEquals("ass one", subtitleAt(controller, 1500));
        assertEquals("ass\ntwo", subtitleAt(controller, 4500));
        assertEquals(null, subtitleAt(controller, 6500));
    }

    @Test
    public void anSrtWithoutAFinalBlankLineAndAnAssWithACommentAndATypoShowEachCueAndNothingBetween()
            throws Exception {
        // the last cue has no blank line after it; between the cues nothing is shown
        Uri srt = video("Movies/end.mp4");
        // The second cue's text is the file's last line, with no blank line after it.
        subtitles("Movies/end.srt", "GB2312", "1", "00:00:01,000 --> 00:00:03,000", "one", "",
                "2", "00:00:06,000 --> 00:00:09,000", "last");
        PlayerController controller = view(open(srt)).controller();
        assertEquals("one", subtitleAt(controller, 1500));
        // At 3500 ms the subtitle view stays visible with empty text between cues, so "" is
        // expected rather than null.
        assertEquals("", subtitleAt(controller, 3500));
        assertEquals("last", subtitleAt(controller, 6500));

        // .ass: a comma in the text, a commented-out line, and a time typed without its hundredths
        closeAll();
        Uri ass = video("Movies/typo.mp4");
        // The first cue's text holds a comma and is still shown whole.
        subtitles("Movies/typo.ass", Charset.defaultCharset().name(), "[Script Info]", "Title: t", "", "[Events]",
                "Format: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text",
                "Dialogue: 0,0:00:01.00,0:00:03.00,Default,,0,0,0,,well, then",
                "Comment: 0,0:00:06.00,0:00:09.00,Default,,0,0,0,,draft",
                "Dialogue: 0,0:00:04,0:00:05.00,Default,,0,0,0,,typed",
                "Dialogue: 0,0:00:06.00,0:00:09.00,Default,,0,0,0,,and now");
        controller = view(open(ass)).controller();
        assertEquals("well, then", subtitleAt(controller, 1500));
        // The Comment line shares the 6 to 9 s span, but only the Dialogue cue's text is shown.
        assertEquals("and now", subtitleAt(controller, 6500));
    }

    @Test
    public void theSubtitleDialogsAutoSwitchAndAFilePickedByHandTakeEffect() throws Exception {
        // Automatic subtitles are switched off first, so m.srt, which matches the video's name, is
        // not shown at the start.
        VideoSharedPreferencesUtil.getSharedPreferences().edit().putBoolean("ConfigVideoSubtitle", false).apply();
        Uri uri = video("Movies/m.mp4");
        int id = (int) ContentUris.parseId(uri);
        subtitles("Movies/m.srt", "GB2312", "1", "00:00:01,000 --> 00:00:09,000", "by name", "");
        subtitles("Movies/picked.srt", "GB2312", "1", "00:00:01,000 --> 00:00:09,000", "picked", "");
        LocalMovieViewActivity player = open(uri);
        PlayerController controller = view(player).controller();
        // null at 1500 ms shows no subtitle was loaded by name.
        assertEquals(null, subtitleAt(controller, 1500));

        // auto off, a file picked by hand (the file manager's answer) is shown and kept for the video
        SubtitleDialog dialog = subtitleDialog(player);
        // Opening the dialog pauses playback, and with auto off the manual button is enabled.
        assertFalse(controller.isPlaying());
        assertTrue(dialog.mSubTitleDialogManual.isEnabled());
        dialog.mSubTitleDialogManual.performClick();
        Intent pick = shadowOf(player).getNextStartedActivityForResult().intent;
        // The manual pick starts a file selector for a result, carrying the video's store id.
        assertEquals("com.android.filemanager.MESSAGE_FILE_SELECTOR", pick.getAction());
        assertEquals(id, pick.getIntExtra("bindsubtitlevideoid", -1));
        String picked = path("Movies/picked.srt");
        // The result is delivered as the selector would send it, with the chosen path under a key
        // ending in the video id.
        shadowOf(player).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("ConfigBindSubTitleFilePathOfLocalMedia" + id, picked));
        dialog.dismiss();
        // Dismissing the dialog resumes playback.
        waitFor(controller::isPlaying, 10);
        assertEquals("picked", subtitleAt(controller, 2500));
        // The picked path is stored under the same key, so it stays bound to this video.
        assertEquals(picked, VideoSharedPreferencesUtil.getSharedPreferences()
                .getString("ConfigBindSubTitleFilePathOfLocalMedia" + id, null));

        // auto on: the file by the video's name
        dialog = subtitleDialog(player);
        // Turning auto on disables the manual button and stores the setting.
        dialog.mSubTitleDialogAutoCheck.performClick();
        assertFalse(dialog.mSubTitleDialogManual.isEnabled());
        assertTrue(VideoSharedPreferencesUtil.getSharedPreferences().getBoolean("ConfigVideoSubtitle", false));
        dialog.dismiss();
        waitFor(controller::isPlaying, 10);
        // With auto on, the file matching the video's name replaces the picked one.
        assertEquals("by name", subtitleAt(controller, 3000));
    }

    /** The subtitle dialog, opened by the "more" popup's button. */
    private SubtitleDialog subtitleDialog(LocalMovieViewActivity player) {
        LocalVideoControlView view = view(player);
        // The tap shows the controls, more opens the popup, and its subtitle item opens the
        // dialog. The 300 ms idle lets the dialog fragment be added before it is looked up by tag.
        tap(view);
        view.findViewById(R.id.player_iv_more).performClick();
        popup(R.id.videoplayer_mediacontroller_more_subtitleid).performClick();
        idle(300);
        return (SubtitleDialog) player.getSupportFragmentManager().findFragmentByTag("SubtitleDialog");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMorePopupKeepsTheScreenSizeSetsTheBrightnessAndPausesMeanwhile() throws Exception {
        Uri uri = video("Movies/p.mp4");
        LocalMovieViewActivity player = open(uri);
        LocalVideoControlView view = view(player);
        PlayerController controller = view.controller();
        tap(view);
        view.findViewById(R.id.player_iv_more).performClick();
        // Opening the more popup pauses playback, and the fit size is marked as the current one.
        assertFalse(controller.isPlaying());
        assertTrue(popup(R.id.videoplayer_mediacontroller_more_screensize_fitid).isSelected());
        // each size's label on one line, and the whole content shown, Subtitles last
        idle(0);
        for (int id : new int[]{R.id.videoplayer_mediacontroller_more_screensize_originalid,
                R.id.videoplayer_mediacontroller_more_screensize_fitid, R.id.videoplayer_mediacontroller_more_screensize_fullid,
                R.id.videoplayer_mediacontroller_more_screensize_stretchfullid}) {
            assertEquals(1, ((TextView) popup(id)).getLineCount());
        }
        View subtitles = popup(R.id.videoplayer_mediacontroller_more_subtitleid);
        Rect shown = new Rect();
        assertTrue(subtitles.getGlobalVisibleRect(shown));
        // A visible rect as tall as the view shows the Subtitles item is not cut off.
        assertEquals(subtitles.getHeight(), shown.height());

        // brightness: a drag to the middle gives 20 + 235 / 2
        SeekBar bar = (SeekBar) popup(R.id.videoplayer_mediacontroller_more_brightness_seekbarid);
        // The listener is called by hand around setProgress, as a drag would start and stop it.
        // 235 / 2 in integers is 117, plus 20 is 137, so the window gets 137 / 255 and 137 is
        // stored.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(50);
        listener.onStopTrackingTouch(bar);
        assertEquals(137 / 255f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(137, VideoBrightnessUtils.getScreenBrightness());

        // a size closes the popup, playback goes on, and the size is kept for the next video
        popup(R.id.videoplayer_mediacontroller_more_screensize_stretchfullid).performClick();
        // A null lookup shows the popup window is gone.
        assertEquals(null, popup(R.id.videoplayer_mediacontroller_more_screensize_fitid));
        waitFor(controller::isPlaying, 10);
        mOpened.get(0).pause().stop().destroy();
        // The next player opens with the kept brightness, and its more popup marks stretch-full as
        // selected.
        LocalMovieViewActivity next = open(uri);
        assertEquals(137 / 255f, next.getWindow().getAttributes().screenBrightness, 0.001f);
        LocalVideoControlView nextView = view(next);
        tap(nextView);
        nextView.findViewById(R.id.player_iv_more).performClick();
        assertTrue(popup(R.id.videoplayer_mediacontroller_more_screensize_stretchfullid).isSelected());
        // a touch closes it and playback goes on
        tap(nextView);
        waitFor(nextView.controller()::isPlaying, 10);
    }

    @Test
    public void lockFloatingWindowAndScreenshotButtons() throws Exception {
        Uri uri = video("Movies/f.mp4");
        LocalMovieViewActivity player = open(uri);
        LocalVideoControlView view = view(player);
        tap(view);
        // While locked, back only shows the locked toast and the player stays. Clicking the lock
        // control afterwards unlocks.
        view.findViewById(R.id.player_iv_lock).performClick();
        player.onBackPressed();
        assertEquals(mApp.getString(R.string.player_screen_locked), ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());
        tap(view);
        view.findViewById(R.id.video_control_lock).performClick();

        // the screenshot of the current frame is saved
        // the player reads the storage root once per process: this test's, not a gone test's
        String storage = Environment.getExternalStorageDirectory().getPath();
        VideoOrignalUtil.mInternalStoragePath = storage;
        // Gives the storage path StatFs figures (100000 total, 50000 free and 50000 available
        // blocks), so a StatFs query on it has numbers to return.
        ShadowStatFs.registerStats(storage, 100000, 50000, 50000);
        // (a shot of another test, named by the same clock time, would be overwritten)
        File folder = new File(storage, "Screenshot");
        // The folder is emptied so the wait below sees exactly one new file.
        clear(folder);
        tap(view);
        Bitmap frame = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        // Pausing first fixes the position the frame is keyed to.
        view.controller().pause();
        // A 160 by 90 frame is registered at the paused position in microseconds (ms × 1000), the
        // unit MediaMetadataRetriever keys frames by.
        ShadowMediaMetadataRetriever.addFrame(mApp, uri, view.controller().getCurrentPosition() * 1000L, frame);
        view.findViewById(R.id.player_iv_screenshot).performClick();
        waitFor(() -> folder.list() != null && folder.list().length == 1, 10);
        // The shot is removed so it does not carry into later runs.
        clear(folder);

        // the floating window plays the video on, over the home screen
        ShadowSettings.setCanDrawOverlays(true);
        // Playback is resumed, since the floating window carries the video on.
        view.controller().start();
        tap(view);
        view.findViewById(R.id.player_iv_float_view).performClick();
        // After 700 ms the player is finishing, the home screen has been started, and the floating
        // manager's current player holds the same URI.
        idle(700);
        assertTrue(player.isFinishing());
        Intent home = shadowOf(player).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(FloatingWindowVideoManager.getInstance().isFloatingWindowVideoShowing());
        assertEquals(uri, PlayerManager.getInstance().getCurrent().getPlayerBean().videoUri);
        FloatingWindowVideoManager.getInstance().hideFloatingWindowVideo(false);
        // Runs the hide on the main looper so the showing check reads false.
        idle(0);
        assertFalse(FloatingWindowVideoManager.getInstance().isFloatingWindowVideoShowing());
    }

    @Test
    public void atTheEndTheRecommendedShortsOpenTheDetailPageAndReplayAndBackWork() throws Exception {
        Uri uri = video("Movies/r.mp4");
        LocalMovieViewActivity player = open(uri);
        // The player fetches recommended shorts over the stub server, and the test waits until the
        // saved list is non-empty.
        waitFor(() -> LocalVideoUtil.getCurrentCommendList() != null && !LocalVideoUtil.getCurrentCommendList().isEmpty(), 50);
        assertTrue(LocalConfig.getLocalRecommendSwitch());
        PlayerController controller = view(player).controller();
        controller.seekTo(9500);
        // Seeking to 9500 ms ends the clip, which adds the end panel with its replay button.
        waitFor(() -> player.findViewById(R.id.player_local_commend_view_replay) != null, 50);
        RecyclerView shorts = player.findViewById(R.id.player_local_commend_view_replay_recycler_view);
        idle(0);
        // At most four shorts are shown, so the grid holds four when more are listed.
        int shown = Math.min(4, LocalVideoUtil.getCurrentCommendList().size());
        assertEquals(shown, shorts.getAdapter().getItemCount());

        // replay hides the panel and plays again
        player.findViewById(R.id.player_local_commend_view_replay).performClick();
        idle(0);
        // Replay removes the panel from the view tree.
        assertEquals(null, player.findViewById(R.id.player_local_commend_view_replay));
        waitFor(controller::isPlaying, 10);

        // at the end again: a short opens its detail page in full screen, the player closes
        controller.seekTo(9500);
        waitFor(() -> player.findViewById(R.id.player_local_commend_view_replay) != null, 50);
        shorts = player.findViewById(R.id.player_local_commend_view_replay_recycler_view);
        idle(0);
        OnlineVideo first = LocalVideoUtil.getCurrentCommendList().get(0);
        // The first cell shows the first short's title.
        assertEquals(first.getTitle(), ((TextView) shorts.getChildAt(0)
                .findViewById(R.id.player_local_commend_resyclerview_item_text)).getText().toString());
        shorts.getChildAt(0).performClick();
        idle(1500);
        Intent detail = shadowOf(player).getNextStartedActivity();
        assertEquals(ShortVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent asks for full screen and carries the same video, and the player
        // finishes.
        assertTrue(detail.getBooleanExtra("is_full_screen", false));
        assertEquals(first.getVideoId(), ((OnlineVideo) detail.getParcelableExtra("detail_data")).getVideoId());
        assertTrue(player.isFinishing());
        ActivityController<ShortVideoDetailActivity> page = Robolectric.buildActivity(ShortVideoDetailActivity.class,
                detail).setup();
        // Built from that intent, the detail page requests landscape. It is then torn down.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.get().getRequestedOrientation());
        page.pause().stop().destroy();

        // with fewer than four, as many cells; back leaves
        List<OnlineVideo> one = new ArrayList<>(LocalVideoUtil.getCurrentCommendList().subList(0, 1));
        // The saved list is cleared so the wait below sees the new player's own fetch rather than
        // the old list.
        LocalVideoUtil.saveCurrentCommendList(null);
        LocalMovieViewActivity again = open(uri);
        // the new player's own fetch lands first, then one is left
        waitFor(() -> LocalVideoUtil.getCurrentCommendList() != null, 50);
        // Setting the single item after that fetch lands keeps the fetch from overwriting it.
        LocalVideoUtil.saveCurrentCommendList(one);
        view(again).controller().seekTo(9500);
        waitFor(() -> again.findViewById(R.id.player_local_commend_view_back) != null, 50);
        idle(0);
        RecyclerView single = again.findViewById(R.id.player_local_commend_view_replay_recycler_view);
        // One short gives one cell, and back closes the player.
        assertEquals(1, single.getAdapter().getItemCount());
        again.findViewById(R.id.player_local_commend_view_back).performClick();
        assertTrue(again.isFinishing());
    }

    private static void clear(File folder) {
        // listFiles returns null when the folder does not exist, and an empty array is used then.
        for (File file : folder.listFiles() == null ? new File[0] : folder.listFiles()) {
            file.delete();
        }
    }

    /** Starts the player on a URI that Robolectric's MediaPlayer fails on as unsupported. */
    private LocalMovieViewActivity failing(Uri uri) {
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(10000, 0);
        // The error is scheduled 1 ms into playback, with unknown as its kind and unsupported as
        // its extra.
        broken.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mApp, uri), broken);
        ActivityController<LocalMovieViewActivity> opened = Robolectric.buildActivity(LocalMovieViewActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup();
        mOpened.add(opened);
        // The surface comes up so the player prepares and meets the error. The wait ends once the
        // player finishes.
        surfaceUp(opened.get());
        waitFor(opened.get()::isFinishing, 50);
        return opened.get();
    }

    @Test
    public void aVideoThatCannotBePlayedIsHandedToTheSystem() throws Exception {
        // another app's file, shared by its own content URI
        Uri shared = Uri.parse("content://com.other.files/v/broken.mkv");
        // A content URI of another authority is handed on as a view intent typed video/notsupport.
        Intent handed = shadowOf(failing(shared)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handed.getAction());
        assertEquals(shared, handed.getData());
        assertEquals("video/notsupport", handed.getType());
        // a file of the store itself only closes the player
        assertEquals(null, shadowOf(failing(video("Movies/bad.mp4"))).getNextStartedActivity());
    }
}
