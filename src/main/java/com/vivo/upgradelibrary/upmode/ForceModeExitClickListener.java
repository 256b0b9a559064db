/*
 * Exit click handler for the force mode. It cancels the download before calling exitApp(false).
 */
package com.vivo.upgradelibrary.upmode;

import android.view.View;

final class ForceModeExitClickListener implements View.OnClickListener {
    final UpgradeModeForce forceMode;

    ForceModeExitClickListener(UpgradeModeForce force) {
        this.forceMode = force;
    }

    public final void onClick(View view) {
        this.forceMode.cancelDownload();
        this.forceMode.exitApp(false);
    }
}
