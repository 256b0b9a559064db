/*
 * Hosts DiscoverFragment and reads its tab titles, first with an empty category table and then
 * after CategoryFetcher.fetch has filled it from the server. tabs hosts a fresh fragment each time
 * and closes the environment afterwards, so each call sees the table as it is at that moment.
 */
package com.vivo.video.online;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.vivo.video.app.splash.CategoryFetcher;
import com.vivo.video.online.shortvideo.feeds.DiscoverFragment;
import com.vivo.video.online.storage.OnlineStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 1: the discover page's category tabs, from the category table or the built-in list, and the
 * splash's CategoryFetcher refreshing the table from list/category.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabsTest {
    private OnlineTestEnv mEnv;

    @Before
    public void setUp() throws Exception {
        mEnv = new OnlineTestEnv();
    }

    @After
    public void tearDown() {
        mEnv.close();
    }

    private List<String> tabs() {
        // Hosts a new fragment so the tabs are built from the table's current rows.
        FragmentActivity activity = mEnv.host(DiscoverFragment.newInstance());
        List<String> titles = new ArrayList<>();
        // Tabs are added asynchronously; collecting starts only once a TextView exists.
        OnlineTestEnv.waitFor("tabs", () -> !OnlineTestEnv.find(activity.findViewById(
                R.id.discover_tabs_scroll_view), TextView.class).isEmpty());
        for (TextView tab : OnlineTestEnv.find(activity.findViewById(R.id.discover_tabs_scroll_view), TextView.class)) {
            titles.add(tab.getText().toString());
        }
        // Closing here lets the next call host a fresh fragment.
        mEnv.close();
        return titles;
    }

    @Test
    public void tabsComeFromTheBuiltInListUntilTheSplashFetchFillsTheTable() {
        // an empty table: the built-in raw/category
        assertEquals("[Recommended, Funny]", tabs().toString());

        // The fetch writes the table asynchronously, hence the wait for its four rows before
        // reading the tabs again.
        CategoryFetcher.fetch();
        OnlineTestEnv.waitFor("the category table", () ->
                OnlineStorage.getInstance().db().getCategoryDao().count() == 4);
        assertEquals("[Recommended, Funny, Music, Sports]", tabs().toString());
    }
}
