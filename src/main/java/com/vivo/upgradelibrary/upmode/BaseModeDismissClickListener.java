/*
 * Click handler that only calls closeDialog on the held upgrade mode; the clicked view is ignored.
 */
package com.vivo.upgradelibrary.upmode;

import android.view.View;

final class BaseModeDismissClickListener implements View.OnClickListener {
    final UpgradeModeBase upgradeMode;

    BaseModeDismissClickListener(UpgradeModeBase upgradeMode) {
        this.upgradeMode = upgradeMode;
    }

    public final void onClick(View view) {
        this.upgradeMode.closeDialog();
    }
}
