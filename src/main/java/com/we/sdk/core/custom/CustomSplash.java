/*
 * Base class for a custom splash adapter. A subclass implements loadAd, getAdView and destroy, and
 * reports results through getAdListener, while getContainer and the config lookups pass through to
 * SplashAdapter. Unlike the other custom base classes, it neither overrides isReady nor exposes a
 * lifecycle listener.
 */
package com.we.sdk.core.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.adapter.SplashAdapter;

public abstract class CustomSplash extends SplashAdapter {

    protected final AdListener getAdListener() {
        return super.getListener();
    }

    protected CustomSplash(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected ViewGroup getContainer() {
        return super.getContainer();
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
    protected abstract void destroy();

    @Override
    protected abstract View getAdView();

    @Override
    protected abstract void loadAd();
}
