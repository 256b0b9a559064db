package com.vivo.upgradelibrary.upmode;

import android.content.Context;

import com.vivo.upgradelibrary.network.JsonPraserManager;

/**
 * Level 3: the app can't be used without the update. None of its dialogs can be dismissed; each
 * offers the update or leaving the app, which calls the app's exit callback.
 */
public class UpgradeModeForce extends UpgradeModeBase {

    UpgradeModeForce(Context context, JsonPraserManager.AppUpdateInfo appUpdateInfo, int upgradeFlags) {
        super(context, appUpdateInfo, upgradeFlags);
    }

    @Override
    protected int getUpgradeMode() {
        return 3;
    }

    @Override
    protected void onLocalPackageChecked(boolean exists) {
        DialogParams params = createDefaultDialogInfo();
        params.putText(5, updateInfo.description);
        params.putText(1, getVFunText(getDialogString("立即更新")));
        params.putText(3, getDialogString("退出"));
        params.putClickListener(3, new ForceModeCancelLogClickListener(this));
        applyVFunCard(params);
        show(params);
    }

    /** A checked package is here already: install it, or leave. */
    @Override
    protected void onInstallFailed(String path) {
        DialogParams params = createDefaultDialogInfo();
        params.putText(8, getDialogString("本地新版本"));
        params.putText(5, updateInfo.description);
        params.putText(1, getDialogString("安装"));
        params.putClickListener(1, new ForceModeFileClickListener(this, path));
        params.putText(3, getDialogString("退出"));
        params.putClickListener(3, new ForceModeCancelClickListener(this));
        show(params);
    }

    @Override
    public void onDownloadStart() {
        DialogParams params = createDefaultDialogInfo();
        params.putText(8, getDialogString("更新"));
        params.putText(6, "");
        params.putText(3, getDialogString("退出"));
        params.putClickListener(3, new ForceModeExitClickListener(this));
        show(params);
    }

    /** The base's retry dialog, whose cancel leaves the app here. */
    @Override
    protected void showNetworkFailedDialog(boolean showWhenPend) {
        super.showNetworkFailedDialog(false);
        DialogParams params = (DialogParams) DialogParams.getThreadLocal().get();
        params.putText(3, getDialogString("退出"));
        params.putClickListener(3, new ForceModeDismissClickListener(this));
        params.setCancelable(false);
        showDialog(params, showWhenPend);
    }

    /** Starts the installer; the install dialog comes back until the new version runs. */
    @Override
    protected boolean installApk(String filePath) {
        boolean installable = super.installApk(filePath);
        if (installable) {
            UpgradeModeNormal.startInstaller(context, filePath, null);
            onInstallFailed(filePath);
        }
        return installable;
    }

    private void show(DialogParams params) {
        params.setCancelable(false);
        showDialog(params, true);
    }
}
