package com.vivo.video.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vivo.video";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vivoDev";
  public static final int VERSION_CODE = 10000;
  public static final String VERSION_NAME = "1.0.0";
  // Fields from product flavor: vivoDev
  public static final boolean VIVO_DEV = true;
}
