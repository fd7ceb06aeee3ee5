package com.we.sdk.core.internal.creative;

import android.content.Context;

import com.we.sdk.core.api.utils.LogUtil;

/**
 * Fetches ad creatives ahead of their ads. Called off the main thread when the SDK starts, before
 * any ad unit is loaded, so there is no creative known yet to fetch.
 */
public final class CreativePrefetcher {
    private static final String TAG = "CreativePrefetcher";

    private CreativePrefetcher() {
    }

    /**
     * Only writes a debug log line, whatever the context.
     */
    public static void prefetch(Context context) {
        LogUtil.d(TAG, "No creative to prefetch");
    }
}
