/*
 * Walks through the README's example on its own, without SdkTestBase: it starts a server and the
 * SDK, then loads a banner and an interstitial one after the other. Both listeners write each
 * callback, as the ad's name followed by the callback's name, into one list. waitFor polls that
 * list while turning the main looper.
 */
package com.we.sdk.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.WeSdkConfiguration;
import com.we.sdk.core.api.ad.BannerAdView;
import com.we.sdk.core.api.ad.InterstitialAd;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.stub.server.StubAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's example: an app starts the SDK against the stand-in ad server, loads and shows a
 * banner and an interstitial, and prints the listener callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExampleTest {
    /**
     * Entries look like "banner onAdLoaded", and a callback that repeats is added again.
     */
    private final List<String> callbacks = new ArrayList<>();

    @Test
    public void bannerAndInterstitial() throws Exception {
        StubAdServer server = StubAdServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeSdk.getDefault().initialize(activity, WeSdkConfiguration.Builder()
                .appId("example_app")
                .serverUrl(server.getBaseUrl())
                .build());

        BannerAdView banner = new BannerAdView(activity);
        banner.setAdUnitId("banner_unit");
        banner.setAdListener(new PrintingListener("banner"));
        // The banner goes into the window before it loads, so the wait below looks for onAdShown
        // and not only onAdLoaded.
        activity.setContentView(banner);
        banner.loadAd();
        waitFor("banner onAdShown");

        InterstitialAd interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId("interstitial_unit");
        interstitial.setAdListener(new PrintingListener("interstitial"));
        interstitial.loadAd();
        waitFor("interstitial onAdLoaded");
        interstitial.show();
        waitFor("interstitial onAdClosed");

        assertTrue(callbacks.contains("banner onAdLoaded"));
        assertTrue(callbacks.contains("interstitial onAdShown"));
        server.stop();
    }

    /**
     * Unlike SdkTestBase.await, this loop ends quietly at the five-second deadline, and the
     * assertion then fails with the list of callbacks seen so far.
     */
    private void waitFor(String callback) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!callbacks.contains(callback) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no " + callback + " in " + callbacks, callbacks.contains(callback));
    }

    private class PrintingListener implements AdListener {
        private final String ad;

        PrintingListener(String ad) {
            this.ad = ad;
        }

        /**
         * Prints the callback for the README reader and records it for waitFor and the final
         * assertions.
         */
        private void print(String callback) {
            System.out.println(ad + " " + callback);
            callbacks.add(ad + " " + callback);
        }

        @Override
        public void onAdLoaded() {
            print("onAdLoaded");
        }

        @Override
        public void onAdShown() {
            print("onAdShown");
        }

        @Override
        public void onAdClicked() {
            print("onAdClicked");
        }

        @Override
        public void onAdClosed() {
            print("onAdClosed");
        }

        @Override
        public void onAdFailedToLoad(AdError error) {
            // The error's text becomes part of the entry, so a load failure shows up in the list
            // printed when a wait times out.
            print("onAdFailedToLoad " + error);
        }
    }
}
