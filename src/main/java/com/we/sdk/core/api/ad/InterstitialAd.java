/*
 * Public interstitial ad whose methods each forward to one InterstitialController built from the
 * given context. Callers configure the ad unit and listener, call loadAd, then use a show form
 * once isReady is true.
 */
package com.we.sdk.core.api.ad;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.VisibleForTesting;

import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.ad.InterstitialController;
import com.we.sdk.core.internal.config.model.AdUnit;

/**
 * Interstitial ad.
 */
public class InterstitialAd {
    /**
     * Interstitial ad delegate
     */
    private InterstitialController delegate;

    public InterstitialAd(Context context) {
        delegate = new InterstitialController(context);
    }

    public void setAdUnitId(String adUnitId) {
        delegate.initAdUnit(adUnitId);
    }

    @VisibleForTesting
    public void setAdUnit(AdUnit adUnit) {
        delegate.setAdUnitConfig(adUnit);
    }

    /**
     * Forwards count to the controller's setRetryCount.
     */
    public void setCL(int count) {
        delegate.setRetryCount(count);
    }

    public void setHE() {
        delegate.enableSingleLoader();
    }

    /**
     * Forwards the flag to the controller's setMuted.
     */
    public void setReuseAdapter(boolean newStatus) {
        delegate.setMuted(newStatus);
    }

    public void setNetworkConfigs(NetworkConfigs adapterConfigs) {
        delegate.setNetworkConfigs2(adapterConfigs);
    }

    public void setAdListener(AdListener adListener) {
        delegate.setAdListener(adListener);
    }

    public void loadAd() {
        delegate.loadAd();
    }

    /**
     * Check to see if there's an ad is ready.
     */
    public boolean isReady() {
        return delegate.isReady();
    }

    /**
     * Show the ad.
     */
    public void show() {
        // A call to show() resolves here and not to show(int...), because fixed-arity overloads
        // are chosen first; show(3, 7) goes to showForNetworks.
        delegate.show();
    }

    public void show(Activity activity) {
        delegate.showInActivity(activity);
    }

    public void show(int... networkIds) {
        delegate.showForNetworks(networkIds);
    }

    public ILineItem getReadyLineItem() {
        return delegate.getReadyLineItem();
    }
    /**
     * Destroy the ad.
     */
    public void destroy() {
        delegate.destroy();
    }

}
