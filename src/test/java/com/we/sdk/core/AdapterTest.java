/*
 * Loads interstitials whose line items name adapter classes and checks the outcomes. A known stub
 * class loads, while a missing class or an adapter that never answers fails the whole load. An
 * adapter's lifecycle listener hears the activity's pause, resume and back press. Multi adapters
 * with no ad for their mode are not ready yet still tear down. A toast shown from a background
 * thread appears only once the main looper runs. The nested classes are the test adapters, and
 * their static lists gather events across instances, so tests clear a list before they act.
 */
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
import com.we.sdk.core.custom.base.BaseBanner;
import com.we.sdk.core.custom.base.BaseFeedList;
import com.we.sdk.core.custom.base.BaseInterstitial;
import com.we.sdk.core.custom.base.BaseNative;
import com.we.sdk.core.custom.multi.CustomMultiBanner;
import com.we.sdk.core.custom.multi.CustomMultiFeedList;
import com.we.sdk.core.custom.multi.CustomMultiInterstitial;
import com.we.sdk.core.custom.multi.CustomMultiNative;
import com.we.sdk.core.internal.adapter.AdAdapter;
import com.we.sdk.core.internal.config.model.AdLineItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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
        // getReadyLineItem is cast to AdLineItem to read which line item, i1, became ready.
        assertEquals("i1", ((AdLineItem) ad.getReadyLineItem()).getId());
    }

    @Test
    public void missingAdapterClassFailsTheLoad() {
        AdCallbacks callbacks = new AdCallbacks();
        InterstitialAd ad = load("badclass_unit", callbacks);
        await("load failure", () -> callbacks.error != null);
        assertEquals(AdError.ERROR_CODE_INTERNAL_ERROR, callbacks.error.getCode());
        // A class that cannot be loaded counts as a failed line item: the app gets "All LineItem
        // Failed". The exact reason, with the unit type and class name, appears in a "fill"
        // event's error_message.
        assertTrue(callbacks.error.getMessage(), callbacks.error.getMessage().contains("All LineItem Failed"));
        assertFalse(ad.isReady());
        await("creation failure reported", () -> hasEvent("fill", "error_message",
                "Failed To Create Adapter, AdUnit Type :Interstitial, Class: com.we.sdk.stub.network.DoesNotExist"));
    }

    @Test
    public void silentAdapterFailsAtItsLineItemTimeout() {
        AdCallbacks callbacks = new AdCallbacks();
        load("timeout_unit", callbacks);
        // Waiting for the request event makes sure the silent adapter has started. No error exists
        // yet, because the main looper has not advanced.
        await("line item requested", () -> hasEvent("request", "line_item_id", "t_silent"));
        assertNull(callbacks.error);

        // The failure appears only after the main looper advances 200 ms, so it comes from a timer
        // on that looper and not from the adapter.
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

        // A second activity is built so assertSame can show that the listener gets the activity
        // that raised each event, not the one the ad was made with.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Clearing after setup drops the resume that setup itself delivers, leaving exactly pause,
        // resume and back.
        LifecycleInterstitial.heard.clear();
        controller.pause();
        controller.resume();
        // The back press reaches the adapter through WeSdk and not through the activity.
        WeSdk.getDefault().onBackPressed(controller.get());

        assertEquals(Arrays.asList("pause", "resume", "back"), LifecycleInterstitial.heard);
        assertSame(controller.get(), LifecycleInterstitial.lastActivity);
        ad.destroy();
    }

    @Test
    public void multiAdaptersWithNoAdForTheModeAreNotReadyAndTearDown() {
        // The Banner unit only provides a line item; the same item is handed to all four adapters
        // whatever their format.
        ILineItem item = adUnit("no_mode_unit", "Banner",
                "{id: 'm1', class: '" + NoModeBanner.class.getName() + "'}").getLineItems().get(0);
        NoModeNative nativeAd = new NoModeNative(activity, item);
        NoModeFeedList feedList = new NoModeFeedList(activity, item);
        // createNative and createFeedList return null, so these adapters have no ad and report not
        // ready.
        assertFalse(nativeAd.isReady());
        assertFalse(feedList.isReady());

        NoModeBanner.tornDown.clear();
        for (AdAdapter adapter : Arrays.asList(new NoModeBanner(activity, item),
                new NoModeInterstitial(activity, item), nativeAd, feedList)) {
            adapter.innerDestroy();
        }
        // Idling runs anything the teardown posted to the main looper before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The order matches the loop order, showing each adapter's destroy ran once.
        assertEquals(Arrays.asList("banner", "interstitial", "native", "feedList"), NoModeBanner.tornDown);
    }

    @Test
    public void toastFromANetworkThreadIsShownOnTheMainThread() throws Exception {
        NoModeNative nativeAd = new NoModeNative(activity,
                adUnit("toast_unit", "Native",
                "{id: 't1', class: '" + NoModeNative.class.getName() + "'}").getLineItems().get(0));
        // Joining makes sure showToast has returned on the other thread before the main looper is
        // idled. The toast text appears only after that idle.
        Thread networkThread = new Thread(() -> nativeAd.toast("From the network"));
        networkThread.start();
        networkThread.join();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("From the network", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Only the id is set, so the configuration comes from the test server when loadAd runs.
     */
    private InterstitialAd load(String adUnitId, AdCallbacks callbacks) {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(adUnitId);
        ad.setAdListener(callbacks);
        ad.loadAd();
        return ad;
    }

    /**
     * Test-only multi adapters whose line item's mode matches no ad; each records its teardown.
     */
    public static class NoModeBanner extends CustomMultiBanner {
        /**
         * One list is shared by all four NoMode classes, so a single assert can check the teardown
         * order across formats.
         */
        static final List<String> tornDown = new ArrayList<>();

        public NoModeBanner(Context context, ILineItem lineItem) {
            super(context, lineItem);
        }

        @Override
        protected BaseBanner createBanner(Context context, ILineItem model) {
            // Returning null gives this adapter no banner to create.
            return null;
        }

        @Override
        protected void destroy() {
            // super.destroy runs before the name is recorded, so a name appears only after the
            // base teardown has returned.
            super.destroy();
            tornDown.add("banner");
        }
    }

    public static class NoModeInterstitial extends CustomMultiInterstitial {
        public NoModeInterstitial(Context context, ILineItem lineItem) {
            super(context, lineItem);
        }

        @Override
        protected BaseInterstitial createInterstitial(Context context, ILineItem model) {
            return null;
        }

        @Override
        protected void destroy() {
            super.destroy();
            NoModeBanner.tornDown.add("interstitial");
        }
    }

    public static class NoModeNative extends CustomMultiNative {
        public NoModeNative(Context context, ILineItem lineItem) {
            super(context, lineItem);
        }

        @Override
        protected BaseNative createNative(Context context, ILineItem model) {
            return null;
        }

        @Override
        protected void destroy() {
            super.destroy();
            NoModeBanner.tornDown.add("native");
        }

        /**
         * This exposes the protected showToast to the test thread.
         */
        void toast(String text) {
            showToast(text);
        }
    }

    public static class NoModeFeedList extends CustomMultiFeedList {
        public NoModeFeedList(Context context, ILineItem lineItem) {
            super(context, lineItem);
        }

        @Override
        protected BaseFeedList createFeedList(Context context, ILineItem model) {
            return null;
        }

        @Override
        protected void destroy() {
            super.destroy();
            NoModeBanner.tornDown.add("feedList");
        }
    }

    /**
     * A test-only adapter that loads at once and records what its lifecycle listener hears.
     */
    public static class LifecycleInterstitial extends CustomInterstitial {
        /**
         * These fields are static because the SDK builds the adapter from its class name, so the
         * test holds no reference to the instance.
         */
        static final List<String> heard = new ArrayList<>();
        static Activity lastActivity;

        public LifecycleInterstitial(Context context, ILineItem lineItem) {
            super(context, lineItem);
        }

        @Override
        protected void loadAd() {
            // The adapter reports loaded straight away from inside loadAd, with no network work.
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
                // Only onResume, onPause and onBackPressed call this; the other lifecycle events
                // are ignored, which keeps them out of heard.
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
