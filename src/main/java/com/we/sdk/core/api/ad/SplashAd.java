/*
 * Public splash ad that forwards each call to one SplashController. Callers give it an ad unit and
 * a container view, call loadAd, and for Unity show it with a screen orientation.
 */
package com.we.sdk.core.api.ad;

import android.content.Context;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.view.ViewGroup;

import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.ad.SplashController;
import com.we.sdk.core.internal.config.model.AdUnit;

/**
 * Splash ad.
 */
public class SplashAd {
    private SplashController delegate;

    public SplashAd(Context context) {
        delegate = new SplashController(context);
    }

    public void setAdUnitId(String adUnitId) {
        delegate.initAdUnit(adUnitId);
    }

    @VisibleForTesting
    public void setAdUnit(AdUnit adUnit) {
        delegate.setAdUnitConfig(adUnit);
    }

    public void setContainer(ViewGroup container) {
        delegate.setContainer(container);
    }

    /**
     * Deprecated together with setSize; both still pass their values straight to the controller.
     */
    @Deprecated
    public void setBottomArea(View bottomArea) {
        delegate.setBottomArea(bottomArea);
    }

    @Deprecated
    public void setSize(int width, int height) {
        delegate.setSize(width, height);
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
     * Check this after loadAd and before showUnity.
     */
    public boolean isReady() {
        return delegate.isReady();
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

    /**
     * Shows the splash ad in UnitySplashActivity with the given screen orientation.
     */
    public void showUnity(int orientation){
        // The orientation is passed unchanged to showSplash.
        delegate.showSplash(orientation);
    }

}
