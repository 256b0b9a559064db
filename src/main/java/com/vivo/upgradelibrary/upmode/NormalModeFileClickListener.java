/*
 * Click handler that installs the package named by the string given at construction, through the
 * normal mode's installApk.
 */
package com.vivo.upgradelibrary.upmode;

import android.view.View;

final class NormalModeFileClickListener implements View.OnClickListener {
    final UpgradeModeNormal normalMode;
    final String url;

    NormalModeFileClickListener(UpgradeModeNormal normalMode, String url) {
        this.normalMode = normalMode;
        this.url = url;
    }

    public final void onClick(View view) {
        normalMode.installApk(this.url);
    }
}
