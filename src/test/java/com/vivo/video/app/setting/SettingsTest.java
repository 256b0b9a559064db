/*
 * Checks two parts of the settings page without launching SettingActivity: its rows, inflated from
 * activity_setting inside a bare FragmentActivity, and the cache clear flow. The first test
 * attaches the push row's listener before setting its state, to show that only a click reaches the
 * listener, and then reads the upgrade row's sub title. The second writes files into the external
 * and internal cache dirs and shows CacheConfirmDialog. Confirming it runs CacheClear.clearAll on
 * ThreadUtils' task thread, and the test waits on a latch before checking the size and the folder.
 */
package com.vivo.video.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vivo.video.app.R;
import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.ui.dialog.VideoPinkStyleDialog;
import com.vivo.video.baselibrary.ui.view.BbkMoveBoolButton;
import com.vivo.video.baselibrary.utils.ThreadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The settings page's parts as SettingActivity uses them: its rows, and clearing the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /** The push row is a switch that reports only the user's changes; the others show sub titles. */
    @Test
    public void rowsShowTheirStateAndThePushSwitchReportsTheUsersChanges() {
        // The bare activity gives a themed context for inflating the page, and the null root
        // leaves the page unattached.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View page = LayoutInflater.from(activity).inflate(R.layout.activity_setting, null);
        ItemSettingView push = page.findViewById(R.id.setting_item_push);
        List<Boolean> heard = new ArrayList<>();
        push.setCheckListener(heard::add);
        // the saved state, applied after the listener
        push.setChecked(true);
        BbkMoveBoolButton button = push.findViewById(R.id.check_button);
        assertTrue(button.isChecked());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, push.findViewById(R.id.right_text).getVisibility());
        // setChecked from code has not reached the listener; the click then turns true into false
        // and reports it once.
        assertTrue(heard.isEmpty());
        button.performClick();
        assertEquals(Collections.singletonList(false), heard);

        ItemSettingView upgrade = page.findViewById(R.id.setting_item_upgrade);
        // The upgrade row hides the switch and shows text instead.
        assertEquals(View.GONE, upgrade.findViewById(R.id.check_button).getVisibility());
        assertEquals("Check for updates", ((TextView) upgrade.findViewById(R.id.title)).getText().toString());
        // setting_current_version formats the version into the sub title, which becomes visible
        // once it is set.
        upgrade.setSubTitle(mApp.getString(R.string.setting_current_version, "1.0.0"));
        TextView sub = upgrade.findViewById(R.id.sub_title);
        assertEquals(View.VISIBLE, sub.getVisibility());
        assertEquals("Current version 1.0.0", sub.getText().toString());
    }

    /** Clear cache: the confirm dialog, then the cache folders emptied on the task thread; size 0. */
    @Test
    public void confirmedClearEmptiesTheCacheFolders() throws Exception {
        // GlobalContext is set first so the code that reads it sees this Application.
        GlobalContext.set(mApp);
        File media = new File(mApp.getExternalCacheDir(), "media_cache/a.mp4");
        media.getParentFile().mkdirs();
        Files.write(media.toPath(), new byte[2048]);
        Files.write(new File(mApp.getCacheDir(), "thumb.bmp").toPath(), new byte[1024]);
        // 2048 bytes in the external media cache plus 1024 in the internal cache make 3072 bytes,
        // shown as 3.0KB, so the size counts both dirs.
        assertEquals("3.0KB", CacheClear.getInstance().getCacheSize());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CacheConfirmDialog dialog = new CacheConfirmDialog();
        dialog.show(activity.getSupportFragmentManager(), "cache_confirm");
        CountDownLatch cleared = new CountDownLatch(1);
        // Confirm dismisses the dialog and clears on the task thread, counting the latch down when
        // done so the test can wait for it.
        dialog.setOnDialogClickListener(new VideoPinkStyleDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                ThreadUtils.getTaskThread().execute(() -> {
                    CacheClear.getInstance().clearAll();
                    cleared.countDown();
                });
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        // Idling runs the pending fragment transaction, so the dialog and its views exist before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getDialog().getWindow().getDecorView();
        assertEquals("Note", ((TextView) root.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Clear the cache?", ((TextView) root.findViewById(R.id.dialog_content)).getText().toString());
        root.findViewById(R.id.confirm).performClick();
        // Waits up to 10 seconds for the task thread; await returns false on timeout, which fails
        // the assertion.
        assertTrue(cleared.await(10, TimeUnit.SECONDS));
        assertEquals("0KB", CacheClear.getInstance().getCacheSize());
        // The media_cache folder itself is removed, not just emptied.
        assertFalse(media.getParentFile().exists());
    }
}
