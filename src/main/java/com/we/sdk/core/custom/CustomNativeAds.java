/*
 * Deprecated base for a custom adapter that loads several native ads at once. The constructor
 * passes the requested count on to LegacyAdapter. A subclass implements loadAd, getAds and
 * destroy, and returns each loaded ad as a CustomNative. isReady always returns true.
 */
package com.we.sdk.core.custom;

import android.content.Context;

import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.adapter.LegacyAdapter;

import java.util.List;

@Deprecated
public abstract class CustomNativeAds extends LegacyAdapter {

    protected final AdListener getAdListener() {
        return super.getListener();
    }

    protected CustomNativeAds(Context context, ILineItem lineItem, int count) {
        super(context, lineItem, count);
    }

    @Override
    protected boolean isReady() {
        return true;
    }

    @Override
    protected abstract void destroy();

    @Override
    public abstract List<CustomNative> getAds();

    @Override
    protected abstract void loadAd();

}
