/*
 * Works on the rows of the recommend feed after setUp has loaded its first page from the stub
 * server. row() scrolls a position into view and returns its item view once the holder exists.
 * started() takes the next activity intent the app started, and base() gives the server's base url
 * to compare opened pages against. Each tap is followed by a check of the intent, the fragments
 * added to the host activity, the mine store or the ad reports.
 */
package com.vivo.video.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vivo.video.baselibrary.webview.WebViewActivity;
import com.vivo.video.mine.storage.MineStorage;
import com.vivo.video.online.shortvideo.detail.view.ShortVideoAdsDetailFragment;
import com.vivo.video.online.shortvideo.detail.view.ShortVideoOperateDetailFragment;
import com.vivo.video.online.shortvideo.feeds.FeedsFragment;
import com.vivo.video.online.shortvideo.player.NewShortVideoListControlView;
import com.vivo.video.share.ShareWXFriendActivity;
import com.vivo.video.share.ShareWXTimelineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Job 3: the rows of the recommend feed: a video plays inline, is put in the history and expands
 * its share row; the banner and operate rows open their pages; the ad rows go through AdsRouter and
 * report their exposure.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRowsTest {
    private OnlineTestEnv mEnv;
    /**
     * The host's first feed, loaded to PAGE_0 before any test runs.
     */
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

    /** The row at the position, scrolled into view. */
    private View row(int position) {
        RecyclerView list = mFeeds.getView().findViewById(R.id.swipe_target);
        // Scrolls first, since findViewHolderForAdapterPosition only returns rows that are laid
        // out.
        list.scrollToPosition(position);
        OnlineTestEnv.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent started() {
        // Each call takes one intent off the queue, so the calls match the taps in order.
        return shadowOf(mEnv.app).getNextStartedActivity();
    }

    private String base() {
        return OnlineTestEnv.sServer.getBaseUrl();
    }

    @Test
    public void aVideoPlaysInlineGoesToTheHistoryAndSharesFromItsRow() {
        View row = row(1);
        row.findViewById(R.id.image_cover).performClick();
        // The inline player is found inside the row's video container once the cover is tapped.
        NewShortVideoListControlView player = OnlineTestEnv.find(row.findViewById(R.id.video_container),
                NewShortVideoListControlView.class).get(0);
        assertEquals("s101", player.controller().getPlayerBean().videoId);
        // signed out: the history goes to the mine store
        OnlineTestEnv.waitFor("the history", () -> MineStorage.getInstance().db().getHistoryBeanDao()
                .queryRaw("WHERE VIDEO_ID=?", "s101").size() == 1);

        // the share icon gives way to the share row
        assertEquals(View.GONE, row.findViewById(R.id.share_icon).getVisibility());
        // Advances the main looper by one second so delayed work runs and the share row is there
        // to tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row.findViewById(R.id.wechat_icon).performClick();
        Intent wechat = started();
        assertEquals(ShareWXFriendActivity.class.getName(), wechat.getComponent().getClassName());
        // The share url is built on the stub server's base url.
        assertEquals(base() + "media/share/s101.html", wechat.getStringExtra("ShareUrl"));
        row.findViewById(R.id.wechat_circle).performClick();
        assertEquals(ShareWXTimelineActivity.class.getName(), started().getComponent().getClassName());
        row.findViewById(R.id.more_icon).performClick();
        // The more icon opens a dialog rather than starting an activity.
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bannerAndOperateRowsOpenTheirPagesAndAdRowsGoThroughAdsRouter() {
        row(0).findViewById(R.id.banner_iv).performClick();
        assertEquals(base() + "media/page/banner1.html", started().getStringExtra(WebViewActivity.URL));
        // The operate row's more link opens a web page; a tap on the whole row at position 4 opens
        // its detail fragment instead.
        row(2).findViewById(R.id.short_video_operate_more).performClick();
        assertEquals(base() + "media/page/op1.html", started().getStringExtra(WebViewActivity.URL));
        row(4).performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one operate detail fragment is added to the host activity.
        assertEquals(1, mEnv.controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShortVideoOperateDetailFragment).count());

        // the picture ad: its exposure, then a tap opens its page and reports the click
        View ad = row(6);
        // Moves the main looper on by two seconds so the exposure can be reported before polling
        // starts.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        OnlineTestEnv.waitFor("the ad's exposure", () -> mEnv.ads.reports("monitor.example/track").stream()
                .anyMatch(r -> "show".equals(r.param("ev")) && "ad-feed-1".equals(r.param("ad"))));
        ad.performClick();
        assertEquals(base() + "media/page/ad1.html", started().getStringExtra(WebViewActivity.URL));
        // The click report is matched on its ev param alone.
        OnlineTestEnv.waitFor("the ad's click", () -> mEnv.ads.reports("monitor.example/track").stream()
                .anyMatch(r -> "click".equals(r.param("ev"))));

        // the video ad opens its page over the feed
        row(8).findViewById(R.id.ads_cover).performClick();
        ShadowLooper.idleMainLooper();
        // The video ad's cover adds one ads detail fragment to the host.
        assertEquals(1, mEnv.controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShortVideoAdsDetailFragment).count());
    }
}
