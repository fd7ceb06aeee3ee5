package com.we.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.we.sdk.core.SdkStartTest.Recorder;
import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.ad.InterstitialAd;
import com.we.sdk.core.api.ad.lifecycle.LifecycleListener;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomInterstitial;
import com.we.sdk.core.internal.config.model.AdLineItem;
import com.we.sdk.core.internal.config.model.AdUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Issue 4: line items' adapters are created by class name, load, fail, time out and hear the
 * activity's lifecycle.
 */
public class AdapterTest extends SdkTestBase {

    @Test
    public void namedAdapterLoadsAndIsReady() {
        Recorder recorder = new Recorder();
        InterstitialAd ad = load("interstitial_unit", recorder);
        await("loaded", () -> recorder.calls.contains("loaded"));
        assertTrue(ad.isReady());
        assertEquals("i1", ((AdLineItem) ad.getReadyLineItem()).getId());
    }

    @Test
    public void missingAdapterClassFailsTheLoad() {
        Recorder recorder = new Recorder();
        InterstitialAd ad = load("badclass_unit", recorder);
        await("load failure", () -> recorder.error != null);
        assertEquals(AdError.ERROR_CODE_INTERNAL_ERROR, recorder.error.getCode());
        assertTrue(recorder.error.getMessage(), recorder.error.getMessage().contains("All LineItem Failed"));
        assertFalse(ad.isReady());
        await("creation failure reported", () -> SdkStartTest.hasEvent("fill", "error_message",
                "Failed To Create Adapter, AdUnit Type :Interstitial, Class: com.we.sdk.stub.network.DoesNotExist"));
    }

    @Test
    public void silentAdapterFailsAtItsLineItemTimeout() {
        Recorder recorder = new Recorder();
        load("timeout_unit", recorder);
        await("line item requested", () -> SdkStartTest.hasEvent("request", "line_item_id", "t_silent"));
        assertNull(recorder.error);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        await("load failure", () -> recorder.error != null);
        assertTrue(recorder.error.getMessage(), recorder.error.getMessage().contains("All LineItem Failed"));
    }

    @Test
    public void adapterLifecycleListenerHearsActivityAndBackPress() throws Exception {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnit(AdUnit.fromJson(new JSONObject("{id: 'lifecycle_unit', format: 'Interstitial',"
                + " line_items: [{id: 'l1', class: '" + LifecycleInterstitial.class.getName() + "'}]}")));
        Recorder recorder = new Recorder();
        ad.setAdListener(recorder);
        ad.loadAd();
        await("loaded", () -> recorder.calls.contains("loaded"));

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        LifecycleInterstitial.heard.clear();
        controller.pause();
        controller.resume();
        WeSdk.getDefault().onBackPressed(controller.get());

        assertEquals(Arrays.asList("pause", "resume", "back"), LifecycleInterstitial.heard);
        assertSame(controller.get(), LifecycleInterstitial.lastActivity);
        ad.destroy();
    }

    private InterstitialAd load(String adUnitId, Recorder recorder) {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(adUnitId);
        ad.setAdListener(recorder);
        ad.loadAd();
        return ad;
    }

    /**
     * A test-only adapter that loads at once and records what its lifecycle listener hears.
     */
    public static class LifecycleInterstitial extends CustomInterstitial {
        static final List<String> heard = new ArrayList<>();
        static Activity lastActivity;

        public LifecycleInterstitial(Context context, ILineItem lineItem) {
            super(context, lineItem);
        }

        @Override
        protected void loadAd() {
            getAdListener().onAdLoaded();
        }

        @Override
        protected void show() {
        }

        @Override
        protected void destroy() {
        }

        @Override
        protected LifecycleListener getLifecycleListener() {
            return new LifecycleListener() {
                private void hear(String event, Activity activity) {
                    heard.add(event);
                    lastActivity = activity;
                }

                @Override
                public void onCreate(Activity activity) {
                }

                @Override
                public void onStart(Activity activity) {
                }

                @Override
                public void onResume(Activity activity) {
                    hear("resume", activity);
                }

                @Override
                public void onPause(Activity activity) {
                    hear("pause", activity);
                }

                @Override
                public void onStop(Activity activity) {
                }

                @Override
                public void onDestroy(Activity activity) {
                }

                @Override
                public void onBackPressed(Activity activity) {
                    hear("back", activity);
                }
            };
        }
    }
}
