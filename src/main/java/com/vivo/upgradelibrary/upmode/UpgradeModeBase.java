/*
 * Runs one app-upgrade session from the local-package check through download and verification to
 * install bookkeeping. performUpdate stores the caller's button and exit callbacks, then looks for
 * an earlier APK or patch in the download directory; a file found there is verified by an Md5Task,
 * and otherwise the subclass decides through onLocalPackageChecked. doDownload builds a
 * DownloadTask whose DownloadListener callbacks come back to this object, and onDownloadDone runs
 * a second Md5Task on the new file. Dialog content is built as DialogParams, placed in a
 * thread-local, and signalled to VivoUpgradeActivityDialog's handler by numeric codes. Button
 * clicks pass through BuriedPointClickListener, which reports events to BuriedPointHelper before
 * running the real action.
 */
package com.vivo.upgradelibrary.upmode;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.vivo.upgradelibrary.AppUpgradeConfig;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.download.DownloadListener;
import com.vivo.upgradelibrary.download.DownloadTask;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.network.BuriedPointHelper;
import com.vivo.upgradelibrary.network.JsonPraserManager;
import com.vivo.upgradelibrary.network.NetRequestParams;
import com.vivo.upgradelibrary.network.UrlBuilder;
import com.vivo.upgradelibrary.prefs.PrefsEditor;
import com.vivo.upgradelibrary.prefs.PrefsManager;
import com.vivo.upgradelibrary.utils.FileNameUtils;
import com.vivo.upgradelibrary.utils.FileUtils;
import com.vivo.upgradelibrary.utils.NetworkUtils;
import com.vivo.upgradelibrary.utils.PermissionUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses supply the mode code used in click reports and decide what to do when no verified
 * local package exists and when install fails; the base class owns download state, dialog messages
 * and preference flags.
 */
public abstract class UpgradeModeBase implements DownloadListener {
	/**
	 * Set to true only by cancelSilentDownload and never reset here, so after a silent cancel
	 * installIfAllowed skips installation for the rest of this object's life.
	 */
	private boolean silentMode;
	/**
	 * Supplied by cancelSilentDownload; invokeDownloadCanceledCallback calls it at most once and
	 * then clears it.
	 */
	protected UpgrageModleHelper.OnSlientDownloadModeCanceledCallback canceledCallback;
	/**
	 * Handed unchanged to DownloadTask.Builder.setTimeout; the unit is whatever the builder
	 * expects.
	 */
	private int downloadTimeout;
	/**
	 * Passed to setSizeCheckInterval rather than used as a read buffer; the default is 1 MiB (1024
	 * * 1024 = 1048576).
	 */
	private int downloadBufferSize;
	/**
	 * Base value for setNotifyUpdateTimes; doDownload doubles it on network type 0, so 500 becomes
	 * 1000.
	 */
	private int notifyInterval;

    /**
     * Built lazily on the first getDialogString call and kept afterwards; maps built-in default
     * texts to strings from the app's resources.
     */
    private Map dialogStringMap;

    private UpgrageModleHelper.OnUpgradeButtonOnClickListener upgradeButtonListener;
    private UpgrageModleHelper.OnExitApplicationCallback exitCallback;

    /**
     * Keeps button 1 from sending its download-click report twice while no download task exists;
     * onDownloadDone resets it to false.
     */
    private boolean downloadReported;

    /**
     * Non-null from a started download until onDownloadDone, cancelDownload or a failed network
     * check clears it; isDownloading reads its AsyncTask status.
     */
    protected DownloadTask downloadTask;
    protected Context context;

    protected JsonPraserManager.AppUpdateInfo updateInfo;
    protected int upgradeFlags;
    /**
     * Last value received by onProgressUpdate; it stays 0 until the first progress callback
     * arrives.
     */
    protected float downloadProgress;

    /**
     * These numbers do two jobs: DialogParams uses them as text and click-listener slot keys, and
     * sendDialogMessage uses 4, 5 and 6 as handler message codes.
     */
    protected final int titleCode;
    protected final int versionNameCode;
    protected final int sizeCode;
    protected final int versionCode;
    protected final int closeDialogCode;
    protected final int removeDialogCode;
    protected final int progressCode;
    protected final int cardCode;
    protected final int downloadButtonCode;
    protected final int redownloadCode;
    protected final int nextTimeCode;
    protected final int cancelCode;

	/**
	 * Stays null when the package lookup in the constructor fails; both Md5Task starts read
	 * applicationInfo.sourceDir from it.
	 */
	protected PackageInfo packageInfo;
    
    /**
     * Preference store shared by every method here that records install start, the installed
     * version code, or ignore state.
     */
    protected PrefsEditor prefs;

    protected abstract int getUpgradeMode();

    protected abstract void onLocalPackageChecked(boolean exists);
    
