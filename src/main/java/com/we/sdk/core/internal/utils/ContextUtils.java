package com.we.sdk.core.internal.utils;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own.
 */
public final class ContextUtils {

    private static Context appContext;

    private ContextUtils() {
    }

    public static void init(Context context) {
        // Keeps the application context, so an activity passed in is not held.
        appContext = context.getApplicationContext();
    }

    /**
     * Null until {@link #init(Context)} has run.
     */
    public static Context getContext() {
        return appContext;
    }
}
