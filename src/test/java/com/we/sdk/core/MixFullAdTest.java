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
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.internal.ad.MixFullAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A mix full-screen ad shows an interstitial itself and a native view in MixFullAdActivity; the
 * app hears one close either way.
 */
public class MixFullAdTest extends SdkTestBase {
    private final List<String> callbacks = new ArrayList<>();

    @Test
    public void showsInterstitialAndNativeAndClosesOnce() {
        MixFullAd interstitial = load("interstitial", "mixfull_unit");
        interstitial.showAd(true);
        await("interstitial closed", () -> callbacks.contains("interstitial onAdClosed"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        MixFullAd nativeAd = load("native", "mixfull_native_unit");
        nativeAd.showAd(true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MixFullAdActivity> controller =
                Robolectric.buildActivity(MixFullAdActivity.class, intent).setup();
        ViewGroup root = (ViewGroup) controller.get().findViewById(android.R.id.content);
        ViewGroup screen = (ViewGroup) root.getChildAt(0);
        assertEquals("Stub title", ((TextView) screen.findViewById(R.id.wesdk_native_title_text))
                .getText().toString());
        await("native shown", () -> callbacks.contains("native onAdShown"));

        ((Button) screen.getChildAt(1)).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        await("native closed", () -> callbacks.contains("native onAdClosed"));
        assertEquals(1, Collections.frequency(callbacks, "native onAdClosed"));
        assertEquals(1, Collections.frequency(callbacks, "interstitial onAdClosed"));
    }

    private MixFullAd load(final String name, String unitId) {
        MixFullAd ad = new MixFullAd(activity);
        ad.initAdUnit(unitId);
        ad.setLayout(NativeAdLayout.getFullLayout1());
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                callbacks.add(name + " onAdLoaded");
            }

            @Override
            public void onAdShown() {
                callbacks.add(name + " onAdShown");
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                callbacks.add(name + " onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                callbacks.add(name + " onAdFailedToLoad " + error);
            }
        });
        ad.loadAd();
        await(name + " loaded", () -> callbacks.contains(name + " onAdLoaded"));
        return ad;
    }
}
