/*
 * Sends a GET to a tracking url on the SDK's thread pool so the caller never waits on the network.
 * The response code is only logged, and any failure is logged without reaching the caller.
 */
package com.we.sdk.core.internal.tracking;

import android.text.TextUtils;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.utils.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests the tracking urls of ad units and line items off the main thread.
 */
public final class AdRequestHelper {
    private static final String TAG = "AdRequestHelper";

    private AdRequestHelper() {
    }

    /**
     * A null or empty url is ignored.
     */
    public static void track(final String url) {
        // Returning here keeps an empty url from taking a pool thread or raising a malformed-url
        // exception.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WeSdk.getDefault().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // The connect and read limits of 10000 ms each bound how long a dead tracking
                    // server can hold a pool thread.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // getResponseCode sends the request and waits for the status; the value is
                    // used only for the log.
                    LogUtil.d(TAG, "Track " + url + ", response code is " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    LogUtil.e(TAG, "Failed to track " + url, e);
                }
            }
        });
    }
}
