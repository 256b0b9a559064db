/*
 * Robolectric tests drive the history screen only through its views. Each test seeds watch
 * history, either locally through the content provider while signed out or through server calls
 * while signed in, then opens the activity and polls the laid-out rows with await until the
 * expected list appears. The helpers share mActivity and mList, which open sets, so open must run
 * before rows, item, view or delete. delete walks the whole edit flow and returns once the title
 * reads "Edit" again.
 */
package com.vivo.video.mine;

import static com.vivo.video.mine.MineTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.utils.TimeUtils;
import com.vivo.video.mine.history.HistoryActivity;
import com.vivo.video.mine.storage.MineStorage;
import com.vivo.video.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The history page: intervals, edit mode and delete, locally and on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HistoryActivityTest {
    /**
     * Query prefix for every signed-in history call; it carries the same user id and token that
     * the tests pass to signIn.
     */
    private static final String ALICE = "openid=u1001&token=t-1001-alice";
    private HistoryActivity mActivity;
    private RecyclerView mList;
    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        // Keep the server so route lookups and temporary route swaps act on the instance the tests
        // talk to.
        mServer = MineTests.setUp();
    }

    @SuppressWarnings("unchecked")
    private StubServer.Route route(String path) throws Exception {
        // The route table is private, so it is read by reflection to fetch the current handler and
        // restore it after an override.
        Field routes = StubServer.class.getDeclaredField("mRoutes");
        routes.setAccessible(true);
        return ((Map<String, StubServer.Route>) routes.get(mServer)).get(path);
    }

    private void open() throws Exception {
        // setup() drives the activity through create, start and resume, so the list exists before
        // findViewById.
        mActivity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        mList = mActivity.findViewById(R.id.recycler_view);
    }

    /** Interval titles in brackets and video names, as laid out. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Only attached children are counted, so this relies on the tall screen set on the class
        // to lay out every row.
        for (int i = 0; i < mList.getChildCount(); i++) {
            TextView title = mList.getChildAt(i).findViewById(R.id.tv_time_interval);
            TextView name = mList.getChildAt(i).findViewById(R.id.tv_video_name);
            // Rows with neither view are skipped; a row with a title is reported as a header even
            // if it also has a name.
            if (title != null || name != null) {
                rows.add(title != null ? "[" + title.getText() + "]" : name.getText().toString());
            }
        }
        return rows;
    }

    private View item(String name) {
        for (int i = 0; i < mList.getChildCount(); i++) {
            TextView view = mList.getChildAt(i).findViewById(R.id.tv_video_name);
            if (view != null && name.equals(view.getText().toString())) {
                return mList.getChildAt(i);
            }
        }
        // Fails the test with the missing name instead of letting a null view throw later.
        throw new AssertionError(name + " not shown");
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    /** Edit, check the named items (or all), delete and confirm. */
    private void delete(String... names) throws Exception {
        view(R.id.tv_title_right).performClick();
        assertEquals("Cancel", ((TextView) view(R.id.tv_title_right)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.bottom_collect).getVisibility());
        // With no names, the select-all checkbox is used instead of checking rows one by one.
        if (names.length == 0) {
            view(R.id.local_collection_cb).performClick();
        }
        for (String name : names) {
            item(name).performClick();
            assertTrue(((CheckBox) item(name).findViewById(R.id.cb)).isChecked());
        }
        // For select-all the expected count is videos only, for example 6 rows with 3 headers
        // gives "(3)".
        await(() -> ((TextView) view(R.id.local_collection_bottom_dialog_btn_delete)).getText().toString()
                .endsWith("(" + (names.length == 0 ? rows().size() - intervals() : names.length) + ")"));
        view(R.id.local_collection_bottom_dialog_btn_delete).performClick();
        // The confirm dialog is added through the fragment manager, so wait until the tag resolves
        // before clicking confirm.
        await(() -> mActivity.getSupportFragmentManager().findFragmentByTag("fragment_tag_delete") != null);
        ((DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("fragment_tag_delete"))
                .getDialog().findViewById(R.id.tv_confirm).performClick();
        // The title returning to "Edit" ends the flow whether the delete succeeded or failed.
        await(() -> "Edit".equals(((TextView) view(R.id.tv_title_right)).getText().toString()));
    }

    private int intervals() {
        int n = 0;
        for (String row : rows()) {
            // Headers are recognised by the bracket that rows() puts around interval titles.
            n += row.startsWith("[") ? 1 : 0;
        }
        return n;
    }

    /**
     * Writes straight into the history provider, bypassing the UI; every row gets VIDEO_TYPE 1.
     */
    private static void watch(String id, String title, long time) {
        ContentValues values = new ContentValues();
        values.put("VIDEO_ID", id);
        values.put("TITLE", title);
        values.put("TIME", time);
        values.put("VIDEO_TYPE", 1);
        GlobalContext.get().getContentResolver().insert(Uri.parse("content://vivo.mine.video/history"), values);
    }

    @Test
    public void signedOutGroupsByDayAndDeletesSomeThenAll() throws Exception {
        // Null credentials leave the user signed out, so the list is built from local storage.
        MineTests.signIn(null, null, null);
        long now = System.currentTimeMillis();
        watch("s101", "Now", now);
        // Each of these times sits exactly on an interval boundary; one millisecond before the
        // week start falls into Earlier.
        watch("s102", "Midnight", TimeUtils.getDateTodayZeroPoint());
        watch("s103", "Yesterday's first", TimeUtils.getYesterdayZeroPoint());
        watch("s104", "Week's first", TimeUtils.getWeekZeroPoint());
        watch("s105", "Before the week", TimeUtils.getWeekZeroPoint() - 1);
        open();
        // Five videos plus four interval headers give 9 rows.
        await(() -> rows().size() == 9);
        assertEquals(Arrays.asList("[Today]", "Now", "Midnight", "[Yesterday]", "Yesterday's first",
                "[Within a week]", "Week's first", "[Earlier]", "Before the week"), rows());

        // Removing the only video in Within a week drops its header too: 9 rows become 6, and 3
        // videos remain stored.
        delete("Midnight", "Week's first");
        await(() -> rows().size() == 6);
        assertEquals(Arrays.asList("[Today]", "Now", "[Yesterday]", "Yesterday's first", "[Earlier]", "Before the week"), rows());
        assertEquals(3, MineStorage.getInstance().db().getHistoryBeanDao().count());

        delete();
        await(() -> view(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mList.getVisibility());
        assertEquals(0, MineStorage.getInstance().db().getHistoryBeanDao().count());
    }

    @Test
    public void signedInDeletesOnTheServer() throws Exception {
        MineTests.signIn("u1001", "t-1001-alice", "Alice");
        // The server supplies the titles; all three land under a single Today header.
        for (String id : new String[]{"s101", "m202", "s103"}) {
            MineTests.call("history/add?" + ALICE + "&videoId=" + id);
        }
        open();
        await(() -> rows().size() == 4);
        assertEquals(Arrays.asList("[Today]", "Dog learns to skateboard", "Tiny kitten yawns", "Cat meets cucumber"), rows());

        delete("Tiny kitten yawns");
        await(() -> rows().size() == 3);
        String left = MineTests.call("history/query?" + ALICE);
        // Query the server directly to confirm that only m202 was removed.
        assertTrue(left.contains("\"s103\"") && left.contains("\"s101\"") && !left.contains("\"m202\""));

        // a reply in the older retcode-only form reports the delete as failed: the interval still
        // counts as a title, so select-all checks the two videos
        StubServer.Route real = route("history/delete");
        mServer.route("history/delete", r -> new StubServer.Raw(200, "application/json", "{\"retcode\":0}".getBytes()));
        // finally restores the real route even if an await inside delete times out.
        try {
            delete("Cat meets cucumber");
        } finally {
            mServer.route("history/delete", real);
        }
        assertEquals("Delete failed", ShadowToast.getTextOfLatestToast());
        // The failed delete leaves the list unchanged.
        assertEquals(3, rows().size());
        view(R.id.tv_title_right).performClick();
        view(R.id.local_collection_cb).performClick();
        assertTrue(((TextView) view(R.id.local_collection_bottom_dialog_btn_delete)).getText().toString().endsWith("(2)"));
        // A second click cancels edit mode so the next delete() starts from "Edit".
        view(R.id.tv_title_right).performClick();

        delete();
        await(() -> view(R.id.empty_view).getVisibility() == View.VISIBLE);
        // A reply with no videoId means the server history is empty.
        assertFalse(MineTests.call("history/query?" + ALICE).contains("videoId"));
    }

    @Test
    public void aFailedLoadShowsTheErrorViewAndRetryLoads() throws Exception {
        // The expired token makes the initial load fail.
        MineTests.signIn("u1001", "expired", "Alice");
        MineTests.call("history/add?" + ALICE + "&videoId=s102");
        open();
        await(() -> view(R.id.error_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mList.getVisibility());

        // Sign in with a valid token before retrying so the reload succeeds.
        MineTests.signIn("u1001", "t-1001-alice", "Alice");
        view(R.id.err_btn).performClick();
        // One Today header plus the single video give 2 rows.
        await(() -> rows().size() == 2);
        assertEquals(View.GONE, view(R.id.error_view).getVisibility());
        assertEquals("Office chair race", rows().get(1));
    }
}
