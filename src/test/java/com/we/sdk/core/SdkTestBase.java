package com.we.sdk.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.WeSdkConfiguration;
import com.we.sdk.core.internal.config.model.AdUnit;
import com.we.sdk.stub.server.StubAdServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in ad server for a test class and the SDK against it for each test, from an
 * activity, as an app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * One server per class, shared by all its tests.
     */
    protected static StubAdServer server;
    protected Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubAdServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startSdk() {
        // Each test gets a fresh activity, and the SDK starts from it as an app would.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeSdk.getDefault().initialize(activity, WeSdkConfiguration.Builder()
                .appId("test_app")
                .serverUrl(server.getBaseUrl())
                .build());
    }

    /**
     * Runs the main looper until the condition holds, failing after five seconds.
     */
    protected static void await(String what, BooleanSupplier condition) {
        await(what, condition, () -> shadowOf(Looper.getMainLooper()).idle());
    }

    /**
     * Runs the given turn of the main looper until the condition holds, failing after five seconds.
     */
    protected static void await(String what, BooleanSupplier condition, Runnable turn) {
        // The deadline uses wall-clock time, since the turns themselves may move the looper's
        // clock.
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            // The turn runs before the next check, so a condition met only by posted work can
            // become true.
            turn.run();
            try {
                // Sleeping gives work on other threads, such as server responses, time to post to
                // the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * An ad unit as the ad server sends it, of the given id and format, with the line items given
     * as JSON objects separated by commas.
     */
    protected static AdUnit adUnit(String id, String format, String lineItems) {
        try {
            // lineItems are object bodies separated by commas. An empty string gives a unit with
            // no line items.
            return AdUnit.fromJson(new JSONObject("{id: '" + id + "', format: '" + format
                    + "', line_items: [" + lineItems + "]}"));
        } catch (JSONException e) {
            // Malformed JSON fails the test at once.
            throw new AssertionError(e);
        }
    }

    /**
     * True when the stand-in server got an event of that name whose value under key contains part.
     */
    protected static boolean hasEvent(String name, String key, String part) {
        for (JSONObject event : server.getEvents()) {
            // optString gives an empty string for a missing key, so with an empty part any event
            // of that name matches.
            if (name.equals(event.optString("name")) && event.optString(key).contains(part)) {
                return true;
            }
        }
        return false;
    }
}
