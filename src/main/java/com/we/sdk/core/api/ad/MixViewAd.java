/*
 * Public mixed-view ad backed by one AdViewController. Callers set the ad unit and either a native
 * layout or a layout policy, call loadAd, and then read the resulting view through getAdView.
 */
package com.we.sdk.core.api.ad;

import android.content.Context;
import android.view.View;

import com.we.sdk.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.ad.AdViewController;

/**
 * MixView ad.
 */
public class MixViewAd {
    private AdViewController delegate;

    public MixViewAd(Context context) {
        delegate = new AdViewController(context);
    }

    public void setAdUnitId(String adUnitId) {
        delegate.initAdUnit(adUnitId);
    }

    public void setHE() {
        delegate.enableSingleLoader();
    }

    public void setNativeAdLayout(NativeAdLayout nativeAdLayout) {
        delegate.setNativeAdLayout(nativeAdLayout);
    }

    /**
     * Takes a policy instead of a fixed NativeAdLayout and passes it to the controller's
     * setLayoutPolicy.
     */
    public void setNativeAdLayout(INativeAdLayoutPolicy layoutPolicy) {
        delegate.setLayoutPolicy(layoutPolicy);
    }

    public void setNetworkConfigs(NetworkConfigs adapterConfigs) {
        delegate.setNetworkConfigs2(adapterConfigs);
    }

    public void setAdListener(AdListener adListener) {
        delegate.setAdListener(adListener);
    }

    /**
     * Load the MixView ad.
     */
    public void loadAd() {
        delegate.loadAd();
    }

    /**
     * Check to see if there's an ad is ready.
     */
    public boolean isReady() {
        return delegate.isReady();
    }

    public View getAdView() {
        // May be null when nothing is ready.
        return delegate.getAdView();
    }

    /**
     * Unlike getAdView(), asks the controller for a container built with the given context,
     * through getOrCreateContainer.
     */
    public View getAdView(Context context) {
        return delegate.getOrCreateContainer(context);
    }

    @Deprecated
    public Object getRa() {
        return delegate.getAd();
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
