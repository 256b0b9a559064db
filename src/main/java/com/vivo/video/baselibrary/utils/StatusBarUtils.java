/*
 * Applies system-UI visibility flags and bar colours to an activity's window for full-screen,
 * immersive and normal layouts, and measures the status bar. Each styling method replaces the
 * decor view's whole visibility value instead of adding to it, so the last call wins. Several
 * methods hand navigation-bar colouring to NavigationBarUtils. Null activities are ignored.
 * getStatusBarHeight reads a framework dimension by reflection and keeps a non-zero result in a
 * static field.
 */
package com.vivo.video.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.video.baselibrary.GlobalContext;

import java.lang.reflect.Field;

/**
 * 状态栏Utils
 *
 */
public class StatusBarUtils {
    /**
     * Cached height. 0 means not yet found, so a failed lookup is tried again on the next call.
     */
    private static int sStatusBarHeight = 0;

    /**
     * 隐藏系统UI
     *
     * @param activity
     * @param isLight
     */
    public static void hideSystemUI(Activity activity, boolean isLight) {
        if (activity != null) {
            // Hides both bars and lays content out behind them. IMMERSIVE lets a swipe bring the
            // bars back.
            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
            int uiOptions = visibility;
            if (Build.VERSION.SDK_INT >= 19) {
                // With STICKY, bars revealed by a swipe show only briefly and then hide again.
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            if (Build.VERSION.SDK_INT >= 23) {
                // The light status-bar flag draws dark icons for light content. It exists only
                // from API 23.
                uiOptions |= isLight ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
            }
            final View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * SystemVisibility
     * @param activity
     */
    public static void showTransparentSystemUiInFullScreen(Activity activity) {

        // Defaults to a transparent navigation bar.
        showTransparentSystemUiInFullScreen(activity, true);

    }

    /**
     * 透明状态栏全屏显示
     * @param activity
     * @param isTransparent 透明底栏
     */
    public static void showTransparentSystemUiInFullScreen(Activity activity,boolean isTransparent) {
        if (activity != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                if (isTransparent) {
                    // The navigation-bar colour is set before the flags. On devices where
                    // isSupportNavigationBar is false, the colour is left unchanged.
                    NavigationBarUtils.showTransparentNavBar(activity);
                } else {
                    NavigationBarUtils.showNormalNavBar(activity);
                }

                final View decorView = activity.getWindow().getDecorView();

                // No HIDE flags here, so both bars stay visible while content extends behind them.
                int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
                decorView.setSystemUiVisibility(visibility);

                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    public static int getStatusBarHeight() {
        if (sStatusBarHeight != 0) {
            return sStatusBarHeight;
        }

        Context context = GlobalContext.get();
        int result = 0;
        try {
            // The ID comes from the framework's internal R class because it is not public API. Any
            // failure leaves result at 0.
            int resourceId = (Integer) getStaticProperty("com.android.internal.R$dimen",
                    "status_bar_height");
            result = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
        }
        sStatusBarHeight = result;
        return sStatusBarHeight;
    }

    /**
     * 设置成沉浸式但是黑字
     */
    public static void showImmersiveSystemUI(Activity activity, boolean isLight) {
        if (activity != null) {
            Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            // Content goes under the status bar only. The navigation bar keeps its space and is
            // then given the day colour.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;

            if (Build.VERSION.SDK_INT >= 23) {
                uiOptions |= isLight ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
            }
            final View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(uiOptions);
            NavigationBarUtils.showNormalNavBar(activity);
        }
    }

    /**
     * 正常显示状态栏
     */

    public static void setStatusBarStyle(Activity activity, boolean isLight) {
        if (activity != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and 22, only the navigation-bar colour below is applied.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    Window window = activity.getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    // Keeps the window laid out against the full screen area.
                    attributes.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                    window.setAttributes(attributes);

                    final View decorView = window.getDecorView();
                    // Replaces every earlier visibility flag, which clears any full-screen or
                    // hidden state set by the other methods.
                    int uiOptions = 0x00000100;
                    uiOptions |= isLight ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
                    decorView.setSystemUiVisibility(uiOptions);

                    // The bar is always white here. isLight only chooses the icon shade.
                    window.setStatusBarColor(Color.WHITE);
                }
                NavigationBarUtils.showNormalNavBar(activity);
            }
        }
    }

    private static Object getStaticProperty(String name, String property) throws Exception {
        Class clazz;
        clazz = Class.forName(name);
        Field filed = clazz.getField(property);
        // Field.get ignores its argument for a static field, so passing the Class object works.
        // getField finds public fields only.
        return filed.get(clazz);
    }
}
