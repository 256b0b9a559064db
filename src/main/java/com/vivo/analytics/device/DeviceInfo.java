/*
 * Reads the device's firmware version and model once from system properties, trying a primary key,
 * then a secondary key, before falling back to a default.
 */
package com.vivo.analytics.device;

import android.os.Build;

public final class DeviceInfo {

  public static final String bbkVersionProp = "ro.build.version.bbk";
  public static final String vivoVersionProp = "ro.vivo.product.version";
  public static final String bbkModelProp = "ro.product.model.bbk";
  public static final String vivoModelProp = "ro.vivo.product.model";

  /**
   * Both are computed once, at class initialization, through PhoneUtils.getSystemProperty, which
   * returns the given default when a property is unset or unreadable.
   */
  public static final String version = readVersion();
  public static final String model = readModel();

  private DeviceInfo() {
  }

  private static String readVersion() {
    String version = "";
    version = PhoneUtils.getSystemProperty(bbkVersionProp, "");
    if ("".equals(version)) {
      version = PhoneUtils.getSystemProperty(vivoVersionProp, "");
    }
    if ("".equals(version)) {
      version = "unknown";
    }
    return version;
  }

  /**
   * The second lookup defaults to Build.MODEL, so "unknown" appears only when that is empty too.
   * Spaces are then removed, so "X 21" becomes "X21".
   */
  private static String readModel() {
    String model = "";
    model = PhoneUtils.getSystemProperty(bbkModelProp, "");
    if ("".equals(model)) {
      model = PhoneUtils.getSystemProperty(vivoModelProp, Build.MODEL);
    }
    if ("".equals(model)) {
      model = "unknown";
    }
    return model.replace(" ", "");
  }

}
