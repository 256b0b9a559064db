/*
 * Click handler for the force mode that calls exitApp(false) without calling cancelDownload first.
 */
package com.vivo.upgradelibrary.upmode;

import android.view.View;

final class ForceModeCancelClickListener implements View.OnClickListener {
    final UpgradeModeForce forceMode;

    ForceModeCancelClickListener(UpgradeModeForce force) {
        this.forceMode = force;
    }

    public final void onClick(View view) {
        this.forceMode.exitApp(false);
    }
}
