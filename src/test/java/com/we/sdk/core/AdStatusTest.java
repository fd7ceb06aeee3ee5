/*
 * Checks how AdStatus moves through loading, loaded, failed and consumed, and when canLoad turns
 * true again, using Robolectric's clock. The asserts show what the constructor's three numbers do:
 * the first is how long a loaded ad stays loaded, the second is the wait after a failure and the
 * third is the wait after consumption. The last test drives the consumed wait through a real
 * InterstitialAd whose line item sets consumed_cache_time.
 */
package com.we.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.we.sdk.core.api.ad.InterstitialAd;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.internal.adapter.AdStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;

/**
 * Issue 3: an expired, failed or consumed line item is not offered or loaded again before its time.
 */
public class AdStatusTest extends SdkTestBase {

    @Test
    public void loadedAdIsOfferedUntilItsCacheTimeFromLoadEnds() {
        AdStatus status = new AdStatus(1000, 0, 0);
        assertTrue(status.canLoad());
        status.setLoading();
        assertFalse(status.canLoad());
        assertFalse(status.isFinished());
        // The 5000 ms spent loading do not count, because expiry runs from setLoaded. After 999 ms
        // the ad is still loaded, and at 1000 ms it is not and may load again.
        advance(5000);
        status.setLoaded();
        assertTrue(status.isFinished());
        assertFalse(status.canLoad());
        advance(999);
        assertTrue(status.isLoaded());
        advance(1);
        assertFalse(status.isLoaded());
        assertTrue(status.canLoad());

        // A cache time of 0 means the loaded state never expires; it still holds after 30 days.
        AdStatus noExpiry = new AdStatus(0, 0, 0);
        noExpiry.setLoading();
        noExpiry.setLoaded();
        advance(Duration.ofDays(30).toMillis());
        assertTrue(noExpiry.isLoaded());
    }

    @Test
    public void failedAndConsumedWaitTheirOwnIntervals() {
        AdStatus failed = new AdStatus(0, 500, 2000);
        failed.setLoading();
        failed.setFailed(AdError.NO_FILL());
        AdStatus consumed = new AdStatus(0, 500, 2000);
        consumed.setLoading();
        consumed.setLoaded();
        consumed.setConsumed();
        assertTrue(failed.isFinished());
        assertFalse(failed.isLoaded());
        assertFalse(consumed.isLoaded());
        assertFalse(failed.canLoad());
        assertFalse(consumed.canLoad());

        // At 500 ms the failed status may load again while the consumed one still waits. Another
        // 1500 ms brings the total to its 2000.
        advance(500);
        assertTrue(failed.canLoad());
        assertFalse(consumed.canLoad());
        advance(1500);
        assertTrue(consumed.canLoad());
    }

    @Test
    public void shownInterstitialLoadsAgainOnlyAfterConsumedCacheTime() {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnit(adUnit("consumed_unit", "Interstitial", "{id: 'c1',"
                + " class: 'com.we.sdk.stub.network.StubInterstitial', consumed_cache_time: 10000}"));
        AdCallbacks callbacks = new AdCallbacks();
        ad.setAdListener(callbacks);
        ad.loadAd();
        await("loaded", () -> callbacks.has("loaded"));
        ad.show();
        await("closed", () -> callbacks.has("closed"));

        // A reload within the 10000 ms consumed time is refused with a load error and leaves the
        // ad not ready.
        ad.loadAd();
        await("refused reload", () -> callbacks.error != null);
        assertFalse(ad.isReady());

        // Idling the main looper for 10000 ms covers the consumed_cache_time. After that the
        // reload succeeds, and the only "failed" recorded is the earlier refusal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        ad.loadAd();
        await("second load", () -> Collections.frequency(callbacks.names, "loaded") == 2);
        assertTrue(ad.isReady());
        assertEquals(1, Collections.frequency(callbacks.names, "failed"));
    }

    /**
     * Moves Robolectric's system clock forward without sleeping, so time-based states change at
     * once.
     */
    private static void advance(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
    }
}
