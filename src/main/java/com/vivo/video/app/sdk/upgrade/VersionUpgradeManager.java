/*
 * Routes app events to the upgrade library. Leaving by Home saves the upgrade state and returning
 * through the icon restores it. A user check and a launch check start a query or an update with a
 * fixed configure value, and quitting stops any running query. versionUpgradeCheck dispatches on
 * the CHECK_UPDATE_* code and is synchronized on the class, so dispatches never overlap. The
 * default exit callback ends the process.
 */
package com.vivo.video.app.sdk.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;

import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.network.JsonPraserManager;

public class VersionUpgradeManager {
    /**
     * Event codes for versionUpgradeCheck, and any other value falls into its default branch and
     * does nothing.
     */
    public static final int
            CHECK_UPDATE_HOME_KEY_DISAPPEAR = 0;
    public static final int
            CHECK_UPDATE_HOME_ICON_ENTER = 1;
    public static final int
            CHECK_UPDATE_USER = 2;
    public static final int
            CHECK_UPDATE_LAUNCH = 3;
    public static final int
            CHECK_UPDATE_QUIT = 4;
    private static final String TAG = "VersionUpgradeManager";

    /**
     * True when the last saveState stored an upgrade in progress, and recoveryState consumes it.
     */
    private static boolean sNeedRecory = false;
    /**
     * Default exit action used by the two-argument versionUpgradeCheck.
     */
    private static final IOnExitApplicationCallback sExitCallBack;

    static {
        // Runs once at class load, so every check made through this class uses the library's debug
        // server setting.
        UpgrageModleHelper.setUpgradeUseDebugServer();

        sExitCallBack = new IOnExitApplicationCallback() {
            @Override
            public void onExitApplication() {
                try {
                    // Ends the process, and the empty catch keeps an exception thrown by
                    // System.exit, such as a SecurityException, from reaching the library.
                    System.exit(0);
                } catch (Exception e) {
                }
            }
        };
    }

    public synchronized static void versionUpgradeCheck(final Context context, int checkUpdateType,
                                                        final IOnExitApplicationCallback exitCallback) {
        // A null context makes every type a no-op, including save and recovery.
        if (context == null) {
            return;
        }
        switch (checkUpdateType) {
            case CHECK_UPDATE_HOME_KEY_DISAPPEAR:
                saveState();
                break;
            case CHECK_UPDATE_HOME_ICON_ENTER:
                recoveryState();
                break;
            case CHECK_UPDATE_USER:
                // The user check passes configure value 67108864 and the launch check passes 4.
                // Each lambda adapts the library's exit callback to the caller's, which may be
                // null.
                userUpgradeCheck(context, 67108864, () -> {
                    if (exitCallback != null) {
                        exitCallback.onExitApplication();
                    }
                });
                break;
            case CHECK_UPDATE_LAUNCH:
                launchUpgradeCheck(context, 4, () -> {
                    if (exitCallback != null) {
                        exitCallback.onExitApplication();
                    }
                });
                break;
            case CHECK_UPDATE_QUIT:
                quitCheck();
                break;
            default:
                break;
        }
    }

    /**
     * Uses sExitCallBack, so an exit requested by the library terminates the process.
     */
    public synchronized static void versionUpgradeCheck(Context context, int checkUpdateType) {
        versionUpgradeCheck(context, checkUpdateType, sExitCallBack);
    }

    public static void saveState() {
        // Overwrites the flag on every save, so a later save that finds nothing to keep cancels a
        // pending recovery.
        sNeedRecory = UpgrageModleHelper.tryToSaveUpgradeState();
    }

    private static void quitCheck() {
        UpgrageModleHelper.getInstance().doStopQuery();
    }
    public static void recoveryState() {
        if (sNeedRecory) {
            UpgrageModleHelper.tryToRecoveryUpgrade();
            // Cleared after recovering, so a second icon entry does not recover again.
            sNeedRecory = false;
        }
    }

    public interface OnUpgradeResultCallback {
        public boolean onUpgradeResult();
    }

    /**
     * Queries with configure value 67108864. When the query reports an update, it asks
     * onUpgradeResultCallback whether to cancel: true stops the query and false starts the
     * download.
     */
    public static void userUpgradeCheck(Context context,
                                        UpgrageModleHelper.OnExitApplicationCallback exitCallback,
                                        @NonNull OnUpgradeResultCallback onUpgradeResultCallback) {

        UpgrageModleHelper.getInstance().doQueryProgress(context, UpgradeConfigure
                        .getConfigure(67108864), appUpdateInfo -> {
                    boolean forceCancel = onUpgradeResultCallback.onUpgradeResult();
                    if (forceCancel) {
                        UpgrageModleHelper.getInstance().doStopQuery();
                    } else {
                        UpgrageModleHelper.getInstance().doDownloadProgress(appUpdateInfo);
                    }
                },
                exitCallback);
    }


    /**
     * Overload used by CHECK_UPDATE_USER, which downloads whatever the query reports without
     * asking the caller.
     */
    private static void userUpgradeCheck(Context context,
                                         int checkType, UpgrageModleHelper.OnExitApplicationCallback exitCallback) {
        UpgrageModleHelper.getInstance().doQueryProgress(context, UpgradeConfigure
                        .getConfigure(checkType),

                new UpgrageModleHelper.OnUpgradeQueryListener() {
                    @Override
                    public void onUpgradeQueryResult(JsonPraserManager.AppUpdateInfo appUpdateInfo) {
                        //直接开始更新
                        UpgrageModleHelper.getInstance().doDownloadProgress(appUpdateInfo);
                    }
                },
                exitCallback);
    }

    /**
     * Leaves the whole update flow to doUpdateProgress instead of splitting query and download as
     * the user check does.
     */
    private static void launchUpgradeCheck(Context context,int checkType, UpgrageModleHelper.OnExitApplicationCallback exitCallback) {
        UpgrageModleHelper.getInstance().doUpdateProgress(context, UpgradeConfigure.getConfigure(checkType), exitCallback);
    }

    /**
     * Shows the dialog only when its context resolves to an Activity that is not finishing, and
     * returns whether it was shown. A null dialog returns false.
     */
    private static boolean showDialog(Dialog dlg) {
        boolean dlgShow = false;
        if (dlg != null) {
            Activity act = getDialogActivity(dlg);
            if ((act != null) && !act.isFinishing()) {
                dlg.show();
                dlgShow = true;
            }
        }
        return dlgShow;
    }

    /**
     * Uses the same Activity check as showDialog before dismissing, and otherwise leaves the
     * dialog alone.
     */
    private static void dismissDialog(Dialog dlg) {
        if (dlg != null) {
            Activity act = getDialogActivity(dlg);
            if ((act != null) && !act.isFinishing()) {
                dlg.dismiss();
            }
        }
    }

    /**
     * Unwraps base contexts until an Activity is found, and a context that is neither an Activity
     * nor a ContextWrapper ends the loop with null. For example, a dialog built on a
     * ContextThemeWrapper around an Activity yields that Activity after one unwrap.
     */
    private static Activity getDialogActivity(Dialog dlg) {
        Activity activity = null;
        Context context = dlg.getContext();
        while ((activity == null) && (context != null)) {
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                context = null;
            }
        }
        return activity;
    }

    /**
     * Caller-side exit hook, which versionUpgradeCheck wraps in a lambda so the library's
     * OnExitApplicationCallback can reach it.
     */
    public interface IOnExitApplicationCallback {
        public void onExitApplication();
    }
}
