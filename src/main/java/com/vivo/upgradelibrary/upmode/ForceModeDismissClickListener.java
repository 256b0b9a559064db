/*
 * Dismiss click handler for the force mode; any click calls exitApp(false) on the held mode.
 */
package com.vivo.upgradelibrary.upmode;

import android.view.View;

final class ForceModeDismissClickListener implements View.OnClickListener {
    final UpgradeModeForce forceMode;

    ForceModeDismissClickListener(UpgradeModeForce force) {
        this.forceMode = force;
    }

    public final void onClick(View view) {
        this.forceMode.exitApp(false);
    }
}
