/*
 * Shows how an adapter looks up network configs. getNetworkConfig sees only the configs set on its
 * own ad object, while getNetworkConfigOrGlobal falls back to the SDK-wide ones.
 * ConfigReadingInterstitial records its four lookups into a static list on each load. load waits
 * for a new record before returning, so the records line up with the load calls. clearGlobal
 * resets both the global configs and the record list after each test.
 */
package com.we.sdk.core;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.ad.InterstitialAd;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfig;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomInterstitial;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapters read the network configs set on their ad object, falling back to the global ones.
 */
public class NetworkConfigsTest extends SdkTestBase {
    /**
     * Static because the adapter is named by class in the line item config, so the test never
     * holds an instance to ask.
     */
    private static final List<Object[]> reads = new ArrayList<>();

    public static class AConfig extends NetworkConfig {
    }

    public static class BConfig extends NetworkConfig {
    }

    /**
     * Records the configs it reads when loading, then reports loaded.
     */
    public static class ConfigReadingInterstitial extends CustomInterstitial {
        public ConfigReadingInterstitial(Context context, ILineItem lineItem) {
            super(context, lineItem);
        }

        @Override
        protected void loadAd() {
            // Record order: per-ad A, A with fallback, per-ad B, B with fallback.
            reads.add(new Object[]{getNetworkConfig(AConfig.class),
                    getNetworkConfigOrGlobal(AConfig.class),
                    getNetworkConfig(BConfig.class),
                    getNetworkConfigOrGlobal(BConfig.class)});
            getAdListener().onAdLoaded();
        }

        @Override
        protected void show() {
        }

        @Override
        protected void destroy() {
        }
    }

    @After
    public void clearGlobal() {
        WeSdk.getDefault().setGlobalNetworkConfigs(null);
        reads.clear();
    }

    @Test
    public void adaptersReadPerAdConfigsThenGlobal() {
        AConfig perAd = new AConfig();
        AConfig globalA = new AConfig();
        BConfig globalB = new BConfig();
        WeSdk.getDefault().setGlobalNetworkConfigs(NetworkConfigs.Builder()
                .addConfig(globalA).addConfig(globalB).build());

        // Two AConfig objects are added here; the record shows that perAd, the first one added, is
        // the one returned.
        load(NetworkConfigs.Builder().addConfig(perAd).addConfig(new AConfig()).build());
        load(null);

        // First load: perAd for both A lookups, no per-ad B, and the global B as fallback. Second
        // load: nothing per-ad, so only the lookups with fallback return globalA and globalB.
        assertArrayEquals(new Object[]{perAd, perAd, null, globalB}, reads.get(0));
        assertArrayEquals(new Object[]{null, globalA, null, globalB}, reads.get(1));
    }

    private void load(NetworkConfigs configs) {
        int before = reads.size();
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnit(adUnit("config_unit", "Interstitial",
                "{id:'c1', class:'" + ConfigReadingInterstitial.class.getName() + "'}"));
        if (configs != null) {
            ad.setNetworkConfigs(configs);
        }
        ad.loadAd();
        // Waiting on both a new record and isReady keeps reads.get(n) in step with the nth load.
        await("adapter loaded", () -> reads.size() > before && ad.isReady());
    }
}
