/*
 * Holds the custom permission name used for receiving JPush messages.
 */
package com.vivo.video.app;

@SuppressWarnings("ALL")
public final class Manifest {
  public static final class permission {
    /**
     * Permission for receiving JPush messages.
     */
    public static final String JPUSH_MESSAGE = "com.vivo.video.mine.permission.JPUSH_MESSAGE";
  }
}
