package com.vivo.video.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.video.baselibrary.event.DoubleClickBottomTabEvent;
import com.vivo.video.online.shortvideo.feeds.FeedsFragment;
import com.vivo.video.online.storage.OnlineStorage;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.online.storage.OnlineVideoDao;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Job 2: a category's feed on the discover page: the cached rows, pull-to-refresh replacing them,
 * load-more appending, the 3-hour auto refresh, the bottom tab's double tap, and the error page.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    private static final long HOUR = 3600 * 1000L;
    private OnlineTestEnv mEnv;

    @Before
    public void setUp() throws Exception {
        mEnv = new OnlineTestEnv();
    }

    @After
    public void tearDown() {
        mEnv.close();
    }

    private static List<String> table(int categoryId) {
        List<String> ids = new ArrayList<>();
        for (OnlineVideo video : OnlineStorage.getInstance().db().getOnlineVideoDao().queryBuilder()
                .where(OnlineVideoDao.Properties.CategoryId.eq(categoryId)).orderAsc(OnlineVideoDao.Properties.Id).list()) {
            ids.add(video.getType() == 1 ? video.getVideoId() : String.valueOf(video.getType()));
        }
        return ids;
    }

    /** A finger pulling the list down from its top. */
    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 600; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void cachedRowsThenPullToRefreshReplacesThemAndLoadMoreAppends() {
        OnlineTestEnv.cache(90001, "s107", "s108", "s109");
        OnlineTestEnv.lastRefreshed(90001, HOUR);
        FeedsFragment feeds = mEnv.feeds(0);
        OnlineTestEnv.waitForRows(feeds, "[s107, s108, s109]");

        pull(feeds.getView().findViewById(R.id.refresh_layout));
        OnlineTestEnv.waitForRows(feeds, OnlineTestEnv.PAGE_0);
        OnlineTestEnv.waitFor("the cache replaced", () -> table(90001).size() == 9);
        assertEquals("[56, s101, 2, s102, 2, s103, 3, s104, 3]", table(90001).toString());

        // the footer comes into view: the next page is appended, to the table as well
        RecyclerView list = feeds.getView().findViewById(R.id.swipe_target);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        OnlineTestEnv.waitForRows(feeds, OnlineTestEnv.PAGE_0.replace("]", ", s105, s106, s107, s108]"));
        OnlineTestEnv.waitFor("the page appended", () -> table(90001).size() == 13);
    }

    @Test
    public void autoRefreshRunsAfterThreeHoursAndOnTheBottomTabsDoubleTap() {
        // the shown page, refreshed 4 h ago, refreshes; the next one, 2 h ago, keeps its cache
        OnlineTestEnv.cache(90001, "s107", "s108", "s109");
        OnlineTestEnv.lastRefreshed(90001, 4 * HOUR);
        OnlineTestEnv.cache(1, "s107", "s108", "s109");
        OnlineTestEnv.lastRefreshed(1, 2 * HOUR);
        FeedsFragment recommend = mEnv.feeds(0);
        FeedsFragment funny = mEnv.feeds(1);
        OnlineTestEnv.waitForRows(recommend, OnlineTestEnv.PAGE_0);
        OnlineTestEnv.waitForRows(funny, "[s107, s108, s109]");

        // the tab shown, still nothing; the bottom tab tapped twice refreshes it
        ((ViewPager) mEnv.controller.get().findViewById(R.id.discover_view_pager)).setCurrentItem(1);
        OnlineTestEnv.waitFor("the tab shown", funny::getUserVisibleHint);
        OnlineTestEnv.waitForRows(funny, "[s107, s108, s109]");
        EventBus.getDefault().post(new DoubleClickBottomTabEvent("online_short_tab", 2));
        OnlineTestEnv.waitForRows(funny, "[s101, s102, s103]");
        assertTrue(OnlineStorage.getInstance().sp().getLong("CATEGORY_LAST_AUTO_REFRESH_TIME_1", 0)
                > System.currentTimeMillis() - HOUR);
    }

    @Test
    public void withoutNetworkTheErrorPageShowsAndItsRetryLoads() throws Exception {
        mEnv.offline(true);
        FeedsFragment feeds = mEnv.feeds(0);
        View errorPage = feeds.getView().findViewById(R.id.error_page);
        OnlineTestEnv.waitFor("the error page", () -> errorPage.getVisibility() == View.VISIBLE);
        // the pull header shows its message, then returns
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // retry while still offline: a toast, no request
        errorPage.findViewById(R.id.lib_tv_retry).performClick();
        assertEquals(mEnv.app.getString(R.string.online_lib_network_error), ShadowToast.getTextOfLatestToast());

        mEnv.offline(false);
        // the page takes one retry per 500 ms
        Thread.sleep(500);
        errorPage.findViewById(R.id.lib_tv_retry).performClick();
        // the failed refresh counted too: the server sends its second page
        OnlineTestEnv.waitForRows(feeds, "[banner Summer festival, s105, s106, s107, s108]");
        assertEquals(View.GONE, errorPage.getVisibility());
    }
}
