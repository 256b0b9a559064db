/*
 * Taps the like icon of the feed's first video row and checks the outcome in the row, in the local
 * table, on the server and in the mine store. feedRow() loads the feed to an expected row list and
 * keeps that row in mRow, which tapLike() and count() then use, so it must run first. stored()
 * reads a video's row from the online table for the assertions on liked state and count.
 */
package com.vivo.video.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vivo.video.mine.MineTests;
import com.vivo.video.mine.storage.FavouriteBean;
import com.vivo.video.mine.storage.MineStorage;
import com.vivo.video.online.shortvideo.feeds.FeedsFragment;
import com.vivo.video.online.storage.OnlineStorage;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.online.storage.OnlineVideoDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Job 6: the like icon of a feed row: signed in, liked/able and liked/disable with the count in the
 * row and the table; signed out, a favourite in the mine store; after a failure it takes taps again.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeTest {
    private OnlineTestEnv mEnv;
    /**
     * Set by feedRow and kept across taps.
     */
    private View mRow;

    @Before
    public void setUp() throws Exception {
        mEnv = new OnlineTestEnv();
    }

    @After
    public void tearDown() {
        mEnv.close();
    }

    /** The first video row of the recommend feed as it shows these rows. */
    private void feedRow(String rows) {
        FeedsFragment feeds = mEnv.feeds(0);
        OnlineTestEnv.waitForRows(feeds, rows);
        RecyclerView list = feeds.getView().findViewById(R.id.swipe_target);
        // When the list begins with a banner, the banner takes position 0 and the first video sits
        // at 1.
        int position = rows.startsWith("[banner") ? 1 : 0;
        OnlineTestEnv.waitFor("the row", () -> list.findViewHolderForAdapterPosition(position) != null);
        mRow = list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the like icon and lets its animation run out. */
    private void tapLike() {
        mRow.findViewById(R.id.like_icon).performClick();
        // Waits 1.5 s so the like animation is done before the next tap or check.
        OnlineTestEnv.settle(1500);
    }

    private String count() {
        return ((TextView) mRow.findViewById(R.id.like_count)).getText().toString();
    }

    private static OnlineVideo stored(String videoId) {
        List<OnlineVideo> rows = OnlineStorage.getInstance().db().getOnlineVideoDao().queryBuilder()
                .where(OnlineVideoDao.Properties.VideoId.eq(videoId)).list();
        // Clears the session after reading, so the next call loads the row anew rather than the
        // cached entity.
        OnlineStorage.getInstance().db().clear();
        return rows.get(0);
    }

    @Test
    public void signedInALikeIsTheAccountsAndCountedInTheRowAndTheTable() throws Exception {
        mEnv.signIn("carol", "u1003", "t-1003-carol");
        feedRow(OnlineTestEnv.PAGE_0);
        // The count before the tap, as the row shows it.
        int before = Integer.parseInt(count());
        tapLike();
        OnlineTestEnv.waitFor("the count", () -> count().equals(String.valueOf(before + 1)));
        // The table's liked flag turns to 1, and the next assertion expects the stored count to
        // grow by one.
        OnlineTestEnv.waitFor("the table", () -> stored("s101").getUserLiked() == 1);
        assertEquals(before + 1, stored("s101").getLikedCount());
        // The server's liked list for this account now names s101.
        assertTrue(MineTests.call("liked/query?openid=u1003&token=t-1003-carol").contains("\"s101\""));

        tapLike();
        // A second tap undoes the like, and the count falls back to its first value.
        OnlineTestEnv.waitFor("the count", () -> count().equals(String.valueOf(before)));
        OnlineTestEnv.waitFor("the table", () -> stored("s101").getUserLiked() == 0);
        assertTrue(!MineTests.call("liked/query?openid=u1003&token=t-1003-carol").contains("\"s101\""));
    }

    @Test
    public void signedOutALikeIsAFavouriteInTheMineStore() {
        feedRow(OnlineTestEnv.PAGE_0);
        tapLike();
        OnlineTestEnv.waitFor("the favourite", () -> MineStorage.getInstance().db().getFavouriteBeanDao()
                .queryRaw("WHERE VIDEO_ID=?", "s101").size() == 1);
        FavouriteBean favourite = MineStorage.getInstance().db().getFavouriteBeanDao()
                .queryRaw("WHERE VIDEO_ID=?", "s101").get(0);
        // Signed out, the favourite itself keeps the liked state.
        assertEquals(1, favourite.getUserLiked());
        // Tapping again removes the favourite.
        tapLike();
        OnlineTestEnv.waitFor("the favourite gone", () -> MineStorage.getInstance().db().getFavouriteBeanDao()
                .queryRaw("WHERE VIDEO_ID=?", "s101").isEmpty());
    }

    @Test
    public void afterAFailedLikeTheIconTakesTapsAgain() {
        mEnv.signIn("carol", "u1003", "t-1003-carol");
        // cached rows of videos the server no longer has (10007)
        OnlineTestEnv.cache(90001, "x1", "x2", "x3");
        // With the last refresh an hour ago, the feed is expected to show these cached rows.
        OnlineTestEnv.lastRefreshed(90001, 3600 * 1000L);
        feedRow("[x1, x2, x3]");
        tapLike();
        assertEquals("点赞失败", ShadowToast.getTextOfLatestToast());
        // Clears the toast record, so the second assertion can only pass on a new toast, showing
        // that the icon took the second tap.
        ShadowToast.reset();
        tapLike();
        assertEquals("点赞失败", ShadowToast.getTextOfLatestToast());
    }
}
