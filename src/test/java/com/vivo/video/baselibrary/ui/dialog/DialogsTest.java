/*
 * Tests the dialog helpers against a FragmentActivity: a pink-style confirm dialog, the cancel
 * listener of LoadingDialog, a bottom edit bar in a popup window, and PopDialog. Dialog fragments
 * are shown and then the main looper is idled, so the pending transaction runs and views exist
 * before they are read. Popup windows are fetched through the application shadow's latest popup
 * and checked with isShowing.
 */
package com.vivo.video.baselibrary.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Supplies the title and body through the two provider hooks, which lets the test check that
     * the dialog copies them into its title and content views.
     */
    public static class DeleteDialog extends VideoPinkStyleDialog {
        @Override
        protected String onProviderTitleText() {
            return "Delete";
        }

        @Override
        protected String onProviderContentText() {
            return "Delete this comment?";
        }
    }

    private FragmentActivity mActivity;

    @Before
    public void setUp() {
        GlobalContext.set((Application) RuntimeEnvironment.getApplication());
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void pinkDialogShowsItsTextsAndReportsConfirmAndCancel() {
        DeleteDialog dialog = new DeleteDialog();
        List<String> clicks = new ArrayList<>();
        dialog.setOnDialogClickListener(new VideoPinkStyleDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                clicks.add("confirm");
            }

            @Override
            public void onCancel() {
                clicks.add("cancel");
            }
        });
        dialog.show(mActivity.getSupportFragmentManager());
        // Idling runs the pending fragment transaction, and without it getView would still be
        // null.
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        assertEquals("Delete", ((TextView) root.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Delete this comment?",
                ((TextView) root.findViewById(R.id.dialog_content)).getText().toString());
        root.findViewById(R.id.confirm).performClick();
        root.findViewById(R.id.cancel).performClick();
        // Both clicks on the same dialog are recorded in order, so each button reaches its own
        // listener method.
        assertEquals("[confirm, cancel]", clicks.toString());
    }

    @Test
    public void cancellingADialogReachesItsCancelListener() {
        LoadingDialog dialog = new LoadingDialog();
        boolean[] cancelled = {false};
        // A one-element array lets the lambda set a flag from inside its body.
        dialog.setOnCancelListener(() -> cancelled[0] = true);
        dialog.show(mActivity.getSupportFragmentManager(), "loading");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isVisible());

        // Cancels the underlying Dialog and then idles, so the cancel reaches the fragment's
        // listener before the check.
        dialog.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
    }

    /**
     * Builds a bar with just the two views BottomEditDialog looks up by id: a delete TextView and
     * a select-all CheckBox.
     */
    private View editBar() {
        LinearLayout bar = new LinearLayout(mActivity);
        TextView delete = new TextView(mActivity);
        delete.setId(R.id.local_collection_bottom_dialog_btn_delete);
        CheckBox selectAll = new CheckBox(mActivity);
        selectAll.setId(R.id.local_collection_cb);
        bar.addView(delete);
        bar.addView(selectAll);
        return bar;
    }

    @Test
    public void editBarSelectsAllAndDeletes() {
        View bar = editBar();
        BottomEditDialog dialog = new BottomEditDialog(bar, mActivity.getWindow().getDecorView());
        List<String> events = new ArrayList<>();
        dialog.setOnChildrenClickListener(new BottomEditDialog.ChildrenListener() {
            @Override
            public void onDeleteAllChecked() {
                events.add("delete");
            }

            @Override
            public void onSelectStateChanged(boolean isSelect) {
                events.add("select " + isSelect);
            }
        });
        dialog.setEditStyle(R.color.video_lib_pink_color, R.color.lib_text_sub);
        TextView delete = bar.findViewById(R.id.local_collection_bottom_dialog_btn_delete);
        CheckBox selectAll = bar.findViewById(R.id.local_collection_cb);

        dialog.showPopView(true);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        // Zero of three selected: the test expects the delete label to end in "(0)" and be
        // disabled, and the checkbox to read select all. At three of three, delete is enabled and
        // the box is checked with the cancel label.
        dialog.flushEditBar(0, 3);
        assertEquals(mActivity.getString(R.string.lib_delete) + "(0)", delete.getText().toString());
        assertFalse(delete.isEnabled());
        assertEquals(mActivity.getString(R.string.local_select_all), selectAll.getText().toString());

        // The first click on the box reports select true, the second select false, and the delete
        // click then adds delete.
        selectAll.performClick();
        dialog.flushEditBar(3, 3);
        assertTrue(delete.isEnabled());
        assertTrue(selectAll.isChecked());
        assertEquals(mActivity.getString(R.string.local_cancel_select_all), selectAll.getText().toString());
        selectAll.performClick();
        delete.performClick();
        assertEquals("[select true, select false, delete]", events.toString());

        dialog.showPopView(false);
        assertFalse(popup.isShowing());
    }

    @Test
    public void popDialogShowsOnceAndHides() {
        TextView content = new TextView(mActivity);
        PopDialog dialog = new PopDialog(content, R.style.mypopwindow_anim_style, true);
        View anchor = mActivity.getWindow().getDecorView();

        dialog.show(true, anchor, Gravity.BOTTOM, 0, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        assertEquals(content, popup.getContentView());
        // show(false) hides the same popup that the first call opened.
        dialog.show(false, anchor, Gravity.BOTTOM, 0, 0);
        assertFalse(popup.isShowing());
    }
}
