package com.we.sdk.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.WeSdkConfiguration;
import com.we.sdk.stub.server.StubAdServer;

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
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
