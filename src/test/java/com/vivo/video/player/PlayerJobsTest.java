/*
 * Robolectric tests that run the player the way the app does. PlayerManager plays a PlayerBean
 * into a controller view placed in Page's container, and the view's controls, gestures and layers
 * drive the PlayerController. Media comes from a StubServer whose routes are also registered with
 * Robolectric's MediaPlayer through fakeMedia. The main looper is advanced by hand through idle,
 * and waitFor polls state that changes over time. setUp starts with Wi-Fi, with play on mobile
 * data not allowed, and tearDown empties the container before releasing every player, because
 * PlayerManager is shared across tests.
 */
package com.vivo.video.player;

import static com.vivo.playersdk.UnitedPlayerTest.fakeMedia;
import static com.vivo.playersdk.UnitedPlayerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.vivo.playersdk.common.PlaySDKConfig;
import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.lifecycle.ActivityLifeCycleManager;
import com.vivo.video.baselibrary.ui.activity.BaseActivity;
import com.vivo.video.player.floating.FloatingControlView;
import com.vivo.video.player.floating.FloatingVideoReceiver;
import com.vivo.video.player.floating.FloatingVideoService;
import com.vivo.video.player.floating.FloatingWindowVideoManager;
import com.vivo.video.player.floating.VideoOrignalUtil;
import com.vivo.video.player.floating.provider.VideoProvider;
import com.vivo.video.player.hifi.PlayerHifiControl;
import com.vivo.video.player.model.IPlayerRetryModel;
import com.vivo.video.player.storage.PlayerStorage;
import com.vivo.video.player.utils.VideoSharedPreferencesUtil;
import com.vivo.video.player.utils.VideoUtils;
import com.vivo.video.player.view.FullScreenPlayerControllerView;
import com.vivo.video.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The player's jobs as the app runs them: PlayerManager plays a bean into a controller view, whose
 * controls, gestures and layers drive PlayerController over the player SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    /** A page of the app: the player's container is its only content. */
    public static class Page extends BaseActivity {
        /**
         * Gives the activity the player's float layout, whose player_float_video_container is
         * where every test plays.
         */
        @Override
        protected int getContentLayout() {
            return R.layout.player_float_play_area;
        }
    }

    /**
     * The Robolectric application, also set as GlobalContext.
     */
    private Application mApp;
    /**
     * Started on port 0, so on any free port. It serves the clips and receives the player SDK's
     * reports.
     */
    private StubServer mServer;
    /**
     * A fresh activity for each test. Its fragment manager holds the full-screen page.
     */
    private Page mPage;
    /**
     * The parent that PlayerManager.play puts each controller view into.
     */
    private FrameLayout mContainer;

    @Before
    public void setUp() throws IOException {
        mApp = RuntimeEnvironment.getApplication();
        // Set before PlayerConfig.init and any player code, because these read the application
        // through GlobalContext.
        GlobalContext.set(mApp);
        // Registered so that the lifecycle manager tracks Page and the activities the tests start.
        mApp.registerActivityLifecycleCallbacks(ActivityLifeCycleManager.getInstance());
        PlayerConfig.init(mApp);
        mServer = StubServer.start(0);
        // The SDK's reports go to the test server.
        PlaySDKConfig.getInstance().setReportHost(mServer.getBaseUrl());
        // Off at the start, so that on mobile data the confirm layer shows until the user accepts.
        PlayerNetworkPreference.setAllowMobileNetworkPlay(false);
        // Every test starts on Wi-Fi, and the mobile data test switches from there.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        mPage = Robolectric.buildActivity(Page.class).setup().get();
        mContainer = mPage.findViewById(R.id.player_float_video_container);
    }

    @After
    public void tearDown() {
        // PlayerManager outlives the test: its views leave while their receivers are registered
        mContainer.removeAllViews();
        // Runs after the views are removed from the container, and stops the server last.
        PlayerManager.getInstance().releaseAll();
        mServer.stop();
    }

    /** The active network, of ConnectivityManager.TYPE_*; the change is broadcast. */
    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Application.CONNECTIVITY_SERVICE);
        // Marks the network of the given type as connected and active, so connectivity queries
        // return it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // Broadcasting the change and idling at once lets the player's network receivers react
        // before the caller goes on.
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
    }

    /** A 10 s clip served by the stand-in server, known to Robolectric's MediaPlayer. */
    private PlayerBean clip(String path) {
        // The route answers with 16 KiB of zeros as video/mp4. The length the player reports comes
        // from the media registered by fakeMedia, not from these bytes.
        mServer.route(path, request -> new StubServer.Raw(200, "video/mp4", new byte[16 * 1024]));
        PlayerBean bean = new PlayerBean();
        // The path doubles as title and id, so views that show the title show the path.
        bean.videoUri = Uri.parse(mServer.getBaseUrl() + path);
        bean.title = path;
        bean.videoId = path;
        // Registers the URI's data source with Robolectric's MediaPlayer, so preparing and playing
        // it succeed.
        fakeMedia(DataSource.toDataSource(mApp, bean.videoUri));
        return bean;
    }

    /**
     * Advances the main looper's clock by ms and runs every task due by then. idle(0) runs only
     * what is due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * isShown holds only when the view and every ancestor are visible and the view is attached.
     */
    private static boolean shown(View root, int id) {
        return root.findViewById(id).isShown();
    }

    /** Plays the bean into the view, the gesture guide already seen. */
    private <V extends BasePlayerControllerView> V play(V view, PlayerBean bean) {
        // With the guide marked as seen, playback is not held paused behind it.
        PlayerStorage.getInstance().sp().putBoolean("sp_show_gesture_guide", false);
        // The last argument is false on every call in this file.
        PlayerManager.getInstance().play(mContainer, view, bean, false);
        // Runs the posted work of starting playback.
        idle(0);
        return view;
    }

    /** The same, until it plays. */
    private <V extends BasePlayerControllerView> V playing(V view, PlayerBean bean) {
        play(view, bean);
        // Polls isPlaying through the shared waitFor with the bound 50, and fails if it never
        // turns true.
        waitFor(() -> view.controller().isPlaying(), 50);
        return view;
    }

    /** The full-screen page over the current one, in landscape. */
    private View fullScreen() {
        PlayerFullScreenFragment fragment = new PlayerFullScreenFragment();
        Bundle args = new Bundle();
        // With the landscape flag set, the fragment turns the page to landscape, as
        // fullScreenTurnsThePageAndBackReturns asserts.
        args.putBoolean(PlayerFullScreenFragment.FULL_SCREEN_LAND_SCAPE, true);
        fragment.setArguments(args);
        // Added over the whole content and put on the back stack, so back() can pop it and the
        // back-stack count shows whether it is still open.
        mPage.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment)
                .addToBackStack(null).commit();
        idle(0);
        // Returns the controller view inside the fragment, not the fragment's root.
        return fragment.getView().findViewById(R.id.player_full_screen_controller_view);
    }

    private void back() {
        // Goes through the activity's back handling, where the full-screen fragment can refuse to
        // leave while locked.
        mPage.onBackPressed();
        idle(0);
    }

    /** Brings up the SurfaceView that the MEDIA_PLAYER engine waits for. */
    private static void surfaceUp(View root) {
        SurfaceView view = surfaceOf(root);
        // Robolectric's SurfaceView has a fake holder that never creates a surface by itself.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Every callback registered on the holder is told the surface exists, which lets the
            // waiting engine start.
            callback.surfaceCreated(holder);
        }
    }

    /**
     * A depth-first search in child order that returns the first SurfaceView found, or null if the
     * tree has none.
     */
    private static SurfaceView surfaceOf(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SurfaceView child = surfaceOf(((ViewGroup) view).getChildAt(i));
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0 for every event. The gesture handling is driven by
        // position and the order of events.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Down at (x, y) and five moves of (dx, dy); the first only decides the direction. */
    private static void drag(View view, float x, float y, float dx, float dy) {
        // With dx = 25 the moves reach x + 25 to x + 125. No up is sent, so the caller sees the
        // gesture's layer while it is held and sends the up itself.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 5; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x + i * dx, y + i * dy);
        }
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // After the up, 400 ms of looper time pass, so the tap's delayed handling runs before the
        // next step.
        idle(400);
    }

    @Test
    public void playsIntoAControllerViewThroughToTheReplay() {
        // Marked as unseen, so this first play goes through the gesture guide.
        PlayerStorage.getInstance().sp().putBoolean("sp_show_gesture_guide", true);
        FullScreenPlayerControllerView view = new FullScreenPlayerControllerView(mPage);
        PlayerController controller = view.controller();
        PlayerManager.getInstance().play(mContainer, view, clip("media/a.mp4"), false);
        idle(0);
        // Right after play, the loading indicator shows while the clip prepares.
        assertTrue(shown(view, R.id.video_loading_progress));

        // the first play shows the gesture guide, paused, until its two pages are tapped through
        waitFor(() -> shown(view, R.id.layout_gesture_1st), 50);
        // The guide holds playback paused while it is shown.
        waitFor(() -> !controller.isPlaying(), 10);
        // The guide's clickable layer is two levels above the first page's layout, and each click
        // on it moves on one page.
        View guide = (View) view.findViewById(R.id.layout_gesture_1st).getParent().getParent();
        guide.performClick();
        assertTrue(shown(view, R.id.layout_gesture_2nd));
        guide.performClick();
        assertFalse(guide.isShown());
        // Leaving the guide stores it as seen.
        assertFalse(PlayerStorage.getInstance().sp().getBoolean("sp_show_gesture_guide", true));

        // play, ticks
        View play = view.findViewById(R.id.player_iv_play_state);
        play.performClick();
        waitFor(controller::isPlaying, 10);
        // Two seconds of looper time let the progress ticks run.
        idle(2000);
        SeekBar seekBar = view.findViewById(R.id.player_seek_bar);
        TextView time = view.findViewById(R.id.player_tv_current_time);
        // The bar maps the 10 s clip onto 1000 steps, 10 ms each, so 1 s of play is already 100.
        assertTrue(seekBar.getProgress() >= 100);
        assertEquals("00:10", ((TextView) view.findViewById(R.id.player_tv_total_time)).getText().toString());

        // pause, resume
        play.performClick();
        assertFalse(controller.isPlaying());
        int paused = controller.getCurrentPosition();
        idle(1500);
        // Nothing advances while paused, even with 1.5 s of looper time run.
        assertEquals(paused, controller.getCurrentPosition());
        play.performClick();
        waitFor(controller::isPlaying, 10);

        // seek by the seek bar
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The bar's own listener is called directly, since a programmatic setProgress gives no
        // touch.
        listener.onStartTrackingTouch(seekBar);
        // 800 steps of 10 ms is 8000 ms, so the current time reads 00:08.
        seekBar.setProgress(800);
        listener.onStopTrackingTouch(seekBar);
        assertEquals("00:08", time.getText().toString());
        waitFor(() -> controller.getCurrentPosition() >= 8000, 10);

        // completion shows the replay layer; replay plays from the start
        waitFor(() -> shown(view, R.id.replay_video_play_pause), 200);
        assertFalse(controller.isPlaying());
        view.findViewById(R.id.replay_video_play_pause).performClick();
        assertFalse(shown(view, R.id.replay_video_play_pause));
        waitFor(controller::isPlaying, 50);
        // Under 2 s shows that replay started near the beginning, not at the end.
        assertTrue(controller.getCurrentPosition() < 2000);
    }

    @Test
    public void gesturesOnTheFullScreenControllerSeekBrightenAndChangeTheVolume() {
        // Starts already playing, so the gestures act on a running clip.
        FullScreenPlayerControllerView view = playing(new FullScreenPlayerControllerView(mPage), clip("media/g.mp4"));
        PlayerController controller = view.controller();
        int start = controller.getCurrentPosition();
        // 100 px of the 320 px wide view: 10 s over half its width, so 6.2 s further
        drag(view, 100, 150, 25, 0);
        // During the drag a layer shows the target time over the length.
        assertTrue(shown(view, R.id.player_layout_position_state));
        TextView state = view.findViewById(R.id.player_tv_position_state);
        // The asserted rate is 62 ms per px (10 s over 160 px comes to 62.5). For 100 px that is
        // 6200 ms on top of where playback stood.
        assertEquals(VideoUtils.stringForTime(start + 6200) + " / 00:10", state.getText().toString());
        // Lifting the finger hides the layer and seeks to the shown time.
        touch(view, MotionEvent.ACTION_UP, 225, 150);
        assertFalse(shown(view, R.id.player_layout_position_state));
        waitFor(() -> controller.getCurrentPosition() >= start + 6200, 10);

        // after a seek back by the seek bar, the next drag of 20 px counts from where it plays now
        SeekBar seekBar = view.findViewById(R.id.player_seek_bar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        // 100 steps of 10 ms, which is 1 s.
        seekBar.setProgress(100);
        listener.onStopTrackingTouch(seekBar);
        waitFor(() -> controller.getCurrentPosition() < 3000, 10);
        // Read after the seek back, so the next drag has to count from this position, not from the
        // end of the first drag.
        int now = controller.getCurrentPosition();
        drag(view, 100, 150, 5, 0);
        // 20 px at 62 ms per px is 1240 ms.
        assertEquals(VideoUtils.stringForTime(now + 1240) + " / 00:10", state.getText().toString());
        touch(view, MotionEvent.ACTION_UP, 125, 150);

        // up on the left: brighter by 100 of 255 from the lowest, 20
        drag(view, 100, 150, 0, -25);
        assertTrue(shown(view, R.id.player_gesture_bright_container));
        // Starting from 20, the asserted window brightness is 120 out of 255, as a fraction.
        assertEquals(120 / 255f, mPage.getWindow().getAttributes().screenBrightness, 0.001f);
        touch(view, MotionEvent.ACTION_UP, 100, 25);

        // up on the right: louder by one step per 20 px
        AudioManager audio = (AudioManager) mApp.getSystemService(Application.AUDIO_SERVICE);
        // The music stream starts at 5 so the drag's rise can be read off.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        drag(view, 280, 150, 0, -25);
        assertTrue(shown(view, R.id.player_gesture_volume_container));
        // After the drag on the right side the asserted volume is 9.
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        touch(view, MotionEvent.ACTION_UP, 280, 25);
        // Lifting the finger hides the volume layer.
        assertFalse(shown(view, R.id.player_gesture_volume_container));

        // a tap shows the controls, which hide themselves while it plays; a tap hides them
        assertFalse(shown(view, R.id.player_seek_bar));
        // Before this tap the bar is hidden.
        tap(view, 160, 150);
        assertTrue(shown(view, R.id.player_seek_bar));
        // While playing, the shown controls hide themselves within 2.5 s of looper time.
        idle(2500);
        assertFalse(shown(view, R.id.player_seek_bar));
        tap(view, 160, 150);
        assertTrue(shown(view, R.id.player_seek_bar));
        tap(view, 160, 150);
        assertFalse(shown(view, R.id.player_seek_bar));
    }

    @Test
    public void fullScreenTurnsThePageAndBackReturns() {
        PlayerController controller = playing(new FullScreenPlayerControllerView(mPage), clip("media/f.mp4")).controller();
        // The fragment's controller view takes over from the one in the container.
        BasePlayerControllerView full = (BasePlayerControllerView) fullScreen();
        // The landscape argument turned the page.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mPage.getRequestedOrientation());
        // the playback goes on in the full-screen view
        assertSame(controller, full.controller());
        // The full-screen title shows the bean's title, here its path.
        assertEquals("media/f.mp4", ((TextView) full.findViewById(R.id.player_title_with_back)).getText().toString());
        idle(1000);
        // Playback is still running after a second in full screen.
        assertTrue(controller.isPlaying());
        back();
        // Back pops the fragment, leaving the stack empty and the page in portrait.
        assertEquals(0, mPage.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, mPage.getRequestedOrientation());
    }

    @Test
    public void lockedControlsRefuseTapsAndBack() {
        playing(new FullScreenPlayerControllerView(mPage), clip("media/l.mp4"));
        View full = fullScreen();
        // The first tap shows the controls, so the lock button can be clicked.
        tap(full, 160, 150);
        full.findViewById(R.id.player_iv_lock).performClick();
        // Locking shows the lock icon and hides the other controls.
        assertTrue(shown(full, R.id.video_control_lock));
        assertFalse(shown(full, R.id.player_seek_bar));
        // taps only hide and show the lock, drags do nothing, back stays with a toast
        tap(full, 160, 150);
        // While locked, a tap only toggles the lock icon.
        assertFalse(shown(full, R.id.video_control_lock));
        tap(full, 160, 150);
        assertTrue(shown(full, R.id.video_control_lock));
        assertFalse(shown(full, R.id.player_seek_bar));
        drag(full, 100, 150, 25, 0);
        // A horizontal drag shows no seek layer while locked.
        assertFalse(shown(full, R.id.player_layout_position_state));
        touch(full, MotionEvent.ACTION_UP, 225, 150);
        back();
        // Back is refused with a toast and the fragment stays on the stack.
        assertEquals(mApp.getString(R.string.player_screen_locked), ShadowToast.getTextOfLatestToast());
        assertEquals(1, mPage.getSupportFragmentManager().getBackStackEntryCount());

        // unlocked, the controls come back and back leaves
        full.findViewById(R.id.video_control_lock).performClick();
        // Unlocking by the lock icon brings the controls back.
        assertTrue(shown(full, R.id.player_seek_bar));
        back();
        assertEquals(0, mPage.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void onMobileDataTheConfirmLayerShowsAndContinuingIsRemembered() {
        // Switched before play, so the network check runs on mobile data.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        FullScreenPlayerControllerView view = play(new FullScreenPlayerControllerView(mPage), clip("media/m.mp4"));
        // The confirm layer stops the clip from starting.
        assertTrue(shown(view, R.id.video_net_open_video));
        idle(1000);
        // After a second it is still not playing.
        assertFalse(view.controller().isPlaying());
        view.findViewById(R.id.video_net_open_video).performClick();
        // Continuing stores the permission, and playback starts.
        assertTrue(PlayerNetworkPreference.isAllowMobileNetworkPlay());
        waitFor(() -> view.controller().isPlaying(), 50);
        // the next video plays without asking
        FullScreenPlayerControllerView next = playing(new FullScreenPlayerControllerView(mPage), clip("media/m2.mp4"));
        // With the permission stored, the second clip shows no layer.
        assertFalse(shown(next, R.id.video_net_open_video));

        // moving from Wi-Fi to mobile data pauses and asks again
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The switch from Wi-Fi to mobile pauses the playing clip, shows the layer again and
        // clears the stored permission.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertFalse(next.controller().isPlaying());
        assertTrue(shown(next, R.id.video_net_open_video));
        assertFalse(PlayerNetworkPreference.isAllowMobileNetworkPlay());
    }

    @Test
    public void aBadUrlIsRetriedOnceThenTheErrorLayerRetriesIt() {
        // The URL has no route on the server, so loading it fails.
        PlayerBean bean = new PlayerBean();
        bean.videoUri = Uri.parse(mServer.getBaseUrl() + "media/gone.mp4");
        FullScreenPlayerControllerView view = new FullScreenPlayerControllerView(mPage);
        Uri moved = Uri.parse(mServer.getBaseUrl() + "media/moved.mp4");
        List<Uri> asked = new ArrayList<>();
        // The retry model records the URI it was asked about and answers at once with a bean on
        // the moved URL, which also has no route yet.
        IPlayerRetryModel<PlayerBean> model = (item, listener) -> {
            asked.add(item.videoUri);
            PlayerBean fresh = new PlayerBean();
            fresh.videoUri = moved;
            listener.onSuccess(fresh);
        };
        // The view asks this model for a new URL when playback fails.
        view.setRetryUrlModel(model);
        // both URLs fail (404): one retry with the new URL, then the network-error layer
        Uri gone = bean.videoUri;
        // The failure with gone asks the model once, and the failure with moved then shows the
        // error layer.
        play(view, bean);
        waitFor(() -> shown(view, R.id.video_error_retry_btn), 50);
        assertEquals(Collections.singletonList(gone), asked);
        // The original bean now holds the moved URL, so the layer's retry reuses it.
        assertEquals(moved, bean.videoUri);
        assertFalse(view.controller().isPlaying());

        // served again: the layer's retry plays it
        clip("media/moved.mp4");
        view.findViewById(R.id.video_error_retry_btn).performClick();
        // The retry hides the layer before playing.
        assertFalse(shown(view, R.id.video_error_retry_btn));
        waitFor(() -> view.controller().isPlaying(), 50);

        // MediaPlayer failing on an unsupported file: SDK code 10014 fails at once, without a new URL
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(10000, 0);
        // The clip lasts 10000 ms with no preparation delay, and fails with the given error codes
        // at 500 ms.
        broken.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/broken.mp4"), broken);
        PlayerBean file = new PlayerBean();
        file.videoUri = Uri.parse("/sdcard/broken.mp4");
        FloatingControlView local = new FloatingControlView(mPage);
        // The same model is given to the floating view, so a URL request would show in asked.
        local.setRetryUrlModel(model);
        play(local, file);
        // The floating view plays on the MEDIA_PLAYER engine, which waits for the surface.
        surfaceUp(local);
        waitFor(() -> shown(local, R.id.video_error_retry_btn), 50);
        // Still one request: this failure went straight to the error layer without asking the
        // model.
        assertEquals(1, asked.size());
    }

    /** The floating window's two windows, the frame and the video (the page's is the activity's). */
    private List<View> windows() {
        // Robolectric's window manager lists every window view.
        ShadowWindowManagerImpl windows = Shadow.extract(mApp.getSystemService(Application.WINDOW_SERVICE));
        // Keeps the views whose context is the application itself, which leaves out the activity's
        // own window.
        return windows.getViews().stream().filter(view -> view.getContext() == mApp).collect(Collectors.toList());
    }

    @Test
    public void theFloatingWindowPlaysTheRecentVideoHidesAndGoesBackToTheMovieScreen() throws IOException {
        // A 1 KiB file under the external storage's Movies folder.
        File movie = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        // Creates Movies if it is missing, so the write can succeed.
        movie.getParentFile().mkdirs();
        Files.write(movie.toPath(), new byte[1024]);
        // the device's video store lists it
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Registers storage figures for the player's internal storage path.
        ShadowStatFs.registerStats(VideoOrignalUtil.mInternalStoragePath, 100000, 50000, 50000);
        // The provider looks the file up by path, and its id names it in the media store.
        int id = VideoProvider.getInstance().findSingleVideoByPathSyn(mApp, movie.getPath()).getVideoId();
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
        fakeMedia(DataSource.toDataSource(mApp, uri));
        // Stored as the recent video, with 3000 ms of saved progress to resume from.
        VideoSharedPreferencesUtil.setRecentVideoId(id);
        VideoSharedPreferencesUtil.setVideoProgress(id, 3000);
        // made anew: one an earlier test made holds that test's application
        ReflectionHelpers.setStaticField(FloatingWindowVideoManager.class, "mInstance", null);
        // Reading the static field back as null forces getInstance to build a new manager on this
        // test's application.
        FloatingWindowVideoManager manager = FloatingWindowVideoManager.getInstance();

        // shown: the service starts, the recent video plays on from its saved progress
        mApp.sendBroadcast(new Intent(FloatingVideoReceiver.ACTION_SHOW_VIDEO));
        // Runs the receiver, which shows the window and starts the service.
        idle(0);
        assertTrue(manager.isFloatingWindowVideoShowing());
        assertEquals(FloatingVideoService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
        // Two windows, the frame first and the video second.
        assertEquals(2, windows().size());
        View frame = windows().get(0);
        // The video window's surface is brought up so its engine can start.
        surfaceUp(windows().get(1));
        PlayerController controller = PlayerManager.getInstance().getCurrent();
        waitFor(controller::isPlaying, 50);
        // Playback resumed from the saved 3000 ms, not from 0.
        assertTrue(controller.getCurrentPosition() >= 3000);
        assertEquals(uri, controller.getPlayerBean().videoUri);
        // The title is the file's name.
        assertEquals("clip.mp4", controller.getPlayerBean().title);
        // the title bar, with its close button, comes with the video
        idle(200);
        // The title bar is expected to have shown after 200 ms more.
        assertTrue(shown(frame, R.id.videoplayer_floatingwindowvideo_title_tobutton));
        // a second after it shows, the window's video list is queried in the background and comes in
        idle(1000);
        // The list is filled asynchronously, so the wait polls the manager's private field.
        waitFor(() -> ReflectionHelpers.getField(manager, "mVideoList") != null, 0);

        // hidden by the system's broadcast
        mApp.sendBroadcast(new Intent("android.action.floatingmultitask.hidevideo").putExtra("minimize", 1));
        idle(0);
        assertFalse(manager.isFloatingWindowVideoShowing());
        assertTrue(windows().isEmpty());
        assertEquals(FloatingVideoService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
        // Hiding removes both windows, stops the service and releases the engine.
        assertTrue(controller.isReleased());

        // shown again (on a new engine, the old one released), its button goes back to the movie
        // screen with the video
        mApp.sendBroadcast(new Intent(FloatingVideoReceiver.ACTION_SHOW_VIDEO));
        idle(0);
        // A new pair of windows, so the new video window's surface needs bringing up again.
        surfaceUp(windows().get(1));
        waitFor(() -> PlayerManager.getInstance().getCurrent().isPlaying(), 50);
        // The float view button sits in the video window.
        windows().get(1).findViewById(R.id.player_iv_float_view).performClick();
        // 250 ms lets the window close and the activity start.
        idle(250);
        assertFalse(manager.isFloatingWindowVideoShowing());
        Intent movieScreen = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.vivo.video.local.localplayer.LocalMovieViewActivity", movieScreen.getComponent().getClassName());
        assertEquals(uri, movieScreen.getData());
        // The movie screen gets the video's URI and is told the video was playing.
        assertTrue(movieScreen.getBooleanExtra("IsVideoPlaying", false));
    }

    @Test
    public void playingTheNextClipIntoTheSameViewPlaysItInPlace() {
        // as the floating window does with its one view when a second video comes while it shows
        FullScreenPlayerControllerView view = playing(new FullScreenPlayerControllerView(mPage), clip("media/a.mp4"));
        PlayerBean next = clip("media/b.mp4");
        // Playing the next bean into the same view takes over its controller.
        playing(view, next);
        assertEquals(1, mContainer.getChildCount());
        // The container still holds that one view, not a second copy.
        assertSame(view, mContainer.getChildAt(0));
        assertTrue(view.getChildCount() > 0);
        // The controller now holds the new bean and is playing it.
        assertSame(next, view.controller().getPlayerBean());
        assertTrue(view.controller().isPlaying());
    }

    @Test
    public void aScreenshotOfTheCurrentFrameIsSavedAndScanned() {
        // the player reads the storage root once per process; this test's process is fresh
        String storage = Environment.getExternalStorageDirectory().getPath();
        // The storage root is set directly, because the player reads it only once per process.
        VideoOrignalUtil.mInternalStoragePath = storage;
        ShadowStatFs.registerStats(storage, 100000, 50000, 50000);
        PlayerBean bean = clip("media/s.mp4");
        FullScreenPlayerControllerView view = playing(new FullScreenPlayerControllerView(mPage) {
            @Override
            protected boolean shouldShowScreenshotButton() {
                return true;
            }
        }, bean);
        // Paused first, so the position used for the frame below stays put until the screenshot is
        // taken.
        view.findViewById(R.id.player_iv_play_state).performClick();
        Bitmap frame = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        // MediaMetadataRetriever works in microseconds, so the position in ms is multiplied by
        // 1000 to match the frame time the player asks for.
        ShadowMediaMetadataRetriever.addFrame(mApp, bean.videoUri, view.controller().getCurrentPosition() * 1000L, frame);
        // The save runs in the background, which is why the checks below poll.
        view.findViewById(R.id.player_iv_screenshot).performClick();

        // The picture goes into a Screenshot folder under the storage root.
        File folder = new File(storage, "Screenshot");
        waitFor(() -> folder.list() != null && folder.list().length == 1, 10);
        File saved = folder.listFiles()[0];
        // The name holds a date of eight digits and a time of six.
        assertTrue(saved.getName().matches("Screenshot_\\d{8}_\\d{6}\\.png"));
        // The saved file is passed to the media scanner by broadcast.
        waitFor(() -> shadowOf(mApp).getBroadcastIntents().stream().anyMatch(intent ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())
                        && Uri.fromFile(saved).equals(intent.getData())), 10);
        assertTrue(saved.length() > 0);
    }

    @Test
    public void hifiTogglesItsSettingWhereThePropertyAllowsIt() {
        ImageView button = new ImageView(mPage);
        button.setVisibility(View.GONE);
        // With the system property unset, the button stays hidden and gets no click listener.
        new PlayerHifiControl().init(button);
        assertFalse(button.hasOnClickListeners());

        // The property is overridden to the value that makes the control usable.
        ShadowSystemProperties.override("ro.config.hifi_config_state", "2");
        PlayerHifiControl hifi = new PlayerHifiControl();
        hifi.init(button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // A headset plugged in and a battery at 80 percent, discharging, are the conditions the
        // first click is checked under.
        mApp.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        mApp.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Lets the control's receivers handle both broadcasts.
        idle(0);
        button.performClick();
        // The click switches the system setting on, shows the toast and swaps in the open image.
        assertEquals(1, Settings.System.getInt(mApp.getContentResolver(), "hifi_settings_video", 0));
        assertEquals(mApp.getString(R.string.player_movieview_toast_hint_hifihasopen), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.player_control_view_hifi_open_img, shadowOf(button.getDrawable()).getCreatedFromResId());
        // The last broadcast the app sent goes to the audio effects package.
        Intent told = shadowOf(mApp).getBroadcastIntents().get(shadowOf(mApp).getBroadcastIntents().size() - 1);
        assertEquals("com.vivo.audiofx", told.getPackage());
        button.performClick();
        // A second click turns the setting off again.
        assertEquals(0, Settings.System.getInt(mApp.getContentResolver(), "hifi_settings_video", 0));

        // with the headset out it stays off
        mApp.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle(0);
        button.performClick();
        // With the headset out, a click leaves the setting off and shows its own toast.
        assertEquals(0, Settings.System.getInt(mApp.getContentResolver(), "hifi_settings_video", 0));
        assertEquals(mApp.getString(R.string.player_movieview_toast_hint_hifinotheadsetplugged_click),
                ShadowToast.getTextOfLatestToast());
        // Releases the control's resources once the checks are done.
        hifi.release();
    }
}
