/*
 * Saves the user's ignore choice from a checkbox into the vivo_upgrade_prefs store. Checking
 * stores the dialog's ignoreDays and the current time as the ignore start. Unchecking stores -1 as
 * the day count and writes the current time under the
 * vivo_upgrade_pref_normal_mode_lastest_used_time key.
 */
package com.vivo.upgradelibrary.upmode;

import android.widget.CompoundButton;

import com.vivo.upgradelibrary.AppUpgradeConfig;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.prefs.PrefsManager;

final class IgnoreCheckListener implements CompoundButton.OnCheckedChangeListener {
    final VivoUpgradeActivityDialog dialog;

    IgnoreCheckListener(VivoUpgradeActivityDialog dialog) {
        this.dialog = dialog;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // These calls discard their result; the keys actually used below are string literals.
        AppUpgradeConfig.getInstance().prefKeys.getClass();
        AppUpgradeConfig.getInstance().prefKeys.getClass();
        AppUpgradeConfig.getInstance().prefKeys.getClass();
        if(isChecked) {
            PrefsManager prefsManager = PrefsManager.getInstance();
            AppUpgradeConfig.getInstance().getClass();
            // ignoreDays is read from the dialog when the box is checked, not when the listener
            // was built.
            prefsManager.getPrefs("vivo_upgrade_prefs").saveInt("vivo_upgrade_pref_normal_mode_ignore_by_days", this.dialog.ignoreDays);
            prefsManager = PrefsManager.getInstance();
            AppUpgradeConfig.getInstance().getClass();
            prefsManager.getPrefs("vivo_upgrade_prefs").saveLong("vivo_upgrade_pref_normal_mode_ignore_start_time", System.currentTimeMillis());
            LogPrinter.print("VivoUpgradeActivityDialog", "onCheckedChanged", Integer.valueOf(this.dialog.ignoreDays), Long.valueOf(System.currentTimeMillis()));
        } else {
            PrefsManager prefsManager = PrefsManager.getInstance();
            AppUpgradeConfig.getInstance().getClass();
            // -1 replaces any saved day count, and the start-time key keeps its old value.
            prefsManager.getPrefs("vivo_upgrade_prefs").saveInt("vivo_upgrade_pref_normal_mode_ignore_by_days", -1);
            prefsManager = PrefsManager.getInstance();
            AppUpgradeConfig.getInstance().getClass();
            prefsManager.getPrefs("vivo_upgrade_prefs").saveLong("vivo_upgrade_pref_normal_mode_lastest_used_time", System.currentTimeMillis());
        }

    }
}
