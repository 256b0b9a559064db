/*
 * Holds the analytics SDK's process-wide settings in one lazily built singleton: report and config
 * endpoints, batch sizes, upload delay, network limits, per-event report types and an event
 * blacklist. Building the instance first picks default hosts from the debug and region flags, then
 * lets values stored in SettingsStore replace those hosts. After that, manifest meta-data can
 * replace whole URLs and the data expiration. Later, syncLocal applies a server-supplied key/value
 * map on top, and the getters expose the merged result. isDebug and the region flags are read only
 * while the single instance is built, so they must be set before the first getInstance call.
 */
package com.vivo.analytics.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;

public final class Config {
  public static final String logTag = "Config";
  public static final String sdkVersion = "1.0.0";
  public static final String packagePrefix = "com.vivo.analytics.";
  public static final String appIdKey = packagePrefix + "AppId";
  public static final int typeDefault = 0;
  public static final int typeDelay = 1;
  public static final int typeImmediate = 2;

  public static final String productCode = "1030";
  public static final int connectTimeout = 2000;
  public static final int readTimeout = 3000;
  /**
   * 1,296,000,000 ms is 15 × 86,400,000 ms; the manifest DataExpiration key can replace it.
   */
  public static final int dataExpirationDefault = 1296000000;//数据过期时间默认15天

  public static final int minuteMillis = 60000;
  public static final int delayMinutesDefault = 3;

  public static final int upSizeDefault = 100;
  public static final int postSizeDefault = 2000;

  public static final String httpsScheme = "https://";
  public static final String httpScheme = "http://";
  private static final String configUrlKey = packagePrefix + "ConfigUrl";
  private static final String delayUrlKey = packagePrefix + "delayUrl";
  private static final String imediateUrlKey = packagePrefix + "imediateUrl";
  private static final String traceUrlKey = packagePrefix + "traceUrl";
  private static final String imediateTraceUrlKey = packagePrefix + "imediatetraceUrl";
  private static final String dataExpirationKey = packagePrefix + "DataExpiration";
  /**
   * Keys looked up in SettingsStore during initHosts; a stored value replaces the matching region
   * host before the URLs are built, and only outside debug mode.
   */
  private static final String pnrtKeyName = "com.vivo.analytics_pnrt_key";

  private static final String prtKeyName = "com.vivo.analytics_prt_key";
  private static final String onrtKeyName = "com.vivo.analytics_onrt_key";
  private static final String ortKeyName = "com.vivo.analytics_ort_key";
  private static final String cfgKeyName = "com.vivo.analytics_cfg_key";


  private static final String pnrtStsdkHost = "pnrt-stsdk.analytics-cn.example";
  private static final String prtStsdkHost = "prt-stsdk.analytics-cn.example";
  private static final String onrtStsdkHost = "onrt-stsdk.analytics-cn.example";
  private static final String ortStsdkHost = "ort-stsdk.analytics-cn.example";
  private static final String stsdkHost = "stsdk.analytics-cn.example";

  /**
   * Debug hosts carry an explicit port, are used with plain http, and are not subject to the
   * SettingsStore overrides.
   */
  private static final String pnrtDebugHost = "pnrt.stsdk.analytics-cn.example:801";
  private static final String prtDebugHost = "prt.stsdk.analytics-cn.example:801";
  private static final String onrtDebugHost = "onrt.stsdk.analytics-cn.example:801";
  private static final String ortDebugHost = "ort.stsdk.analytics-cn.example:801";
  private static final String debugHost = "stsdk.analytics-cn.example:801";

  private static final String pnrtGlobalHost = "pnrt-stsdk.analytics-global.example";
  private static final String prtGlobalHost = "prt-stsdk.analytics-global.example";
  private static final String onrtGlobalHost = "onrt-stsdk.analytics-global.example";
  private static final String ortGlobalHost = "ort-stsdk.analytics-global.example";
  private static final String globalHost = "stsdk.analytics-global.example";

