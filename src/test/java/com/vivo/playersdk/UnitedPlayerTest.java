/*
 * Exercises UnitedPlayer on both engines under Robolectric. MEDIA_PLAYER runs on ShadowMediaPlayer
 * with fake media registered per data source, while the default engine reads http URLs whose bytes
 * the StubServer serves. Each test gets a fresh StubServer that also receives the SDK's reports.
 * The Events listener records callbacks in order, so tests poll with waitFor for a state, a
 * command or an error string. Playback time advances by idling the main looper's clock, which
 * drives both the position ticks and the fake media's scheduled events.
 */
package com.vivo.playersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.vivo.playersdk.common.Constants;
import com.vivo.playersdk.common.PlaySDKConfig;
import com.vivo.playersdk.common.ResourceHelper;
import com.vivo.playersdk.common.cache.CacheManager;
import com.vivo.playersdk.model.PlayerParams;
import com.vivo.playersdk.player.UnitedPlayer;
import com.vivo.playersdk.player.base.IMediaPlayer;
import com.vivo.playersdk.player.base.IPlayerListener;
import com.vivo.playersdk.player.impl.AndroidMediaPlayerImpl;
import com.vivo.playersdk.player.impl.ExoPlayerImpl;
import com.vivo.playersdk.ui.AspectRatioFrameLayout;
import com.vivo.playersdk.ui.TextureRenderView;
import com.vivo.playersdk.ui.VivoPlayerView;
import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.stubserver.PlayerSdkApi;
import com.vivo.video.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * UnitedPlayer as its callers drive it, on MediaPlayer (Robolectric's) and on the default engine,
 * with a local file, a content URI and an http URL of the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitedPlayerTest {

    /** Everything a player tells, in order. */
    static class Events implements IPlayerListener, IMediaPlayer.OnPreparedListener,
            IMediaPlayer.OnCompletionListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnErrorListener {
        /**
         * Listener callbacks are stored as strings, commands and states as their enum values.
         * Because has compares with equals, tests pass either a PlayerState or PlayCMD, or a
         * string such as "error 10012".
         */
        final List<Object> all = new CopyOnWriteArrayList<>();

        /**
         * Registers every callback kind; calling it before openPlay means nothing from the open
         * onwards is missed.
         */
        void listenTo(UnitedPlayer player) {
            player.addPlayListener(this);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnSeekCompleteListener(this);
            player.setOnErrorListener(this);
        }

        boolean has(Object event) {
            return all.contains(event);
        }

        @Override public void onReleased() { all.add("released"); }
        @Override public void onCmd(Constants.PlayCMD cmd) { all.add(cmd); }
        @Override public void onStateChanged(Constants.PlayerState state) { all.add(state); }
        /**
         * Buffering, speed, size and track callbacks are left out so the list holds only what
         * tests assert on.
         */
        @Override public void onBufferingUpdate(int percent) { }
        @Override public void onBufferingSpeedUpdate(long speed) { }
        @Override public void onError(int code, String msg) { all.add("error " + code); }
        @Override public void onVideoSizeChanged(int w, int h) { }
        @Override public void onTrackChanged(int index) { }
        @Override public void onPrepared(IMediaPlayer mp) { all.add("prepared"); }
        @Override public void onCompletion(IMediaPlayer mp) { all.add("completion"); }
        @Override public void onSeekComplete(IMediaPlayer mp) { all.add("seekComplete"); }
        /**
         * Records both codes as "what W/E", for example "what 1/404" for the missing http file,
         * and returns true.
         */
        @Override public boolean onError(IMediaPlayer mp, int what, int extra) {
            all.add("what " + what + "/" + extra);
            return true;
        }
    }

    private Application mApp;
    private StubServer mServer;
    /**
     * The shadow of the MediaPlayer created most recently, set by the create listener registered
     * in setUp; it shows which source the player was given.
     */
    private ShadowMediaPlayer mLastShadow;

    @Before
    public void setUp() throws IOException {
        mApp = RuntimeEnvironment.getApplication();
        GlobalContext.set(mApp);
        // The SDK is set up before any UnitedPlayer is built in a test.
        PlaySDKConfig.getInstance().init(mApp, new PlaySDKConfig.PlayerTypeConfig());
        mServer = StubServer.start(0);
        // Reports such as videosdkplaybegin and videosdkplayerror go to this test's server, where
        // PlayerSdkApi collects them.
        PlaySDKConfig.getInstance().setReportHost(mServer.getBaseUrl());
        // Set again in every setUp, so mLastShadow follows only the players made in the current
        // test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mLastShadow = shadow);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Idles the main looper (clock ms at a time) until the condition holds, for up to 10 s of real time. */
    public static void waitFor(BooleanSupplier condition, long stepMs) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any step, so if it already holds, the method returns
        // without moving the clock.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the looper clock by stepMs, then sleeps 5 ms of real time so the
            // engine's other threads can progress. The 10 s limit counts real time, not clock
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A 10 s fake video that reports its first frame, known to Robolectric's MediaPlayer. */
    public static void fakeMedia(DataSource source) {
        // Duration 10000 ms and a 100 ms preparation delay; the rendering-start info at offset 0
        // marks the first frame.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 100);
        info.scheduleInfoAtOffset(0, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // Keyed by DataSource, so the player must be opened with exactly the same path or URI
        // string.
        ShadowMediaPlayer.addMediaInfo(source, info);
    }

    /**
     * Counts server hits across every clip route of the test, so the cache test can check that the
     * replay made none.
     */
    private final AtomicInteger mClipRequests = new AtomicInteger();

    private String serveClip(String path) {
        // 48 KiB of zero bytes, served as video/mp4 with status 200 on every request; the same URL
        // is also registered with fakeMedia.
        byte[] clip = new byte[48 * 1024];
        mServer.route(path, request -> {
            mClipRequests.incrementAndGet();
            return new StubServer.Raw(200, "video/mp4", clip);
        });
        String url = mServer.getBaseUrl() + path;
        fakeMedia(DataSource.toDataSource(mApp, Uri.parse(url)));
        return url;
    }

    /** A SurfaceView whose surface comes up, as the MEDIA_PLAYER engine waits for one. */
    private void attachSurface(UnitedPlayer player) {
        // Attached before openPlay; surfaceCreated is fired by hand on every callback the player
        // registered with the fake holder.
        SurfaceView surfaceView = new SurfaceView(mApp);
        player.setVideoSurfaceView(surfaceView);
        SurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** open, play from the bookmark, position ticks, pause, seek, resume, completion, release. */
    private void playThrough(UnitedPlayer player, String url) {
        Events events = new Events();
        events.listenTo(player);
        // Arguments are the url, a start position of 1000 ms and the title "clip".
        player.openPlay(new PlayerParams(url, 1000, "clip"));
        waitFor(() -> events.has(Constants.PlayerState.BEGIN_PLAY), 50);
        assertTrue(events.has("prepared"));
        assertTrue(events.has(Constants.PlayCMD.OPEN));
        assertTrue(player.isPlaying());
        assertEquals("clip", player.getPlayingVideoTitle());
        assertEquals(10000, player.getDuration());
        long before = player.getCurrentPosition();
        assertTrue(before >= 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(player.getCurrentPosition() >= before + 2000);

        player.pause();
        waitFor(() -> events.has(Constants.PlayerState.PAUSED), 10);
        long paused = player.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(paused, player.getCurrentPosition());

        // Cleared so the seekComplete wait cannot match an event from before the seek.
        events.all.clear();
        player.seekTo(8000);
        waitFor(() -> events.has("seekComplete"), 10);
        assertEquals(8000, player.getCurrentPosition());
        player.start();
        // Steps of 500 ms: the 2000 ms left from 8000 take about four rounds.
        waitFor(() -> events.has(Constants.PlayerState.PLAYBACK_COMPLETED), 500);
        assertTrue(events.has("completion"));

        player.release();
        waitFor(() -> events.has("released"), 10);
        assertTrue(events.has(Constants.PlayerState.END));
        // Polled, since the report may reach the server after release returns.
        waitFor(() -> report("videosdkplaybegin") != null, 10);
        assertEquals("1.2.20", report("videosdkplaybegin").param("sdkversion"));
    }

    /**
     * First recorded report whose path matches, or null; callers poll until it is non-null.
     */
    private StubServer.Request report(String path) {
        for (StubServer.Request request : PlayerSdkApi.of(mServer).reports) {
            if (request.path.equals(path)) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void mediaPlayerPlaysALocalFile() {
        // Registered under the bare path, the same string playThrough later opens.
        fakeMedia(DataSource.toDataSource("/sdcard/Movies/clip.mp4"));
        UnitedPlayer player = new UnitedPlayer(mApp, Constants.PlayerType.MEDIA_PLAYER);
        assertTrue(player.getPlayerImpl() instanceof AndroidMediaPlayerImpl);
        attachSurface(player);
        playThrough(player, "/sdcard/Movies/clip.mp4");
    }

    @Test
    public void defaultPlayerPlaysAnHttpUrl() {
        String url = serveClip("media/clip.mp4");
        UnitedPlayer player = new UnitedPlayer(mApp);
        // With no type argument the player chooses EXO_PLAYER.
        assertEquals(Constants.PlayerType.EXO_PLAYER, player.getPlayerType());
        assertTrue(player.getPlayerImpl() instanceof ExoPlayerImpl);
        playThrough(player, url);
        // urldomain is the host of the played URL, here the loopback address the server listens
        // on.
        assertEquals("127.0.0.1", report("videosdkplaybegin").param("urldomain"));
    }

    /**
     * A content URI reaches MediaPlayer unchanged: the shadow's source is the URI itself, not a
     * file path resolved from it.
     */
    @Test
    public void mediaPlayerOpensAContentUriThroughItsResolver() {
        Uri uri = Uri.parse("content://media/external/video/media/7");
        fakeMedia(DataSource.toDataSource(mApp, uri));
        UnitedPlayer player = new UnitedPlayer(mApp, Constants.PlayerType.MEDIA_PLAYER);
        attachSurface(player);
        Events events = new Events();
        events.listenTo(player);
        player.openPlay(new PlayerParams(uri.toString()));
        waitFor(() -> events.has("prepared"), 50);
        assertEquals(uri, mLastShadow.getSourceUri());
    }

    /**
     * A 404 from the server gives SDK error 10012 with "what 1/404" and state ERROR, never
     * prepared, and the error report carries 10012. A MediaPlayer that throws while opening a file
     * gives 10012 too. An error raised 500 ms into playback gives 10016 with extra MEDIA_ERROR_IO.
     */
    @Test
    public void badUrlsGiveTheSdkErrorCode() {
        // a path the stand-in server doesn't have: 404
        UnitedPlayer player = new UnitedPlayer(mApp);
        Events events = new Events();
        events.listenTo(player);
        player.openPlay(new PlayerParams(mServer.getBaseUrl() + "media/missing.mp4"));
        waitFor(() -> events.has("error 10012"), 50);
        assertTrue(events.has("what 1/404"));
        assertTrue(events.has(Constants.PlayerState.ERROR));
        assertFalse(events.has("prepared"));
        waitFor(() -> report("videosdkplayerror") != null, 10);
        assertEquals("10012", report("videosdkplayerror").param("errorcode"));

        // MediaPlayer failing to open, and failing while it plays
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/gone.mp4"), new IOException("gone"));
        // Reused below for the broken file, so localEvents collects both local cases.
        UnitedPlayer local = new UnitedPlayer(mApp, Constants.PlayerType.MEDIA_PLAYER);
        attachSurface(local);
        Events localEvents = new Events();
        localEvents.listenTo(local);
        local.openPlay(new PlayerParams("/sdcard/gone.mp4"));
        waitFor(() -> localEvents.has("error 10012"), 50);

        // No preparation delay, and an error 500 ms into playback, so the failure comes while
        // playing rather than on open.
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(10000, 0);
        broken.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/broken.mp4"), broken);
        local.openPlay(new PlayerParams("/sdcard/broken.mp4"));
        // Steps of 100 ms reach the 500 ms offset after about five rounds.
        waitFor(() -> localEvents.has("error 10016"), 100);
        assertTrue(localEvents.has("what 1/" + MediaPlayer.MEDIA_ERROR_IO));
    }

    /**
     * setForceUseSurfaceView decides the render view placed in player_content_frame: SurfaceView
     * when true, TextureRenderView otherwise. Each frame is checked right after its view is built,
     * so the flag is set before each construction.
     */
    @Test
    public void playerViewShowsTheVideoSurfaceAndTheSdkController() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Ids are looked up by name through the SDK's ResourceHelper.
        ResourceHelper ids = new ResourceHelper(activity);
        PlaySDKConfig.getInstance().setForceUseSurfaceView(true);
        VivoPlayerView surfaceViewPlayer = new VivoPlayerView(activity);
        AspectRatioFrameLayout frame = surfaceViewPlayer.findViewById(ids.getID("player_content_frame"));
        assertTrue(frame.getChildAt(0) instanceof SurfaceView);

        PlaySDKConfig.getInstance().setForceUseSurfaceView(false);
        VivoPlayerView view = new VivoPlayerView(activity);
        activity.setContentView(view);
        frame = view.findViewById(ids.getID("player_content_frame"));
        assertTrue(frame.getChildAt(0) instanceof TextureRenderView);
        View play = view.findViewById(ids.getID("btn_play"));
        View pause = view.findViewById(ids.getID("btn_pause"));
        // The controller is taken as the play button's grandparent, which depends on how the
        // layout nests them.
        View controller = (View) play.getParent().getParent();
        assertEquals(View.GONE, controller.getVisibility());

        UnitedPlayer player = new UnitedPlayer(mApp);
        // Attaching an idle player shows the controller with the play button visible.
        view.setPlayer(player);
        // an idle player shows the controller until it plays
        assertEquals(View.VISIBLE, controller.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());
        Events events = new Events();
        events.listenTo(player);
        player.openPlay(new PlayerParams(serveClip("media/view.mp4")));
        waitFor(() -> events.has(Constants.PlayerState.BEGIN_PLAY), 50);
        // While playing, the shown controller offers pause and hides play.
        view.showController();
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(View.GONE, play.getVisibility());

        pause.performClick();
        // Waits for both the player to stop and the play button to return.
        waitFor(() -> !player.isPlaying() && play.getVisibility() == View.VISIBLE, 10);
        // Each touch toggles the controller: the first hides it, the second shows it again.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, controller.getVisibility());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, controller.getVisibility());
        play.performClick();
        waitFor(player::isPlaying, 10);
    }

    /**
     * With an LRU cache, a caching open downloads the whole clip (100 percent, isUrlContentCached)
     * and a pause records the playback position. Opening the same params again prepares without
     * another server request, so mClipRequests stays 1. clearCache resets everything: 0 percent,
     * not cached, position 0.
     */
    @Test
    public void cacheManagerCountsAndClearsWhatThePlayerCached() {
        // 30L << 20 is 30 MiB: 30 × 1,048,576 = 31,457,280 bytes.
        CacheManager.initialize(30L << 20, CacheManager.EVICTOR_TYPE_LRUS);
        String url = serveClip("media/cached.mp4");
        Uri uri = Uri.parse(url);
        assertEquals(0f, CacheManager.getCachedPercentByUrl(mApp, url), 0f);
        UnitedPlayer player = new UnitedPlayer(mApp);
        Events events = new Events();
        events.listenTo(player);
        PlayerParams params = new PlayerParams(url);
        params.setCacheMedia(true);
        player.openPlay(params);
        waitFor(() -> CacheManager.getCachedPercentByUrl(mApp, url) == 100f, 50);
        assertTrue(CacheManager.isUrlContentCached(mApp, uri));
        waitFor(() -> events.has(Constants.PlayerState.BEGIN_PLAY), 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        player.pause();
        // At least 2000, since two seconds of clock time passed after playback began.
        assertTrue(CacheManager.getPlaybackPositionByUrl(mApp, uri) >= 2000);

        // played again from the cache, without asking the server
        events.all.clear();
        player.openPlay(params);
        waitFor(() -> events.has(Constants.PlayerState.PREPARED), 50);
        assertEquals(1, mClipRequests.get());

        CacheManager.clearCache(mApp);
        assertEquals(0f, CacheManager.getCachedPercentByUrl(mApp, url), 0f);
        assertFalse(CacheManager.isUrlContentCached(mApp, uri));
        assertEquals(0, CacheManager.getPlaybackPositionByUrl(mApp, uri));
    }
}
