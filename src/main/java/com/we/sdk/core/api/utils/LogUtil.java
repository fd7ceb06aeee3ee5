/*
 * Wraps android.util.Log so each message's tag gets a "[WeSdk] : " prefix and is written only when
 * logging is switched on. Verbose and debug output appears when either the SDK's own log flag or
 * the platform log level for the WeSdk tag allows it. Info, warning and error output depends on
 * the platform level alone.
 */
package com.we.sdk.core.api.utils;

import android.util.Log;

import com.we.sdk.core.api.WeSdk;

public final class LogUtil {

    private static boolean isLogEnabled() {
        return WeSdk.isLogEnable();
    }

    private LogUtil() {
    }

    public static void v(String tag, String message) {
        if (isLogEnabled() || Log.isLoggable("WeSdk", Log.VERBOSE)) {
            Log.v("[WeSdk] : " + tag, message, null);
        }
    }

    public static void d(String tag, String message) {
        if (isLogEnabled() || Log.isLoggable("WeSdk", Log.DEBUG)) {
            Log.d("[WeSdk] : " + tag, message, null);
        }
    }

    public static void i(String tag, String message) {
        if (Log.isLoggable("WeSdk", Log.INFO)) {
            Log.i("[WeSdk] : " + tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (Log.isLoggable("WeSdk", Log.WARN)) {
            Log.w("[WeSdk] : " + tag, message);
        }
    }


    public static void e(String tag, String message) {
        e(tag, message, null);
    }

    /**
     * The throwable may be null, which is what the two-argument overload passes.
     */
    public static void e(String tag, String message, Throwable e) {
        if (Log.isLoggable("WeSdk", Log.ERROR)) {
            Log.e("[WeSdk] : " + tag, message, e);
        }
    }

}
