/*
 * Detaches a view from its parent; a null view, or one without a parent, is left as is.
 */
package com.vivo.video.baselibrary.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    public static void removeView(View view) {
        if (view == null) {
            return;
        }
        ViewGroup playerParent = (ViewGroup) view.getParent();
        // The indexOfChild check skips the removal unless the parent actually lists the view as a
        // child.
        if (playerParent != null && playerParent.indexOfChild(view) != -1) {
            playerParent.removeView(view);
        }
    }
}
