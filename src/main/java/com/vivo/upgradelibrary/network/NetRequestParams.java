/*
 * Builds the string map of query parameters sent to the upgrade server for system update checks,
 * app update checks, APK downloads and BuriedData reports. The app's version details and the
 * caches live in static fields. Each public entry point funnels into buildParams, which first
 * calls initContext. initContext keeps an application Context and fills any version fields the
 * setters left unset from the package manager. Device-bound values such as the emmc id, IMEI,
 * signature MD5 and APK MD5 come from resolveSharedParams, which also writes them to a preferences
 * file. Values that do not change between calls are cached per request family once the IMEI
 * validates, and per-call values such as network type, elapsed time and locale are added to a
 * fresh map on every call.
 */
package com.vivo.upgradelibrary.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.upgradelibrary.AppUpgradeConfig;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.prefs.PrefsEditor;
import com.vivo.upgradelibrary.prefs.PrefsManager;
import com.vivo.upgradelibrary.utils.DeviceUtils;
import com.vivo.upgradelibrary.utils.FileHashUtils;
import com.vivo.upgradelibrary.utils.FileUtils;
import com.vivo.upgradelibrary.utils.NetworkUtils;
import com.vivo.upgradelibrary.utils.StorageUtils;
import com.vivo.upgradelibrary.utils.SystemProperties;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * @file: NetRequestParams.java
 * @brief：负责组装与升级服务器的连接数据
 */
public final class NetRequestParams {
    /**
     * 请求数据类型
     */
    public static enum RequestType {
        /**
         * getParams maps QuerySystemUpdateServer, QueryAppUpdateServer and DownloadApk to origin
         * 0, 1 and 2 and returns null for BuriedData, which is only built through
         * getParamsWithFlags or getParamsWithOrigin.
         */
        QuerySystemUpdateServer,
        QueryAppUpdateServer,
        DownloadApk,
        BuriedData;
    }

    /**
     * The setters may fill these before the first request; initContext only replaces a value that
     * is non-positive or empty, so values set here take precedence over the package manager's.
     */
    public static int versionCode = -1;
    public static String versionName = null;
    public static String packageName = null;
    public static String apkPath = null;

    /**
     * Assigned by the first initContext call that receives a Context; Contexts passed in later
     * calls are ignored.
     */
    private static Context appContext = null;//缓存application Context
    /**
     * Shared by all calls and overwritten at the start of every buildParams; the request cases
     * read the origin parameter instead.
     */
    private static int origin = -1;
    /**
     * Copy of the common app fields built by fillCommonParams, stored only when the IMEI
     * validates; it never holds per-request fields, because the copy is taken before callers add
     * them.
     */
    private static Map cachedAppParams = null;
    /**
     * Copy of the fixed system-query fields, stored only when the IMEI validates and taken before
     * the per-call fields are added.
     */
    private static Map cachedSystemParams = null;
    /**
     * 设置apk的versioncode
     * @param uVersionCode
     */
    public static void setVersionCode(int uVersionCode) {
        versionCode = uVersionCode;
    }

    /**
     * 设置apk的versionname
     * @param uVersionName
     */
    public static void setVersionName(String uVersionName) {
        versionName = uVersionName;
    }
    /**
     * 设置apk的pkg名称
     * @param uPkgName
     */
    public static void setPackageName(String uPkgName) {
        packageName = uPkgName;
    }

    /**
     * 设置apk的path名称
     * @param uApkPath
     */
    public static void setApkPath(String uApkPath) {
        apkPath = uApkPath;
    }

    /**
     * 需要与升级进行连接时通过此方法组装请求参数
     *
     * @param requestType 发起请求的类型，依此类型决定采用哪种参数组装逻辑
     * @param context context可以为空，但是第一使用时不能为空，否则进行一些与上下文相关的操作时将无法继续
     * @return <String,String> 需要用于组装url的http请求参数
     */
    public static Map getParams(final RequestType requestType,
            final Context context) {
        Map paramsMap = null;
        switch (requestType) {
            case QuerySystemUpdateServer:
                // supPatch and isManual are always false on this path.
                paramsMap = getParamsWithOrigin(requestType, context, 0, false, false);
                break;
            case QueryAppUpdateServer:
                paramsMap = getParamsWithOrigin(requestType, context, 1, false, false);
                break;
            case DownloadApk:
                paramsMap = getParamsWithOrigin(requestType, context, 2, false, false);
                break;
            // BuriedData falls through here, so getParams returns null for it.
            default:
                break;
        }
        return paramsMap;
    }

