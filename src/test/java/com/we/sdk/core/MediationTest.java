package com.we.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.we.sdk.core.api.ad.InterstitialAd;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.internal.config.model.AdLineItem;
import com.we.sdk.core.internal.config.model.AdUnit;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * How a unit's line items compete: the priority strategies, the all-failed outcome, and the serial
 * and parallel loaders the interstitial facade selects.
 */
public class MediationTest extends SdkTestBase {
    /** The ready line item's id at each onAdLoaded. */
    private final List<String> loaded = new ArrayList<>();
    private final AdCallbacks callbacks = new AdCallbacks() {
        @Override
        public void onAdLoaded() {
            // Reads the ad field, so every test must build its ad through interstitial() before
            // loading.
            loaded.add(((AdLineItem) ad.getReadyLineItem()).getId());
        }
    };
    private InterstitialAd ad;

    /**
     * Keeps the ad in a field so the callback above can ask it for its ready line item.
     */
    private InterstitialAd interstitial() {
        ad = new InterstitialAd(activity);
        ad.setAdListener(callbacks);
        return ad;
    }

    /** Runs the main looper, moving its clock 10 ms a turn, until the condition holds. */
    private static void tick(String what, BooleanSupplier condition) {
        // Moving the clock lets delayed fills fire; plain idle() runs only tasks already due.
        await(what, condition, () -> advance(10));
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A unit of stand-in interstitials, each taking the given delay to fill. */
    private static AdUnit unit(long... delays) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < delays.length; i++) {
            // ecpm falls with position: four delays give p0 ecpm 4 down to p3 ecpm 1. Only the
            // first item has no leading comma.
            items.append(i == 0 ? "" : ",").append("{id: 'p").append(i)
                    .append("', class: 'com.we.sdk.stub.network.StubInterstitial', ecpm: ")
                    .append(delays.length - i).append(", server_extras: {delay: '")
                    .append(delays[i]).append("'}}");
        }
        return adUnit("built_unit", "Interstitial", items.toString());
    }

    @Test
    public void timePriorityTakesTheFirstItemToBeReady() {
        interstitial().setAdUnitId("time_unit");
        ad.loadAd();
        tick("onAdLoaded", () -> !loaded.isEmpty());
        // Under time priority the first item to fill wins.
        assertEquals(Arrays.asList("time_low"), loaded);
    }

    @Test
    public void ecpmPriorityWaitsForTheHigherItemStillLoading() {
        interstitial().setAdUnitId("ecpm_unit");
        ad.loadAd();
        tick("onAdLoaded", () -> !loaded.isEmpty());
        // The higher item wins even though the lower one is ready first.
        assertEquals(Arrays.asList("ecpm_high"), loaded);
    }

    @Test
    public void allItemsFailingGiveTheAppOneFailure() {
        interstitial().setAdUnitId("nofill_unit");
        ad.loadAd();
        tick("onAdFailedToLoad", () -> callbacks.has("failed"));
        // Runs a further minute so that a late second failure would be counted.
        advance(60000);
        assertEquals(1, Collections.frequency(callbacks.names, "failed"));
        assertEquals(0, loaded.size());
        assertEquals(AdError.ERROR_CODE_INTERNAL_ERROR, callbacks.error.getCode());
    }

    /** The serial loader takes the first ready item in list order, whatever the priority says. */
    @Test
    public void serialLoaderIgnoresEcpmPriority() {
        interstitial().setAdUnitId("ecpm_unit");
        ad.setHE();
        ad.loadAd();
        tick("onAdLoaded", () -> !loaded.isEmpty());
        // Same unit as the ecpm test, but here the lower item wins because it comes first in the
        // list.
        assertEquals(Arrays.asList("ecpm_low"), loaded);
    }

    /**
     * The parallel loader keeps the retry count of ads ready, loading half of it (rounded up) at
     * once, and passes every item's load to the app.
     */
    @Test
    public void parallelLoaderFillsItsCacheHalfAtATime() {
        interstitial().setAdUnit(unit(100, 100, 100, 100));
        ad.setCL(3);
        ad.loadAd();
        // 150 ms covers one 100 ms fill, so only the first batch is counted: 2, which is half of 3
        // rounded up.
        advance(150);
        assertEquals(2, loaded.size());
        // Fills stop at 3 although the unit has four items.
        advance(10000);
        assertEquals(3, loaded.size());
    }
}
