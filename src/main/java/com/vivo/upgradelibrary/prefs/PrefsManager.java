/*
 * Hands out one PrefsEditor per preferences file name and keeps each one in a static map, so
 * repeated lookups for a name share one editor and its staged edits. getInstance returns the
 * object kept by a SingletonHolder. init must receive a non-null Context before getPrefs can
 * create editors, since getPrefs returns null while neither the map nor the stored context exists.
 */
package com.vivo.upgradelibrary.prefs;

import android.content.Context;

import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.utils.SingletonHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * @file：PrefsManager.java
 * @brief：SharedPreferences的读写管理类，单例
 */
public final class PrefsManager {

    private static Map prefsCache = null;
    private Context appContext = null;
    private static final SingletonHolder holder = new PrefsHolder();

    PrefsManager() {
        LogPrinter.print("ModifySharedPreferencesManager", "constuctor");
    }

    /**
     * 单例模式：获取当前类实例
     */
    public static PrefsManager getInstance() {
        return (PrefsManager) holder.get();
    }

    /**
     * 初始化
     *
     * @param context
     */
    public final void init(Context context) {
        if (context == null) {
            throw new NullPointerException(
                    "init params Context is null");
        }

        appContext = context.getApplicationContext();

        // A repeated init clears the map, so editors handed out earlier are no longer reused and
        // the next getPrefs builds fresh ones.
        if (prefsCache == null) {
            prefsCache = new HashMap();
        } else {
            prefsCache.clear();
        }

        LogPrinter.print("ModifySharedPreferencesManager", "init over");
    }

    /**
     * 获取指定的SharedPreferences
     *
     * @param sharedFileName 存储SharedPreferences值文件名称
     * @return PrefsEditor
     */
    public final PrefsEditor getPrefs(String sharedFileName) {
        //如果没有初始化过，在这里再初始化一次
        if (prefsCache == null) {
            LogPrinter.print("ModifySharedPreferencesManager", "get",
                    "init again", "context is",
                    (appContext == null) ? "null" : " not null");
            if (appContext != null) {
                init(appContext);
            } else {
                return null;
            }
        }

        PrefsEditor prefsEditor = null;
        // A name mapped to null falls through and gets a new editor.
        if (prefsCache.containsKey(sharedFileName)) {
            prefsEditor = (PrefsEditor) prefsCache.get(sharedFileName);
            if (prefsEditor != null) {
                return (PrefsEditor) prefsEditor;
            }
        }

        prefsEditor = new PrefsEditor(appContext, sharedFileName);

        prefsCache.put(sharedFileName, prefsEditor);

        return (PrefsEditor) prefsEditor;
    }
}
