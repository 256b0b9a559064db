/*
 * Drives the app's self-upgrade check from a single shared instance. The public do* methods post
 * tasks onto a main-looper Handler. applyConfigure loads the installed package info once and
 * derives mFlag. runUpdateProgress and runQueryProgress first check for an upgrade already in
 * progress, then call doQuery. doQuery can ask the system-update server first, then falls back to
 * the app-update query, whose QueryListenerImpl checks patch data, retries once without the patch
 * flag, and adjusts the upgrade level. It then either starts an upgrade mode in handleDoUpdate or
 * hands the result to the caller's listener. mFlag, mRetryWithAllMode, mActivityRef and the static
 * sContext are shared by all these steps, and most finished paths reset mFlag to sDefaultFlags.
 */
package com.vivo.upgradelibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evmerel.appstore.download.BspatchApk;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.network.BuriedPointHelper;
import com.vivo.upgradelibrary.network.JsonPraserManager;
import com.vivo.upgradelibrary.network.JsonPraserManager.AppUpdateInfo;
import com.vivo.upgradelibrary.network.JsonPraserManager.ServerResponse;
import com.vivo.upgradelibrary.network.NetRequestParams;
import com.vivo.upgradelibrary.network.QueryNetThreadFactory;
import com.vivo.upgradelibrary.prefs.PrefsManager;
import com.vivo.upgradelibrary.upmode.DefaultNotifyDealer;
import com.vivo.upgradelibrary.upmode.NotifyDealer;
import com.vivo.upgradelibrary.upmode.UpgradeModeBase;
import com.vivo.upgradelibrary.upmode.UpgradeModeForce;
import com.vivo.upgradelibrary.upmode.UpgradeModeInstanceFactory;
import com.vivo.upgradelibrary.upmode.UpgradeModeSlientDownloadNotifySetup;
import com.vivo.upgradelibrary.upmode.UpgradeVFunConfigure;
import com.vivo.upgradelibrary.upmode.UpgradeWorkingBack;
import com.vivo.upgradelibrary.upmode.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.utils.CheckedUpgradeException;
import com.vivo.upgradelibrary.utils.FileHashUtils;
import com.vivo.upgradelibrary.utils.FileUtils;
import com.vivo.upgradelibrary.utils.NetworkUtils;
import com.vivo.upgradelibrary.utils.SingletonHolder;

import java.lang.ref.WeakReference;

/**
 * Only one instance is reachable through getInstance, because the constructor is private. All
 * query state lives in its fields, so two checks running at the same time share the same mFlag and
 * retry flag.
 */
public class UpgrageModleHelper {

    public static final String VERSION = "24f39cb";

    /**
     * When this bit is set in mFlag, the check counts as user-triggered. Toasts are shown, the
     * level is forced to normal, and server answers whose userMode is false are dropped without a
     * callback.
     */
    public static final int FLAG_CHECK_BY_USER = 0x4000000;

    // 此标志是否支持补丁升级
    public static final int FLAG_SUPPORT_PATCH_UPDATE = 0x00000002;
    // 是否是系统升级调用
    public static final int FLAG_SUPPORT_SYSTEM_UPDATE = 0X00000004;
    //忽略升级类型的标识
    public static final int FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL = 0x00000008;
    /**
     * With patching supported this works out to 0x2 | 0x200 | 0x02000000 = 0x02000202, and to
     * 0x02000200 without it. The FLAG_ constants referenced here are declared further down, but
     * they are compile-time constants, so the static block already sees their values.
     */
    static int sDefaultFlags = 0;
    static {
        sDefaultFlags = FLAG_SUPPORT_PATCH_UPDATE | UpgrageModleHelper.FLAG_DIALOG_BACKGROUND_COLOR_WHITE | UpgrageModleHelper.FLAG_DOWNLOAD_DIALOG_HAS_BACKGROUND_BTN;
        // Clearing the patch bit here means no later query asks for a patch unless a caller's
        // configure sets it again explicitly.
        if (!(BspatchApk.isSupportPatch())) {
            sDefaultFlags = removeFlag(sDefaultFlags, FLAG_SUPPORT_PATCH_UPDATE);
        }
    }

    private boolean mDialogGravityCenter = false;    //弹窗是否居中
    private UpgradeVFunConfigure mVFunConfigure = new UpgradeVFunConfigure();

    //白色主题的标识
    public static final int FLAG_DIALOG_BACKGROUND_COLOR_WHITE = 0x00000200;
    // 是否有后台按钮
    public static final int FLAG_DOWNLOAD_DIALOG_HAS_BACKGROUND_BTN = 0x02000000;

    /**
     * A level of -1 makes handleDoUpdate return without creating an upgrade mode. Level 4 has no
     * constant, and level 5 never survives adjustUpdateLevel: both network branches map it to -1,
     * and a user check maps everything to 1.
     */
    static final int LEVEL_NOT_HANDLE = -1;
    private static final int LEVEL_NORMAL_MODE = 1;                // 通用模式，在网络变化时有不同处理
    private static final int LEVEL_WIFI_SILENT_MODE = 2;        // wifi静默模式，安装提示
    private static final int LEVEL_FORCE_MODE = 3;                // 全网络强制模式
    private static final int LEVEL_HAND_MODE = 5;                // 手动模式
    private static final int LEVEL_WIFI_FORCE_MODE = 6;            // WIFI强制模式

    /**
     * Holds the application context of the first non-null context passed to applyConfigure, and is
     * never replaced after that. Toasts, network checks, prefs and the default NotifyDealer all
     * read it, so it must be set before a query runs.
     */
    public static Context sContext = null;
    /**
     * Bound to the main looper, so every task posted by the do* methods runs on the UI thread, in
     * the order it was posted.
     */
    private Handler mHandler = null;

    /**
     * The flags for the current check. Network failure, query failure, a started upgrade and the
     * "latest version" answer all reset it to sDefaultFlags, so per-call flags do not carry over
     * into the next check.
     */
    int mFlag = sDefaultFlags;

    /**
     * Makes sure package info is read only once. The flag is set even when the lookup fails, so a
     * failed lookup is not retried.
     */
    boolean mPackageInfoLoaded = false;
    /**
     * isUpdateInfoRight reads versionCode from this whenever the server returns a patch, so it has
     * to have loaded successfully before patch answers arrive.
     */
    public PackageInfo mCurrentPackageInfo = null;

