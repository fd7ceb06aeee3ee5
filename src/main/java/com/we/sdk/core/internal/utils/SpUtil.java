package com.we.sdk.core.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences. {@link #init(Context)} must run before any read or write.
 */
public final class SpUtil {

    private static final String PREFS_NAME = "wesdk_prefs";

    private static final SpUtil DEFAULT = new SpUtil();

    private SharedPreferences preferences;

    private SpUtil() {
    }

    public static SpUtil getDefault() {
        return DEFAULT;
    }

    public void init(Context context) {
        // The application context is used, so the prefs do not hold any activity passed in.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk later, so getString sees the value right
        // away.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Returns null when the key was never stored.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }
}
