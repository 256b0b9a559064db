package com.vivo.analytics.device;

/**
 * Host overrides kept outside the app, as system properties named by the key (set with setprop on
 * a test device), so Config can read them before it has a Context.
 */
public final class SettingsStore {
    private static final SettingsStore sInstance = new SettingsStore();

    private SettingsStore() {
    }

    public static SettingsStore getInstance() {
        return sInstance;
    }

    /**
     * The stored value, or def when the key is unset or empty.
     */
    public String getString(String key, String def) {
        return PhoneUtils.getSystemProperty(key, def);
    }
}
