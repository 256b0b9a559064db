/*
 * Tracks whether the user is new through a boolean in HostStorage preferences: an unset key reads
 * as true, and clearNewUser stores false.
 */
package com.vivo.video.app;

import com.vivo.video.app.storage.HostStorage;

/**
 * 存放全局静态配置信息
 */
public class GlobalConfig {
    private static final String IS_NEW_USER = "is_new_user";

    public static boolean isNewUser() {
        return HostStorage.getInstance().sp().getBoolean(IS_NEW_USER, true);
    }

    public static void clearNewUser() {
        HostStorage.getInstance().sp().putBoolean(IS_NEW_USER, false);
    }

}