  private static final String ruPnrtHost = "ru-pnrt-stsdk.analytics-global.example";
  private static final String ruPrtHost = "ru-prt-stsdk.analytics-global.example";
  private static final String ruOnrtHost = "ru-onrt-stsdk.analytics-global.example";
  private static final String ruOrtHost = "ru-ort-stsdk.analytics-global.example";
  private static final String ruHost = "ru-stsdk.analytics-global.example";

  private static final String asiaPnrtHost = "asia-pnrt-stsdk.analytics-global.example";
  private static final String asiaPrtHost = "asia-prt-stsdk.analytics-global.example";
  private static final String asiaOnrtHost = "asia-onrt-stsdk.analytics-global.example";
  private static final String asiaOrtHost = "asia-ort-stsdk.analytics-global.example";
  private static final String asiaHost = "asia-stsdk.analytics-global.example";

  /**
   * Created once under lock by getInstance; getCachedInstance returns null until then.
   */
  private static Config instance;
  private static final Object lock = new Object();
  /**
   * Read only inside initHosts, so changing it after the instance exists does not change its URLs.
   */
  public static boolean isDebug = false;

  private String appId;
  private String configUrl;
  private String singleDelayUrl;
  private String singleImdUrl;
  private String traceDelayUrl;
  private String traceImdUrl;

  private int dataExpiration = dataExpirationDefault;//数据过期时间

  private String pnrtHost;
  private String prtHost;
  private String onrtHost;
  private String ortHost;
  private String cfgHost;

  private int delayMinutes = delayMinutesDefault;
  /**
   * Event id to report type as text, rebuilt on every syncLocal call from the server's change
   * entry.
   */
  private HashMap<String, String> changedEvents = new HashMap<>();
  private int postSize = postSizeDefault;
  private int upSize = upSizeDefault;
  /**
   * Like postSize and upSize, maxSize changes only through syncLocal.
   */
  private int maxSize = 3000;

  private int netLimitType = 0;
  private int netLimitDelayType = 0;
  /**
   * Null means no event is blacklisted; each syncLocal call sets or clears it.
   */
  private String[] blackList;
  private boolean forbid = false;

  /**
   * Order matters: initHosts fills the default URLs first so that readManifest can overwrite any
   * of them with manifest values.
   */
  private Config(Bundle bundle) {
    initHosts();
    readManifest(bundle);
  }

  /**
   * Builds the instance on the first call under lock, using the application context so the
   * singleton does not hold a passed Activity; later calls return the same object and ignore ctx.
   */
  public static Config getInstance(Context ctx) {
    synchronized (lock) {
      if (null == instance) {
        instance = createFromManifest(ctx.getApplicationContext());
      }
    }
    return instance;
  }

  public static Config getCachedInstance() {
    return instance;
  }

  /**
   * An app without meta-data yields a null metaData, which is replaced by an empty Bundle so every
   * key falls back to its default. A NameNotFoundException is rethrown unchecked, so getInstance
   * fails instead of returning an unconfigured object.
   */
  private static Config createFromManifest(Context context) {
    String packageName = context.getPackageName();
    Bundle bundle;
    PackageManager pm = context.getPackageManager();
    try {
      ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
      bundle = ai.metaData;
      if (null == bundle) {
        bundle = new Bundle();
      }
    } catch (PackageManager.NameNotFoundException e) {
      throw new RuntimeException("Can't read configure  with package name " + packageName, e);
    }

    return new Config(bundle);
  }

