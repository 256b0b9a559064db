package com.vivo.upgradelibrary.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * @file：PrefsEditor.java
 * @brief：SharedPreferences读写辅助类
 */
public final class PrefsEditor {
    /**
     * One preferences file with a single editor opened once; values staged by any method wait in
     * this editor until something commits it.
     */
    private SharedPreferences appPrefs = null;
    private SharedPreferences.Editor editor = null;

    /**
     * 处理某个SharedPreferences类
     *
     * @param context Application context
     * @param preferenceFileName 存储sharedPreferences的文件名称 *
     */
    public PrefsEditor(Context context,
            String preferenceFileName) {
        super();
        // A null or empty file name is rejected here, so appPrefs and editor are set for every
        // constructed instance.
        if (TextUtils.isEmpty(preferenceFileName)) {
            throw new RuntimeException("sharedFileName can't be null");
        }

        appPrefs = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        editor = appPrefs.edit();
    }

    /**
     * 保存字符串
     *
     * @param paramKey 键名
     * @param paramValue 保存的值
     */
    public final void saveString(String paramKey, String paramValue) {
        // Only stages the value. It reaches the file on the next commit on this editor, including
        // the one inside saveInt, saveLong or saveBoolean.
        editor.putString(paramKey, paramValue);
    }

    /**
     * 保存整型值
     *
     * @param paramKey 键名
     * @param paramValue 保存的值
     */
    public final void saveInt(String paramKey, int paramValue) {
        editor.putInt(paramKey, paramValue);
        // commit writes synchronously and also writes anything staged earlier through saveString
        // or the reset methods.
        editor.commit();
    }

    /**
     * 重置存储值
     *
     * @param paramKey 键名
     */
    public final void resetInt(String paramKey) {
        // -1 is the same default getInt returns for a missing key, so a reset key reads like an
        // absent one. It is staged only, like saveString.
        editor.putInt(paramKey, -1);
    }

    /**
     * 保存长整型值
     *
     * @param paramKey 键名
     * @param paramValue 保存的值
     */
    public final void saveLong(String paramKey, long paramValue) {
        editor.putLong(paramKey, paramValue);
        editor.commit();
    }

    /**
     * 重置历史数据
     *
     * @param paramKey 键名
     */
    public final void resetLong(String paramKey) {
        editor.putLong(paramKey, -1);
    }

    /**
     * 保存布尔型值
     *
     * @param paramKey 键名
     * @param paramValue 保存的值
     */
    public final void saveBoolean(String paramKey, boolean paramValue) {
        editor.putBoolean(paramKey, paramValue);
        editor.commit();
    }

    /**
     * 将当前缓存中的数据提交写入存储媒介
     *
     * @return 是否写入成功
     */
    public final boolean commit() {
        return editor.commit();
    }

    /**
     * 读取存储的字符串的值
     *
     * @param paramKey 查询key
     * @param defaultValue 查询不到的key的返回值
     * @return key存储的值或者默认值
     */
    public final String getString(String paramKey, String defaultValue) {
        if (this.appPrefs == null) {
            throw new RuntimeException("SharedPreferences is not init",
                    new Throwable());
        }

        return this.appPrefs.getString(paramKey, defaultValue);
    }

    /**
     * 读取指定key关联的int型值
     *
     * @param paramKey 查询key
     * @return 查询参数存储的值，如果查询不到将返回-1
     */
    public final int getInt(String paramKey) {
        if (this.appPrefs == null) {
            throw new RuntimeException("SharedPreferences is not init",
                    new Throwable());
        }

        // A missing key and a stored -1 both read as -1.
        return this.appPrefs.getInt(paramKey, -1);
    }

    /**
     * 读取指定Key关联的long型值
     *
     * @param paramKey 查询key
     * @return 查询参数存储的值，如果查询不到将返回-1
     */
    public final long getLong(String paramKey) {
        if (this.appPrefs == null) {
            throw new RuntimeException("SharedPreferences is not init",
                    new Throwable());
        }

        // Same rule as getInt: a missing key and a stored -1 both read as -1.
        return this.appPrefs.getLong(paramKey, -1L);
    }
}
