/*
 * Decides whether the device has a navigation bar, and colours or measures it.
 * isSupportNavigationBar asks the system window manager by reflection. showNormalNavBar and
 * showTransparentNavBar colour the bar only when that check passes on Lollipop or later.
 * isNavigationBarShow adds a secure-settings check for gesture navigation, and
 * getNavigationBarHeight returns the platform's bar height only when the bar is shown, otherwise
 * 0. No state is kept, so every call repeats the reflective lookup.
 */
package com.vivo.video.baselibrary.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * Navigation Bar Utils
 */
public class NavigationBarUtils {
    // 白天模式颜色
    public static final int NAVBAR_DAY_COLOR = Color.parseColor("#e8e8e8");
    /**
     * Secure-settings key read by isNavigationBarShow. A stored value equal to
     * NAVIGATION_GESTURE_OFF, or no stored value at all, means the bar is visible.
     */
    private static final String NAVIGATION_GESTURE = "navigation_gesture_on";
    private static final int NAVIGATION_GESTURE_OFF = 0;

    /**
     * 设置白天模式下的状态栏，底栏颜色
     *
     * @param ac
     */
    public static void showNormalNavBar(Activity ac) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && isSupportNavigationBar(ac)) {
            ac.getWindow().setNavigationBarColor(NAVBAR_DAY_COLOR);
        }
    }

    /**
     * 设置透明状态栏，底栏
     *
     * @param ac
     */
    public static void showTransparentNavBar(Activity ac) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
                && isSupportNavigationBar(ac)) {
            // A colour with zero alpha makes the bar fully see-through, so content laid out behind
            // it shows.
            ac.getWindow().setNavigationBarColor(0x00000000);
        }
    }

    /**
     * 是否支持底栏
     * @param ac
     * @return
     */
    @SuppressLint("PrivateApi")
    public static boolean isSupportNavigationBar(Activity ac) {
        if (ac == null)
            return false;
        boolean isSupport = false;
        // Reaches the window-manager service through non-public API. Any failure along the way
        // (class lookup, method lookup, invocation or cast) lands in the catch and reports no bar.
        try {
            Class<?> windowManagerGlobal = Class
                    .forName("android.view.WindowManagerGlobal");
            Method getWindowManagerServiceMethod = windowManagerGlobal
                    .getDeclaredMethod("getWindowManagerService");
            getWindowManagerServiceMethod.setAccessible(true);
            // getWindowManagerService is static, so the object passed to invoke is ignored.
            Object iwindowManager = getWindowManagerServiceMethod
                    .invoke(windowManagerGlobal);
            Method hasNavigationBarMethod = iwindowManager.getClass()
                    .getDeclaredMethod("hasNavigationBar");

            if (hasNavigationBarMethod == null) {
                return false;
            }
            hasNavigationBarMethod.setAccessible(true);
            // The reflective result is unboxed from Boolean. A result of any other type throws and
            // is caught as unsupported.
            isSupport = (boolean) hasNavigationBarMethod.invoke(iwindowManager);
        } catch (Exception ex) {
            // 不支持底栏
            isSupport = false;
        }
        return isSupport;
    }

    /**
     * 得到底要要设置的高度
     *
     * @param context
     * @return 返回0代表所有bar都不显示 ，非0代表要设置底栏的padding值
     */
    public static int getNavigationBarHeight(Activity context) {
        int height = 0;
        // The height is looked up only when the bar is visible. With gesture navigation on, or
        // with no bar, the result stays 0.
        if (isNavigationBarShow(context)) {
            Resources resources = context.getResources();
            // Looks up the framework's own dimension by name in the "android" package, so the
            // value follows the device's resources rather than a fixed number.
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * 判断底栏是否显示
     *
     * @param activity
     * @return
     */
    public static boolean isNavigationBarShow(Activity activity) {
        boolean show = false;
        boolean isSupport = NavigationBarUtils
                .isSupportNavigationBar(activity);
        if (isSupport) {
            // 未开启全面屏手势时底栏显示
            int result = Settings.Secure.getInt(activity.getContentResolver(),
                    NAVIGATION_GESTURE, NAVIGATION_GESTURE_OFF);
            // Only an exact 0 counts as off. Any other stored value hides the bar.
            if (result == NAVIGATION_GESTURE_OFF) {
                show = true;
            }
        }
        return show;
    }
}
