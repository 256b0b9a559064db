/*
 * Reads Android system properties by reflection on the hidden SystemProperties class and derives a
 * build number from them. Each lookup falls back to a caller-supplied default when the property is
 * unreadable or empty.
 */
package com.vivo.analytics.device;

import android.os.Build;

import java.lang.reflect.Method;

public final class PhoneUtils {
  private static final String TAG = "PhoneUtils";

  /**
   * Throws so the utility cannot be instantiated, even through reflection.
   */
  private PhoneUtils() {
    throw new UnsupportedOperationException("");
  }


  /**
   * Picks one property in fixed priority: the netaccess version when the net-entry flag is "yes",
   * else the cmcc version when the operator entry contains "CMCC", else the bbk version. Each
   * lookup defaults to Build.DISPLAY. In the last case, when ro.sys.optr.version is "1", the first
   * underscore becomes "-YD_", so "PD1_A_2" becomes "PD1-YD_A_2".
   */
  private static String getBuildNumber() {
    String buildVersion = "";
    if (isNetEntry()) {
      buildVersion = getSystemProperty("ro.build.netaccess.version", Build.DISPLAY);
    } else if (isCmcc()) {
      EventLogger.info(TAG, "build_number ---ro.cmcc.test");
      buildVersion = getSystemProperty("ro.cmcc.version", Build.DISPLAY);
    } else {
      buildVersion = getSystemProperty("ro.build.version.bbk", Build.DISPLAY);
      if (getSystemProperty("ro.sys.optr.version", "0").equals("1")) {
        if (buildVersion.indexOf("_") >= 0) {
          buildVersion = buildVersion.replaceFirst("_", "-YD_");
        }
      }
    }
    return buildVersion;
  }

  private static boolean isCmcc() {
    return getSystemProperty("ro.vivo.op.entry", "no").contains("CMCC");
  }

  private static boolean isNetEntry() {
    return "yes".equals(getSystemProperty("ro.vivo.net.entry", "no"));
  }

  /**
   * SystemProperties.get is static, so it is invoked with a null receiver. Any reflection failure
   * prints the stack trace and returns defaultvalue, and so does a null or empty result.
   */
  public static String getSystemProperty(String key, String defaultvalue) {
    String localObject = null;

    try {
      Class c = Class.forName("android.os.SystemProperties");
      Method getMethod = c.getMethod("get", String.class);
      localObject = (String) getMethod.invoke(localObject, key);
    } catch (Exception e1) {
      e1.printStackTrace();
      return defaultvalue;
    }

    if (localObject == null || localObject.length() == 0) {
      return defaultvalue;
    }

    return (String) localObject;
  }
}
