/*
 * Opens detail pages from the first page of feed tab 0 and checks what they load: player video,
 * web page and app install button. setUp builds OnlineTestEnv and waits for the PAGE_0 rows, and
 * tearDown closes the environment. open scrolls to a row, taps it or one of its views, idles the
 * main looper and returns the fragment in the detail container. media builds URLs under the
 * environment server's media path, which the player and web view are expected to load.
 */
package com.vivo.video.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vivo.playersdk.UnitedPlayerTest;
import com.vivo.video.online.shortvideo.detail.view.ShortVideoOperateDetailFragment;
import com.vivo.video.online.shortvideo.feeds.FeedsFragment;
import com.vivo.video.online.shortvideo.player.NewShortVideoDetailControlView;
import com.vivo.video.online.shortvideo.player.ads.ShortVideoAdsOverlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

/**
 * Job 7: the ad video's page over the feed (its video, the end overlay, the install/open button,
 * the ad's web page) and the operate video's page.
 */
@RunWith(RobolectricTestRunner.class)
public class AdOperateDetailTest {
    private OnlineTestEnv mEnv;
    private FeedsFragment mFeeds;

    @Before
    public void setUp() throws Exception {
        mEnv = new OnlineTestEnv();
        mFeeds = mEnv.feeds(0);
        OnlineTestEnv.waitForRows(mFeeds, OnlineTestEnv.PAGE_0);
    }

    @After
    public void tearDown() {
        mEnv.close();
    }

    /** Taps the row at the position (the view of it with that id) and returns the page opened. */
    private Fragment open(int position, int id) {
        // The feed's RecyclerView has the id swipe_target.
        RecyclerView list = mFeeds.getView().findViewById(R.id.swipe_target);
        list.scrollToPosition(position);
        // Scrolling is asynchronous, so the tap waits until that row's holder is bound.
        OnlineTestEnv.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        ShadowLooper.idleMainLooper();
        // Idling first lets the tap's fragment transaction run before the container is read.
        return mEnv.controller.get().getSupportFragmentManager().findFragmentById(R.id.detail_container);
    }

    private String media(String path) {
        return OnlineTestEnv.sServer.getBaseUrl() + "media/" + path;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theAdVideoPlaysEndsOnItsAppAndTheButtonFollowsTheInstall() {
        // Registers the ad's media source with the player helper before the page opens.
        UnitedPlayerTest.fakeMedia(DataSource.toDataSource(mEnv.app, Uri.parse(media("play/ad2.mp4"))));
        // Row 8 is the ad; tapping its cover opens the ad page.
        Fragment page = open(8, R.id.ads_cover);
        View root = page.getView();
        NewShortVideoDetailControlView player = root.findViewById(R.id.video_controller_view);
        assertEquals("ad2", player.controller().getPlayerBean().videoId);
        assertEquals(media("page/ad2.html"), shadowOf((android.webkit.WebView) root.findViewById(R.id.short_ads_webview))
                .getLastLoadedUrl());
        assertEquals("Download", text(root, R.id.tv_app_status));

        // at the end the overlay shows the app
        ShortVideoAdsOverlayView overlay = OnlineTestEnv.find(player, ShortVideoAdsOverlayView.class).get(0);
        // Waits for the end overlay, which shows the ad's app name and a Download label.
        UnitedPlayerTest.waitFor(() -> overlay.getVisibility() == View.VISIBLE, 100);
        assertEquals("Trail Maps", text(overlay, R.id.tv_ads_app_name));
        assertEquals("Download", text(overlay, R.id.tv_ads_status));

        // installed: both buttons open it
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.trailmaps";
        app.versionCode = 1;
        shadowOf(mEnv.app.getPackageManager()).installPackage(app);
        mEnv.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.trailmaps")));
        ShadowLooper.idleMainLooper();
        assertEquals("Open", text(root, R.id.tv_app_status));
        assertEquals("Open", text(overlay, R.id.tv_ads_status));

        // Back pops the detail page, leaving the back stack empty.
        root.findViewById(R.id.back).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, mEnv.controller.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void theOperateVideoPlaysWithItsPageBelow() {
        // Row 4 is tapped as a whole and must open the operate-video fragment.
        Fragment page = open(4, 0);
        assertEquals(ShortVideoOperateDetailFragment.class, page.getClass());
        NewShortVideoDetailControlView player = page.getView().findViewById(R.id.video_controller_view);
        assertEquals(media("play/op2.mp4"), player.controller().getPlayerBean().videoUri.toString());
        assertEquals(media("page/op2.html"), shadowOf((android.webkit.WebView) page.getView()
                .findViewById(R.id.short_operate_webview)).getLastLoadedUrl());
    }
}
