/*
 * Builds the ad unit url from the stored server_url and app_id, fetches it on the thread pool and
 * parses a 200 body into an AdUnit. Exactly one callback then runs on the main thread. It is
 * onSuccess with the unit, or onFailure with the http status. The status is -1 when no server url
 * is stored or when anything threw.
 */
package com.we.sdk.core.internal.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.config.model.AdUnit;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches an ad unit's configuration from {server_url}/adunit/{adUnitId}?app_id={appId} off the
 * main thread and hands the result to the callback on the main thread.
 */
public final class AdUnitRequester {
    private static final String TAG = "AdUnitRequester";

    private AdUnitRequester() {
    }

    public interface Callback<T> {
        void onSuccess(T result);

        /**
         * @param statusCode the http status, or a negative value when the request could not be made
         *                   or its answer not parsed
         */
        void onFailure(int statusCode);
    }

    public static void request(final String adUnitId, final Callback<AdUnit> callback) {
        // The handler is bound to the main looper whatever thread calls request, so the pool
        // thread can post the result back to the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        WeSdk.getDefault().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                AdUnit adUnit = null;
                // If server_url is empty no request is made, and this -1 reaches onFailure
                // unchanged.
                int statusCode = -1;
                try {
                    String serverUrl = SpUtil.getDefault().getString("server_url");
                    String appId = SpUtil.getDefault().getString("app_id");
                    if (!TextUtils.isEmpty(serverUrl)) {
                        // Both values are url-encoded. String.valueOf turns an app_id that was
                        // never stored into the text "null" instead of passing null to encode.
                        URL url = new URL(serverUrl + "/adunit/" + URLEncoder.encode(adUnitId, "UTF-8")
                                + "?app_id=" + URLEncoder.encode(String.valueOf(appId), "UTF-8"));
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        statusCode = connection.getResponseCode();
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            // Only a 200 is parsed. A 404, for example, leaves adUnit null and
                            // reports onFailure(404), while a body that is not JSON throws and
                            // reports -1.
                            adUnit = AdUnit.fromJson(new JSONObject(readBody(connection.getInputStream())));
                        }
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "Failed to request ad unit " + adUnitId, e);
                    // Both values are reset because statusCode may already hold 200 when parsing
                    // throws; without the reset that case would report 200 instead of -1.
                    adUnit = null;
                    statusCode = -1;
                }
                // These final copies let the posted Runnable read the outcome.
                final AdUnit result = adUnit;
                final int code = statusCode;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(code);
                        }
                    }
                });
            }
        });
    }

    private static String readBody(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // The stream is read to its end in chunks of up to 4096 bytes and decoded as UTF-8 once it
        // is all buffered.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