    /**
     * The upgrade mode created by handleDoUpdate. runQueryProgress sets it back to null after
     * cancelling a silent download, and isForceMode and tryStopDownload read it.
     */
    UpgradeModeBase mUpgradeMode = null;

    /**
     * The holder builds the single instance through create(), which calls the private constructor.
     */
    private final static SingletonHolder<UpgrageModleHelper> sInstanceProvider =
            new SingletonHolder<UpgrageModleHelper>() {

                @Override
                protected UpgrageModleHelper create() {
                    return new UpgrageModleHelper();
                }
            };

    /**
     * Set only by applyConfigure when the system-update flag is present and the context is an
     * Activity. A weak reference keeps the helper from holding the Activity alive.
     * doQueryAppUpdate and a failed network check in doQuery clear it.
     */
    WeakReference mActivityRef = null;
    OnUpgradeQueryListener mQueryListener = null;
    OnUpgradeButtonOnClickListener mButtonListener = null;
    OnExitApplicationCallback mExitCallback = null;        // 退出应用的回调

    OnActivityMultiWindowChangedCallback mMultiWindowCallback = null;    //分屏状态切换回调

    /**
     * Read through isCleared. When it is true, a system-update answer counts as unparsed and the
     * app query runs instead.
     */
    private static boolean sCleared = false;
    private static boolean sNightMode = false;    //默认日间模式

    /**
     * The handler takes the main looper explicitly, so the instance can be created from any
     * thread.
     */
    private UpgrageModleHelper() {
        LogPrinter.print("UpgrageModleHelper", "UpgrageModleHelper", "constuctor");
        mHandler = new Handler(Looper.getMainLooper());
    }

    // Used by HelperFactory to reach the private constructor.
    UpgrageModleHelper(byte unused) {
        this();
    }

