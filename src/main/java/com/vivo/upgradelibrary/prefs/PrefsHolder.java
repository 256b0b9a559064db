/*
 * Creates the PrefsManager that PrefsManager.getInstance retrieves through its SingletonHolder.
 */
package com.vivo.upgradelibrary.prefs;

import com.vivo.upgradelibrary.utils.SingletonHolder;

/**
 * @file: PrefsHolder.java
 * @brief：SharedPreferences管理类单例模式单例提供类
 */
final class PrefsHolder extends SingletonHolder {
    @Override
    protected Object create() {
        return new PrefsManager();
    }
}
