/*
 * Shows short or long toasts through the application context, either at the default position or
 * centered. Each display first cancels the most recent toast of both kinds, so at most one of
 * these toasts is shown or pending at a time. A resource id of 0 and null or empty strings are
 * ignored, leaving any current toast untouched.
 */
package com.vivo.video.baselibrary.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.vivo.video.baselibrary.GlobalContext;

public class ToastUtils {

    /**
     * Most recent instances, kept only so that the next call can cancel them; static and shared by
     * all callers.
     */
    private static Toast mToast;
    private static Toast mCenterToast;

    /**
     * @param stringId 字符串资源id
     */
    public static void show(@StringRes int stringId) {
        // A resource id of 0 is never valid, so it is skipped rather than looked up.
        if (stringId != 0) {
            showToast(GlobalContext.get().getString(stringId), Toast.LENGTH_SHORT);
        }
    }

    /**
     * @param string 字符串
     */
    public static void show(String string) {
        showToast(string, Toast.LENGTH_SHORT);
    }

    /**
     * @param stringId 字符串资源id
     */
    public static void showLong(@StringRes int stringId) {
        if (stringId != 0) {
            showToast(GlobalContext.get().getString(stringId), Toast.LENGTH_LONG);
        }
    }

    /**
     * @param string 字符串
     */
    public static void showLong(String string) {
        showToast(string, Toast.LENGTH_LONG);
    }


    /**
     * 显示Toast提示信息
     *
     * @param string 提示字符串
     * @param length LENGTH_SHORT LENGTH_LONG
     */
    private static void showToast(String string, int length) {

        // TextUtils.isEmpty is true for both null and "", so such calls return before cancelling
        // anything.
        if (!TextUtils.isEmpty(string)) {

            // Both kinds are cancelled so that a new default toast never waits behind, or
            // overlaps, an earlier centered one.
            if (mToast!= null){
                mToast.cancel();
            }
            if (mCenterToast != null){
                mCenterToast.cancel();
            }
            Context context = GlobalContext.get();
            mToast = Toast.makeText(context, string, length);
            mToast.setText(string);
            mToast.show();
        }
    }



    /**
     * @param stringId 字符串资源id
     */
    public static void showCenter(@StringRes int stringId) {
        if (stringId != 0) {
            showToastCenter(GlobalContext.get().getString(stringId), Toast.LENGTH_SHORT);
        }
    }

    /**
     * @param string 字符串
     */
    public static void showCenter(String string) {
        showToastCenter(string, Toast.LENGTH_SHORT);
    }

    /**
     * @param stringId 字符串资源id
     */
    public static void showLongCenter(@StringRes int stringId) {
        if (stringId != 0) {
            showToastCenter(GlobalContext.get().getString(stringId), Toast.LENGTH_LONG);
        }
    }

    /**
     * @param string 字符串
     */
    public static void showLongCenter(String string) {
        showToastCenter(string, Toast.LENGTH_LONG);
    }

    /**
     * 显示Toast提示信息
     *
     * @param string 提示字符串
     * @param length LENGTH_SHORT LENGTH_LONG
     */
    private static void showToastCenter(String string, int length) {

        // Same rules as showToast; only the gravity differs.
        if (!TextUtils.isEmpty(string)) {

            if (mToast != null) {
                mToast.cancel();
            }
            if (mCenterToast != null) {
                mCenterToast.cancel();
            }

            Context context = GlobalContext.get();
            mCenterToast = Toast.makeText(context, string, length);
            // Zero x and y offsets keep the toast exactly centered.
            mCenterToast.setGravity(Gravity.CENTER, 0, 0);
            mCenterToast.setText(string);
            mCenterToast.show();
        }
    }

}
