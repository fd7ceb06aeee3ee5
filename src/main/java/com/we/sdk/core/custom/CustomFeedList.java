/*
 * Base class for a custom adapter that loads a list of native feed items of type T. A subclass
 * implements loadAd, getFeedList, getView and destroy, and reports results through getAdListener.
 * The pass-through overrides leave the lifecycle, config and count lookups to NativeFeedAd.
 * isReady is fixed to true, and every item is typed FeedType.UNKNOWN unless a subclass overrides
 * getFeedType.
 */
package com.we.sdk.core.custom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.lifecycle.LifecycleListener;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.adapter.NativeFeedAd;

import java.util.List;

public abstract class CustomFeedList<T> extends NativeFeedAd<T> {

    protected final AdListener getAdListener() {
        return super.getListener();
    }

    protected CustomFeedList(Context context, ILineItem lineItem) {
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
    public int getCount() {
        return super.getCount();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public FeedType getFeedType(@NonNull T data) {
        return FeedType.UNKNOWN;
    }

    @Override
    protected abstract void destroy();

    @Override
    public abstract List<Feed<T>> getFeedList();

    @Override
    protected abstract View getView(@NonNull T data, FeedType feedType, NativeAdLayout nativeAdLayout);

    @Override
    protected abstract void loadAd();
}
