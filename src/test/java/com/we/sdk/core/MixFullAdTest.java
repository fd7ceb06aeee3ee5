/*
 * Loads two MixFullAd units with a full-screen native layout. One fills with an interstitial,
 * which shows without starting any activity. The other fills with a native ad, which starts
 * MixFullAdActivity. The test builds that activity from the captured intent, checks the filled
 * title, presses the screen's button and tears the activity down. It then checks that each
 * listener heard exactly one close.
 */
package com.we.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.we.sdk.R;
import com.we.sdk.core.api.ad.mixfull.MixFullAdActivity;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.internal.ad.MixFullAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * A mix full-screen ad shows an interstitial itself and a native view in MixFullAdActivity; the
 * app hears one close either way.
 */
public class MixFullAdTest extends SdkTestBase {

    @Test
    public void showsInterstitialAndNativeAndClosesOnce() {
        AdCallbacks interstitialCallbacks = new AdCallbacks();
        MixFullAd interstitial = load("mixfull_unit", interstitialCallbacks);
        interstitial.showAd(true);
        await("interstitial closed", () -> interstitialCallbacks.has("closed"));
        // No started activity shows that the interstitial displayed itself rather than going
        // through MixFullAdActivity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        AdCallbacks nativeCallbacks = new AdCallbacks();
        MixFullAd nativeAd = load("mixfull_native_unit", nativeCallbacks);
        nativeAd.showAd(true);
        // Robolectric records the intent instead of starting the activity, so the test builds the
        // activity itself from that same intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MixFullAdActivity> controller =
                Robolectric.buildActivity(MixFullAdActivity.class, intent).setup();
        ViewGroup root = (ViewGroup) controller.get().findViewById(android.R.id.content);
        ViewGroup screen = (ViewGroup) root.getChildAt(0);
        assertEquals("Stub title", ((TextView) screen.findViewById(R.id.wesdk_native_title_text))
                .getText().toString());
        await("native shown", () -> nativeCallbacks.has("shown"));

        ((Button) screen.getChildAt(1)).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        await("native closed", () -> nativeCallbacks.has("closed"));
        // Both the button click and destroy happen, yet close must be reported only once.
        assertEquals(1, Collections.frequency(nativeCallbacks.names, "closed"));
        assertEquals(1, Collections.frequency(interstitialCallbacks.names, "closed"));
    }

    /**
     * Shared setup: binds the unit and the full layout, then returns only after the listener
     * reports loaded.
     */
    private MixFullAd load(String unitId, AdCallbacks callbacks) {
        MixFullAd ad = new MixFullAd(activity);
        ad.initAdUnit(unitId);
        ad.setLayout(NativeAdLayout.getFullLayout1());
        ad.setAdListener(callbacks);
        ad.loadAd();
        await(unitId + " loaded", () -> callbacks.has("loaded"));
        return ad;
    }
}
