package com.vivo.video.local;

import static com.vivo.video.mine.MineTests.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;

import android.app.Application;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.vivo.video.baselibrary.GlobalContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's videos as the app's start sees them: the media store over the external storage.
 */
public class LocalTests {
    public static void setUp() {
        GlobalContext.set((Application) RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** A video file of the given length, duration (ms), and modified time (s). */
    public static File video(String path, int bytes, long durationMs, long modified) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
        file.setLastModified(modified * 1000);
        DataSource source = DataSource.toDataSource(file.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        return file;
    }

    /** The store's id of the named video, -1 when it has none. */
    public static int id(String name) {
        try (Cursor cursor = GlobalContext.get().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_display_name=?", new String[]{name}, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    /** The names the list shows, in order. */
    public static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.local_videoplayer_listview_videonameid);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The row that shows the named video. */
    public static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(R.id.local_videoplayer_listview_videonameid);
            if (view != null && name.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    /** The dialog shown under the tag. */
    public static Dialog dialog(FragmentManager manager, String tag) throws InterruptedException {
        await(() -> manager.findFragmentByTag(tag) != null && ((DialogFragment) manager.findFragmentByTag(tag)).getDialog() != null);
        return ((DialogFragment) manager.findFragmentByTag(tag)).getDialog();
    }

    /** Picks the item of the long-press menu; returns the dialog it opens under the tag, if any. */
    public static Dialog pick(FragmentManager manager, int item, String tag) throws InterruptedException {
        Dialog menu = dialog(manager, "fragment_tag_long_press");
        menu.findViewById(item).performClick();
        await(() -> !menu.isShowing());
        return tag == null ? null : dialog(manager, tag);
    }

    /** Types the name into the rename dialog and confirms. */
    public static void confirmName(Dialog rename, String name) {
        ((EditText) rename.findViewById(R.id.et_new_name)).setText(name);
        rename.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the folder screen the intent starts; returns the names it lists. */
    public static List<String> folder(Intent intent) throws Exception {
        Activity folder = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        RecyclerView list = folder.findViewById(R.id.local_rv);
        await(() -> list.getAdapter().getItemCount() > 0 && names(list).size() == list.getAdapter().getItemCount());
        return names(list);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
