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

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.ad.InterstitialAd;
import com.we.sdk.core.api.ad.lifecycle.LifecycleListener;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomInterstitial;
import com.we.sdk.core.internal.config.model.AdLineItem;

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
        AdCallbacks callbacks = new AdCallbacks();
        InterstitialAd ad = load("interstitial_unit", callbacks);
        await("loaded", () -> callbacks.has("loaded"));
        assertTrue(ad.isReady());
        assertEquals("i1", ((AdLineItem) ad.getReadyLineItem()).getId());
    }

    @Test
    public void missingAdapterClassFailsTheLoad() {
        AdCallbacks callbacks = new AdCallbacks();
        InterstitialAd ad = load("badclass_unit", callbacks);
        await("load failure", () -> callbacks.error != null);
        assertEquals(AdError.ERROR_CODE_INTERNAL_ERROR, callbacks.error.getCode());
        assertTrue(callbacks.error.getMessage(), callbacks.error.getMessage().contains("All LineItem Failed"));
        assertFalse(ad.isReady());
        await("creation failure reported", () -> hasEvent("fill", "error_message",
                "Failed To Create Adapter, AdUnit Type :Interstitial, Class: com.we.sdk.stub.network.DoesNotExist"));
    }

    @Test
    public void silentAdapterFailsAtItsLineItemTimeout() {
        AdCallbacks callbacks = new AdCallbacks();
        load("timeout_unit", callbacks);
        await("line item requested", () -> hasEvent("request", "line_item_id", "t_silent"));
        assertNull(callbacks.error);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        await("load failure", () -> callbacks.error != null);
        assertTrue(callbacks.error.getMessage(), callbacks.error.getMessage().contains("All LineItem Failed"));
    }

    @Test
    public void adapterLifecycleListenerHearsActivityAndBackPress() {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnit(adUnit("lifecycle_unit", "Interstitial",
                "{id: 'l1', class: '" + LifecycleInterstitial.class.getName() + "'}"));
        AdCallbacks callbacks = new AdCallbacks();
        ad.setAdListener(callbacks);
        ad.loadAd();
        await("loaded", () -> callbacks.has("loaded"));

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        LifecycleInterstitial.heard.clear();
        controller.pause();
        controller.resume();
        WeSdk.getDefault().onBackPressed(controller.get());

        assertEquals(Arrays.asList("pause", "resume", "back"), LifecycleInterstitial.heard);
        assertSame(controller.get(), LifecycleInterstitial.lastActivity);
        ad.destroy();
    }

    private InterstitialAd load(String adUnitId, AdCallbacks callbacks) {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(adUnitId);
        ad.setAdListener(callbacks);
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
