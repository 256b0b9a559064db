/*
 * Tests the Local tab fragment hosted in a bare AppCompatActivity. Its videos are files written
 * into external storage and indexed by the media provider that LocalTests registers. Each test
 * writes its files first, opens the tab, and awaits the asynchronously loaded rows before acting
 * on them. menu() reaches the long-press menu, and the dialog it opens, through the tab's child
 * fragment manager. uri() rebuilds a video's content URI from its store id to compare with the
 * intents the tab sends. Sizes, durations, times and stored progress are chosen so the list's
 * formatted texts and its newest-first order can be checked exactly.
 */
package com.vivo.video.local;

import static com.vivo.video.local.LocalTests.names;
import static com.vivo.video.local.LocalTests.row;
import static com.vivo.video.local.LocalTests.text;
import static com.vivo.video.local.LocalTests.video;
import static com.vivo.video.mine.MineTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vivo.video.local.home.LocalVideoTabFragment;
import com.vivo.video.local.localplayer.LocalMovieViewActivity;
import com.vivo.video.player.utils.VideoSharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;

import java.util.Arrays;
import java.util.Date;

/**
 * The Local tab as HomeActivity shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LocalTabTest {
    /**
     * Set by openTab, which tests call only after writing their files so the first load sees them.
     */
    private AppCompatActivity mActivity;
    private LocalVideoTabFragment mTab;
    private RecyclerView mList;

    @Before
    public void setUp() {
        LocalTests.setUp();
    }

    private void openTab() {
        mActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        mTab = LocalVideoTabFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its view and the list exist for the
        // lookup below.
        mActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mTab).commitNow();
        mList = mActivity.findViewById(R.id.local_rv);
    }

    /** Long-presses the named video and picks the menu item; returns the dialog it opens. */
    private Dialog menu(String name, int item, String dialog) throws Exception {
        // The long press on the row's checkable layout opens the menu dialog, which pick then
        // finds in the child fragment manager.
        row(mList, name).findViewById(R.id.lib_layout_checkable).performLongClick();
        return LocalTests.pick(mTab.getChildFragmentManager(), item, dialog);
    }

    @Test
    public void listsEveryVideoNewestFirstWithItsProgress() throws Exception {
        // Modified times of 1000, 3000 and 2000 s give the order talk, cat, beach asserted below.
        video("DCIM/Camera/beach.mp4", 1536, 120000, 1000);
        File talk = video("Download/talk.mp4", 3 << 20, 3723000, 3000);
        video("Movies/cat.mkv", 2048, 60000, 2000);
        // 30000 ms of the 120000 ms beach video is 25%, shown as "Played 30 s(25%)". The -2 stored
        // for cat shows as "Completed", and talk, with nothing stored, as not yet played.
        VideoSharedPreferencesUtil.setVideoProgress(LocalTests.id("beach.mp4"), 30000);
        VideoSharedPreferencesUtil.setVideoProgress(LocalTests.id("cat.mkv"), -2);
        openTab();
        await(() -> names(mList).size() == 3);
        assertEquals(Arrays.asList("talk.mp4", "cat.mkv", "beach.mp4"), names(mList));
        View beach = row(mList, "beach.mp4");
        // 1536 bytes / 1024 = 1.50KB. For talk, 3 << 20 = 3145728 bytes = 3.00MB, and 3723000 ms =
        // 3723 s = 1 h 2 min 3 s, shown as 01:02:03.
        assertEquals("1.50KB", text(beach, R.id.local_videoplayer_listview_videosizeid));
        assertEquals("00:02:00", text(beach, R.id.local_videoplayer_listview_videodurationid));
        assertEquals("Played 30 s(25%)", text(beach, R.id.local_videoplayer_listview_videoprogressid));
        assertEquals("Completed", text(row(mList, "cat.mkv"), R.id.local_videoplayer_listview_videoprogressid));
        assertEquals("Not yet played", text(row(mList, "talk.mp4"), R.id.local_videoplayer_listview_videoprogressid));
        assertEquals("3.00MB", text(row(mList, "talk.mp4"), R.id.local_videoplayer_listview_videosizeid));
        assertEquals("01:02:03", text(row(mList, "talk.mp4"), R.id.local_videoplayer_listview_videodurationid));
        // The count text is found inside the list itself, so it is one of the list's own views.
        assertEquals("3 videos", text(mList, R.id.tv_count));

        // a tap plays it
        row(mList, "cat.mkv").findViewById(R.id.lib_layout_checkable).performClick();
        Intent play = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(LocalMovieViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(uri("cat.mkv"), play.getData());
        // a video whose file went since the list loaded is not played
        talk.delete();
        row(mList, "talk.mp4").findViewById(R.id.lib_layout_checkable).performClick();
        // The tap shows a toast and starts nothing, so no next started activity is recorded.
        assertEquals("The video no longer exists", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void foldersOpenTheCameraVideosAndTheRest() throws Exception {
        video("DCIM/Camera/beach.mp4", 1536, 120000, 1000);
        video("Download/talk.mp4", 2048, 60000, 2000);
        openTab();
        await(() -> names(mList).size() == 2);
        // The camera entry and the second folder entry each start the folder screen.
        // LocalTests.folder builds that screen from the intent and returns its rows: beach from
        // DCIM/Camera and talk from Download.
        mList.findViewById(R.id.local_fold_record_text).performClick();
        assertEquals(Arrays.asList("beach.mp4"), LocalTests.folder(shadowOf(mActivity).getNextStartedActivity()));
        mList.findViewById(R.id.local_folder_2).performClick();
        assertEquals(Arrays.asList("talk.mp4"), LocalTests.folder(shadowOf(mActivity).getNextStartedActivity()));
    }

    @Test
    public void renameRefusesBadNamesAndRenamesTheFileKeepingItsType() throws Exception {
        File beach = video("DCIM/Camera/beach.mp4", 1536, 120000, 1000);
        video("Download/talk.mp4", 2048, 60000, 2000);
        openTab();
        await(() -> names(mList).size() == 2);
        Dialog rename = menu("beach.mp4", R.id.tv_rename, "fragment_tag_rename");
        // The dialog opens with the current name minus its extension.
        assertEquals("beach", LocalTests.text(rename.findViewById(android.R.id.content), R.id.et_new_name));
        // Each refused input keeps the dialog open and shows its own toast. Input of only spaces
        // and empty input get different messages.
        for (String[] refused : new String[][]{{"   ", "The name cannot be only spaces"},
                {" .beach", "The name cannot start with a dot"}, {"", "Enter a name"},
                {"a:b", "The name holds a character that is not allowed"}}) {
            LocalTests.confirmName(rename, refused[0]);
            assertEquals(refused[1], ShadowToast.getTextOfLatestToast());
            assertTrue(rename.isShowing());
        }
        // a name another video has is refused after the dialog closes
        LocalTests.confirmName(rename, "TALK");
        // "TALK" differs from talk.mp4 only in case and is still refused, leaving the beach file
        // in place.
        assertEquals("A video with this name exists", ShadowToast.getTextOfLatestToast());
        assertTrue(beach.exists());

        // The refused duplicate closed the dialog, so it is opened again from the menu.
        rename = menu("beach.mp4", R.id.tv_rename, "fragment_tag_rename");
        // Surrounding spaces are trimmed and the .mp4 extension is kept, giving holiday.mp4 in the
        // same folder.
        LocalTests.confirmName(rename, " holiday ");
        assertFalse(rename.isShowing());
        assertFalse(beach.exists());
        assertTrue(new File(beach.getParentFile(), "holiday.mp4").isFile());
        await(() -> names(mList).contains("holiday.mp4"));
        // The order talk, holiday matches the order talk, beach before the rename.
        assertEquals(Arrays.asList("talk.mp4", "holiday.mp4"), names(mList));
    }

    @Test
    public void deletesByLongPressBySwipeAndAllInEditMode() throws Exception {
        // Modified times of 1000 to 4000 s list the files as d, c, b, a, newest first.
        File[] files = {video("DCIM/Camera/a.mp4", 1024, 1000, 1000), video("Movies/b.mp4", 1024, 1000, 2000),
                video("Movies/c.mp4", 1024, 1000, 3000), video("Movies/d.mp4", 1024, 1000, 4000)};
        openTab();
        await(() -> names(mList).size() == 4);
        Dialog delete = menu("c.mp4", R.id.tv_delete, "fragment_tag_delete");
        // The single delete names the file in its question.
        assertEquals("Delete c.mp4?", text(delete.findViewById(android.R.id.content), R.id.tv_content));
        delete.findViewById(R.id.tv_confirm).performClick();
        await(() -> names(mList).equals(Arrays.asList("d.mp4", "b.mp4", "a.mp4")));
        assertFalse(files[2].exists());

        // the button a swipe shows
        row(mList, "d.mp4").findViewById(R.id.lib_btn_delete).performClick();
        // The delete button that a swipe reveals is clicked directly, and it opens the same tagged
        // confirm dialog as the menu.
        LocalTests.dialog(mTab.getChildFragmentManager(), "fragment_tag_delete").findViewById(R.id.tv_confirm).performClick();
        await(() -> names(mList).equals(Arrays.asList("b.mp4", "a.mp4")));
        assertFalse(files[3].exists());

        mList.findViewById(R.id.local_tv_edit).performClick();
        // The select-all box marks both remaining videos, so the button reads Delete(2) and the
        // question counts 2.
        mActivity.findViewById(R.id.local_collection_cb).performClick();
        assertEquals("Delete(2)", text(mActivity.findViewById(R.id.collection_view), R.id.local_collection_bottom_dialog_btn_delete));
        mActivity.findViewById(R.id.local_collection_bottom_dialog_btn_delete).performClick();
        delete = LocalTests.dialog(mTab.getChildFragmentManager(), "fragment_tag_delete");
        assertEquals("Delete the 2 selected videos?", text(delete.findViewById(android.R.id.content), R.id.tv_content));
        delete.findViewById(R.id.tv_confirm).performClick();
        // The empty view may not exist until nothing is left, so its lookup is checked for null
        // before it is asked whether it is shown.
        await(() -> mActivity.findViewById(R.id.re_empty) != null && mActivity.findViewById(R.id.re_empty).isShown());
        assertFalse(files[0].exists() || files[1].exists());
        // An id of -1 shows that the store row went along with the file.
        assertEquals(-1, LocalTests.id("a.mp4"));
    }

    @Test
    public void detailsShowTheVideoAndShareSendsItsContentUri() throws Exception {
        // 1500000000 s is given as the modified time. The test formats the same instant,
        // 1500000000000 ms, in the default zone to match the details line.
        File beach = video("DCIM/Camera/beach.mp4", 1536, 120000, 1500000000);
        openTab();
        await(() -> names(mList).size() == 1);
        View detail = menu("beach.mp4", R.id.tv_detail, "fragment_tag_detail").findViewById(android.R.id.content);
        assertEquals("beach.mp4", text(detail, R.id.tv_video_name));
        assertEquals("Location: " + beach.getPath(), text(detail, R.id.tv_video_location));
        assertEquals("Size: 1.50KB   ", text(detail, R.id.tv_video_size));
        assertEquals("Type: video/mp4", text(detail, R.id.tv_video_type));
        assertEquals("Modified: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1500000000000L)),
                text(detail, R.id.tv_video_update_time));
        // The resolution comes from the 1280 by 720 metadata that LocalTests.video registers for
        // every file.
        assertEquals("Resolution: 1280x720", text(detail, R.id.tv_video_resolution));

        // Share opens no tagged dialog, so the tag is null. The started intent is a chooser
        // wrapping the send intent.
        menu("beach.mp4", R.id.tv_share, null);
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertEquals(uri("beach.mp4"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Appends the store id of the named video to the external video URI, the same form as the
     * tab's intents carry. A video the store lacks yields id -1 here.
     */
    static Uri uri(String name) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, LocalTests.id(name));
    }

    @Test
    public void showsTheEmptyViewWithoutVideos() throws Exception {
        // With no files the empty view may appear only after loading, so the test waits for it to
        // exist. The list is then invisible rather than gone.
        openTab();
        await(() -> mActivity.findViewById(R.id.re_empty) != null);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.re_empty).getVisibility());
        assertEquals(View.INVISIBLE, mList.getVisibility());
    }
}
