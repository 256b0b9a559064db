package com.vivo.video.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.video.baselibrary.event.DoubleClickBottomTabEvent;
import com.vivo.video.baselibrary.ui.view.recyclerview.HeaderAndFooterWrapper;
import com.vivo.video.baselibrary.ui.view.recyclerview.MultiItemTypeAdapter;
import com.vivo.video.baselibrary.webview.WebViewActivity;
import com.vivo.video.online.smallvideo.SmallVideoDataManager;
import com.vivo.video.online.smallvideo.detail.containpage.SmallVideoDetailContainActivity;
import com.vivo.video.online.smallvideo.tab.SmallVideoTabFragment;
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The small video tab (HomeActivity's second tab): the grid from the cache or the server, pull to
 * refresh, load more, the auto refresh, the bottom tab's double tap, the error page, and its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallVideoGridTest {
    static final long HOUR = 3600 * 1000L;
    /** The first page of list/smallvideo/recommend as the grid shows it. */
    static final String PAGE_0 = "[m201, op Small picks, m202, ad ad-small-1, m203, m204]";
    static final String PAGE_1 = "[m205, m206, m208, m209]";
    /** Rows enough to fill the screen. */
    static final String[] CACHED = {"m213", "m214", "m215", "m216", "m217", "m218", "m219", "m220"};
    private OnlineTestEnv mEnv;
    private RecyclerView mList;

    @Before
    public void setUp() throws Exception {
        mEnv = new OnlineTestEnv();
    }

    @After
    public void tearDown() {
        mEnv.close();
    }

    /** Small videos as an earlier refresh left them in the table, refreshed that long ago. */
    static void cache(long ago, String... videoIds) {
        for (String videoId : videoIds) {
            OnlineVideo video = new OnlineVideo();
            video.setVideoId(videoId);
            video.setType(1);
            video.setVideoType(2);
            video.setTitle("cached " + videoId);
            video.setCoversStr("[]");
            video.setPlayUrlsStr("[\"" + OnlineTestEnv.sServer.getBaseUrl() + "media/play/" + videoId + ".mp4\"]");
            video.setUserIconsStr("[]");
            OnlineStorage.getInstance().db().getOnlineVideoDao().insert(video);
        }
        OnlineStorage.getInstance().sp().putLong("SMALL_VIDEO_LAST_REFRESH_TIME", System.currentTimeMillis() - ago);
    }

    private View grid() {
        View root = mEnv.host(SmallVideoTabFragment.newInstance()).findViewById(R.id.refresh_layout).getRootView();
        mList = root.findViewById(R.id.swipe_target);
        return root;
    }

    static String rows(RecyclerView list) {
        if (!(list.getAdapter() instanceof HeaderAndFooterWrapper)) {
            return "loading";
        }
        MultiItemTypeAdapter inner = ((HeaderAndFooterWrapper) list.getAdapter()).getInnerAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < inner.getItemCount(); i++) {
            OnlineVideo video = (OnlineVideo) inner.getData(i);
            rows.add(video.getType() == 1 ? video.getVideoId() : video.getType() == 2 ? "op " + video.getOperateTitle()
                    : "ad " + video.getAd().adUuid);
        }
        return rows.toString();
    }

    private void waitForRows(String expected) {
        try {
            OnlineTestEnv.waitFor(expected, () -> rows(mList).equals(expected));
        } catch (AssertionError e) {
            assertEquals(expected, rows(mList));
        }
    }

    /** A finger pulling the view down from its top. */
    static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 600; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    private static long stored() {
        return OnlineStorage.getInstance().db().getOnlineVideoDao().queryBuilder()
                .where(OnlineVideoDao.Properties.VideoType.eq(2)).count();
    }

    @Test
    public void cachedRowsThenPullRefreshesAndTheEndLoadsMore() {
        cache(HOUR, CACHED);
        View root = grid();
        waitForRows(Arrays.toString(CACHED));

        pull(root.findViewById(R.id.refresh_layout));
        waitForRows(PAGE_0);
        OnlineTestEnv.waitFor("the cache replaced", () -> stored() == 6);

        mList.scrollToPosition(mList.getAdapter().getItemCount() - 1);
        waitForRows(PAGE_0.replace("]", ", " + PAGE_1.substring(1)));
        OnlineTestEnv.waitFor("the page stored", () -> stored() == 10);
    }

    @Test
    public void afterTheIntervalItRefreshesByItselfAndOnTheBottomTabsDoubleTap() {
        cache(4 * HOUR, CACHED);
        grid();
        waitForRows(PAGE_0);

        EventBus.getDefault().post(new DoubleClickBottomTabEvent("online_short_tab", 2));
        EventBus.getDefault().post(new DoubleClickBottomTabEvent("online_small_tab", 2));
        // the second request within the reset interval: the server's second page
        waitForRows(PAGE_1);
    }

    @Test
    public void withoutCacheOrNetworkTheErrorPageShowsAndItsRetryLoads() throws Exception {
        mEnv.offline(true);
        View errorPage = grid().findViewById(R.id.error_page);
        OnlineTestEnv.waitFor("the error page", () -> errorPage.getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        errorPage.findViewById(R.id.lib_tv_retry).performClick();
        assertEquals(mEnv.app.getString(R.string.online_lib_network_error), ShadowToast.getTextOfLatestToast());

        mEnv.offline(false);
        Thread.sleep(500);
        errorPage.findViewById(R.id.lib_tv_retry).performClick();
        // the failed request counted too: the server sends its second page
        waitForRows(PAGE_1);
        assertEquals(View.VISIBLE, mList.getVisibility());
        assertEquals(View.GONE, errorPage.getVisibility());
    }

    private View row(int position) {
        OnlineTestEnv.waitFor("row " + position, () -> mList.findViewHolderForAdapterPosition(position) != null);
        return mList.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent started() {
        return shadowOf(mEnv.app).getNextStartedActivity();
    }

    @Test
    public void operateAndAdRowsOpenTheirPagesAndAVideoItsDetailPager() {
        grid();
        waitForRows(PAGE_0);
        String base = OnlineTestEnv.sServer.getBaseUrl();
        row(1).performClick();
        assertEquals(base + "media/page/op1.html", started().getStringExtra(WebViewActivity.URL));
        // the page opens once
        assertNull(started());
        row(3).performClick();
        assertEquals(base + "media/page/ad1.html", started().getStringExtra(WebViewActivity.URL));

        row(2).findViewById(R.id.small_video_item_cover).performClick();
        assertEquals(SmallVideoDetailContainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(2, SmallVideoDataManager.getInstance().getCurrentPosition());
    }
}
