/*
 * Fetches ad unit configurations from the test server with AdUnitRequester and checks the parsed
 * fields and the defaults for fields left out of the JSON. It also checks how an InterstitialAd
 * behaves when its unit cannot be fetched. The failure reaches the app's listener, and the fetch
 * is retried on the main looper's clock until the ad is destroyed.
 */
package com.we.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.we.sdk.core.api.ad.InterstitialAd;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.model.Network;
import com.we.sdk.core.internal.config.model.AdFormat;
import com.we.sdk.core.internal.config.model.AdLineItem;
import com.we.sdk.core.internal.config.model.AdUnit;
import com.we.sdk.core.internal.config.model.LoadOrder;
import com.we.sdk.core.internal.utils.AdUnitRequester;

import org.junit.Test;

import java.time.Duration;
import java.util.Collections;

/**
 * Issue 3: an ad unit's configuration as the ad server sends it.
 */
public class AdUnitConfigTest extends SdkTestBase {

    @Test
    public void knownUnitCarriesWhatItsJsonSays() {
        AdUnit unit = fetch("time_unit");
        // The recorded path shows that the id goes into the path and the stored app_id into the
        // query.
        assertTrue(server.getRequests().contains("/adunit/time_unit?app_id=test_app"));
        assertEquals(AdFormat.Interstitial, unit.getAdType());
        assertEquals(2, unit.getLoadLimit());
        assertEquals(LoadOrder.PriorityType.TIME, unit.getPriorityType());
        assertEquals(LoadOrder.OrderType.SORT, unit.getOrderType());
        AdLineItem high = unit.getLineItems().get(1);
        assertEquals("time_high", high.getId());
        assertEquals("com.we.sdk.stub.network.StubInterstitial", high.getClassName());
        assertEquals(5.0f, high.getEcpm(), 0);
        assertEquals("300", high.getServerExtras().get("delay"));
        // Left out of the JSON: the unit's format and the defaults.
        assertEquals(AdFormat.Interstitial, high.getAdFormat());
        assertEquals(Network.UNKNOWN, high.getNetwork());
        assertEquals(30000, high.getTimeout());

        AdLineItem nativeItem = fetch("mixfull_native_unit").getLineItems().get(0);
        assertEquals(AdFormat.Native, nativeItem.getAdFormat());
        // The expected urls are built from server.getBaseUrl(), so they follow the test server's
        // address.
        assertEquals(server.getBaseUrl() + "/track/show/mf2", nativeItem.getShowUrl());
        assertEquals(server.getBaseUrl() + "/img/icon.png", nativeItem.getServerExtras().get("icon_url"));
    }

    @Test
    public void unknownUnitFailsToTheApp() {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId("no_such_unit");
        AdCallbacks callbacks = new AdCallbacks();
        ad.setAdListener(callbacks);
        ad.loadAd();

        await("load failure", () -> callbacks.error != null);
        // A unit the server cannot supply reaches the listener as an internal error carrying the
        // "Failed to get AdUnit." text.
        assertEquals(AdError.ERROR_CODE_INTERNAL_ERROR, callbacks.error.getCode());
        assertTrue(callbacks.error.getMessage(), callbacks.error.getMessage().contains("Failed to get AdUnit."));
    }

    @Test
    public void failedFetchIsRetriedUntilTheAdIsDestroyed() throws Exception {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId("retry_unit");
        ad.setCL(1);
        AdCallbacks callbacks = new AdCallbacks();
        ad.setAdListener(callbacks);
        ad.loadAd();
        await("first failure", () -> callbacks.has("failed"));
        // Advancing the main looper 5 s lets the scheduled retry run. A second failure together
        // with a second recorded fetch shows the unit was requested again and not replayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await("retried failure", () -> Collections.frequency(callbacks.names, "failed") == 2);
        assertEquals(2, fetches("retry_unit"));

        // After destroy, another 6 s of looper time and a real 300 ms sleep give any pending pool
        // work time to run. The count must still be 2, so no fetch happens after destroy.
        ad.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(300);
        assertEquals(2, fetches("retry_unit"));
    }

    private static long fetches(String adUnitId) {
        // The trailing "?" keeps one id from also counting ids that start with it, such as
        // retry_unit_2.
        return server.getRequests().stream().filter(r -> r.startsWith("/adunit/" + adUnitId + "?")).count();
    }

    private static AdUnit fetch(String adUnitId) {
        AdUnit[] result = new AdUnit[1];
        // The one-element array lets the anonymous callback hand back the unit, and any onFailure
        // fails the test at once with the id and status.
        AdUnitRequester.request(adUnitId, new AdUnitRequester.Callback<AdUnit>() {
            @Override
            public void onSuccess(AdUnit adUnit) {
                result[0] = adUnit;
            }

            @Override
            public void onFailure(int statusCode) {
                fail(adUnitId + ": " + statusCode);
            }
        });
        // The test continues only once onSuccess has stored a unit.
        await(adUnitId, () -> result[0] != null);
        return result[0];
    }
}
