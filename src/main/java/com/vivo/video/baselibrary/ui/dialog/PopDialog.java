/*
 * Thin wrapper over a PopupWindow whose show methods change state only when needed: showing an
 * already visible window or dismissing a hidden one does nothing. The no-argument constructor
 * leaves the window null, which turns both show methods into no-ops.
 */
package com.vivo.video.baselibrary.ui.dialog;

import android.view.View;
import android.widget.PopupWindow;

public class PopDialog {
    private PopupWindow mPopupWindow;

    public PopDialog() {
    }

    public PopDialog(View pView, int animationStyle, boolean touchable) {
        if (this.mPopupWindow == null) {
            // -1 and -2 are the platform MATCH_PARENT and WRAP_CONTENT values, so the popup spans
            // the full width and wraps its height.
            this.mPopupWindow = new PopupWindow(pView, -1, -2);
            this.mPopupWindow.setOutsideTouchable(touchable);
            this.mPopupWindow.setAnimationStyle(animationStyle);
        }

    }

    public void show(boolean isShow, View parent, int gravity, int x, int y) {
        if(mPopupWindow != null) {
            if(isShow && !mPopupWindow.isShowing()) {
                mPopupWindow.showAtLocation(parent, gravity, x, y);
            }
            if(!isShow && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }

    public void showAsDropDown(boolean isShow, View parent) {
        if(mPopupWindow != null) {
            if(isShow && !mPopupWindow.isShowing()) {
                mPopupWindow.showAsDropDown(parent);
            }
            if(!isShow && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }
}
