/*
 * Base class for a custom interstitial adapter built on FullScreenAd. A subclass implements
 * loadAd, show and destroy, and reports events through getAdListener. Config and lifecycle lookups
 * pass through to the base class, and isReady always reports true.
 */
package com.we.sdk.core.custom;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.we.sdk.core.api.ad.lifecycle.LifecycleListener;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.adapter.FullScreenAd;

public abstract class CustomInterstitial extends FullScreenAd {

    protected final AdListener getAdListener() {
        return super.getListener();
    }

    protected CustomInterstitial(Context context, ILineItem lineItem) {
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

    @Override
    protected void show(@Nullable Activity activity) {
        show();
    }

    @Override
    protected abstract void destroy();

    @Override
    protected abstract void loadAd();

    @Override
    protected abstract void show();
}