    /**
     * Every field gets its default first, then context, update info and flags replace the
     * corresponding defaults, so upgradeFlags is briefly 0 before taking the argument value.
     */
    protected UpgradeModeBase(Context context, JsonPraserManager.AppUpdateInfo appUpdateInfo, int upgradeFlags) {
        titleCode = 8;
        versionNameCode = 9;
        sizeCode = 11;
        versionCode = 10;
        closeDialogCode = 4;
        removeDialogCode = 5;
        progressCode = 6;
        cardCode = 12;
        downloadButtonCode = 7;
        redownloadCode = 1;
        nextTimeCode = 2;
        cancelCode = 3;

		silentMode = false;
		canceledCallback = null;
		downloadTimeout = 45000;
		downloadBufferSize = 1024 * 1024;
		notifyInterval = 500;

        dialogStringMap = null;

        upgradeButtonListener = null;
        exitCallback = null;

        downloadReported = false;

        downloadTask = null;

        prefs = null;
        this.upgradeFlags = 0x0;
        downloadProgress = 0.0f;

		packageInfo = null;
        
        LogPrinter.print("UpgradeModeBase", "UpgradeModeBase construtcor");
        
        this.context = context;
        this.updateInfo = appUpdateInfo;
        this.upgradeFlags = upgradeFlags;
        
        LogPrinter.print("UpgradeModeBase", "UpgradeModeBase init");
        
        // Every mode reads and writes this one named store, so flags written by one instance are
        // visible to the next.
        prefs = PrefsManager.getInstance().getPrefs("vivo_upgrade_prefs");

		// Looks up this app's own installed package; a NameNotFoundException is only printed, and
		// packageInfo then stays null.
		try {
			packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
    }
    
    public void showNetworkUnconnectedDialog() {
        VivoUpgradeActivityDialog.showMessage(context, "vivo_upgrade_network_unconnected");
    }
    
    /**
     * Returning true from an override stops performUpdate from starting the local-package check,
     * leaving the subclass to call doCheckBeforeDownload or a download later.
     */
    protected boolean isDownloadDeferred() {
        return false;
    }
    
    /**
     * Entry point of a session; the two callbacks are stored before any dialog or exit path can
     * need them.
     */
    public final void performUpdate(UpgrageModleHelper.OnUpgradeButtonOnClickListener onUpgradeButtonOnClickListener, UpgrageModleHelper.OnExitApplicationCallback onExitApplicationCallback) {
        LogPrinter.print("UpgradeModeBase", "performUpdate");
        this.upgradeButtonListener = onUpgradeButtonOnClickListener;
        this.exitCallback = onExitApplicationCallback;
        // Clears the install-start flag, so a true value left from an earlier session is not read
        // as an install started by this one.
        this.prefs.saveBoolean("vivo_upgrade_install_start_flag", false);
        if(!this.isDownloadDeferred()) {
            this.doCheckBeforeDownload();
        }
    }
    
    /**
     * Probes downloadDir + download file name + ".apk", and only when patch data exists also the
     * same path ending in ".patch"; for a directory "/d/" and name "app" that is "/d/app.apk" and
     * then "/d/app.patch".
     */
    protected void doCheckBeforeDownload() {
    	LogPrinter.print("UpgradeModeBase", "doCheckBeforeDownload");
    	JsonPraserManager.AppUpdateInfo appUpdateInfo = this.updateInfo;
        StringBuilder stringBuilder = new StringBuilder(60);
        stringBuilder.append(AppUpgradeConfig.getInstance().downloadDir);

		String pkg = FileNameUtils.getDownloadFileName(this.context);
		stringBuilder.append(pkg);
        stringBuilder.append(".apk");
        
        String string = stringBuilder.toString();
        boolean exists = FileUtils.isFileExists(string);
        if(!exists && appUpdateInfo.patchProperties != null) {
        	String string2 = null;
            string2 = string.replace(".apk", ".patch");
            exists = FileUtils.isFileExists(string2);
        }
        
        // When neither file exists the subclass is told at once; no checksum work is done.
        if(!exists) {
        	LogPrinter.print("UpgradeModeBase", "doCheckBeforeDownload", "file do not exists");
        	this.onLocalPackageChecked(false);
        } else {
        	LogPrinter.print("UpgradeModeBase", "doCheckBeforeDownload", "file exists");
            // A STRONG_CHECK Md5Task reports its result to BeforeDownloadCheckListener, which
            // holds this instance.
            Md5Task md5Task = new Md5Task(Md5Task.Md5TaskMode.STRONG_CHECK);
            BeforeDownloadCheckListener beforeDownloadCheckListener = new BeforeDownloadCheckListener(this);
            md5Task.setListener(beforeDownloadCheckListener);
            int i = 0x4;
            String[] arr_string = new String[i];
            JsonPraserManager.AppUpdateInfo appUpdateInfo2 = this.updateInfo;
            StringBuilder stringBuilder2 = new StringBuilder(60);
            stringBuilder2.append(AppUpgradeConfig.getInstance().downloadDir);
            pkg = FileNameUtils.getDownloadFileName(this.context);
            stringBuilder2.append(pkg);
            // The path given to the check depends only on whether patch data is present, not on
            // which of the two files the probe found.
            if(appUpdateInfo2.patchProperties == null) {
                stringBuilder2.append(".apk");
            } else {
                stringBuilder2.append(".patch");
            }
            
            // Argument order is path, expected md5, patch verify value (null for a full APK), then
            // the installed APK's sourceDir; onDownloadFinished passes the same four values.
            arr_string[0] = stringBuilder2.toString();
            arr_string[1] = this.updateInfo.md5;
            String string3 = this.updateInfo.patchProperties == null ? null : Long.toString(this.updateInfo.patchProperties.verifyValue);
            arr_string[2] = string3;
            arr_string[3] = packageInfo.applicationInfo.sourceDir;
            md5Task.startTask(arr_string);
        }
    }

    /**
     * With storage permission the download starts at once without the retry reset; otherwise a
     * permission request is shown and its outcome goes to a DialogResultListener for this
     * instance.
     */
    protected final void startDownloadIfPermitted() {
    	boolean granted = PermissionUtils.hasStoragePermission(context);
	    if(granted) {
	        doDownload(false);
	    } else {
	        LogPrinter.print("UpgradeModeBase", "doDownload:", "no storage permission, abort download.");
	        DialogResultListener listener = new DialogResultListener(this);
	        VivoUpgradeActivityDialog.requestStoragePermission(listener);
	    }
    }
    
    /**
     * hasRetry only affects the new task, through resetNotifyUpdateTimes; the network check, file
     * naming and duplicate check run the same either way.
     */
    protected final void doDownload(boolean hasRetry) {
    	boolean ok = NetworkUtils.isNetworkConnected(context);
    	
        if(ok) {
        	NetRequestParams.RequestType requestType = NetRequestParams.RequestType.DownloadApk;
            Context context = this.context;
            JsonPraserManager.AppUpdateInfo appUpdateInfo = this.updateInfo;
            // Request parameters for an APK download are merged into durl by UrlBuilder; the log
            // line shows the final URL.
            Map params = NetRequestParams.getParams(requestType, context);
            String url = appUpdateInfo.durl;
            String url2 = new UrlBuilder(url, params).build();
            LogPrinter.print("UpgradeModeBase", "doDownload url:", url2);
            JsonPraserManager.AppUpdateInfo appUpdateInfo2;
            String diffFileSuffix;
            // Gives updateInfo.filename a ".patch" or ".apk" ending; appendSuffix leaves an
            // already-suffixed name alone, so repeated calls do not stack suffixes.
            if(this.updateInfo.patchProperties != null) {
            	appUpdateInfo2 = this.updateInfo;
            	diffFileSuffix = this.updateInfo.filename;
                appUpdateInfo2.filename = appendSuffix(diffFileSuffix, ".patch");
            } else {
            	appUpdateInfo2 = this.updateInfo;
            	diffFileSuffix = this.updateInfo.filename;
                appUpdateInfo2.filename = appendSuffix(diffFileSuffix, ".apk");
            }

            LogPrinter.print("UpgradeModeBase", "doDownload filename:", this.updateInfo.filename);
            
            // A download already running for the same durl is not duplicated; this call then
            // leaves downloadTask as it was and only logs.
            boolean downloading = DownloadTask.isDownloading(this.updateInfo.durl);
            if(downloading) {
            	String tag = "UpgradeModeBase";
            	String msg = updateInfo.durl;
                LogPrinter.print(tag, msg, "is downloading, stop new task.");
            } else {
            	Context context3 = this.context;
                // The builder receives the parameterised URL and the shared updateInfo, so the
                // suffixed filename set above is part of the task.
                DownloadTask.Builder builder = new DownloadTask.Builder(context3, url2, this.updateInfo).setSizeCheckInterval(this.downloadBufferSize);
                int timeout = this.downloadTimeout;
                builder = builder.setTimeout(timeout);
                
                Context context4 = this.context;
                int networkType = NetworkUtils.getNetworkType(context4);
                int notifyTimes = this.notifyInterval;
                
                // network type 0 doubles the update notify interval
                switch (networkType) {
                    // Only network type 0 changes the interval, via a left shift by one: 500
                    // becomes 1000; every other type keeps the base value.
                    case 0: {
                        notifyTimes = this.notifyInterval << 1;
                        break;
                    }
                }
                builder = builder.setNotifyUpdateTimes(notifyTimes);
                
                // The listener is attached before startDownload so that the first callback already
                // reaches this object.
                this.downloadTask = builder.build();
                if(hasRetry) {
                	this.downloadTask.resetNotifyUpdateTimes();
                }
                
                this.downloadTask.setListener(this);
                this.downloadTask.startDownload();
                
                // Records the start moment on the elapsedRealtime clock, which counts time since
                // boot and ignores wall-clock changes.
                AppUpgradeConfig.setTimestamp(SystemClock.elapsedRealtime());
                LogPrinter.print("UpgradeModeBase", "wait download start...");
            }
        } else {
        	// Without a network the task reference is dropped, so isDownloading reports false
        	// afterwards.
        	this.showNetworkUnconnectedDialog();
            downloadTask = null;
            LogPrinter.print("UpgradeModeBase", "doDownload:", "network unconnected...");
        }

    }

    /**
     * Appends suffix unless origin or suffix is empty or origin already ends with it: ("app",
     * ".apk") gives "app.apk", ("app.apk", ".apk") stays "app.apk", and an empty origin comes back
     * empty.
     */
    private static String appendSuffix(String origin, String suffix) {
    	LogPrinter.print("UpgradeModeBase", "origin:", origin, "suffix:", suffix);
        String r = origin;
        if(!TextUtils.isEmpty(origin) && !TextUtils.isEmpty(suffix) && !origin.endsWith(suffix)) {
            r = origin + suffix;
        }
        
        return r;
    }
    
    /**
     * Cancels only a task whose status is RUNNING; a pending or finished task is left alone and
     * the field keeps it.
     */
    public final void cancelDownload() {
    	LogPrinter.print("UpgradeModeBase", "cancleDownload");
    	boolean download = this.isDownloading();
        if(download) {
        	LogPrinter.print("UpgradeModeBase", "cancleDownload", "downlaod");
            this.downloadTask.cancelDownload();
            this.downloadTask = null;
        }
    }

    /**
     * Returns true when a callback was present and has now been called; clearing it afterwards
     * means a second call returns false.
     */
    protected boolean invokeDownloadCanceledCallback() {
        boolean ok = true;
        LogPrinter.print("UpgradeModeBase", "invokeDownloadCanceledCallback");
        if(this.canceledCallback != null) {
        	LogPrinter.print("UpgradeModeBase", "invokeDownloadCanceledCallback", "Callback invoked");
            this.canceledCallback.onSlientDownloadModeCanceled();
            this.canceledCallback = null;
        } else {
        	LogPrinter.print("UpgradeModeBase", "invokeDownloadCanceledCallback", "no Callback");
            ok = false;
        }

        return ok;
    }
    
    @Override
	public void onDownloadStart() {
    }
    
    @Override
	public void onProgressUpdate(float progress) {
    	// Stores the value, then forwards it as handler message 6, which sendDialogMessage splits
    	// into two integer arguments.
    	this.downloadProgress = progress;
        final int what = this.progressCode;
        this.sendDialogMessage(what, progress);
    }
    
    @Override
	public void onNetworkFailed() {
    	// Passes true, so the failure dialog is posted to the handler and not only staged.
    	LogPrinter.print("UpgradeModeBase", "onDownloadTaskNetWorkFailed", "download net failed");
    	boolean z = true;
        this.showNetworkFailedDialog(z);
    }
    
    /**
     * Fills slot 4 with the failure text, slot 5 with the update description, slot 1 with the
     * retry label (or the alternative download label from getVFunText) and slot 3 with the cancel
     * label, on top of the base dialog from createDialogInfo(true).
     */
    protected void showNetworkFailedDialog(boolean showWhenPend) {
    	DialogParams dialogParams = this.createDialogInfo(true);
        String networkTip = null;
        final String networkFailed = "网络连接失败，请重试";
        networkTip = this.getDialogString(networkFailed);
        dialogParams.putText(4, networkTip);
        
        final String description = this.updateInfo.description;
        dialogParams.putText(5, description);
        
        String rdown = null;
        String redownload = "重新下载";
        rdown = this.getDialogString(redownload);
        rdown = this.getVFunText(rdown);
        dialogParams.putText(1, rdown);
        
        String abort = "取消";
        String cancel = null;
        cancel = this.getDialogString(abort);
        dialogParams.putText(3, cancel);
        
        this.applyVFunCard(dialogParams);
        
        // showWhenPend becomes showDialog's useBackKey, which decides whether show code 2 is
        // posted or the params are only stored.
        this.showDialog(dialogParams, showWhenPend);
    }
    
    /**
     * The label is swapped only when auto-show and show-after-download are both on and the
     * resource name resolves to an id above 0; otherwise the caller's text is returned unchanged.
     */
    protected final String getVFunText(String buttonText) {
        String r = buttonText;
        UpgradeVFunConfigure vFunConfigure = UpgrageModleHelper.getInstance().getVFunConfigure();
        boolean enabled = vFunConfigure.getAutoShow();
        if(enabled && UpgrageModleHelper.getInstance().getVFunConfigure().getShowAfterDownload()) {
            int i = VivoUpgradeActivityDialog.getResourceId(context, "string", "vivo_upgrade_v_fun_download");
            if(i > 0) {
                String string = this.getStringResource(i);
                r = string;
            }
        }

        return r;
    }

    /**
     * Needs auto-show on, show-after-download off and a non-empty guide URL, which is the opposite
     * show-after-download setting to getVFunText, so one dialog never gets both the relabelled
     * button and the card.
     */
    protected final void applyVFunCard(DialogParams dialogParams) {
        if(dialogParams == null) {
            return;
        }
        UpgradeVFunConfigure vFunConfigure = UpgrageModleHelper.getInstance().getVFunConfigure();
        boolean show = vFunConfigure.getAutoShow();
        show = show && (!vFunConfigure.getShowAfterDownload()) && (!TextUtils.isEmpty(vFunConfigure.buildGuideUrl()));
        if(show) {
            int i = VivoUpgradeActivityDialog.getResourceId(context, "string", "vivo_upgrade_v_fun_card_url");
            if(i > 0) {
                String url = this.getStringResource(i);
                // Slot 12 receives both the card text and a click listener that opens the guide
                // URL built at click time.
                dialogParams.putText(12, url);
                View.OnClickListener showBrowser = new VFunBrowserClickListener();
                dialogParams.putClickListener(12, showBrowser);
            }
        }
    }
    
    @Override
	public void onStorageLow(long paramLong) {
        boolean finish = FileUtils.isStorageAvailable();
        if(!finish) {
            VivoUpgradeActivityDialog.showMessage(context, "vivo_upgrade_download_file_error_impossible");
        } else {
            VivoUpgradeActivityDialog.showMessage(context, "vivo_upgrade_download_file_error_disk_not_enough");
        }
        LogPrinter.print("UpgradeModeBase", "download sd failed");
    }
    
    @Override
	public final void onDownloadDone(String filePath) {
    	LogPrinter.print("UpgradeModeBase", "onDownloadTaskDone", "download success", "file path:", filePath);
        BuriedPointHelper.BuriedPointInfo buriedPointInfo = new BuriedPointHelper.BuriedPointInfo(13, updateInfo.vercode, updateInfo.level, isForceUpgrade());
        BuriedPointHelper.getHandler().obtainMessage(BuriedPointHelper.MSG_SEND, buriedPointInfo).sendToTarget();
        downloadReported = false;
        downloadTask = null;
        this.closeDialog();
        this.onDownloadFinished(filePath);
    }
    
    @Override
	public void onDownloadCancelled() {
    }
    
    /**
     * Verifies the file just downloaded with the same argument layout as the pre-download check;
     * AfterDownloadCheckListener receives the result.
     */
    protected void onDownloadFinished(String downloadFilePath) {
    	Md5Task md5Task = new Md5Task(Md5Task.Md5TaskMode.STRONG_CHECK);
    	AfterDownloadCheckListener afterDownloadCheckListener = new AfterDownloadCheckListener(this);
    	md5Task.setListener(afterDownloadCheckListener);
    	String string = this.updateInfo.patchProperties == null ? null : Long.toString(this.updateInfo.patchProperties.verifyValue);
    	md5Task.startTask(downloadFilePath, this.updateInfo.md5, string, packageInfo.applicationInfo.sourceDir);
    }

    /**
     * Installation is skipped entirely once cancelSilentDownload has set silentMode.
     */
    protected void installIfAllowed(String filePath) {
    	boolean silent = this.silentMode;
        if(!silent) {
        	this.installApk(filePath);
        }
    }

    protected abstract void onInstallFailed(String failString);

    /**
     * Closes and removes the dialog first, then requires a regular file at filePath; if one exists
     * it records the currently installed versionCode and sets the install-start flag. It returns
     * true only in that case, even when the version lookup fails and is just printed.
     */
    protected boolean installApk(String filePath) {
    	boolean r = false;
    	this.closeDialog();
        this.removeDialog();
        // check install file is exist
        boolean is_exist =UpgradeModeBase.isApkFileExists(filePath);
        if (!is_exist) {
        	String str_apk_deleted = "vivo_upgrade_apk_deleted_before_install";
            VivoUpgradeActivityDialog.showMessage(context, str_apk_deleted);
        } else {
        	try {
            	int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            	prefs.saveInt("vivo_upgrade_pref_version_code", versionCode);
            	String installStart = "vivo_upgrade_install_start_flag";
            	prefs.saveBoolean(installStart, true);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            r = true;
    	}

        return r;
    }

    /**
     * Same existence check and preference writes as installApk, but it leaves the dialog as it is.
     */
    final boolean checkInstallable(String filePath) {
        boolean r = false;
        boolean is_exist =UpgradeModeBase.isApkFileExists(filePath);
        if (!is_exist) {
        	String str_apk_deleted = "vivo_upgrade_apk_deleted_before_install";
            VivoUpgradeActivityDialog.showMessage(context, str_apk_deleted);
        } else {
        	try {
            	int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            	prefs.saveInt("vivo_upgrade_pref_version_code", versionCode);
            	String installStart = "vivo_upgrade_install_start_flag";
            	prefs.saveBoolean(installStart, true);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            
            r = true;
    	}

        return r;
    }
    
    /**
     * True only for a non-empty path naming an existing regular file; a directory at that path
     * gives false.
     */
    private static boolean isApkFileExists(String apkFilePath) {
        boolean r = false;

        if(!TextUtils.isEmpty(apkFilePath)) {
            File file = new File(apkFilePath);
            if(file.exists() && file.isFile()) {
                r = true;
            }
        }
        return r;
    }

    /**
     * Each of these three checks tests one bit of upgradeFlags via containsFlag: 33554432 is 1 <<
     * 25, 67108864 is 1 << 26 and 8 is 1 << 3.
     */
    protected final boolean isInstallFromNotification() {
        boolean r = UpgrageModleHelper.containsFlag(this.upgradeFlags, 33554432);
        return r;
    }

    protected final boolean isForceUpgrade() {
        boolean r = UpgrageModleHelper.containsFlag(this.upgradeFlags, 67108864);
        return r;
    }

    protected final boolean isSilentInstallFlag() {
        boolean r = UpgrageModleHelper.containsFlag(this.upgradeFlags, 8);
        return r;
    }

    /**
     * Resets the ignore-days count and the two stored times, then commits once so all three resets
     * are written together.
     */
    protected final void clearIgnoreState() {
    	PrefsEditor prefsEditor = this.prefs;
        String ignore = "vivo_upgrade_pref_normal_mode_ignore_by_days";
        prefsEditor.resetInt(ignore);

        prefsEditor = this.prefs;
        ignore = "vivo_upgrade_pref_normal_mode_ignore_start_time";
        prefsEditor.resetLong(ignore);

        prefsEditor = this.prefs;
        ignore = "vivo_upgrade_pref_normal_mode_lastest_used_time";
        prefsEditor.resetLong(ignore);
        
        this.prefs.commit();
    }

    public void onDialogDismiss() {
    }

    /**
     * Marks silent mode before cancelling, so a completion already in flight will not install; the
     * stored callback is left for a subclass to fire through invokeDownloadCanceledCallback.
     */
    public final void cancelSilentDownload(UpgrageModleHelper.OnSlientDownloadModeCanceledCallback callback) {
    	this.silentMode = true;
    	this.canceledCallback = callback;
        this.cancelDownload();
    }

    /**
     * True only for a task whose AsyncTask status is RUNNING; PENDING or FINISHED tasks and a null
     * task give false.
     */
    protected final boolean isDownloading() {
    	boolean r = false;
        if(downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            r = true;
        }
        
        return r;
    }
    
    /**
     * Returns the resource text stored under defaultValue; a key not in the map, or one whose
     * resource was missing (stored as ""), yields the fixed text "forgotten value" and a log line.
     */
    protected final String getDialogString(String defaultValue) {

    	String retry = null, redownload = null, abort = null, install = null, self_unpdate = null, wifi_update = null, ignore_time = null, immediate_update = null;
    	String background = null, cancel_download = null, upgrade = null, exit = null;
    	int id = 0;
    	
        // Resource lookups run once; later calls read the cached map, so a locale change after the
        // first call is not picked up by this instance.
        if(dialogStringMap == null) {
            dialogStringMap = new HashMap();

            id = VivoUpgradeActivityDialog.getResourceId(context, "string", "vivo_upgrade_app_new_version");
            String title = getStringResource(id);
            dialogStringMap.put("发现新版本", title);

            id = VivoUpgradeActivityDialog.getResourceId(context, "string", "vivo_upgrade_app_local_new_version");
            title = getStringResource(id);
            dialogStringMap.put("本地新版本", title);
            
            String version = "vivo_upgrade_update_dialog_version_text";
            id = VivoUpgradeActivityDialog.getResourceId(this.context, "string", version);
            String versionName = getStringResource(id);
            dialogStringMap.put("版本号", versionName);
            
            id = VivoUpgradeActivityDialog.getResourceId(context, "string", "vivo_upgrade_update_dialog_version_size");
            String size = getStringResource(id);
            dialogStringMap.put("大小", size);
            
            String networkFailed = "网络连接失败，请重试";
            id = VivoUpgradeActivityDialog.getResourceId(context, "string", "vivo_upgrade_retry_download");
            retry = getStringResource(id);
            dialogStringMap.put(networkFailed, retry);
            
            id = VivoUpgradeActivityDialog.getResourceId(context, "string", "vivo_upgrade_redownload");
            redownload = getStringResource(id);
            dialogStringMap.put("重新下载", redownload);
            
            id = VivoUpgradeActivityDialog.getResourceId(context, "string", "vivo_upgrade_cancel");
            abort = getStringResource(id);
            dialogStringMap.put("取消", abort);

            id = VivoUpgradeActivityDialog.getResourceId(context, "string", "vivo_upgrade_install_app");
            install = getStringResource(id);
            dialogStringMap.put("安装", install);

            id = VivoUpgradeActivityDialog.getResourceId(context, "string", "vivo_upgrade_next_time");
            self_unpdate = getStringResource(id);
            dialogStringMap.put("下次再说", self_unpdate);

            id = VivoUpgradeActivityDialog.getResourceId(context, "string", "vivo_upgrade_update_now");
            wifi_update = getStringResource(id);
            dialogStringMap.put("立即更新", wifi_update);

            id = VivoUpgradeActivityDialog.getResourceId(context, "string", "vivo_upgrade_update_ignore");
            ignore_time = getStringResource(id);
            dialogStringMap.put("忽略本次", ignore_time);

            id = VivoUpgradeActivityDialog.getResourceId(context, "string", "vivo_upgrade_download_background");
            immediate_update = getStringResource(id);
            dialogStringMap.put("后台下载", immediate_update);
            
            id = VivoUpgradeActivityDialog.getResourceId(context, "string", "vivo_upgrade_cancel_download");
            background = getStringResource(id);
            dialogStringMap.put("取消下载", background);

            id = VivoUpgradeActivityDialog.getResourceId(context, "string", "vivo_upgrade_package_update");
            cancel_download = getStringResource(id);
            dialogStringMap.put("更新", cancel_download);
            
            id = VivoUpgradeActivityDialog.getResourceId(context, "string", "vivo_upgrade_exit_app");
            upgrade = getStringResource(id);
            dialogStringMap.put("退出", upgrade);
            
            id = VivoUpgradeActivityDialog.getResourceId(context, "string", "vivo_upgrade_app_down_complete");
            exit = getStringResource(id);
            // The placeholder "+_++_+" in the download-complete text is replaced with the app name
            // from FileUtils.getAppName.
            exit = exit.replace("+_++_+", FileUtils.getAppName(context));
            dialogStringMap.put("本地检测到新版本", exit);
        }

        String mappingString = (String)dialogStringMap.get(defaultValue);
        if(TextUtils.isEmpty(mappingString)) {
            LogPrinter.print("UpgradeModeBase", "willBeReplaceBymDialogStringMap", defaultValue, "is forgotten");
            defaultValue = "forgotten value";
        } else {
            defaultValue = mappingString;
        }

        return defaultValue;
    }
    
    /**
     * Shorthand for createDialogInfo(false), which leaves the params unmarked.
     */
    protected final DialogParams createDefaultDialogInfo() {
        boolean useBackKey = false;
        DialogParams r = createDialogInfo(useBackKey);
        return r;
    }
    
    /**
     * Fills title (slot 8), version (9) and size (11), and wires buttons 1, 2 and 3 to the retry,
     * close and dismiss actions, each wrapped in BuriedPointClickListener with this mode's code.
     */
    protected final DialogParams createDialogInfo(boolean useBackKey) {
    	
    	BuriedPointClickListener encapsulate;
    	DialogParams r = new DialogParams();
        
        // set title
        final String description = "发现新版本"; 
        String title = this.getDialogString(description);
        r.putText(8, title);

        // set version name
        final String version = "版本号";
        title = this.getDialogString(version);
        title += this.updateInfo.vername;
        r.putText(9, title);

        // set size
        title = this.getDialogString("大小");

        // The size shown is the patch size when patch data exists, otherwise the full package
        // size; "7.1M" is the fixed text used when updateInfo is null.
        String s;
        JsonPraserManager.AppUpdateInfo appUpdateInfo = this.updateInfo;
        if(appUpdateInfo == null) {
        	s = "7.1M";
        } else if(appUpdateInfo.patchProperties != null) {
        	s = UpgradeModeBase.formatSize(this.updateInfo.patchProperties.patchSize);
        } else {
        	s = UpgradeModeBase.formatSize(this.updateInfo.size);
        }

        title += s;
        r.putText(11, title);

        // set button 1, click callback
        BaseModeRetryClickListener retryListener = new BaseModeRetryClickListener(this);
        encapsulate = new BuriedPointClickListener(retryListener, this.getUpgradeMode(), this.redownloadCode);
        r.putClickListener(this.redownloadCode, encapsulate);

        // set button 2, click callback
        BaseModeCloseClickListener baseModeCloseClickListener = new BaseModeCloseClickListener(this);
        encapsulate = new BuriedPointClickListener(baseModeCloseClickListener, this.getUpgradeMode(), this.nextTimeCode);
        r.putClickListener(this.nextTimeCode, encapsulate);

        // set button 3, click callback
        BaseModeDismissClickListener baseModeDismissClickListener = new BaseModeDismissClickListener(this);
        encapsulate = new BuriedPointClickListener(baseModeDismissClickListener, this.getUpgradeMode(), this.cancelCode);
        r.putClickListener(this.cancelCode, encapsulate);
        
        // useBackKey true marks the params as closed; showDialog later logs this state.
        if(useBackKey) {
            r.markClosed();
        }
        
        LogPrinter.print("UpgradeModeBase", "getDefaultVivoUpgradeDialogInfo", "useBackKey", useBackKey);
        r.setStyle(updateInfo.vercode);
        // The cancelable flag follows the force-upgrade bit directly.
        r.setCancelable(isForceUpgrade());
        r.setIconRes(updateInfo.level);

        return r;
    }
    
    /**
     * Zero or negative gives "size_error"; 500 gives "500B"; 1536 gives "1.5K"; 5242880 (5 x
     * 1048576) gives "5.0M"; 1073741824 gives "1.00G". The shifts test whether the value is below
     * 1 MiB or below 1 GiB, and String.format uses the default locale's decimal separator.
     */
    private static String formatSize(long originalSize) {
        String r = null;

        if(originalSize <= 0) {
            r = "size_error";
        } else if(originalSize < 1024) {
            r = String.format("%dB", originalSize);
        } else if(originalSize >> 20 == 0) {
            r = String.format("%.1fK", originalSize / 1024.0);
        } else if(originalSize >> 30 == 0) {
            r = String.format("%.1fM", originalSize / (1024.0 * 1024.0));
        } else {
            r = String.format("%.2fG", originalSize / (1024.0 * 1024.0 * 1024.0));
        }

        return r;
    }

    /**
     * A missing resource, including id 0 from a failed name lookup, ends in NotFoundException; it
     * is logged and "" is returned, so callers never receive null.
     */
    private String getStringResource(int id) {
    	String r = null;
    	Resources resource = context.getResources();
    	try {
    		r = resource.getString(id);
    	} catch(Resources.NotFoundException e) {
    		String tag = "UpgradeModeBase";
    		String info = "not founded id:", info2 = "use empty string \"\" ";
    		int resid = id;
    		LogPrinter.print(tag, info, resid, info2);
    	}
    	
    	if(r == null) {
    		r = "";
    	}
        return r;
    }

    /**
     * On API 23 and up the dialog activity is finished directly, below that a close message is
     * posted; the caller's exit callback runs next.
     */
    public final void exitApp(boolean isInstalling) {
    	LogPrinter.print("UpgradeModeBase", "exitApp", this.exitCallback, ", install quit kill process", Boolean.valueOf(isInstalling));
    	int sdk_int = Build.VERSION.SDK_INT;
        int minSdk = 23;
        // close dialog
        if(sdk_int >= minSdk) {
        	VivoUpgradeActivityDialog.finishDialog();
        } else {
        	this.closeDialog();
        }
        
        if(exitCallback != null) {
        	exitCallback.OnExitApplication();
        	LogPrinter.print("UpgradeModeBase", "exitApp", "mExitApplicationCallback called");
        }

        // The package is force-stopped below API 23, or at any level when no install is in
        // progress. forceStopPackage is not in the public SDK, so it is reached by reflection, and
        // any failure is swallowed, leaving the process running.
        if(sdk_int < minSdk || !isInstalling) { // below API 23 or not installing: force stop the package
	        try {
	            ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
	            String m = "forceStopPackage";
	            Class cls = Class.forName("android.app.ActivityManager");
	            Class[] param = new Class[]{
	            	String.class
	            };
	            Method method = cls.getMethod(m, param);
	            Object[] args = new Object[]{
	            	context.getPackageName()
	            };
	            method.invoke(activityManager, args);
	        } catch(Exception e) {
	        }
        } else {
            LogPrinter.print("UpgradeModeBase", "exitApp", exitCallback, ", quit kill process");
        }
    }

    /**
     * Posts handler code 5; installApk and clicks on buttons 2 and 3 use it.
     */
    protected final void removeDialog() {
        LogPrinter.print("UpgradeModeBase", "removeDialog");
        this.sendDialogMessage(this.removeDialogCode, 0f);
    }

    public final void closeDialog() {
        LogPrinter.print("UpgradeModeBase", "closeDialog");
        final int code = this.closeDialogCode;
        sendDialogMessage(code, 0f);
    }
    
    protected final void showDialogNoBackKey(DialogParams dialogInfo) {
        boolean useBackKey = true;
        this.showDialog(dialogInfo, useBackKey);
    }
    
    /**
     * The params go into DialogParams' thread-local first, so the dialog side can find them; the
     * show code 2 is posted only when useBackKey is true.
     */
    protected final void showDialog(DialogParams info, boolean useBackKey) {
        LogPrinter.print("UpgradeModeBase", "useBackKey:" + info.isClosed());
        DialogParams.getThreadLocal().set(info);
        int code = 0x2;
        
        if(useBackKey) {
            sendDialogMessage(code, 0f);
        }
    }

    /**
     * Code 2 is dropped when UpgrageModleHelper.isCleared() is true and no download is running;
     * otherwise it falls through with 3, 4 and 5 to a plain handler message. Any other code, for
     * example 1 or 7, sends nothing.
     */
    private void sendDialogMessage(int messageCode, float progress) {
        switch(messageCode) {
            case 2:
            {
                boolean download = UpgrageModleHelper.isCleared();
                if(download) {
                	download = isDownloading();
                	if(!download) {
                        break;
                    }
                }
            }
            case 3:
            case 4:
            case 5: {
            	Message message = VivoUpgradeActivityDialog.getHandler().obtainMessage(messageCode);
            	message.sendToTarget();
            	break;
            }
            case 6:
            {
            	// Progress is scaled by 10000 and split into whole and fractional parts: 0.4567
            	// becomes 4567, giving arg1 45 and arg2 67.
            	int value = (int)(progress * 10000f);
                int msg1 = (value) / 100;
                int msg2 = (value) % 100;
                Message message1 = VivoUpgradeActivityDialog.getHandler().obtainMessage(messageCode, msg1, msg2);
                message1.sendToTarget();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens the guide URL in a browser activity; an empty URL only logs and nothing is launched.
     */
    public final class VFunBrowserClickListener implements View.OnClickListener {
    	public VFunBrowserClickListener() {
    		super();
    	}

    	@Override
    	public final void onClick(View v) {
    		String vFunCardUrl = UpgrageModleHelper.getInstance().getVFunConfigure().buildGuideUrl();
    		if(TextUtils.isEmpty(vFunCardUrl)) {
    			LogPrinter.print("UpgradeModeBase", "vfun guide url is null or empty, stop jump to browser.");
    		} else {
    			Intent intent = new Intent("android.intent.action.VIEW");
    			intent.addCategory("android.intent.category.BROWSABLE");
    			// 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, needed to start an activity from a
    			// context that may not be an activity.
    			intent.addFlags(0x10000000);
    			Uri data = Uri.parse(vFunCardUrl);
    			intent.setData(data);
    			// With the guide option on, the intent is pinned to the browser package named here
    			// if it is installed; a lookup failure is logged and the intent stays open to any
    			// browser.
    			boolean exactlyBrowser = UpgrageModleHelper.getInstance().getVFunConfigure().getGuideEnabled();
    			if(exactlyBrowser) {
    				try {
    					PackageManager manager = UpgradeModeBase.this.context.getPackageManager();
    					String name = "com.vivo.browser";
        				PackageInfo packageInfo = manager.getPackageInfo(name, 0);
                        if(packageInfo != null) {
                        	name = "com.vivo.browser";
                            intent.setPackage(name);
                        }
    				} catch(PackageManager.NameNotFoundException e) {
    					String tag = "UpgradeModeBase";
    					String info = "parse browser package info error.";
    					LogPrinter.print(tag, info, e.getMessage());
    				}
    			}

    			// Launch failures, such as no app handling the intent, are caught and logged
    			// instead of crashing the click.
    			try {
    				UpgradeModeBase.this.context.startActivity(intent);
    			} catch(Exception exception) {
    				String tag = "UpgradeModeBase";
					String info = "start browser failed.";
					LogPrinter.print(tag, info, exception.getMessage());
    			}
    		}

    	}
    }
    
    /**
     * Wraps a button action: it forwards the click to the caller's upgrade-button listener, sends
     * a report, runs the wrapped action, and removes the dialog for buttons 2 and 3. A null
     * delegate makes the click do nothing.
     */
    public final class BuriedPointClickListener implements View.OnClickListener {
    	private int upgradeModeCode;
    	private int buttonCode;
    	private View.OnClickListener delegate;

    	public BuriedPointClickListener(View.OnClickListener onClickListener, int upgradeModeCode, int buttonCode) {
    		super();
    		this.delegate = null;
    		this.upgradeModeCode = -1;
    		this.buttonCode = -1;
    		this.delegate = onClickListener;
    		this.upgradeModeCode = upgradeModeCode;
    		this.buttonCode = buttonCode;
    	}

    	@Override
    	public final void onClick(View v) {
    		if(this.delegate != null) {
    			String tag = "BuriedPointOnClickListenerProxy";
    			String info = "onClick";
    			String name = "mUpgradeModeCode:";
    			String info2 = "mOnClickButtonCode:";
    			LogPrinter.print(tag, info, name, Integer.valueOf(this.upgradeModeCode), info2, this.buttonCode);
    			if(UpgradeModeBase.this.upgradeButtonListener != null) {
    				UpgradeModeBase.this.upgradeButtonListener.OnUpgradeButtonOnClick(this.upgradeModeCode, this.buttonCode);
    			}

    			// Buttons 2 and 3 always report event 12. Button 1 reports event 11 when there is
    			// no download task or the click has not yet been reported, and only with no task
    			// is downloadReported set true, so a second click before any download starts sends
    			// no report. Other button codes report nothing.
    			if(3 != this.buttonCode && 2 != this.buttonCode) {
    				String tag2 = "BuriedPointOnClickListenerProxy";
    				String info3 = "handleBuriedPoint";
    				String name2 = "mDownloadTask:";
    				String info4 = "mDowanloadHaveReported:";
    				LogPrinter.print(tag2, info3, name2, UpgradeModeBase.this.downloadTask, info4, UpgradeModeBase.this.downloadReported);
    				if(1 == this.buttonCode) {
    					if(UpgradeModeBase.this.downloadTask == null || !UpgradeModeBase.this.downloadReported) {
	    					short id = 11;
	    					this.reportBuriedPoint(id);
	    					if(UpgradeModeBase.this.downloadTask == null) {
		    					String tag3 = "BuriedPointOnClickListenerProxy";
		    					String info5 = "handleBuriedPoint";
		    					String name3 = "mDownloadTask:";
		    					String info6 = "here";
		    					LogPrinter.print(tag3, info5, name3, info6);
		    					UpgradeModeBase.this.downloadReported = true;
	    					}
    					}
    				}
    			} else {
    				short id = 12;
    				this.reportBuriedPoint(id);
    			}

    			// The wrapped action runs after reporting; removing the dialog for buttons 2 and 3
    			// comes after it, so the action still sees the dialog state.
    			this.delegate.onClick(v);
    			if(3 == this.buttonCode || 2 == this.buttonCode) {
    				UpgradeModeBase.this.removeDialog();
    			}

    			String tag4 = "BuriedPointOnClickListenerProxy";
    			String info7 = "onClick";
    			String name4 = "mUpgradeModeCode:";
    			String info8 = "mOnClickButtonCode:";
    			String info9 = "over";
    			LogPrinter.print(tag4, info7, name4, Integer.valueOf(this.upgradeModeCode), info8, this.buttonCode, info9);
    		}

    	}

    	/**
    	 * Builds a report with the update's version code, level and force-upgrade bit, and posts
    	 * it to BuriedPointHelper's handler.
    	 */
    	private void reportBuriedPoint(int code) {
    		BuriedPointHelper.BuriedPointInfo buriedPointInfo = new BuriedPointHelper.BuriedPointInfo(code, UpgradeModeBase.this.updateInfo.vercode, UpgradeModeBase.this.updateInfo.level, UpgradeModeBase.this.isForceUpgrade());
        	BuriedPointHelper.getHandler().obtainMessage(BuriedPointHelper.MSG_SEND, buriedPointInfo).sendToTarget();
    	}
    }

}
