/*
 * A FrameLayout that shows banner ads by passing each call to a BannerController built with this
 * view, so the controller works within this layout. Callers set an ad unit, a listener and
 * optional network configs, call loadAd, and check isReady. The Unity methods load the banner,
 * show it for one or more network ids, hide it, and set its position.
 */
package com.we.sdk.core.api.ad;

import android.content.Context;
import android.support.annotation.VisibleForTesting;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.ad.BannerController;
import com.we.sdk.core.internal.config.model.AdUnit;

public class BannerAdView extends FrameLayout {

    private BannerController delegate;

    public BannerAdView(Context context) {
        this(context, null);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors, and XML inflation, end here, so every instance has its controller
     * before any setter runs.
     */
    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new BannerController(context, this);
    }

    public void setAdUnitId(String adUnitId) {
        delegate.initAdUnit(adUnitId);
    }

    @VisibleForTesting
    public void setAdUnit(AdUnit adUnit) {
        delegate.setAdUnitConfig(adUnit);
    }

    /**
     * Forwards to the controller's enableSingleLoader.
     */
    public void setHE() {
        delegate.enableSingleLoader();
    }

    public void setNetworkConfigs(NetworkConfigs adapterConfigs) {
        delegate.setNetworkConfigs2(adapterConfigs);
    }

    public void setAdListener(AdListener adListener) {
        delegate.setAdListener(adListener);
    }

    public boolean isReady() {
        return delegate.isReady();
    }

    public ILineItem getReadyLineItem() {
        return delegate.getReadyLineItem();
    }

    public String getHtml() {
        return delegate.getHtml();
    }

    public void loadAd() {
        delegate.loadAd();
    }

    /**
     * Loads an ad for the Unity calls below.
     */
    public void loadAdUnity() {
        // Makes the same controller call as loadAd.
        delegate.loadAd();
    }

    /**
     * Calls with exactly one or two ids resolve to these fixed-arity overloads, because Java
     * prefers them over the varargs forms; three or more ids reach a varargs form.
     */
    public void showUnity(int networkId) {
        delegate.showUnity(networkId);
    }

    public void showUnity(int first, int second) {
        delegate.showUnity(first, second);
    }

    public void showUnity(int first, int... networkIds) {
        delegate.showUnity(first, networkIds);
    }

    public void showUnity(int first, int second, int... networkIds) {
        delegate.showUnity(first, second, networkIds);
    }
    public void hideUnity() {
        delegate.hideUnity();
    }

    public void setPositionUnity(int dis) {
        delegate.setPositionUnity(dis);
    }

    public void setPositionUnity(int dis, int type) {
        delegate.setPositionUnity(dis, type);
    }
    /**
     * Destroy the ad.
     */
    public void destroy() {
        delegate.destroy();
    }
}