    /**
     * 带目标版本号和级别组装请求参数
     * @param requestType
     * @param context
     * @param origin
     * @param targetVerCode
     * @param isManual
     * @param level
     */
    public static Map getParamsWithFlags(final RequestType requestType, final Context context,
            int origin, int targetVerCode, boolean isManual, int level) {
        // supPatch is fixed to false here; targetVerCode and level are only written into the map
        // by the BuriedData case.
        return buildParams(requestType, context, origin, targetVerCode, false, isManual, level);
    }

    public static Map getParamsWithOrigin(final RequestType requestType, final Context context, int origin,
            boolean supPatch, boolean isManual) {
        // targetVerCode and level pass as -1, and only the BuriedData case writes them.
        return buildParams(requestType, context, origin, -1, supPatch, isManual, -1);
    }

    private static Map buildParams(final RequestType requestType, final Context context, int origin,
            int targetVerCode, boolean supPatch, boolean isManual, int level) {
        // Stored before the switch; the cases read the parameter, not the static field.
        NetRequestParams.origin = origin;
        Map retMap = null;
        switch (requestType) {
            case QuerySystemUpdateServer: {
                //异常情况在initContext中处理
                initContext(context);
                // 请求URL包含的参数部分存于此map
                final Map data = copyMap(null);
                // 常量中心
                final ClientInfo.SystemRequestTag systemRequestTag = new ClientInfo.SystemRequestTag();
                // 缓存中获取
                Map serverParamsCache = null;
                if (cachedSystemParams != null) {
                    // A copy is returned so that the per-call fields added below go into the
                    // caller's map and never into the cache.
                    serverParamsCache = copyMap(cachedSystemParams);
                }

                if (null != serverParamsCache) {
                    // 参数已经获取过，直接取出来使用
                    retMap = serverParamsCache;
                } else {// 参数没有部分或全部没有拼装过
                    final AppUpgradeConfig.PrefKeys prefKeys = AppUpgradeConfig.getInstance().prefKeys;
                    // 以下参数需要存入文件，单独获取，不与其它混合一起获取
                    final Map mapFirst = new HashMap();
                    // Keys with null values act as a request list; resolveSharedParams overwrites
                    // each value in place.
                    mapFirst.put("vivo_upgrade_pref_emmc_id", null);
                    mapFirst.put("vivo_upgrade_pref_model_imei", null);
                    // 获取参数值并存入sp文件
                    resolveSharedParams(mapFirst);

                    // On a cache miss the freshly built map itself is returned, and only a copy of
                    // it goes into the cache.
                    retMap = data;

                    data.put("an", android.os.Build.VERSION.RELEASE);
                    data.put("av", Integer.toString(android.os.Build.VERSION.SDK_INT));

                    data.put("appName", packageName); // 包名
                    data.put("app_version", Integer.toString(versionCode));
                    data.put("verCode", Integer.toString(versionCode));
                    data.put("verName",
                            versionName);

                    // 机型
                    data.put("model", DeviceUtils.getModel());
                    data.put("public_model", DeviceUtils.getModel());
                    data.put("cs", ClientInfo.cs);
                    data.put("pictype", ClientInfo.picType);
                    // pFlag
                    data.put("pflag", Integer.toString(ClientInfo.pFlag));
                    // 屏幕密度值
                    data.put("density", String.format(Locale.US, "%2.1f", appContext == null ? 0 :appContext.getResources()
                            .getDisplayMetrics().density));

                    // 需要缓存的非实时性数据，适用于同一次开机，在此赋值后不需变更的数据
                    data.put("e", mapFirst.get("vivo_upgrade_pref_emmc_id"));
                    // The emmc id is sent under both the e and emmcid keys.
                    data.put("emmcid", mapFirst.get("vivo_upgrade_pref_emmc_id"));
                    data.put("imei", mapFirst.get("vivo_upgrade_pref_model_imei"));
                    // 项目名
                    data.put("proName", SystemProperties.getProductName());
                    // 屏幕分辨率
                    data.put("screensize", getScreenSize(appContext));

                    // The same literal 404 is sent as sdkVersion in fillCommonParams.
                    data.put("sdkVer", Integer.toString(404));
                    // 系统版本信息
                    final StringBuilder sb = new StringBuilder(40);
                    sb.append(SystemProperties.getProductName()).append("_");
                    sb.append(SystemProperties.getBoardName()).append("_");
                    sb.append(SystemProperties.getBuildId()).append("_");
                    sb.append(SystemProperties.getBuildType());
                    data.put("sysVersion", sb.toString());
                    // 无线类型信息
                    data.put("radiotype", SystemProperties.getRadioType());

                    // 是否需要缓存
                    if (DeviceUtils.isValidImei((String) data.get("imei"))) {
                        // Nothing is cached when DeviceUtils.isValidImei rejects the IMEI, so the
                        // next call repeats the full lookup, including the preference writes.
                        cachedSystemParams = copyMap(data);
                    }
                }
                // 动态变化的参数

                // 语言信息
                retMap.put("language", Locale.getDefault().getLanguage());
                // 网络类型
                retMap.put("nt", String.valueOf(NetworkUtils.getNetworkType(appContext)));
                retMap.put("sf", Integer.toString(SystemProperties.getIntProperty(appContext, "sf")));

                // Creates the storage record if none exists before its times, serials and ms value
                // are read below.
                if (!StorageUtils.hasStorageRecord(appContext)) {
                    StorageUtils.createStorageRecord(appContext);
                }
                // 设置存储时间和序列号上报
                retMap.put("st1", Long.toString(StorageUtils.getStorageTime1(appContext)));
                retMap.put("sn1", StorageUtils.getStorageSerial1(appContext));
                retMap.put("st2", Long.toString(StorageUtils.getStorageTime2(appContext)));
                retMap.put("sn2", StorageUtils.getStorageSerial2(appContext));
                retMap.put("ms", Integer.toString(StorageUtils.getStorageMs(appContext)));
                // 开机时长
                retMap.put("elapsedtime", Long.toString(SystemClock.elapsedRealtime()));
                // 国家码
                retMap.put("country", Locale.getDefault().getCountry());
            } break;

            case QueryAppUpdateServer: {
                // 异常情况在initContext中处理
                initContext(context);
                // 请求URL包含的参数部分存于此map
                final Map Params = copyMap(null);
                // 常量中心,标识该请求为APP升级服务
                final ClientInfo.AppRequestTag appRequestTag = new ClientInfo.AppRequestTag();

                final AppUpgradeConfig.PrefKeys prefKeys = AppUpgradeConfig.getInstance().prefKeys;
                // 以下参数需要单独获取并存入sp文件，不与其它混合一起获取
                final Map mapFirst = new HashMap();
                // The APK's own MD5 is resolved on every app query; it is not among the cached
                // common fields.
                mapFirst.put("vivo_upgrade_pref_app_self_md5", null);
                resolveSharedParams(mapFirst);

                // 组装请求参数相关信息
                final Map data = fillCommonParams(Params, appRequestTag);
                if (!StorageUtils.hasStorageRecord(appContext)) {
                    StorageUtils.createStorageRecord(appContext);
                }
                // 上报存储时间和序列号
                data.put("st1", Long.toString(StorageUtils.getStorageTime1(appContext)));
                data.put("sn1", StorageUtils.getStorageSerial1(appContext));
                data.put("st2", Long.toString(StorageUtils.getStorageTime2(appContext)));
                data.put("sn2", StorageUtils.getStorageSerial2(appContext));
                data.put("ms", Integer.toString(StorageUtils.getStorageMs(appContext)));
                // 以下赋值会根据情况变化
                data.put("pkgName", packageName);
                // The origin argument is used here, e.g. getParams passes 1 for this case.
                data.put("origin", Integer.toString(origin));
                // 是否支持补丁下载
                data.put("supPatch", supPatch ? "1" : "0");
                // 自身APK文件的md5值
                data.put("appMd5", mapFirst.get("vivo_upgrade_pref_app_self_md5"));
                // 手动/自动
                data.put("manual", isManual ? "1" : "0");
                // 语言
                data.put("locale", Locale.getDefault().getLanguage());
                // 国家
                data.put("country", Locale.getDefault().getCountry());

                // Adds elapsedtime and nt, the same per-call fields that the system case sets.
                retMap = finishParams(data, appRequestTag);
            } break;

            case DownloadApk: {
                initContext(context);

                final Map Params = copyMap(null);
                // 标识该请求为下载APK请求
                final ClientInfo.AppRequestTag appRequestTag = new ClientInfo.AppRequestTag();

                // Download requests carry only the common fields, origin, locale, country and the
                // fields added by finishParams.
                final Map data = fillCommonParams(Params, appRequestTag);
                // 上报来源
                data.put("origin", Integer.toString(origin));
                data.put("locale", Locale.getDefault().getLanguage());
                data.put("country", Locale.getDefault().getCountry());
                retMap = finishParams(data, appRequestTag);
            } break;

            case BuriedData: {
                initContext(context);

                final Map Params = copyMap(null);
                // 标识该请求为埋点上报请求
                final ClientInfo.AppRequestTag appRequestTag = new ClientInfo.AppRequestTag();

                final Map data = fillCommonParams(Params, appRequestTag);
                data.put("pkgName", packageName);
                // targetVerCode and level arrive as -1 when this case is reached through
                // getParamsWithOrigin.
                data.put("targetVerCode", Integer.toString(targetVerCode));
                data.put("manual", isManual ? "1" : "0");
                data.put("origin", Integer.toString(origin));
                data.put("level", Integer.toString(level));
                data.put("locale", Locale.getDefault().getLanguage());
                data.put("country", Locale.getDefault().getCountry());

                retMap = finishParams(data, appRequestTag);
            } break;

            default:
                break;
        }
        return retMap;
    }

