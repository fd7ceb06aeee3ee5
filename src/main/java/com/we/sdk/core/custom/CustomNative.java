/*
 * Base class for a custom adapter that shows a single native ad. A subclass implements loadAd,
 * getAdView and destroy, and reports results through getAdListener; getAdView takes a
 * NativeAdLayout and returns the view to show. Lifecycle, config and feed type lookups pass
 * through to NativeAdapter unchanged, and isReady is fixed to true.
 */
package com.we.sdk.core.custom;

import android.content.Context;
import android.view.View;

import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.lifecycle.LifecycleListener;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.adapter.NativeAdapter;

public abstract class CustomNative extends NativeAdapter {

    protected final AdListener getAdListener() {
        return super.getListener();
    }

    protected CustomNative(Context context, ILineItem lineItem) {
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
    protected FeedType getFeedType() {
        return super.getFeedType();
    }

    /**
     * Public here and always true; a subclass overrides it if readiness depends on the state of
     * the ad network.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    protected abstract void destroy();

    @Override
    protected abstract View getAdView(NativeAdLayout layout);

    @Override
    protected abstract void loadAd();
}
