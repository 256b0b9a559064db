/*
 * Exercises BaseActivity, BaseFragment and BaseTabFragment through small subclasses that override
 * their hooks and count each call. The tests build the pages with Robolectric, click or touch the
 * base frame's views by their library ids, and then assert visibility, texts and the counters.
 * This checks both what the base classes show and when they call each hook.
 */
package com.vivo.video.baselibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.R;
import com.vivo.video.baselibrary.ui.activity.BaseActivity;
import com.vivo.video.baselibrary.ui.fragment.BaseFragment;
import com.vivo.video.baselibrary.ui.fragment.BaseTabFragment;
import com.vivo.video.baselibrary.ui.view.swipeback.SwipeBackLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The page frame every screen is built on: title bar, error page with retry, swipe-back shell,
 * and the tab fragments' real resume and pause.
 */
@RunWith(RobolectricTestRunner.class)
public class BasePagesTest {

    /**
     * Turns on a title and an error page, and exposes the protected showErrorPage through fail so
     * the test can switch the page into its error state.
     */
    public static class TitledPage extends BaseActivity {
        int leftClicks;
        int refreshes;

        @Override
        protected int getContentLayout() {
            return R.layout.un_support_item;
        }

        @Override
        protected int getTitleResId() {
            return R.string.lib_more;
        }

        @Override
        protected boolean hasErrorPage() {
            return true;
        }

        @Override
        protected void onTitleLeftButtonClicked() {
            leftClicks++;
        }

        @Override
        protected void onErrorRefresh() {
            refreshes++;
            // The return to visible content after a retry comes from this call to showContent, and
            // the test's last two checks depend on it.
            showContent();
        }

        void fail(int code) {
            showErrorPage(code);
        }
    }

    /**
     * Only opts into swipe-back, so the base class wraps the content layout in the swipe shell.
     */
    public static class SwipePage extends BaseActivity {
        @Override
        protected int getContentLayout() {
            return R.layout.un_support_item;
        }

        @Override
        protected boolean canSwipeBack() {
            return true;
        }
    }

    /**
     * Counts the base class's real resume and pause hooks so the test can tell them apart from
     * plain lifecycle calls.
     */
    public static class TabFragment extends BaseTabFragment {
        int reallyResumed;
        int reallyPaused;

        @Override
        protected int getContentLayout() {
            return R.layout.un_support_item;
        }

        @Override
        protected void onReallyResume() {
            reallyResumed++;
        }

        @Override
        protected void onReallyPause() {
            reallyPaused++;
        }
    }

    /**
     * Counts retries without calling showContent, so the fragment test checks only that the retry
     * click reaches this hook.
     */
    public static class ErrorFragment extends BaseFragment {
        int refreshes;

        @Override
        protected int getContentLayout() {
            return R.layout.un_support_item;
        }

        @Override
        protected boolean hasErrorPage() {
            return true;
        }

        @Override
        protected void onErrorRefresh() {
            refreshes++;
        }

        void fail(int code) {
            showErrorPage(code);
        }
    }

    @Before
    public void setUp() {
        GlobalContext.set((Application) RuntimeEnvironment.getApplication());
    }

    @Test
    public void titleBarWithBackAndErrorPageWithRetry() {
        TitledPage page = Robolectric.buildActivity(TitledPage.class).setup().get();

        TextView title = page.findViewById(R.id.lib_tv_header_title);
        assertEquals(page.getString(R.string.lib_more), title.getText().toString());
        page.findViewById(R.id.lib_tv_back).performClick();
        assertEquals(1, page.leftClicks);

        View content = page.findViewById(R.id.lib_nested_content);
        View error = page.findViewById(R.id.lib_layout_network_error);
        assertEquals(View.VISIBLE, content.getVisibility());
        // The test expects code 0 to show the network-error hint, while code 500 switches the main
        // tip to the no-data text and shows the report button.
        page.fail(0);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        TextView mainTips = page.findViewById(R.id.lib_tv_main_tips);
        assertEquals(page.getString(R.string.lib_network_error_big_hint), mainTips.getText().toString());

        page.fail(500);
        assertEquals(page.getString(R.string.lib_no_data_error), mainTips.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lib_tv_report).getVisibility());

        page.findViewById(R.id.lib_tv_retry).performClick();
        assertEquals(1, page.refreshes);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    @Test
    public void swipeBackPageSitsInTheSwipeShellAndClosesWhenSwipedAway() {
        SwipePage page = Robolectric.buildActivity(SwipePage.class).setup().get();

        SwipeBackLayout shell = page.findViewById(R.id.swipe_back_layout);
        assertNotNull(shell);
        View content = page.findViewById(R.id.swipe_back_content);
        // The content container is expected to hold exactly one child, the page's own inflated
        // layout.
        assertEquals(1, ((android.view.ViewGroup) content).getChildCount());

        // a drag from the left edge past a third of the width, then let go
        int width = shell.getWidth();
        assertTrue(width > 0);
        long t = SystemClock.uptimeMillis();
        // Starts at x = 1 on the left edge and then moves in 20 px steps up to half the width. If
        // the width were 480, there would be moves at 20 through 240 (12 events) and the finger
        // would lift at 240, well past a third of the width.
        shell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 100, 0));
        for (int x = 20; x <= width / 2; x += 20) {
            shell.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        shell.dispatchTouchEvent(MotionEvent.obtain(t, t + width, MotionEvent.ACTION_UP, width / 2, 100, 0));
        // Each frame advances the looper clock by 16 ms and calls computeScroll by hand to step
        // the settle animation, until the page finishes. The 200-frame cap bounds the wait at
        // about 3.2 seconds of simulated time.
        for (int frame = 0; frame < 200 && !page.isFinishing(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            shell.computeScroll();
        }
        assertTrue(page.isFinishing());
    }

    @Test
    public void tabFragmentReallyResumesAndPausesOnlyWhileVisible() {
        ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        TabFragment tab = new TabFragment();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, tab).commitNow();
        // Adding the fragment, still user-visible, to an already resumed activity counts as one
        // real resume.
        assertEquals(1, tab.reallyResumed);

        controller.pause();
        assertEquals(1, tab.reallyPaused);
        controller.resume();
        assertEquals(2, tab.reallyResumed);

        // hidden in a pager: pausing and resuming it is no real pause or resume
        tab.setUserVisibleHint(false);
        // With the visible hint false, this lifecycle round must leave both counters as they were.
        controller.pause();
        controller.resume();
        assertEquals(1, tab.reallyPaused);
        assertEquals(2, tab.reallyResumed);

        // Becoming visible again while the activity is resumed counts a real resume without any
        // lifecycle call.
        tab.setUserVisibleHint(true);
        assertEquals(3, tab.reallyResumed);
    }

    @Test
    public void fragmentErrorPageRetryReachesTheFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ErrorFragment fragment = new ErrorFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        fragment.fail(0);
        // The error layout is looked up inside the fragment's own view, which shows the fragment
        // carries its own error page.
        View error = fragment.getView().findViewById(R.id.lib_layout_network_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        error.findViewById(R.id.lib_tv_retry).performClick();
        assertEquals(1, fragment.refreshes);
    }
}
