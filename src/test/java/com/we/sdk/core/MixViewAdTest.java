/*
 * Loads two MixViewAd objects side by side and checks that each puts its ad in its own view. One
 * unit fills with a banner. The other is given a native unit through its controller. The banner's
 * view is fetched before loading but attached to the activity only afterwards, and that attach is
 * when its shown event is awaited.
 */
package com.we.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.we.sdk.R;
import com.we.sdk.core.api.ad.MixViewAd;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.internal.ad.AdViewController;

import org.junit.Test;

import java.lang.reflect.Field;

/**
 * A MixViewAd shows whichever ad its unit fills, a banner or a native ad, inside its one view.
 */
public class MixViewAdTest extends SdkTestBase {

    @Test
    public void showsBannerAndNativeInItsView() throws Exception {
        AdCallbacks bannerCallbacks = new AdCallbacks();
        MixViewAd banner = new MixViewAd(activity);
        banner.setAdListener(bannerCallbacks);
        banner.setAdUnitId("mixview_unit");
        ViewGroup bannerView = (ViewGroup) banner.getAdView(activity);
        banner.loadAd();

        AdCallbacks nativeCallbacks = new AdCallbacks();
        MixViewAd nativeAd = new MixViewAd(activity);
        nativeAd.setAdListener(nativeCallbacks);
        nativeAd.setNativeAdLayout(NativeAdLayout.getMediumLayout());
        // MixViewAd has no setAdUnit(AdUnit); the unit goes to its controller.
        Field delegate = MixViewAd.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        ((AdViewController) delegate.get(nativeAd)).setAdUnitConfig(adUnit("mixview_native",
                "MixView", "{id:'mn1', format:'Native', class:'com.we.sdk.stub.network.StubNative',"
                        + " server_extras:{title:'Native title', body:'b', cta:'Go'}}"));
        nativeAd.loadAd();

        await("both loaded", () -> bannerCallbacks.has("loaded") && nativeCallbacks.has("loaded"));
        // The native view is the first child of the ad view, and its title comes from
        // server_extras.
        View nativeView = ((ViewGroup) nativeAd.getAdView()).getChildAt(0);
        assertEquals("Native title", ((TextView) nativeView.findViewById(
                R.id.wesdk_native_title_text)).getText().toString());
        assertEquals(1, bannerView.getChildCount());
        // The banner's content must arrive as a single TextView child, even while its view is not
        // yet attached.
        assertTrue(bannerView.getChildAt(0) instanceof TextView);

        activity.setContentView(bannerView);
        await("banner onAdShown", () -> bannerCallbacks.has("shown"));
    }
}
