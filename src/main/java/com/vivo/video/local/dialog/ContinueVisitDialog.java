/*
 * Wraps the continue-visit layout in a PopDialog: the constructor inflates the view with no parent
 * and passes it to the base class with the popup animation style and true, and show(View) hands
 * the anchor to the base show with Gravity.BOTTOM.
 */
package com.vivo.video.local.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.vivo.video.baselibrary.ui.dialog.PopDialog;
import com.vivo.video.local.R;

@SuppressWarnings("ResourceType")
public class ContinueVisitDialog extends PopDialog {
    public ContinueVisitDialog(Context context) {
        super(View.inflate(context, R.layout.local_dialog_continue_visit, null),
                R.style.mypopwindow_anim_style, true);
    }

    public void show(View anchor) {
        super.show(true, anchor, Gravity.BOTTOM, 0, 0);
    }
}