    /**
     * Every caller gets the same object from the holder, so listeners and flags set through one
     * caller are seen by all.
     */
    public static UpgrageModleHelper getInstance() {
        return sInstanceProvider.get();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setNightMode(boolean nightMode) {
        sNightMode = nightMode;
    }

    public static boolean isNightMode() {
        return sNightMode;
    }

    public static void setUpgradeUseDebugServer() {
        AppUpgradeConfig.debug = true;
    }
    /**
     * Sets testMode, which makes doQuery skip the system-update branch and go straight to the
     * app-update query.
     */
    public static void setUpgradeUseEx() {
        AppUpgradeConfig.testMode = true;
    }

    public static void setUpgradeUseDynamicDays(boolean useDynatmic) {
        AppUpgradeConfig.upgradeEnabled = useDynatmic;
    }

    /**
     * Static although its setter and getter are instance methods, so the value is shared
     * process-wide.
     */
    public static boolean sForceUseFileAuthority = false;

    public void setDialogGravityCenter(boolean isGravityCenter){
        mDialogGravityCenter = isGravityCenter;
    }

    public boolean isDialogGravityCenter(){
        return mDialogGravityCenter;
    }

    public void setForceUseFileAuthority(boolean forceUseFileAuthority) {
        sForceUseFileAuthority = forceUseFileAuthority;
    }

    public boolean getForceUseFileAuthority() {
        return sForceUseFileAuthority;
    }

    public UpgradeVFunConfigure getVFunConfigure(){
        return mVFunConfigure;
    }

    public void setSupportVFunCardFeature(boolean isSupportVFunCardFeature){
        mVFunConfigure.setAutoShow(isSupportVFunCardFeature);
    }

    /**
     * Delegates with the browser-guide choice defaulted to true.
     */
    public void setIsVFunCard(boolean isVFunCard, String vFunGuideUrl) {
        setIsVFunCard(isVFunCard, vFunGuideUrl, true);
    }

    /**
     *
     * @param isVFunCard 是否是VFun升级流程
     * @param vFunGuideUrl VFun引导地址
     * @param isDefaultGuideToVivoBrowser 是否默认走vivo的浏览器跳转
     */
    public void setIsVFunCard(boolean isVFunCard, String vFunGuideUrl,boolean isDefaultGuideToVivoBrowser) {
        mVFunConfigure.setShowAfterDownload(isVFunCard);
        mVFunConfigure.configureGuide(vFunGuideUrl,isDefaultGuideToVivoBrowser);
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // 对APP开发者开放的API
    //

    public void doUpdateProgress(Context context, UpgradeConfigure configure, OnExitApplicationCallback callback) {
        if (context != null) {
            mHandler.post(new UpdateProgressTask(this, context, configure, callback));
        }
    }

    /**
     * The query variant. Whether a listener gets results depends on runQueryProgress, which the
     * posted task leads to.
     */
    public void doQueryProgress(Context context, UpgradeConfigure configure,
                                OnUpgradeQueryListener listener, OnExitApplicationCallback callback) {
        LogPrinter.print("UpgrageModleHelper", "doQueryProgress");
        mHandler.post(new QueryProgressTask(this, callback, context, configure, listener));
    }

    /**
     * Convenience overload that passes no exit callback and no button listener.
     */
    public void doDownloadProgress(JsonPraserManager.AppUpdateInfo appUpdateInfo) {
        doDownloadProgress(appUpdateInfo, null, null);
    }

    public void doDownloadProgress(JsonPraserManager.AppUpdateInfo appUpdateInfo, OnExitApplicationCallback callback) {
        doDownloadProgress(appUpdateInfo, callback, null);
    }

    /**
     * The log reminds readers that mFlag carries whatever the last configure left, unless a reset
     * path has run since.
     */
    public void doDownloadProgress(JsonPraserManager.AppUpdateInfo appUpdateInfo, OnExitApplicationCallback callback, OnUpgradeButtonOnClickListener clickListener) {
        LogPrinter.print("UpgrageModleHelper", "doDownloadProgress", "requestFlag"
                + " mFlag is >>", String.format("0x%08x", mFlag), "mFlag should be reset if doClearWork is called");
        mHandler.post(new DownloadProgressTask(this, appUpdateInfo, callback, clickListener));
    }

    /**
     * Posted instead of run directly, so it is ordered after any query or update task posted
     * earlier.
     */
    public void doStopQuery() {
        mHandler.post(new StopQueryTask(this));
    }

    /**
     * Does nothing when no upgrade mode has been created yet.
     */
    public void tryStopDownload() {
        if (mUpgradeMode != null) {
            mUpgradeMode.cancelDownload();
        }
    }

    /**
     * 设置分屏模式监听器
     *
     * @param mMultiWindowCallback
     */
    public void setOnActivityMultiWindowChangedCallback(OnActivityMultiWindowChangedCallback mMultiWindowCallback) {
        this.mMultiWindowCallback = mMultiWindowCallback;
    }

    public OnActivityMultiWindowChangedCallback getOnActivityMultiWindowChangedCallback() {
        return mMultiWindowCallback;
    }

    //判断是否需要更新状态记录
    public static boolean tryToSaveUpgradeState() {
        //只要升级弹窗存在都将状态记录下来
        LogPrinter.print("UpgrageModleHelper", "tryToSaveUpgradeState", "VivoUpgradeActivityDialog.isActive()>>", VivoUpgradeActivityDialog.isActive());
        return VivoUpgradeActivityDialog.isActive();
    }

    /**
     * 重建强制升级提示框
     * @return
     */
    public static boolean tryToRecoveryForForceUpgrade() {
        LogPrinter.print("UpgrageModleHelper", "tryToRecoveryForForceUpgrade()");
        //只在强制更新时才调用此方法重建弹窗
        if(UpgrageModleHelper.getInstance().isForceMode()){
            return tryToRecoveryUpgrade();
        }else{
            LogPrinter.print("UpgrageModleHelper", "not force upgrade mode, stop.");
            return false;
        }
    }

    /**
     * 重建升级弹窗
     */
    public static boolean tryToRecoveryUpgrade() {
        LogPrinter.print("UpgrageModleHelper", "tryToRecoveryUpgrade", "VivoUpgradeActivityDialog.isActive()>>", VivoUpgradeActivityDialog.isActive(), "VivoUpgradeActivityDialog.isDialogInfoExists()>>", VivoUpgradeActivityDialog.isDialogInfoExists(), "UpgradeWorkingBack.isNotificationShowing()>>", UpgradeWorkingBack.isNotificationShowing());
        VivoUpgradeActivityDialog.getHandler().obtainMessage(4).sendToTarget();

        if (UpgrageModleHelper.sContext != null
                && VivoUpgradeActivityDialog.isDialogInfoExists() && !UpgradeWorkingBack.isNotificationShowing()) {    //弹窗提醒阶段
            //SharedPreferences中记录的安装开始标记，已开始安装则不再恢复弹窗
            boolean isInstl = UpgrageModleHelper.sContext.getSharedPreferences("vivo_upgrade_prefs", Context.MODE_PRIVATE)
                    .getBoolean("vivo_upgrade_install_start_flag", false);
            LogPrinter.print("UpgrageModleHelper", "tryToRecoveryUpgrade", "haveInstalled>>", isInstl);
            if(!isInstl){
                LogPrinter.print("UpgrageModleHelper", "tryToRecoveryUpgrade", "stopAllQueryThread");
                QueryNetThreadFactory.getInstance().stopAllQueries();
                LogPrinter.print("UpgrageModleHelper", "tryToRecoveryUpgrade", "recovery dialog");
                //恢复升级弹窗
                VivoUpgradeActivityDialog
                        .getHandler()
                        .obtainMessage(3)
                        .sendToTarget();
                return true;
            }
        }
        return false;
    }

    /**
     * Negative values are ignored, so the default of 7 stays. The value reaches prefs only when
     * handleDoUpdate starts an upgrade mode.
     */
    public void setNormalModeIgnoreDays(int days) {
        if (days >= 0) {
            mNormalModeIgnoreDays = days;
        }
    }

    /**
     * 发起更新的具体实现。
     */
    private void doRealUpdateProgress(boolean needDoUpdate, OnUpgradeQueryListener queryListener) {
        LogPrinter.print("UpgrageModleHelper", "doRealdoUpdateProgress");
        mRetryWithAllMode = false;
        doQuery(AppUpgradeConfig.getInstance().appSelfUpgradeUrl, needDoUpdate, queryListener);
    }

    /**
     * A per-query callback that carries whether the result should start an upgrade directly
     * (needDoUpdate) or only be reported to queryListener.
     */
    private final class QueryListenerImpl implements QueryNetThreadFactory.QueryCallback {

        private boolean needDoUpdate = false;
        private OnUpgradeQueryListener queryListener = null;

        public QueryListenerImpl(boolean autoInstallUpdate, OnUpgradeQueryListener listener) {
            this.needDoUpdate = autoInstallUpdate;
            this.queryListener = listener;
        }

        @Override
        public final void onSuccess(Object info) {

            LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "onQueryDoneListener", "start", "isCleared():", isCleared());
            if (info != null && info instanceof AppUpdateInfo) {
                AppUpdateInfo appInfo = (AppUpdateInfo) info;
                LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "onQueryDoneListener", "appinfo.userMode:", appInfo.userMode);
                if (hasFlag(UpgrageModleHelper.FLAG_CHECK_BY_USER) && !appInfo.userMode) {
                    LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "onQueryDoneListener", "now is usermode, return");
                } else {
                    boolean isUpdateInfoRight = isUpdateInfoRight(appInfo);

                    if (isUpdateInfoRight) {
                        LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "onQueryDoneListener", "isUpdateInfoRight: yes");
                        handleUpdateInfoRight(appInfo);

                        if (needDoUpdate) {
                            handleDoUpdate(appInfo);
                        } else {
                            doBeforeUpdate(appInfo);
                            sendResultToCaller(appInfo);
                        }
                    } else {
                        LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "onQueryDoneListener", "isUpdateInfoRight: no");
                        handleUpdateInfoWrong(appInfo);
                    }
                }
            } else {
                LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "onQueryDoneListener", "info is not instance of AppUpdateInfo, return.");
                onFailed();
            }
        }

        /**
         * 校验补丁升级信息是否与当前安装包匹配
         */
        private boolean isUpdateInfoRight(AppUpdateInfo appinfo) {
            LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "isUpdateInfoRight");
            // Answers without a patch always pass this check. Only patch answers are compared
            // against the installed package.
            boolean anwser = true;
            //判断合成包相关属性是否符合并且符合当前环境的补丁特征,合成时的基础包则一定是当前安装的包
            if(null == appinfo || TextUtils.isEmpty(appinfo.patch)){
                anwser = true;
            }else{
                // Example: installed versionCode 100, base 100, new 105 and vercode 105 pass the
                // version checks. A vercode of 106, or a base of 99, sets stat to 301 and returns
                // false. Size and MD5 values must also match; the MD5s are compared through their
                // FileHashUtils hashes, and the old APK's hash comes from the one recorded in
                // prefs.
                int versionCode = mCurrentPackageInfo.versionCode;
                if(appinfo.patchProperties == null
                        || (appinfo.patchProperties.baseVersionCode != versionCode)//基础版本不对
                        || (appinfo.patchProperties.newVersionCode <= versionCode)//合成后的包的versionCode必须大于当前
                        || (appinfo.patchProperties.newVersionCode != appinfo.vercode)//两versionCode不存在对应关系
                        || (appinfo.patchProperties.patchSize != appinfo.patchSize)//合成后的包的patch size不对
                        || (appinfo.patchProperties.patchMd5Hash != FileHashUtils.hashMd5(appinfo.patchMd5))//合成后的包的patch md5不对
                        || (getOldApkMd5Hash() != appinfo.patchProperties.oldApkMd5Hash)){//基础包的md5不对
                    anwser = false;
                    //更改返回Code为补丁合成具体错误
                    appinfo.stat = 301;
                    LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "checkUpdateInfo", appinfo);
                    LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "checkUpdateInfo",
                            "versionCode:", versionCode,
                            "appinfo.vercode:", appinfo.vercode,
                            "appinfo.patchSize:", appinfo.patchSize,
                            "Md5Utils.hashMd5(appinfo.patchMd5):", FileHashUtils.hashMd5(appinfo.patchMd5),
                            "getOldApkMd5Hash():", getOldApkMd5Hash());
                }else{
                    anwser = true;
                }
            }
            return anwser;
        }

        /**
         * Used only in log output. Every unknown value, including -1, is shown as NOT_HANDLE.
         */
        private String levelName(int level) {
            if (LEVEL_NORMAL_MODE == level) {
                return "NORMAL_MODE";
            } else if (LEVEL_WIFI_SILENT_MODE == level) {
                return "WIFI_SLIENTDOWLOAD_NOTIFYSETUP_MODE";
            } else if (LEVEL_FORCE_MODE == level) {
                return "FORCE_MODE";
            } else if (LEVEL_HAND_MODE == level) {
                return "HAND_MODE";
            } else if (LEVEL_WIFI_FORCE_MODE == level) {
                return "WIFI_FORCE_MODE";
            }
            return "NOT_HANDLE";
        }

        /**
         * 所有不正确的情况，都返回异常Info
         */
        private void handleUpdateInfoWrong(AppUpdateInfo appInfo) {
            if(null == appInfo){
                return;
            }
            // On the first failure the patch bit is dropped and the query is sent again, so the
            // server is asked for the full package. doQueryAppUpdate already cleared mActivityRef,
            // so this retry goes straight to the app-update server. The retry is given the
            // helper's mQueryListener, not this callback's queryListener. After a second failure
            // the 301 info is reported.
            if (!mRetryWithAllMode) {
                //再次获取信息，改为全量升级
                LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "doUpdate retry query server with all mode");
                mFlag = removeFlag(mFlag, FLAG_SUPPORT_PATCH_UPDATE);
                doQuery(AppUpgradeConfig.getInstance().appSelfUpgradeUrl, needDoUpdate, mQueryListener);
                mRetryWithAllMode = true;
            } else {
                sendResultToCaller(appInfo);
            }
        }

        /**
         * Reports only in query mode (needDoUpdate false) and only when a listener exists. In
         * update mode the result is consumed by handleDoUpdate instead.
         */
        private void sendResultToCaller(Object info) {
            if (!needDoUpdate && queryListener != null) {
                queryListener.onUpgradeQueryResult((AppUpdateInfo) info);
                LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "doQuery sendResultToCaller", "appinfo is", (info == null ? "null" : "not null"));
            } else {
                LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "doQuery sendResultToCaller", "no listener, not send");
            }
        }

        /**
         * 根据业务逻辑调整决策数据
         */
        private void handleUpdateInfoRight(AppUpdateInfo appInfo) {
            LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "handleUpdateInfoRight");
            if (appInfo != null) {
                adjustUpdateLevel(appInfo);
            }
        }

        /**
         * 根据触发方式和网络类型调整升级模式
         */
        private void adjustUpdateLevel(AppUpdateInfo appInfo) {
            LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "adjustUpdateLevel", "original upgrade level is", levelName(appInfo.level));
            int level = appInfo.level;
            LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "adjustUpdateLevel", "level:" + level);
            int adjustedLevel;
            if (hasFlag(UpgrageModleHelper.FLAG_CHECK_BY_USER)) {
                adjustedLevel = LEVEL_NORMAL_MODE;
            } else {
                int networkType = NetworkUtils.getNetworkType(UpgrageModleHelper.sContext);
                if (networkType == 1) {
                    LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "adjustUpdateLevel", "network is", "TYPE_WIFI");
                    LogPrinter.print("UpgrageModleHelper", "wifiLevelAdjust:", level);
                    if (level == LEVEL_WIFI_FORCE_MODE || level == LEVEL_FORCE_MODE) {
                        adjustedLevel = LEVEL_FORCE_MODE;
                    } else if (LEVEL_NORMAL_MODE == level) {
                        adjustedLevel = LEVEL_NORMAL_MODE;
                    } else if (LEVEL_WIFI_SILENT_MODE == level) {
                        adjustedLevel = LEVEL_WIFI_SILENT_MODE;
                    } else {
                        adjustedLevel = LEVEL_NOT_HANDLE;
                    }
                } else if (networkType == 0) {
                    LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "adjustUpdateLevel", "network is", "TYPE_MOBILE");
                    LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "mobileNetWorkLevelAdjust:", level);
                    if (level == LEVEL_NORMAL_MODE || level == LEVEL_WIFI_FORCE_MODE
                            || level == LEVEL_WIFI_SILENT_MODE) {
                        adjustedLevel = LEVEL_NORMAL_MODE;
                    } else if (LEVEL_FORCE_MODE == level) {
                        adjustedLevel = LEVEL_FORCE_MODE;
                    } else {
                        adjustedLevel = LEVEL_NOT_HANDLE;
                    }
                } else {
                    adjustedLevel = LEVEL_NOT_HANDLE;
                }
            }
            appInfo.level = adjustedLevel;
            // Applied after the mapping, so with this flag a level that would be skipped, such as
            // 5 or an unknown network type, is shown as normal mode instead.
            if (hasFlag(FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL) && appInfo.level == LEVEL_NOT_HANDLE) {
                appInfo.level = LEVEL_NORMAL_MODE;
            }
            LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "adjustUpdateLevel", "adjust upgrade level is", levelName(appInfo.level), "level:", appInfo.level);
        }

        /**
         * 下载前的处理
         */
        private void doBeforeUpdate(AppUpdateInfo appInfo) {
            LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "doBeforeUpdate");

            if (null != appInfo) {
                if ((300 == appInfo.stat)
                        || (301 == appInfo.stat)
                        || (303 == appInfo.stat)) {
                    showToastIfNeeded("vivo_upgrade_query_failed", appInfo);
                } else {
                    if (210 == appInfo.stat) {
                        appInfo.needUpdate = true;
                        //静默模式下仅在本地已有下载文件时弹窗
                        if (appInfo.level == LEVEL_WIFI_SILENT_MODE) {
                            String file = AppUpgradeConfig.getInstance().downloadDir + appInfo.filename + ".apk";
                            appInfo.willShowDialog = FileUtils.isFileExists(file) || FileUtils.isFileExists(file.replace(".apk", ".patch"));
                        } else {
                            appInfo.willShowDialog = true;
                        }

                    } else {
                        appInfo.needUpdate = false;
                        appInfo.willShowDialog = false;
                    }
                    LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "doBeforeUpdate", "appinfo.needUpdate:", appInfo.needUpdate, "appinfo.willShowDialog", appInfo.willShowDialog);
                }
            }
        }

        @Override
        public final void onFailed() {
            LogPrinter.print("QueryListenerImpl.UpgrageModleHelper", "onQueryFailedListener");

            AppUpdateInfo appInfo = new AppUpdateInfo(303);
            showToastIfNeeded("vivo_upgrade_query_failed", appInfo);
            sendResultToCaller(appInfo);
            mFlag = sDefaultFlags;
        }
    }

    /**
     * 读取记录的当前安装包md5并计算其哈希值
     *
     * @return
     */
    static long getOldApkMd5Hash() {
        return FileHashUtils.hashMd5(PrefsManager
                .getInstance()
                .getPrefs("vivo_upgrade_prefs")
                .getString("vivo_upgrade_pref_app_self_md5", ""));
    }

    /**
     * 处理查询结果并启动对应的升级模式
     * @param appInfo
     */
    boolean handleDoUpdate(final AppUpdateInfo appInfo) {
        // Every path returns true, so the return value says nothing about whether an upgrade
        // started.
        if (appInfo == null) {
            return true;
        }
        LogPrinter.print("UpgrageModleHelper", "doUpdate", "current update is", (!(null == appInfo.patchProperties) ? "patch mode" : "all mode"));
        int stat = getUpdateProgressState();
        // An upgrade already running in the notification or in silent mode takes precedence, and
        // this answer is dropped.
        if(stat != EXISTS_NONE_PROGRESS){
            LogPrinter.print("UpgrageModleHelper", "doUpdate, background progress is running, return.");
            return true;
        }
        if (appInfo.stat == 210) {
            // If a dialog already exists but is hidden, that dialog is restored instead of a
            // second mode being started.
            if (VivoUpgradeActivityDialog.isActive() && !VivoUpgradeActivityDialog.isForeground()) {
                tryToRecoveryUpgrade();
                LogPrinter.print("UpgrageModleHelper", "doUpdate, upgrade dialog is active, but is not at foreground, recovery.");
                return true;
            }
            if (appInfo == null) {
                LogPrinter.print("UpgrageModleHelper", "doUpdateWork", "appinfo is null, return");
                return true;
            }
            LogPrinter.print("UpgrageModleHelper", "doUpdateWork", "level:" + appInfo.level);
            if(LEVEL_NOT_HANDLE == appInfo.level){
                LogPrinter.print("UpgrageModleHelper", "doUpdateWork", "appinfo level is NOT_HANDLE, return");
                return true;
            }

            // Sends a tracking event carrying the version code, the adjusted level and whether the
            // check was user-triggered.
            BuriedPointHelper.getHandler().obtainMessage(BuriedPointHelper.MSG_SEND,
                    new BuriedPointHelper.BuriedPointInfo(10, appInfo.vercode, appInfo.level, hasFlag(UpgrageModleHelper.FLAG_CHECK_BY_USER))
            ).sendToTarget();
            PrefsManager
                    .getInstance()
                    .getPrefs("vivo_upgrade_prefs")
                    .saveInt("vivo_upgrade_pref_normal_mode_ignore_days", mNormalModeIgnoreDays);


            // The factory result is used without a null check. When this is called from
            // QueryListenerImpl, the level here has been through adjustUpdateLevel and is not -1.
            mUpgradeMode = UpgradeModeInstanceFactory.createInstance(appInfo.level, sContext, appInfo, appInfo.modeFlag);
            mUpgradeMode.performUpdate(mButtonListener, mExitCallback);

            // Reset only after the mode has started, so performUpdate still sees this check's
            // flags.
            mFlag = sDefaultFlags;
        } else if (appInfo.stat == 300
                || appInfo.stat == 301
                || appInfo.stat == 303) {
            LogPrinter.print("UpgrageModleHelper", "doUpdate server return code failed");
            showToastIfNeeded("vivo_upgrade_query_failed", appInfo);
        }else if (appInfo.stat == 200) {
            LogPrinter.print("UpgrageModleHelper", "LatestVersion over");
            showToastIfNeeded("vivo_upgrade_msg_latest_version", appInfo);
            new Thread(new VersionCheckTask(this, appInfo)).start();
            mFlag = sDefaultFlags;
        }
        return true;
    }

    public void setNotifyDealer(NotifyDealer dealer) {
        this.mNotifyDealer = dealer;
    }

    /**
     * The default dealer is built lazily with sContext, so it should first be requested after
     * applyConfigure has set the context.
     */
    public NotifyDealer getNotifyDealer() {
        if (mNotifyDealer == null) {
            mNotifyDealer = new DefaultNotifyDealer(sContext);
        }
        return mNotifyDealer;
    }

    NotifyDealer mNotifyDealer;

    int mNormalModeIgnoreDays = 7;
    /**
     * True once the single retry without the patch flag has been made for the current check.
     */
    boolean mRetryWithAllMode = false;

    /**
     * Returned by getUpdateProgressState. Notification progress is checked first, then silent
     * progress.
     */
    public static final int EXISTS_NONE_PROGRESS = 3;            // 不存在进度
    public static final int EXISTS_SLIENT_MODE_PROGRESS = 2;    // 存在静默升级进度
    public static final int EXISTS_NOTIFICATION_PROGRESS = 1;    // 存在通知栏进度

    /**
     * A null context changes nothing. The first call loads package info and publishes it to
     * NetRequestParams. Each call derives mFlag from the configure, or from the defaults when it
     * is null. The system-update bit is kept only for an Activity context. Example:
     * configure.flags 0x04000000 with useDefaultFlags gives 0x06000202 when patching is supported.
     */
    static void applyConfigure(UpgrageModleHelper that, Context context, UpgradeConfigure configure) {
        if (context != null) {
            if (sContext == null && context != null) {
                sContext = context.getApplicationContext();
            }
            if (!that.mPackageInfoLoaded) {
                // Resetting here makes the first configure start from the defaults, even if mFlag
                // was changed before.
                that.mFlag = sDefaultFlags;

                PrefsManager.getInstance().init(sContext);

                try {
                    // If the package is not found, mCurrentPackageInfo stays null and
                    // NetRequestParams gets no version data.
                    that.mCurrentPackageInfo = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                that.mPackageInfoLoaded = true;

                // 记录版本信息
                if (that.mCurrentPackageInfo != null) {
                    NetRequestParams.setPackageName(sContext.getPackageName());
                    NetRequestParams.setVersionCode(that.mCurrentPackageInfo.versionCode);
                    NetRequestParams.setVersionName(that.mCurrentPackageInfo.versionName);

                    if (that.mCurrentPackageInfo.applicationInfo != null) {
                        NetRequestParams.setApkPath(that.mCurrentPackageInfo.applicationInfo.sourceDir);
                    }
                }
            }

            if (configure == null) {
                configure = UpgradeConfigure.getConfigure(sDefaultFlags);
            }

            int finalFlag = configure.flags;

            if (containsFlag(finalFlag, UpgrageModleHelper.FLAG_SUPPORT_SYSTEM_UPDATE)) {
                if (context != null && context instanceof Activity) {
                    that.mActivityRef = new WeakReference<Activity>((Activity) context);
                } else {
                    finalFlag = removeFlag(finalFlag, UpgrageModleHelper.FLAG_SUPPORT_SYSTEM_UPDATE);
                }
            }

            if (configure.useDefaultFlags) {
                that.mFlag = finalFlag | sDefaultFlags;
            } else {
                that.mFlag = finalFlag;
            }
        }
    }

    /**
     * 查更新入口-1
     *
     * @param that
     * @param callback
     */
    static void runUpdateProgress(final UpgrageModleHelper that, final OnExitApplicationCallback callback) {
        LogPrinter.print("UpgrageModleHelper", "doUpdateProgress", "requestFlag mFlag is:", String.format("0x%08x", that.mFlag));
        that.mExitCallback = callback;

        int stat = that.getUpdateProgressState();
        switch (stat) {
            case EXISTS_NOTIFICATION_PROGRESS:
                LogPrinter.print("UpgrageModleHelper", "doUpdateProgress", "EXISTS_NOTIFICATION_PROGRESS, return");
                break;
            case EXISTS_SLIENT_MODE_PROGRESS:
                LogPrinter.print("UpgrageModleHelper", "doUpdateProgress", "EXISTS_SLIENT_MODE_PROGRESS, return");
                break;
            // Falls through into default on purpose, so both "no progress" and any unlisted state
            // start an update query with no listener.
            case EXISTS_NONE_PROGRESS:
                LogPrinter.print("UpgrageModleHelper", "doQueryProgress", "EXISTS_NONE_PROGRESS");
            default:
                that.doRealUpdateProgress(true, null);
                break;
        }
    }

    /**
     * 检查更新入口-2
     *
     * @param that
     * @param listener
     */
    static void runQueryProgress(final UpgrageModleHelper that, OnUpgradeQueryListener listener) {
        LogPrinter.print("UpgrageModleHelper", "doQueryProgress", "requestFlag mFlag is:", String.format("0x%08x", that.mFlag));
        int stat = that.getUpdateProgressState();
        switch (stat) {
            case EXISTS_NOTIFICATION_PROGRESS:
                AppUpdateInfo appInfo = new AppUpdateInfo(400);
                that.showToastIfNeeded("vivo_upgrade_is_updating", appInfo);
                if (listener != null) {
                    listener.onUpgradeQueryResult(appInfo);
                }
                LogPrinter.print("UpgrageModleHelper", "doQueryProgress", "EXISTS_NOTIFICATION_PROGRESS");
                return;
            case EXISTS_SLIENT_MODE_PROGRESS:
                that.mQueryListener = listener;
                LogPrinter.print("UpgrageModleHelper", "doQueryProgress", "EXISTS_SLIENT_MODE_PROGRESS");
                if (!that.hasFlag(FLAG_CHECK_BY_USER)) {
                    return;
                }

                boolean returnFlag = true;
                // When mUpgradeMode is not the silent type, nothing is cancelled, returnFlag stays
                // true, and the query below runs right away.
                if(that.mUpgradeMode != null && (that.mUpgradeMode instanceof UpgradeModeSlientDownloadNotifySetup)){
                    if (!UpgradeModeSlientDownloadNotifySetup.isFinished()) {
                        that.mUpgradeMode.cancelSilentDownload(that.new DownloadCanceledCallbackImpl());
                        that.mUpgradeMode = null;
                        LogPrinter.print("UpgrageModleHelper", "cancelUpgradeWork", "SlientDownload is canceled, wait for callback");
                        returnFlag = false;
                    }
                } else {
                    LogPrinter.print("UpgrageModleHelper", "cancelUpgradeWork", "no work to cancel");
                }
                // 已取消静默下载时等待取消回调再查询
                if(!returnFlag){
                    return;
                }
                break;
            case EXISTS_NONE_PROGRESS:
                LogPrinter.print("UpgrageModleHelper", "doQueryProgress", "EXISTS_NONE_PROGRESS");
                break;
            default:
                break;
        }
        that.mQueryListener = listener;
        that.mRetryWithAllMode = false;
        that.doQuery(AppUpgradeConfig.getInstance().appSelfUpgradeUrl, false, that.mQueryListener);
    }

    /**
     * 获取当前进度状态
     * @return process state
     */
    final int getUpdateProgressState() {
        LogPrinter.print("UpgrageModleHelper", "UpgradeWorkingBack.isNotificationShowing()", UpgradeWorkingBack.isNotificationShowing());

        UpgradeWorkingBack.State state = UpgradeWorkingBack.getState();
        boolean isUse4NotifyIsAlive = (UpgradeWorkingBack.isNotificationShowing() &&
                ( (state == UpgradeWorkingBack.State.DOWNLOADING)
                        || (state == UpgradeWorkingBack.State.CHECKING)
                        || (state == UpgradeWorkingBack.State.INSTALL))
                );

        if(UpgradeWorkingBack.isNotificationShowing()){
            if((state == UpgradeWorkingBack.State.DOWNLOAD_FAILED)||(state == UpgradeWorkingBack.State.CHECK_FAILED)){
                isUse4NotifyIsAlive = false;
            }
        }

        LogPrinter.print("UpgrageModleHelper", "isFormerNormalProgressAlive", "state:", state, "former normal progress isAlive:", isUse4NotifyIsAlive);

        if (isUse4NotifyIsAlive) {
            LogPrinter.print("UpgrageModleHelper", "currentUpdateProgress", "notification exists, continue former update progress");
            return EXISTS_NOTIFICATION_PROGRESS;
        }

        LogPrinter.print("UpgrageModleHelper", "isFormerSlientProgressAlive", "mUpgradeModeBase:", mUpgradeMode);
        boolean isUse4SlientDownloadingIsAlive = !(UpgradeModeSlientDownloadNotifySetup.isFinished());
        if (isUse4SlientDownloadingIsAlive) {
            LogPrinter.print("UpgrageModleHelper", "currentUpdateProgress", "former silent download still exists");
            return EXISTS_SLIENT_MODE_PROGRESS;
        }

        return EXISTS_NONE_PROGRESS;
    }

    /**
     * testMode skips the system-update step. With the system-update bit and a live Activity, the
     * system server is queried and its callback falls back to the app query. If the network check
     * fails there, mActivityRef is cleared and no app query follows. If startQuery throws, only
     * the stack trace is printed and no callback runs.
     */
    final void doQuery(String urlIp, boolean needDoUpdate, OnUpgradeQueryListener queryListener) {
        LogPrinter.print("UpgrageModleHelper", "doQuery", "urlIp：", urlIp, "needDoUpdate:", needDoUpdate, "queryListener:", queryListener, "supportPatch:", hasFlag(FLAG_SUPPORT_PATCH_UPDATE));

        if(AppUpgradeConfig.testMode){
            LogPrinter.print("UpgrageModleHelper", "ex project abort system update");
            doQueryAppUpdate(urlIp, needDoUpdate, queryListener);
        }else if (hasFlag(FLAG_SUPPORT_SYSTEM_UPDATE)
                && mActivityRef != null && mActivityRef.get() != null) {
            LogPrinter.print("UpgrageModleHelper", "doQuerySystemUpdate");
            if (checkNetwork(needDoUpdate, queryListener)) {
                try {
                    QueryNetThreadFactory.startQuery(sContext, AppUpgradeConfig.getInstance().sysApiUrl, NetRequestParams.RequestType.QuerySystemUpdateServer, mFlag, new QuerySystemUpdateListener(urlIp, needDoUpdate, queryListener));
                } catch (CheckedUpgradeException e) {
                    e.printStackTrace();
                }
            } else {
                mActivityRef = null;
            }
        } else {
            doQueryAppUpdate(urlIp, needDoUpdate, queryListener);
        }
    }

    /**
     * Remembers the app-query arguments, so every outcome other than a shown system dialog
     * continues with the app-update query.
     */
    private final class QuerySystemUpdateListener implements QueryNetThreadFactory.QueryCallback {

        public QuerySystemUpdateListener(String uUrlIp, boolean needDoUpload, OnUpgradeQueryListener listener) {
            this.queryUrl = uUrlIp;
            this.needDoUpdate = needDoUpload;
            this.queryListener = listener;
        }

        public String queryUrl = null;
        public boolean needDoUpdate = false;
        public OnUpgradeQueryListener queryListener = null;

        @Override
        public final void onSuccess(Object info) {
            LogPrinter.print("QuerySystemUpdateListenerImpl", "onQueryDoneListener", info);
            // Example: a ServerResponse with code 200 is not 201 or 202, so isParseRight turns
            // false and the app query runs instead.
            boolean isParseRight = ((!isCleared()) && ((info != null) && (info instanceof ServerResponse))) ? true : false;
            int guideFlag = 0;
            if (isParseRight) {
                ServerResponse guideModel = (ServerResponse) info;
                if ((guideModel.code == 201)
                        || (guideModel.code == 202)
                        || (guideModel.code == 202)) {

                    guideFlag = guideModel.code;
                } else {
                    guideFlag = 0;
                    isParseRight = false;
                }
            }

            boolean errorResult = true;
            if(isParseRight){
                if(guideFlag > 0){
                    if(mActivityRef != null && mActivityRef.get() != null){
                        // A dialog that was shown ends the check here, and no app-update query
                        // follows.
                        errorResult = !showSystemUpdateDialog(UpgrageModleHelper.this, (ServerResponse) info);
                    }
                }
            }

            if (errorResult) {
                doQueryAppUpdate(queryUrl, needDoUpdate, queryListener);
            }
        }

        @Override
        public final void onFailed() {
            doQueryAppUpdate(queryUrl, needDoUpdate, queryListener);
        }
    }

    /**
     * 检查网络后查询应用更新
     *
     * @param uUrlIp
     * @param needDoUpdate
     * @param uQueryListener
     */

    private void doQueryAppUpdate(String uUrlIp, final boolean needDoUpdate, final OnUpgradeQueryListener uQueryListener) {
        LogPrinter.print("UpgrageModleHelper", "doQueryAppUpdate");
        mActivityRef = null;

        // 查询
        if (checkNetwork(needDoUpdate, uQueryListener)) {
            try {
                QueryNetThreadFactory.startQuery(sContext, uUrlIp, NetRequestParams.RequestType.QueryAppUpdateServer, mFlag, new QueryListenerImpl(needDoUpdate, uQueryListener));
            } catch (CheckedUpgradeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查网络。
     * @param needDoUpdate
     * @param uQueryListener
     * @return
     */
    private boolean checkNetwork(boolean needDoUpdate, OnUpgradeQueryListener uQueryListener) {

        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(sContext) ? true : false;
        if (!isNetworkConnected) {
            LogPrinter.print("UpgrageModleHelper", "checkNetwork", "<<<<<<<<network unconnected>>>>>>>>");
            AppUpdateInfo appInfo = new AppUpdateInfo(302);
            showToastIfNeeded("vivo_upgrade_network_unconnected", appInfo);
            mFlag = sDefaultFlags;
            if (!needDoUpdate && uQueryListener != null) {
                uQueryListener.onUpgradeQueryResult(appInfo);
                return false;
            }
        }

        return isNetworkConnected;
    }

    /**
     * Each info is toasted at most once, because haveToasted is set after the first toast. Later
     * calls with the same info, from doBeforeUpdate or handleDoUpdate, stay silent.
     */
    private void showToastIfNeeded(String str, AppUpdateInfo appinfo) {
        if (hasFlag(UpgrageModleHelper.FLAG_CHECK_BY_USER) && (!TextUtils.isEmpty(str)) && (appinfo != null) && (!appinfo.haveToasted)) {
            LogPrinter.print("UpgrageModleHelper", "toastControl", "toast show");
            VivoUpgradeActivityDialog.showToast(sContext, str);
            appinfo.haveToasted = true;
        }
    }

    /**
     * True only when every bit of the mask is set. Example: with mFlag 0x02000200, hasFlag(0x202)
     * is false, because the 0x2 bit is missing.
     */
    final boolean hasFlag(int flag) {
        return (mFlag & flag) == flag;
    }

    public boolean isForceMode() {
        return mUpgradeMode instanceof UpgradeModeForce;
    }

    /**
     * Builds a non-cancelable dialog whose strings are resolved by resource name from the
     * Activity. It returns false when the Activity is gone, and the caller then falls back to the
     * app query.
     */
    static boolean showSystemUpdateDialog(final UpgrageModleHelper that, final ServerResponse serverResponse) {
        boolean isSuccessfully = true;
        if (that.mActivityRef != null && that.mActivityRef.get() != null) {
            Activity finalActivity = (Activity) that.mActivityRef.get();
            CharSequence title = finalActivity.getResources().getString(
                    VivoUpgradeActivityDialog.getResourceId(finalActivity, "string", "vivo_upgrade_system_new_version"));
            CharSequence message = serverResponse.message;
            CharSequence positive = finalActivity.getResources().getString(
                    VivoUpgradeActivityDialog.getResourceId(finalActivity, "string", "vivo_upgrade_system_install"));
            CharSequence negative = finalActivity.getResources().getString(
                    VivoUpgradeActivityDialog.getResourceId(finalActivity, "string", "vivo_upgrade_system_cancel"));
            Dialog dialog = new AlertDialog.Builder(finalActivity).setTitle(title).
                    setMessage(message)
                    .setPositiveButton(positive, new PositiveClickListener(that))
                    .setNegativeButton(negative, new NegativeClickListener(that)).create();
            dialog.setCancelable(false);
            dialog.show();
        } else {
            isSuccessfully = false;
        }

        return isSuccessfully;
    }

    /**
     * 静默下载被取消后重新发起查询
     */
    public class DownloadCanceledCallbackImpl implements
            OnSlientDownloadModeCanceledCallback {

        @Override
        public void onSlientDownloadModeCanceled() {
            LogPrinter.print("UpgrageModleHelper", "onSlientDownloadModeCanceled");
            // Runs in query mode with the listener runQueryProgress stored, so a user check gets
            // its answer once the silent download has stopped.
            doRealUpdateProgress(false, mQueryListener);
        }
    }

    public interface OnSlientDownloadModeCanceledCallback {
        void onSlientDownloadModeCanceled();
    }

    public interface OnUpgradeButtonOnClickListener {
        void OnUpgradeButtonOnClick(int what, int upgradeMode);
    }

    public interface OnExitApplicationCallback {
        void OnExitApplication();
    }

    public interface OnActivityMultiWindowChangedCallback {
        void OnActivityMultiWindowChanged(Activity activity, boolean isInMultiWindowMode);
    }

    public static class UpgradeContextNullException extends RuntimeException {
        public UpgradeContextNullException(String msg) {
            super(msg);
        }
    }

    /**
     * Example: removeFlag(0x02000202, 0x2) gives 0x02000200. Removing a bit that is not set leaves
     * the flags unchanged.
     */
    public static int removeFlag(int flags, int flag) {
        return ~flag & flags;
    }

    /**
     * The same all-bits test as hasFlag, but on any given flags value instead of mFlag.
     */
    public static boolean containsFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    public static boolean isCleared() {
        return sCleared;
    }

    public interface OnUpgradeQueryListener {
        void onUpgradeQueryResult(AppUpdateInfo appUpdateInfo);
    }
}
