/*
 * Click handler that calls startDownloadIfPermitted on the held upgrade mode, whichever view was
 * clicked.
 */
package com.vivo.upgradelibrary.upmode;

import android.view.View;

final class BaseModeRetryClickListener implements View.OnClickListener {
    final UpgradeModeBase upgradeMode;

    BaseModeRetryClickListener(UpgradeModeBase upgradeMode) {
        this.upgradeMode = upgradeMode;
    }

    public final void onClick(View view) {
        this.upgradeMode.startDownloadIfPermitted();
    }
}
