/*
 * Opens the detail page by video id through OnlineTestEnv and checks what it loads from the stub
 * server: the video playing, its title, the related list, the local table, and the error and
 * invalid-video views. open() sets the id and a from value of 1. playing() reads the video id off
 * the player controller's bean, and related() counts related rows of the page's list by view type.
 * The full-screen test reaches its controls through fullScreen(), which first asserts that the
 * full-screen fragment fills detail_container.
 */
package com.vivo.video.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vivo.video.online.model.AdsItem;
import com.vivo.video.online.shortvideo.detail.activity.ShortVideoDetailActivity;
import com.vivo.video.online.shortvideo.detail.view.ShortVideoDetailFragment;
import com.vivo.video.online.shortvideo.detail.view.ShortVideoDetailFullscreenFragment;
import com.vivo.video.online.shortvideo.player.NewShortVideoDetailControlView;
import com.vivo.video.online.shortvideo.player.NewShortVideoFullScreenControlView;
import com.vivo.video.online.storage.OnlineStorage;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 4: the detail page by router with a video id: the detail from shortvideo/detail (10007: the
 * invalid-video view), playing, the related videos with "more", next and previous, full screen and
 * back.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    private OnlineTestEnv mEnv;
    /**
     * Set by open(); every helper reads its views from it.
     */
    private ShortVideoDetailActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mEnv = new OnlineTestEnv();
    }

    @After
    public void tearDown() {
        mEnv.close();
    }

    private void open(String videoId) {
        Bundle extras = new Bundle();
        extras.putString("video_id", videoId);
        extras.putInt("from", 1);
        mActivity = mEnv.detail(extras);
    }

    private NewShortVideoDetailControlView player() {
        return mActivity.findViewById(R.id.video_controller_view);
    }

    private String playing() {
        // Gives null before the controller has a bean, so waits can poll it before the player is
        // set up.
        return player().controller().getPlayerBean() == null ? null : player().controller().getPlayerBean().videoId;
    }

    /** The related videos listed (view type 54 of the page's list). */
    private int related() {
        RecyclerView list = mActivity.findViewById(R.id.related_recommending);
        int count = 0;
        // Gives 0 while the adapter is not set, so waits can begin before the list is bound.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            count += list.getAdapter().getItemViewType(i) == 54 ? 1 : 0;
        }
        return count;
    }

    @Test
    public void byIdTheDetailLoadsPlaysAndListsRelatedVideosWithMoreAndPrevNext() {
        // a feed row of it in the table, with a play url that has run out
        OnlineTestEnv.cache(1, "s101");
        open("s101");
        // The first page of related videos has 8 rows, and the title view must also exist before
        // it is read.
        OnlineTestEnv.waitFor("the related videos", () -> related() == 8 && mActivity.findViewById(R.id.video_title) != null);
        assertEquals("s101", playing());
        // the loaded detail's play urls are kept in the table
        OnlineTestEnv.waitFor("the table", () -> {
            // clear() drops the session's cached entities, so each poll reads the row as stored
            // rather than one held from an earlier load.
            OnlineStorage.getInstance().db().clear();
            return OnlineStorage.getInstance().db().getOnlineVideoDao().loadAll().get(0).getPlayUrl()
                    .endsWith("media/play/s101.mp4");
        });
        assertEquals("Cat meets cucumber", ((android.widget.TextView) mActivity.findViewById(R.id.video_title)).getText());

        // "more" lists the other four
        RecyclerView list = mActivity.findViewById(R.id.related_recommending);
        // Scrolls past the 8 related rows so the footer gets laid out and can be found.
        list.scrollToPosition(9);
        OnlineTestEnv.waitFor("the footer", () -> list.findViewById(R.id.footer_root) != null);
        list.findViewById(R.id.footer_root).performClick();
        // The 8 related rows plus the four the footer added make 12, counted right after the
        // click.
        assertEquals(12, related());

        // next plays the first related video (same category first), previous comes back
        mActivity.findViewById(R.id.video_play_next).performClick();
        // After next, the list reloads for s102 and holds 8 rows again.
        OnlineTestEnv.waitFor("the next video", () -> "s102".equals(playing()) && related() == 8);
        mActivity.findViewById(R.id.video_play_prev).performClick();
        OnlineTestEnv.waitFor("the previous video", () -> "s101".equals(playing()));
        // A second previous has no earlier video to return to, so it shows the toast instead.
        mActivity.findViewById(R.id.video_play_prev).performClick();
        assertEquals(mActivity.getString(R.string.short_video_no_recoment_pre), ShadowToast.getTextOfLatestToast());
    }

    /** A button of the full screen controls now shown. */
    private View fullScreen(int id) {
        Fragment full = mActivity.getSupportFragmentManager().findFragmentById(R.id.detail_container);
        // Fails the test at once if full screen did not replace the detail fragment.
        assertTrue(full instanceof ShortVideoDetailFullscreenFragment);
        // Takes the first full-screen control view under the fragment's view and looks the button
        // up within it.
        return OnlineTestEnv.find(full.getView(), NewShortVideoFullScreenControlView.class).get(0).findViewById(id);
    }

    @Test
    public void fullScreenPlaysNextAndPreviousThenBackReturnsAndFinishes() {
        open("s104");
        OnlineTestEnv.waitFor("the related videos", () -> related() == 8);
        mActivity.findViewById(R.id.video_play_fullscreen).performClick();
        // Lets the switch to the full-screen fragment run before its controls are looked up.
        ShadowLooper.idleMainLooper();

        // next, and next again before the new video's related list is in: nothing to play yet
        fullScreen(R.id.player_iv_play_next).performClick();
        // Next from s104 plays s105 at once.
        assertEquals("s105", playing());
        fullScreen(R.id.player_iv_play_next).performClick();
        // The related list of s105 has not loaded yet, so the second next only shows the toast.
        assertEquals(mActivity.getString(R.string.short_video_no_recoment), ShadowToast.getTextOfLatestToast());
        OnlineTestEnv.waitFor("the related videos", () -> related() == 8);
        fullScreen(R.id.player_iv_play_prev).performClick();
        // Previous goes back to s104.
        assertEquals("s104", playing());

        mActivity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back from full screen puts the normal detail fragment in the container rather than
        // leaving the page.
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.detail_container)
                instanceof ShortVideoDetailFragment);
        mActivity.findViewById(R.id.back).performClick();
        // The page's own back button then finishes the activity.
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void aVideoHandedOverInAParcelKeepsItsShareUrlBannerAndAd() {
        OnlineVideo video = new OnlineVideo();
        video.setShareUrl("http://127.0.0.1/share.html");
        video.setBannerTitle("banner");
        video.setAd(new AdsItem());
        video.getAd().adUuid = "ad-1";
        Parcel parcel = Parcel.obtain();
        video.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the first written byte; without this,
        // createFromParcel would read from the end.
        parcel.setDataPosition(0);
        OnlineVideo copy = OnlineVideo.CREATOR.createFromParcel(parcel);
        // Checks three fields in one string: the share url, the banner title and the ad's uuid.
        assertEquals("http://127.0.0.1/share.html banner ad-1", copy.getShareUrl() + " " + copy.getBannerTitle()
                + " " + copy.getAd().adUuid);
    }

    @Test
    public void theErrorPagesRetryLoadsAFailedDetailOrAFailedRelatedListAgain() throws Exception {
        // offline the detail itself fails
        mEnv.offline(true);
        open("s102");
        View failed = mActivity.findViewById(R.id.error_page);
        // The view is looked up once and polled, and the same error page is retried below.
        OnlineTestEnv.waitFor("the error page", () -> failed.getVisibility() == View.VISIBLE);
        mEnv.offline(false);
        // Back online, a retry loads the whole page.
        failed.findViewById(R.id.lib_tv_retry).performClick();
        OnlineTestEnv.waitFor("the related videos", () -> related() == 8);
        assertEquals("s102", playing());

        // the server is busy for the related list alone; the detail and the comments load
        OnlineTestEnv.sServer.route("video/detail/recommend", r -> new StubServer.Raw(503, "text/plain", new byte[0]));
        open("s103");
        View errorPage = mActivity.findViewById(R.id.error_page);
        OnlineTestEnv.waitFor("the error page", () -> errorPage.getVisibility() == View.VISIBLE);
        // the server comes back whole
        mEnv.offline(true);
        mEnv.offline(false);
        errorPage.findViewById(R.id.lib_tv_retry).performClick();
        OnlineTestEnv.waitFor("the related videos", () -> related() == 8);
        // The content stays visible after the retry, and s103 still plays.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.content).getVisibility());
        assertEquals("s103", playing());
    }

    @Test
    public void aRemovedVideoShowsTheInvalidVideoView() {
        open("s110");
        // A removed video hides the player.
        OnlineTestEnv.waitFor("the invalid view", () -> player().getVisibility() == View.GONE);
        assertEquals(mActivity.getString(R.string.online_video_load_video_invalid), ShadowToast.getTextOfLatestToast());
        // The related list is hidden along with the player.
        assertEquals(View.GONE, mActivity.findViewById(R.id.related_recommending).getVisibility());
        mActivity.findViewById(R.id.back).performClick();
        assertTrue(mActivity.isFinishing());
    }
}