    /**
     * A null source gives an empty map and anything else gives a shallow copy, so a cached map can
     * be extended without changing the stored one.
     */
    private static Map copyMap(final Map orginalMap) {
        if (null == orginalMap) {
            return new HashMap();
        } else {
            return new HashMap(orginalMap);
        }
    }

    /**
     * Synchronized so that concurrent first calls assign appContext under one lock.
     */
    private static synchronized void initContext(final Context context) {
        // A null Context is accepted once an application Context is cached; before that the call
        // throws IllegalArgumentException.
        if (null == context && null == appContext){
            throw new IllegalArgumentException("context can't be null");
        }
        if (null == appContext) {
            appContext = context.getApplicationContext();
        }

        // 如果接口接收到的apk版本信息均合格，则不再重新获取
        final boolean gotCorrectParams =
                (versionCode > 0 && !TextUtils.isEmpty(versionName)
                        && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(apkPath));
        // The package manager is queried unless all four fields are valid; e.g. versionCode 0
        // alone triggers the lookup, and only versionCode is then replaced.
        if (!gotCorrectParams) {
            // 版本等信息没有获取到时，从缓存的Context获取
            LogPrinter.print("CollectNetRequestParams", "getInputParams");
            PackageInfo packageInfo = null;
            try {
                packageInfo = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0);
            } catch (final Throwable e) {
                Log.e("CollectNetRequestParams", "getInputParams info error ",e);
            }
            if (null != packageInfo) {
                // 没有在接口中接收到的信息，直接从此处获取
                if (TextUtils.isEmpty(packageName)) {
                    packageName = packageInfo.packageName;
                }
                if (versionCode <= 0) {
                    versionCode = packageInfo.versionCode;
                }
                if (TextUtils.isEmpty(versionName)) {
                    versionName = packageInfo.versionName;
                }
                // apkPath is taken from sourceDir only when applicationInfo is present.
                if ((null != packageInfo.applicationInfo) && TextUtils.isEmpty(apkPath)) {
                    apkPath = packageInfo.applicationInfo.sourceDir;
                }
            }
        }
    }

    /**
     * 组装app相关参数
     *
     * @param Params 需要添加的参数容器
     */
    private static Map fillCommonParams(Map Params, final ClientInfo.AppRequestTag appRequestTag) {
        Map serverParamsCache = null;
        if (null != cachedAppParams) {
            // A copy is returned so that the caller's request-specific puts do not reach the
            // cache.
            serverParamsCache = copyMap(cachedAppParams);
        }
        final Map data;
        // 缓存中获取
        if (null != serverParamsCache) {
            // 参数已经获取过，直接取出来使用
            data = serverParamsCache;
        } else {// 参数没有部分或全部没有拼装过
            // 请求URL包含的参数部分存于此map
            if (null != Params) {
                // On a miss the caller's map is filled in place and returned.
                data = Params;
            } else {
                data = copyMap(null);
            }
            final AppUpgradeConfig.PrefKeys prefKeys = AppUpgradeConfig.getInstance().prefKeys;
            // 这些参数需要单独获取
            final Map mapFirst = new HashMap();
            mapFirst.put("vivo_upgrade_pref_emmc_id", null);
            mapFirst.put("vivo_upgrade_pref_apk_signature_md5", null);
            mapFirst.put("vivo_upgrade_pref_model_imei", null);

            // 单独获取
            resolveSharedParams(mapFirst);

            // 以下参数需要根据情况缓存
            // 机型
            data.put("model", DeviceUtils.getModel());
            // emmcId
            data.put("e", mapFirst.get("vivo_upgrade_pref_emmc_id"));
            // IMEI
            data.put("imei", mapFirst.get("vivo_upgrade_pref_model_imei"));
            // 安卓的SDK版本号
            data.put("av", Integer.toString(android.os.Build.VERSION.SDK_INT));
            // 安卓版本名
            data.put("an", android.os.Build.VERSION.RELEASE);
            // 签名
            data.put("ssv", mapFirst.get("vivo_upgrade_pref_apk_signature_md5"));
            // apk的versionName
            data.put("versionName", versionName);
            // apk的sdkVersion
            data.put("sdkVersion", Integer.toString(404));
            // apk的versionCode
            data.put("versionCode", Integer.toString(versionCode));
            // 是否需要缓存
            if (DeviceUtils.isValidImei((String) data.get("imei"))) {
                // The copy is taken before callers add request-specific fields, so the cache holds
                // only the common fields set above.
                cachedAppParams = null == data ? null : copyMap(data);
            }
        }

        return data;
    }

    private static Map finishParams(final Map data,
            final ClientInfo.AppRequestTag appRequestTag) {
        // A null map passes through as null.
        if (null == data) {
            return null;
        }

        // These are added after any cache copy, so they are refreshed on every request.
        data.put("elapsedtime", Long.toString(SystemClock.elapsedRealtime()));
        data.put("nt", String.valueOf(NetworkUtils.getNetworkType(appContext)));
        return data;
    }

    /**
     * 获取参数值并存入缓存文件
     *
     * @param params
     */
    private static void resolveSharedParams(Map params) {
        // Empty input does nothing and requests no editor.
        if (!params.isEmpty()) {
            final PrefsManager instance = PrefsManager.getInstance();
            final AppUpgradeConfig config = AppUpgradeConfig.getInstance();
            final PrefsEditor sp =
                    instance.getPrefs("vivo_upgrade_prefs");
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                String paramName = (String) entry.getKey();
                // paramValue starts as null, so every key is looked up from the device and written
                // to the prefs, even if a value was stored before.
                String paramValue = null;
                if (TextUtils.isEmpty(paramValue)) {
                    paramValue = getSharedProperties(paramName);
                    // 将新值存入
                    sp.saveString(paramName, paramValue);
                }
                LogPrinter.print("CollectNetRequestParams", "getSharedProperties", "key:",
                        paramName, "value:", paramValue);
                // 无论正确与否
                entry.setValue(paramValue);
            }
            // A single commit writes every value staged in the loop, because saveString only
            // stages the edit.
            sp.commit();
        }
    }

    /**
     * 从系统中取值
     *
     * @param paramName
     */
    private static String getSharedProperties(String paramName) {
        // A key that matches none of the branches below returns null.
        String pValue = null;
        final AppUpgradeConfig.PrefKeys prefKeys = AppUpgradeConfig.getInstance().prefKeys;
        LogPrinter.print("CollectNetRequestParams", "getTimeCostParam", "paramName:",
                paramName);

        if ("vivo_upgrade_pref_emmc_id".equals(paramName)) {
            // emmcId
            pValue = DeviceUtils.getEmmcId();
        } else if ("vivo_upgrade_pref_apk_signature_md5".equals(paramName)) {
            // APK签名信息的MD5
            if (TextUtils.isEmpty(apkPath)) {
                // 默认值
                pValue = "000000";
            } else {
                // The file at apkPath is hashed through FileHashUtils.md5OfStream, and the string
                // concatenation turns a null result into the text null.
                pValue = "" + FileHashUtils.md5OfStream(FileUtils
                        .toStream(new File(apkPath)));
            }
        } else if ("vivo_upgrade_pref_model_imei".equals(paramName)) {
            // IMEI
            pValue = DeviceUtils.getImei(appContext);
        } else if ("vivo_upgrade_pref_app_self_md5".equals(paramName)) {
            // 自身APK文件的md5值
            if (TextUtils.isEmpty(apkPath)) {
                // 默认值
                pValue = "000000";
            } else {
                // Unlike the signature branch, this hashes the path with getFileMd5 and returns
                // the result as is.
                pValue = FileHashUtils.getFileMd5(apkPath);
            }
        }

        return pValue;
    }

    private static String getScreenSize(final Context context) {
        if (null == context) {
            // Returns the text null, not a null reference, when no Context exists.
            return "null";
        }
        final int width = context.getResources().getDisplayMetrics().widthPixels;
        final int height = context.getResources().getDisplayMetrics().heightPixels;
        // Width and height in pixels joined by an underscore, e.g. 1080 by 2400 gives 1080_2400.
        return String.format(Locale.US, "%d_%d", width, height);
    }
}
