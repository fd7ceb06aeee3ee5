/*
 * Base class for a custom banner adapter. A subclass implements loadAd, getAdView and destroy, and
 * reports results through getAdListener, while config and lifecycle lookups pass straight through
 * to BannerAdapter. isReady always returns true and getHtml always returns null, so neither
 * readiness nor HTML is tracked here.
 */
package com.we.sdk.core.custom;

import android.content.Context;
import android.view.View;

import com.we.sdk.core.api.ad.lifecycle.LifecycleListener;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.adapter.BannerAdapter;

public abstract class CustomBanner extends BannerAdapter {

    /**
     * Final, so subclasses cannot replace the listener returned by the base adapter.
     */
    protected final AdListener getAdListener() {
        return super.getListener();
    }

    protected CustomBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return super.getLifecycleListener();
    }

    @Override
    protected <C> C getNetworkConfig(Class<C> configClass) {
        return super.getNetworkConfig(configClass);
    }

    @Override
    protected <C> C getNetworkConfigOrGlobal(Class<C> configClass) {
        return super.getNetworkConfigOrGlobal(configClass);
    }

    @Override
    protected boolean isReady() {
        return true;
    }

    @Deprecated
    @Override
    public String getHtml() {
        return null;
    }

    @Override
    protected abstract void destroy();

    @Override
    public abstract View getAdView();

    @Override
    protected abstract void loadAd();

}