  /**
   * Debug mode uses the debug hosts over http. Otherwise the mainland hosts are used unless
   * IS_OVERSEAS is set. Overseas builds take the ru- hosts when IS_RUSSIA is set, the asia- hosts
   * when IS_INDIA is set, and the global hosts otherwise. IS_RUSSIA is checked first, so it wins
   * if both are set.
   */
  private void initHosts() {
    if (Config.isDebug) {
      onrtHost = onrtDebugHost;
      ortHost = ortDebugHost;
      pnrtHost = pnrtDebugHost;
      prtHost = prtDebugHost;
      cfgHost = debugHost;

      traceDelayUrl = "http://" + pnrtHost + "/client/upload/reportTraceDelay";
      traceImdUrl = "http://" + prtHost + "/client/upload/reportTraceImd";
      singleDelayUrl = "http://" + onrtHost + "/client/upload/reportSingleDelay";
      singleImdUrl = "http://" + ortHost + "/client/upload/reportSingleImd";
      configUrl = "http://" + cfgHost + "/conf/query";
    } else {
      if (!Constants.IS_OVERSEAS) {
        onrtHost = onrtStsdkHost;
        ortHost = ortStsdkHost;
        pnrtHost = pnrtStsdkHost;
        prtHost = prtStsdkHost;
        cfgHost = stsdkHost;
      } else {
        if (Constants.IS_RUSSIA) {
          onrtHost = ruOnrtHost;
          ortHost = ruOrtHost;
          pnrtHost = ruPnrtHost;
          prtHost = ruPrtHost;
          cfgHost = ruHost;
        } else if (!Constants.IS_INDIA) {
          onrtHost = onrtGlobalHost;
          ortHost = ortGlobalHost;
          pnrtHost = pnrtGlobalHost;
          prtHost = prtGlobalHost;
          cfgHost = globalHost;
        } else {
          onrtHost = asiaOnrtHost;
          ortHost = asiaOrtHost;
          pnrtHost = asiaPnrtHost;
          prtHost = asiaPrtHost;
          cfgHost = asiaHost;
        }
      }
      // Each stored value defaults to the host just chosen, so a missing key keeps the region
      // default; the URLs below must be built after these reads to pick up the overrides.
      onrtHost = SettingsStore.getInstance().getString(onrtKeyName, onrtHost);
      ortHost = SettingsStore.getInstance().getString(ortKeyName, ortHost);
      pnrtHost = SettingsStore.getInstance().getString(pnrtKeyName, pnrtHost);
      prtHost = SettingsStore.getInstance().getString(prtKeyName, prtHost);
      cfgHost = SettingsStore.getInstance().getString(cfgKeyName, cfgHost);

      traceDelayUrl = "https://" + pnrtHost + "/client/upload/reportTraceDelay";
      traceImdUrl = "https://" + prtHost + "/client/upload/reportTraceImd";

      singleDelayUrl = "https://" + onrtHost + "/client/upload/reportSingleDelay";
      singleImdUrl = "https://" + ortHost + "/client/upload/reportSingleImd";

      configUrl = "https://" + cfgHost + "/conf/query";
    }
  }

  private void readManifest(Bundle bundle) {
    Object appIdValue = bundle.get(appIdKey);
    // bundle.get accepts any type, so a numeric AppId meta-data value becomes its decimal string;
    // an absent key gives "0".
    appId = null == appIdValue ? "0" : String.valueOf(appIdValue);
    EventLogger.info(logTag, "manifest, appid: " + appId);

    String delayUrl = bundle.getString(configUrlKey);
    EventLogger.info(logTag, "manifest, delayReportUrl: " + delayUrl);
    if (!TextUtils.isEmpty(delayUrl)) {
      configUrl = delayUrl;
    }

    delayUrl = bundle.getString(delayUrlKey);
    EventLogger.info(logTag, "manifest, delayReportUrl: " + delayUrl);
    if (!TextUtils.isEmpty(delayUrl)) {
      singleDelayUrl = delayUrl;
    }

    String eventsEndpoint = bundle.getString(imediateUrlKey);
    EventLogger.info(logTag, "manifest, directlyEventsEndpoint: " + eventsEndpoint);
    if (!TextUtils.isEmpty(eventsEndpoint)) {
      singleImdUrl = eventsEndpoint;
    }

    eventsEndpoint = bundle.getString(traceUrlKey);
    EventLogger.info(logTag, "manifest, traceEventsEndpoint: " + eventsEndpoint);
    if (!TextUtils.isEmpty(eventsEndpoint)) {
      traceDelayUrl = eventsEndpoint;
    }

    eventsEndpoint = bundle.getString(imediateTraceUrlKey);
    EventLogger.info(logTag, "manifest, imediateTraceEventsEndpoint: " + eventsEndpoint);
    if (!TextUtils.isEmpty(eventsEndpoint)) {
      traceImdUrl = eventsEndpoint;
    }

    // Bundle.getInt returns the default when the key is missing or not stored as an int, for
    // example when it is a string value.
    dataExpiration = bundle.getInt(dataExpirationKey, dataExpirationDefault);
  }

