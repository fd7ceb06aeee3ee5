package com.we.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.we.sdk.R;
import com.we.sdk.core.api.ad.MixViewAd;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.internal.ad.AdViewController;
import com.we.sdk.core.internal.config.model.AdUnit;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A MixViewAd shows whichever ad its unit fills, a banner or a native ad, inside its one view.
 */
public class MixViewAdTest extends SdkTestBase {
    private final List<String> callbacks = new ArrayList<>();

    @Test
    public void showsBannerAndNativeInItsView() throws Exception {
        MixViewAd banner = newAd("banner");
        banner.setAdUnitId("mixview_unit");
        ViewGroup bannerView = (ViewGroup) banner.getAdView(activity);
        banner.loadAd();

        MixViewAd nativeAd = newAd("native");
        nativeAd.setNativeAdLayout(NativeAdLayout.getMediumLayout());
        // MixViewAd has no setAdUnit(AdUnit); the unit goes to its controller.
        Field delegate = MixViewAd.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        ((AdViewController) delegate.get(nativeAd)).setAdUnitConfig(AdUnit.fromJson(new JSONObject(
                "{id:'mixview_native', format:'MixView', line_items:[{id:'mn1', format:'Native',"
                        + " class:'com.we.sdk.stub.network.StubNative',"
                        + " server_extras:{title:'Native title', body:'b', cta:'Go'}}]}")));
        nativeAd.loadAd();

        await("both loaded", () -> callbacks.contains("banner onAdLoaded")
                && callbacks.contains("native onAdLoaded"));
        View nativeView = ((ViewGroup) nativeAd.getAdView()).getChildAt(0);
        assertEquals("Native title", ((TextView) nativeView.findViewById(
                R.id.wesdk_native_title_text)).getText().toString());
        assertEquals(1, bannerView.getChildCount());
        assertTrue(bannerView.getChildAt(0) instanceof TextView);

        activity.setContentView(bannerView);
        await("banner onAdShown", () -> callbacks.contains("banner onAdShown"));
    }

    private MixViewAd newAd(final String name) {
        MixViewAd ad = new MixViewAd(activity);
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
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                callbacks.add(name + " onAdFailedToLoad " + error);
            }
        });
        return ad;
    }
}
