/*
 * Builds a download record from an ad's app info and starts apps or deep links through
 * PackageManager. Each deep-link method builds an ACTION_VIEW intent, pins it to a package when
 * one is given, and checks resolveActivity first. It then starts the intent from the application
 * context and returns true only after startActivity returns. The reporting variant also sends an
 * outcome through ReportSDK with the JSON-encoded ad: 0 on success and 1 on each failure. Install
 * checks go through getPackageInfo, which turns a missing package into null.
 */
package com.vivo.video.online.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.evmerel.appstore.openinterface.PackageData;
import com.vivo.reportsdk.ReportSDK;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.netlibrary.JsonUtils;
import com.vivo.video.online.model.AdsItem;

public class AppUtils {
    private static final String TAG = "AppUtils";

    /**
     * 从广告item生成一个对象, 用于下载
     *
     * @param item    广告信息
     * @return 要被下载的数据
     */
    public static PackageData createPackageDataFromInfo(Context context, AdsItem item) {
        // Stays null when the ad has no appInfo, so callers get null rather than an empty record.
        PackageData data = null;

        AdsItem.AppInfo infoItem = item.appInfo;

        if (infoItem != null) {
            data = new PackageData();
            try {
                data.mId = infoItem.id;
            } catch (NumberFormatException e) {
                BBKLog.e(TAG, "createPackageDataFromInfo parse appInfo get Id: " + infoItem.id);
            }
            data.mTitleZh = infoItem.name;
            data.mPackageName = infoItem.appPackage;
            data.mIconUrl = infoItem.iconUrl;
            data.mDownloadUrl = infoItem.downloadUrl;
            data.mTotalSize = infoItem.size;
            try {
                data.mVersionCode = (int) infoItem.versionCode;
            } catch (NumberFormatException e) {
                BBKLog.e(TAG, "createPackageDataFromInfo parse appInfo get version code : " + infoItem.versionCode);
            }
            data.mOriginId = 22;
            data.mIsUpdate = -1;
        }
        return data;
    }

    /**
     * 启动指定包名的APP
     */
    public static boolean openApp(Context context, String packageName) {
        boolean ret = false;
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and then nothing is started.
        intent = packageManager.getLaunchIntentForPackage(packageName);
        if (null != intent) {
            // NEW_TASK is required because the start happens from the application context, which
            // is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Any exception from startActivity leaves ret false, so the return value is the only
            // sign of failure.
            try {
                Context appContext = context.getApplicationContext();
                appContext.startActivity(intent);
                ret = true;
            } catch (Exception e) {
            }
        }
        return ret;
    }

    public static boolean goDeepLink(Context context, String urlStr) {
        // A null package leaves the intent open to any app that handles the URI.
        return goDeepLink(context, urlStr, null);
    }

    public static boolean goDeepLink(Context context, String urlStr, String packageName) {
        boolean ret = false;
        BBKLog.i(TAG, "Go deepLink:" + packageName + ", deepLink: " + urlStr);
        Uri uri = Uri.parse(urlStr);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        //如果appPackage为空需要走正常的跳转.
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // With flags 0, resolveActivity returns null when no activity can take the intent, so
        // false is returned without trying to start anything.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo != null) {
            try {
                Context appContext = context.getApplicationContext();
                appContext.startActivity(intent);
                ret = true;
            } catch (Exception e) {
                BBKLog.e(TAG, "Try go deep link failed.");
            }
        }

        return ret;
    }

    public static boolean goDeepLinkWithReport(Context context, AdsItem item, int page) {
        boolean ret = false;

        String packageName = item.appInfo.appPackage;
        String deepLink = item.deepLink.url;

        BBKLog.i(TAG, "Go deepLink:" + packageName + ", deepLink: " + deepLink);
        Intent intent;

        // Parse errors are caught here, so a bad URL is reported with code 1 before any intent is
        // built.
        try {
            Uri uri = Uri.parse(deepLink);
            intent = new Intent(Intent.ACTION_VIEW, uri);
        } catch (Exception e) {
            BBKLog.e(TAG, "Deep link url is error.");
            ReportSDK.getInstance().adReoprtDeepLink(page, 1, "Url is error.", JsonUtils.encode(item));
            return ret;
        }

        //如果appPackage为空需要走正常的跳转.
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The same resolve-then-start order as goDeepLink, but each branch sends its own report
        // message, so "No support activity." and "Jump to activity error." can be told apart.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo != null) {
            try {
                Context appContext = context.getApplicationContext();
                appContext.startActivity(intent);
                ReportSDK.getInstance().adReoprtDeepLink(page, 0, "Success.", JsonUtils.encode(item));
                ret = true;
            } catch (Exception e) {
                ReportSDK.getInstance().adReoprtDeepLink(page, 1, "Jump to activity error.", JsonUtils.encode(item));
                BBKLog.e(TAG, "Try to jump to activity failed.");
            }
        } else {
            ReportSDK.getInstance().adReoprtDeepLink(page, 1, "No support activity.", JsonUtils.encode(item));
            BBKLog.e(TAG, "No support activity for this deep link.");
        }
        return ret;
    }

    public static boolean isInstalledAndOverTheVersion(Context context, String pkgName, int specifiedVersionCode) {
        boolean ret = false;

        // A null or empty name returns false without querying PackageManager.
        if (TextUtils.isEmpty(pkgName)) {
            BBKLog.d(TAG, "packageName is empty");
        } else {
            PackageInfo info = getPackageInfo(context, pkgName);

            // The comparison is inclusive: with specifiedVersionCode 120, an installed versionCode
            // of 120 returns true and 119 returns false.
            if (info != null && info.versionCode >= specifiedVersionCode) {
                ret = true;
                BBKLog.d(TAG, pkgName + " is installed true");
            }
        }

        return ret;
    }

    public static boolean isInstalled(Context context, String pkgName) {
        // Integer.MIN_VALUE lets every versionCode pass, so this reduces to whether the package is
        // found.
        return isInstalledAndOverTheVersion(context, pkgName, Integer.MIN_VALUE);
    }

    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;

        try {
            // Flags 0 fetch only the basic PackageInfo, and NameNotFoundException becomes a null
            // result.
            info = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            info = null;
        }

        return info;
    }
}