  /**
   * For URLs, sizes, delay, network types and forbid, a missing or empty entry keeps the current
   * value. The change and blackList entries are replaced outright, so leaving them out clears the
   * event map and the blacklist. Numeric entries go through Integer.parseInt, which throws
   * NumberFormatException on non-numeric text. configUrl is never changed here.
   */
  public void syncLocal(HashMap<String, String> paramMap) {
    singleDelayUrl =
        TextUtils.isEmpty(paramMap.get("singleDelay")) ? singleDelayUrl : paramMap.get("singleDelay");

    singleImdUrl =
        TextUtils.isEmpty(paramMap.get("singleImd")) ? singleImdUrl : paramMap.get("singleImd");

    traceDelayUrl =
        TextUtils.isEmpty(paramMap.get("traceDelay")) ? traceDelayUrl : paramMap.get("traceDelay");

    traceImdUrl =
        TextUtils.isEmpty(paramMap.get("traceImd")) ? traceImdUrl : paramMap.get("traceImd");

    // Stored in minutes and converted by getDelayTimeMillis, e.g. "5" gives 300000 ms.
    delayMinutes = TextUtils.isEmpty(paramMap.get("delay")) ? delayMinutes :
        Integer.parseInt(paramMap.get("delay"));//默认是3分钟

    upSize = TextUtils.isEmpty(paramMap.get("upSize")) ? upSize :
        Integer.parseInt(paramMap.get("upSize"));

    postSize = TextUtils.isEmpty(paramMap.get("postSize")) ? postSize :
        Integer.parseInt(paramMap.get("postSize"));

    maxSize = TextUtils.isEmpty(paramMap.get("maxSize")) ? maxSize :
        Integer.parseInt(paramMap.get("maxSize"));

    netLimitType = TextUtils.isEmpty(paramMap.get("netType")) ? netLimitType :
        Integer.parseInt(paramMap.get("netType"));

    netLimitDelayType = TextUtils.isEmpty(paramMap.get("delayNetType")) ? netLimitDelayType :
        Integer.parseInt(paramMap.get("delayNetType"));

    // Boolean.parseBoolean yields true only for "true" in any case; any other non-empty text sets
    // forbid to false.
    forbid = TextUtils.isEmpty(paramMap.get("forbid")) ? forbid :
        Boolean.parseBoolean(paramMap.get("forbid"));

    //add change
    String changeStr = paramMap.get("change") == null ? "" : paramMap.get("change");
    changedEvents.clear();
    if (!TextUtils.isEmpty(changeStr)) {
      // Entries are comma separated in eventId-type form, e.g. "a1-2,b7-0" gives {a1=2, b7=0}. A
      // repeated eventId keeps its last type, and text after a second dash is dropped.
      String[] changedIds = changeStr.split(",");
      if (changedIds != null && changedIds.length > 0) {
        for (int i = 0; i < changedIds.length; i++) {
          String string = changedIds[i];
          String[] arrayChanged = string.split("-");
          String eventId = arrayChanged[0];
          String intent = arrayChanged[1];
          changedEvents.put(eventId, intent);
        }
      }
    }

    String blackStr = paramMap.get("blackList") == null ? "" : paramMap.get("blackList");
    // Splits on commas without trimming, so "a, b" stores " b", which does not match "b" in
    // isBlacklisted.
    blackList = TextUtils.isEmpty(blackStr) ? null : blackStr.split(",");
    EventLogger.info(logTag, "syncLocal(), config: " + toString());
  }

