/*
 * Tests the list screens that open apart from the Local tab: a folder, search, and the video
 * picker that other apps reach with a get-content or pick intent. Each test writes video files
 * through LocalTests, where the registered media provider indexes them. It then builds the
 * activity and waits on its RecyclerView through list() before touching any row. Rows are found by
 * the name they show. Menus and dialogs are reached through the fragment manager tags the screens
 * use, and the assertions read toasts, files on disk and the result the picker sets.
 */
package com.vivo.video.local;

import static com.vivo.video.local.LocalTests.confirmName;
import static com.vivo.video.local.LocalTests.dialog;
import static com.vivo.video.local.LocalTests.names;
import static com.vivo.video.local.LocalTests.row;
import static com.vivo.video.local.LocalTests.video;
import static com.vivo.video.local.LocalTabTest.uri;
import static com.vivo.video.mine.MineTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.VideoPlayer.SelectVideoActivity;
import com.vivo.video.local.folder.LocalSelectRecordActivity;
import com.vivo.video.local.localplayer.LocalMovieViewActivity;
import com.vivo.video.local.search.LocalSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/**
 * The screens the Local tab and other apps open: a folder, search and the picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LocalScreensTest {
    @Before
    public void setUp() {
        // Registers the global context and the media provider before any activity queries the
        // store.
        LocalTests.setUp();
    }

    /**
     * Waits until exactly size rows are bound, so callers can look up rows by name without racing
     * the asynchronous load.
     */
    private static RecyclerView list(Activity activity, int size) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.local_rv);
        await(() -> names(list).size() == size);
        return list;
    }

    @Test
    public void aFolderRenamesKeepingTheTypeAndDeletesInEditMode() throws Exception {
        // Modified times of 1000 and 2000 s make dunes the newer file, so the list shows it first.
        File beach = video("DCIM/Camera/beach.mp4", 1024, 1000, 1000);
        video("DCIM/Camera/dunes.mp4", 1024, 1000, 2000);
        LocalSelectRecordActivity folder = Robolectric.buildActivity(LocalSelectRecordActivity.class).setup().get();
        RecyclerView list = list(folder, 2);
        row(list, "beach.mp4").findViewById(R.id.lib_layout_checkable).performLongClick();
        // "Dunes" differs from the existing dunes.mp4 only in case, and the rename is still
        // refused with a toast.
        confirmName(LocalTests.pick(folder.getSupportFragmentManager(), R.id.tv_rename, "fragment_tag_rename"), "Dunes");
        assertEquals("A video with this name exists", ShadowToast.getTextOfLatestToast());
        row(list, "beach.mp4").findViewById(R.id.lib_layout_checkable).performLongClick();
        // The new name is typed without an extension and the file comes out as shore.mp4, keeping
        // the original type.
        confirmName(LocalTests.pick(folder.getSupportFragmentManager(), R.id.tv_rename, "fragment_tag_rename"), "shore");
        assertTrue(new File(beach.getParentFile(), "shore.mp4").isFile());
        await(() -> names(list).equals(Arrays.asList("dunes.mp4", "shore.mp4")));

        folder.findViewById(R.id.tv_edit).performClick();
        // Waiting for pending adapter updates after entering edit mode lets the tap below reach
        // rows already updated for that mode.
        await(() -> !list.hasPendingAdapterUpdates());
        row(list, "shore.mp4").findViewById(R.id.lib_layout_checkable).performClick();
        folder.findViewById(R.id.local_collection_bottom_dialog_btn_delete).performClick();
        dialog(folder.getSupportFragmentManager(), "fragment_tag_delete").findViewById(R.id.tv_confirm).performClick();
        await(() -> names(list).equals(Arrays.asList("dunes.mp4")));
        assertFalse(new File(beach.getParentFile(), "shore.mp4").exists());
        // The button reads "Edit" again, which shows the screen left edit mode after the delete.
        assertEquals("Edit", ((TextView) folder.findViewById(R.id.tv_edit)).getText().toString());
    }

    @Test
    public void searchFiltersByNameHighlightsTheMatchAndPlaysATap() throws Exception {
        // Two names contain "beach". Their times of 2000 and 1000 s put "beach walk.mp4" first
        // among the results.
        video("Movies/Holiday beach.mp4", 1024, 1000, 1000);
        video("DCIM/Camera/beach walk.mp4", 1024, 1000, 2000);
        video("Movies/talk.mp4", 1024, 1000, 3000);
        LocalSearchActivity search = Robolectric.buildActivity(LocalSearchActivity.class).setup().get();
        EditText field = search.findViewById(R.id.local_edt_search);
        RecyclerView list = search.findViewById(R.id.local_search_rv);
        View empty = search.findViewById(R.id.local_search_tv_empty);
        field.setText("beach");
        await(() -> names(list).size() == 2);
        assertEquals(Arrays.asList("beach walk.mp4", "Holiday beach.mp4"), names(list));
        Spanned name = (Spanned) ((TextView) row(list, "Holiday beach.mp4")
                .findViewById(R.id.local_videoplayer_listview_videonameid)).getText();
        // The name's first colour span covers only the matched query, here characters 8 to 13 of
        // "Holiday beach.mp4".
        ForegroundColorSpan span = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        assertEquals("beach", name.subSequence(name.getSpanStart(span), name.getSpanEnd(span)).toString());

        // Every file name holds a dot, yet this query leaves no result. The empty label shows and
        // the list is hidden, and both are asserted without waiting.
        field.setText(".");
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        field.setText("walk");
        await(() -> names(list).equals(Arrays.asList("beach walk.mp4")));
        row(list, "beach walk.mp4").findViewById(R.id.lib_layout_checkable).performClick();
        // The player is started for a result, so it is read from the started-for-result record
        // rather than the plain started intent.
        ShadowActivity.IntentForResult play = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(LocalMovieViewActivity.class.getName(), play.intent.getComponent().getClassName());
        assertEquals(uri("beach walk.mp4"), play.intent.getData());
    }

    @Test
    public void thePickerReturnsTheVideosContentUriOrCancelsForAMissingFile() throws Exception {
        video("DCIM/Camera/beach.mp4", 1024, 1000, 1000);
        File talk = video("Download/talk.mp4", 1024, 1000, 2000);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
        // The manifest must route a get-content request for any video type to the picker; this
        // checks that resolution.
        assertEquals(SelectVideoActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(pick, 0).activityInfo.name);
        SelectVideoActivity picker = Robolectric.buildActivity(SelectVideoActivity.class, pick).setup().get();
        row(list(picker, 2), "beach.mp4").findViewById(R.id.lib_layout_checkable).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(uri("beach.mp4"), shadowOf(picker).getResultIntent().getData());
        // The result carries the read grant so the calling app can open the content URI.
        assertTrue((shadowOf(picker).getResultIntent().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(picker.isFinishing());

        // A second picker, opened with a pick intent, shows no edit button.
        picker = Robolectric.buildActivity(SelectVideoActivity.class, new Intent(Intent.ACTION_PICK).setType("video/*")).setup().get();
        RecyclerView list = list(picker, 2);
        assertEquals(View.GONE, picker.findViewById(R.id.tv_edit).getVisibility());
        // The file is removed after the list loaded, so its row is still shown. Tapping it cancels
        // the result and closes the picker instead of returning a URI.
        talk.delete();
        row(list, "talk.mp4").findViewById(R.id.lib_layout_checkable).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }
}
