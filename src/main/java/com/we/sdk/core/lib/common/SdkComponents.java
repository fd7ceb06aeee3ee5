/*
 * Keeps one shared instance that holds the application context; each init call replaces the stored
 * context.
 */
package com.we.sdk.core.lib.common;

import android.content.Context;

/**
 * Holds the application context that the SDK's components share.
 */
public final class SdkComponents {

    private static final SdkComponents INSTANCE = new SdkComponents();

    private Context appContext;

    private SdkComponents() {
    }

    public static SdkComponents getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Storing the application context keeps a passed Activity from being held.
        appContext = context.getApplicationContext();
    }
}
