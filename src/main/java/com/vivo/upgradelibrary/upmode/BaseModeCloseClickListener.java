/*
 * Click handler that calls closeDialog on the held upgrade mode and does nothing else.
 */
package com.vivo.upgradelibrary.upmode;

import android.view.View;

final class BaseModeCloseClickListener implements View.OnClickListener {
    final UpgradeModeBase upgradeMode;

    BaseModeCloseClickListener(UpgradeModeBase upgradeMode) {
        this.upgradeMode = upgradeMode;
    }

    public final void onClick(View view) {
        this.upgradeMode.closeDialog();
    }
}
