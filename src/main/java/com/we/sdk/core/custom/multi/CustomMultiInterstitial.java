package com.we.sdk.core.custom.multi;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomInterstitial;
import com.we.sdk.core.custom.base.BaseInterstitial;

/**
 * Extends this class for multi ads: create the interstitial ad by {@link CustomMultiInterstitial#createInterstitial(Context,
 * ILineItem)}, invoke {@link CustomMultiInterstitial#loadAd()}
 * will your interstitial is loaded .Check interstitial ad flow please see {@link  CustomInterstitial}.
 * <p><p>
 */
public abstract class CustomMultiInterstitial extends CustomInterstitial {

    protected BaseInterstitial mInterstitial;
    protected Context mContext;

    protected CustomMultiInterstitial(Context context, ILineItem model) {
        super(context, model);
        // Kept as the fallback context for show() when no Activity is given.
        mContext = context;
        // Called from the constructor, so subclass fields are not yet initialized when
        // createInterstitial runs.
        mInterstitial = createInterstitial(context, model);
    }

    @Override
    protected void loadAd() {
        if (mInterstitial != null) {
            // Configs must be passed before loadAd so the interstitial can read them while
            // loading.
            mInterstitial.setNetworkConfigs(getNetworkConfigs());
            mInterstitial.loadAd();
        } else {
            // A null interstitial means the line item's mode matched nothing; the load fails
            // through the listener instead of throwing.
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Please Check Your Interstitial Mode In LineItem"));
        }
    }

    @Override
    protected boolean isReady() {
        return mInterstitial != null && mInterstitial.isReady();
    }

    @Override
    protected void show() {
        mInterstitial.show(mContext);
    }

    @Override
    protected void show(@Nullable Activity activity) {
        // Prefer the given Activity; with null, fall back to the constructor context.
        if (activity != null) {
            mInterstitial.show(activity);
        } else {
            show();
        }
    }

    @Override
    protected void destroy() {
        if (mInterstitial != null) {
            mInterstitial.destroy();
        }
    }

    /**
     * Create an instance of class inherit {@link BaseInterstitial} for the line item's mode, and use it to load ad.
     *
     * @return the interstitial for the mode, {@code null} if not found.
     */
    @Nullable
    protected abstract BaseInterstitial createInterstitial(Context context, ILineItem model);
}
