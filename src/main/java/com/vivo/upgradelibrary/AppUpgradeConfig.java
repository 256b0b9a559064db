/*
 * Holds the upgrade library's endpoints, storage paths, preference keys and server result codes.
 * The static debug and testMode flags are read only in the constructor, so they must be set before
 * the first getInstance(); changing them later does not alter an instance that already exists.
 * Instances come from AppConfigFactory through the static instanceFactory. Each construction
 * increments instanceCount, which is what isInitialized() reports.
 */
package com.vivo.upgradelibrary;

import android.os.Environment;

import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.utils.SingletonHolder;

public final class AppUpgradeConfig {
    private static long timestamp;
    /**
     * Together with testMode, selects which of the constructor's four URL sets is used.
     */
    static boolean debug = false;
    static boolean testMode = false;
    public static boolean upgradeEnabled = true;
    /**
     * The debug server's base URL, which setUpgradeUseDebugServer selects; a test or a run
     * points it at a server of its own before the first getInstance().
     */
    public static String debugServer = "http://192.168.2.238:2559/";
    /**
     * Evaluated once when the class loads, from the external storage path at that moment.
     */
    public static final String downloadDir = Environment.getExternalStorageDirectory()
            .getPath() + "/Download/upgrade/";
    /**
     * Counts constructor runs; only zero versus non-zero matters to isInitialized().
     */
    public static int instanceCount = 0;
    public static int threshold = 800;
    private static final SingletonHolder instanceFactory = new AppConfigFactory();
    public final String apkSuffix = ".apk";
    /**
     * Every constructor branch sets this to the chosen baseUrl followed by "appSelfUpgrade".
     */
    public String appSelfUpgradeUrl;
    public String baseUrl = "https://appupgrade.example/";
    public final String emmcCidPath = "/sys/block/mmcblk0/device/cid";
    public final boolean enabledByDefault = true;
    public final boolean allowedByDefault = true;
    public final boolean activeByDefault = true;
    public final String patchSuffix = ".patch";
    public final PrefKeys prefKeys;
    public final String prefsName = "vivo_upgrade_prefs";
    public String queryUrl = "https://sysupgrade.example/checkapp/query";
    public final ResultCodes resultCodes;
    public final int retryLimit = 7;
    public String sysApiUrl = "https://sysupgrade.example/api5";
    public final String ufsIdPath = "/sys/ufs/ufsid";

    // Used by AppConfigFactory to reach the private constructor.
    AppUpgradeConfig(byte unused) {
        // Delegates to the private constructor so that all URL selection happens in one place.
        this();
    }

    /**
     * There are four cases. With debug and testMode both false, the field defaults stay. With only
     * testMode set, just baseUrl changes, to the global host. With both set, baseUrl and sysApiUrl
     * switch to test hosts. With only debug set, baseUrl becomes debugServer and sysApiUrl is
     * replaced. For example, when both flags are false, appSelfUpgradeUrl is the default baseUrl
     * followed by "appSelfUpgrade".
     */
    private AppUpgradeConfig() {
        if (!debug) {
            if (!testMode) {
                appSelfUpgradeUrl = baseUrl + "appSelfUpgrade";
            } else {
                baseUrl = "http://exappupgrade-global.example/";
                appSelfUpgradeUrl = baseUrl + "appSelfUpgrade";
            }
        } else if (testMode) {
            baseUrl = "http://exappupgrade-test.example/";
            sysApiUrl = "http://192.168.2.233:7080/api5";
            appSelfUpgradeUrl = baseUrl + "appSelfUpgrade";
        } else {
            baseUrl = debugServer;
            sysApiUrl = "http://192.168.2.233:7080/api5";
            appSelfUpgradeUrl = baseUrl + "appSelfUpgrade";
        }
        // These final fields are assigned only here, once per instance.
        resultCodes = new ResultCodes();
        prefKeys = new PrefKeys();
        // Once any instance has been built, isInitialized() returns true.
        ++instanceCount;
        LogPrinter.print("UpgradeModleConfig",
                "***************************pay special attention to the config below***************************");
        LogPrinter.print("UpgradeModleConfig", "CHECK_APP_UPDATE_URL:", appSelfUpgradeUrl, "DEBUG:", debug, "be careful to check the config");
        LogPrinter.print("UpgradeModleConfig",
                "***************************pay special attention to the config above***************************");
    }

    public static AppUpgradeConfig getInstance() {
        // The holder returns Object, so the cast is needed; the instance itself comes from
        // AppConfigFactory.create().
        return (AppUpgradeConfig) instanceFactory.get();
    }

    public static boolean isInitialized() {
        return instanceCount != 0;
    }

    public static void setTimestamp(long timestamp) {
        AppUpgradeConfig.timestamp = timestamp;
    }

    /**
     * Key names for the preferences file named by prefsName; VersionCheckTask uses versionCodeKey
     * to remember the last recorded version.
     */
    public static final class PrefKeys {
        public final String apkSignatureMd5Key = "vivo_upgrade_pref_apk_signature_md5";
        public final String appSelfMd5Key = "vivo_upgrade_pref_app_self_md5";
        public final String emmcIdKey = "vivo_upgrade_pref_emmc_id";
        public final String installStartFlagKey = "vivo_upgrade_install_start_flag";
        public final String modelImeiKey = "vivo_upgrade_pref_model_imei";
        public final String normalIgnoreByDaysKey = "vivo_upgrade_pref_normal_mode_ignore_by_days";
        public final String normalIgnoreDaysKey = "vivo_upgrade_pref_normal_mode_ignore_days";
        public final String normalIgnoreStartTimeKey = "vivo_upgrade_pref_normal_mode_ignore_start_time";
        public final String normalLastUsedTimeKey = "vivo_upgrade_pref_normal_mode_lastest_used_time";
        public final String versionCodeKey = "vivo_upgrade_pref_version_code";
    }

    /**
     * Numeric status values the upgrade server can return.
     */
    public static final class ResultCodes {
        public final int statusAltOk = 210;
        public final int statusBusy = 303;
        public final int statusError = 400;
        public final int statusNoUpdate = 301;
        public final int statusOk = 200;
        public final int statusRedirect = 300;
        public final int statusRetry = 302;
    }
}
