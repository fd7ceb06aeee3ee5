package com.we.sdk.core.custom.multi;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomBanner;
import com.we.sdk.core.custom.base.BaseBanner;

/**
 * Extends this class for multi ads: create the banner ad by {@link CustomMultiBanner#createBanner(Context, ILineItem)},
 * invoke {@link CustomMultiBanner#loadAd()}
 * will your banner is loaded .Check Banner Ad flow please see {@link  CustomBanner}.
 * <p><p>
 */
public abstract class CustomMultiBanner extends CustomBanner {

    protected BaseBanner mBanner;

    protected CustomMultiBanner(Context context, ILineItem model) {
        super(context, model);
        // Called from the constructor, so subclass fields are not yet initialized when
        // createBanner runs.
        mBanner = createBanner(context, model);
    }

    @Override
    protected void loadAd() {
        if (mBanner != null) {
            // Configs must be passed before loadAd so the banner can read them while loading.
            mBanner.setNetworkConfigs(getNetworkConfigs());
            mBanner.loadAd();
        } else {
            // A null banner means the line item's mode matched nothing; the load fails through the
            // listener instead of throwing.
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Please Check Your Banner Mode In LineItem"));
        }
    }

    @Override
    protected boolean isReady() {
        // Delegates to the banner created for the line item's mode.
        return mBanner != null && mBanner.isReady();
    }

    @Override
    public View getAdView() {
        return mBanner.getAdView();
    }

    @Override
    protected void destroy() {
        if (mBanner != null) {
            mBanner.destroy();
        }
    }

    /**
     * Create an instance of class inherit {@link BaseBanner} for the line item's mode, and use it to load ad.
     *
     * @return the banner for the mode, {@code null} if not found.
     */
    @Nullable
    protected abstract BaseBanner createBanner(Context context, ILineItem model);
}