  public String getAppId() {
    return appId;
  }

  public int getDataExpiration() {
    return dataExpiration;
  }

  public String getConfigUrl() {
    return configUrl;
  }

  public String getSingleDelayUrl() {
    return singleDelayUrl;
  }

  public String getSingleImdUrl() {
    return singleImdUrl;
  }

  public String getTraceDelayUrl() {
    return traceDelayUrl;
  }

  public String getTraceImdUrl() {
    return traceImdUrl;
  }

  /**
   * Derived on each call from delayMinutes, so the default is 3 × 60000 = 180000 ms.
   */
  public int getDelayTimeMillis() {
    return delayMinutes * minuteMillis;
  }

  public int getPostSize() {
    return postSize;
  }

  public int getUpSize() {
    return upSize;
  }

  public int getMaxSize() {
    return maxSize;
  }

  public int getNetLimitType() {
    return netLimitType;
  }

  public int getNetLimitDelayType() {
    return netLimitDelayType;
  }

  private HashMap<String, String> getChangedEvents() {
    return changedEvents;
  }

  /**
   * Returns the type parsed from the server's change list, else defType. With {a1=2},
   * getEventConfigType("a1", 0) gives 2 and getEventConfigType("z", 0) gives 0. A stored
   * non-numeric type makes parseInt throw.
   */
  public int getEventConfigType(String eventId, int defType) {
    int configType;
    if (changedEvents != null && changedEvents.containsKey(eventId)) {
      configType = Integer.parseInt(changedEvents.get(eventId));
      EventLogger.info(logTag, "eventId " + eventId + " ;configType " + configType);
    } else {
      configType = defType;
      EventLogger.info(logTag, "eventId " + eventId + " ;defType " + configType);
    }
    return configType;
  }

  /**
   * Exact, case-sensitive match against the latest blacklist from syncLocal; an empty id or a
   * missing blacklist yields false.
   */
  public boolean isBlacklisted(String paramString) {
    EventLogger.info(logTag, "current eventId is " + paramString + " ; current black list " + Arrays
        .toString(blackList));
    if ((TextUtils.isEmpty(paramString)) || (blackList == null) || (blackList.length <= 0)) {
      return false;
    }
    for (int i = 0; i < blackList.length; i++) {
      if (paramString.equals(blackList[i])) {
        return true;
      }
    }
    return false;
  }

  public boolean isForbidden() {
    return forbid;
  }

  /**
   * Prefixes each entry with a comma, then removes the first comma: [a, b] becomes ",a,b" and then
   * "a,b". Returns "" when there is no blacklist.
   */
  private String joinBlackList() {
    String joinStr = "";
    if ((blackList != null) && (blackList.length > 0)) {
      StringBuffer sb = new StringBuffer();
      int i = 0;
      for (int i1 = blackList.length; i < i1; i++) {
        String arrStr = blackList[i];
        sb.append(",").append(arrStr);
      }
      joinStr = sb.toString().replaceFirst(",", "");
    }
    return joinStr;
  }

  /**
   * Log text used by syncLocal; the delay is shown in milliseconds, and dataExpiration and forbid
   * are left out.
   */
  @Override
  public String toString() {
    return "appId:" + appId +
        "\r\n changedEventId:" + changedEvents +
        "\r\n blackList:" + joinBlackList() +

        "\r\n singleDelayUrl:" + singleDelayUrl +
        "\r\n singleImdUrl:" + singleImdUrl +
        "\r\n traceDelayUrl:" + traceDelayUrl +
        "\r\n traceImdUrl:" + traceImdUrl +

        "\r\n delayTime:" + delayMinutes * minuteMillis +
        "\r\n upSize:" + upSize +
        "\r\n postSize:" + postSize +
        "\r\n maxSize:" + maxSize +

        "\r\n netLimitType:" + netLimitType +
        "\r\n netLimitDelayType:" + netLimitDelayType +

        "\r\n configUrl:" + configUrl;
  }
}
