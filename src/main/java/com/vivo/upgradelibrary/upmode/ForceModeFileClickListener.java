/*
 * Click handler that installs the apk at the path fixed at construction, through the force mode's
 * installApk.
 */
package com.vivo.upgradelibrary.upmode;

import android.view.View;

final class ForceModeFileClickListener implements View.OnClickListener {
    final UpgradeModeForce forceMode;
    final String path;

    ForceModeFileClickListener(UpgradeModeForce forceMode, String path) {
        this.forceMode = forceMode;
        this.path = path;
    }

    public final void onClick(View view) {
        forceMode.installApk(this.path);
    }
}
