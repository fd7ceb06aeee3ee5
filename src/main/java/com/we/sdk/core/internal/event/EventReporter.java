package com.we.sdk.core.internal.event;

import android.text.TextUtils;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.utils.SpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Queues events and posts them as a JSON array to {server_url}/event off the main thread. Events
 * reported before the SDK is initialized wait for the flush at SDK start; later ones are sent at
 * once.
 */
public final class EventReporter {
    private static final String TAG = "EventReporter";

    private static final List<JSONObject> queue = new ArrayList<>();

    private EventReporter() {
    }

    /**
     * May run on any thread; the queue is guarded by its own lock.
     */
    public static void report(JSONObject event) {
        synchronized (queue) {
            queue.add(event);
        }
        // Before init, events only queue and wait for the flush at SDK start.
        if (WeSdk.getDefault().isInited()) {
            flush();
        }
    }

    /**
     * Posts every queued event; nothing is sent while no server url is stored.
     */
    public static void flush() {
        WeSdk.getDefault().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                send();
            }
        });
    }

    private static void send() {
        String serverUrl = SpUtil.getDefault().getString("server_url");
        JSONArray events = new JSONArray();
        synchronized (queue) {
            // With no server url the queue is kept whole, so events wait for a later flush.
            if (TextUtils.isEmpty(serverUrl) || queue.isEmpty()) {
                return;
            }
            for (JSONObject event : queue) {
                events.put(event);
            }
            // Cleared under the same lock as the copy, so two flushes never post one event twice.
            queue.clear();
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/event").openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(events.toString().getBytes("UTF-8"));
            out.close();
            // Reading the response code completes the request.
            LogUtil.d(TAG, "Report " + events.length() + " events, response code is " + connection.getResponseCode());
            connection.disconnect();
        } catch (Exception e) {
            LogUtil.e(TAG, "Failed to report events", e);
        }
    }
}
