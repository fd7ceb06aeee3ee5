package com.we.sdk.core.custom.multi;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomNative;
import com.we.sdk.core.custom.base.BaseNative;

/**
 * Extends this class for multi ads: create the native ad by {@link CustomMultiNative#createNative(Context, ILineItem)},
 * invoke {@link CustomMultiNative#loadAd()}
 * will your native is loaded .Check the request process of native ad, please see {@link  CustomNative}.
 * <p><p>
 */
public abstract class CustomMultiNative extends CustomNative {

    protected BaseNative mNative;

    protected CustomMultiNative(Context context, ILineItem model) {
        super(context, model);
        // Called from the constructor, so subclass fields are not yet initialized when
        // createNative runs.
        mNative = createNative(context, model);
    }

    @Override
    protected void loadAd() {
        if (mNative != null) {
            // Configs must be passed before loadAd so the native ad can read them while loading.
            mNative.setNetworkConfigs(getNetworkConfigs());
            mNative.loadAd();
        } else {
            // A null native ad means the line item's mode matched nothing; the load fails through
            // the listener instead of throwing.
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Please Check Your Native Mode In LineItem"));
        }
    }

    @Override
    public boolean isReady() {
        return mNative != null && mNative.isReady();
    }

    @Override
    protected FeedType getFeedType() {
        return mNative.getFeedType();
    }

    @Override
    protected View getAdView(NativeAdLayout adLayout) {
        // Always calls the one-argument overload; the deprecated overload is never reached from
        // here.
        return mNative.getAdView(adLayout);
    }

    @Override
    protected void destroy() {
        if (mNative != null) {
            mNative.destroy();
        }
    }

    /**
     * Create an instance of class inherit {@link BaseNative} for the line item's mode, and use it to load ad.
     *
     * @return the native ad for the mode, {@code null} if not found.
     */
    @Nullable
    protected abstract BaseNative createNative(Context context, ILineItem model);
}
