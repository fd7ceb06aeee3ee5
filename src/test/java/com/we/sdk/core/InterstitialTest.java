/*
 * Checks two ways to show a loaded interstitial. In the first, show takes a pair of network id
 * arguments, and only the pair matching the ready line item's network shows the ad. In the second,
 * the ad is shown in an explicitly given activity. load attaches the shared listener and returns
 * the ad once it has reported loaded.
 */
package com.we.sdk.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.we.sdk.core.api.ad.InterstitialAd;

import org.junit.Test;

public class InterstitialTest extends SdkTestBase {
    private final AdCallbacks callbacks = new AdCallbacks();

    private InterstitialAd load(InterstitialAd ad) {
        ad.setAdListener(callbacks);
        ad.loadAd();
        await("interstitial loaded", () -> callbacks.has("loaded"));
        return ad;
    }

    @Test
    public void showsByNetworkIdOnlyTheReadyAdOfThatNetwork() {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnit(adUnit("admob_unit", "Interstitial", "{id: a1, network: ADMOB, ecpm: 1,"
                + " class: com.we.sdk.stub.network.StubInterstitial}"));
        load(ad);

        // These arguments do not match the ready ADMOB item, so nothing is shown and the ad stays
        // ready for the next call.
        ad.show(0, 14);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(callbacks.has("shown"));
        assertTrue(ad.isReady());

        ad.show(14, 7);
        await("interstitial closed", () -> callbacks.has("closed"));
        assertTrue(callbacks.has("shown"));
    }

    @Test
    public void showsInTheGivenActivity() {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId("interstitial_unit");
        load(ad).show(activity);
        await("interstitial closed", () -> callbacks.has("closed"));
        assertTrue(callbacks.has("shown"));
    }
}
