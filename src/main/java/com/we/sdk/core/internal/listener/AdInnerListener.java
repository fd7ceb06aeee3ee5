package com.we.sdk.core.internal.listener;

import com.we.sdk.core.api.listener.AdError;

/**
 * @Title: AdInnerListener
 * @Package com.we.sdk.core.internal.listener
 */
public interface AdInnerListener {

    /**
     * Called when an ad is loaded, is ready for immediate display.
     * @param lineItemId The line item id.
     */
    void onAdLoaded(String lineItemId);

    /**
     * Called when an ad load request fails.
     * @param lineItemId The line item id.
     * @param adError {@link AdError}
     */
    void onAdFailedToLoad(String lineItemId, AdError adError);

    /**
     * Called when an ad is shown.
     * @param lineItemId The line item id.
     */
    void onAdShown(String lineItemId);

    /**
     * Called when an ad is clicked.
     * @param lineItemId The line item id.
     */
    void onAdClicked(String lineItemId);

    /**
     * Called when an ad no longer floats over the app.
     * @param lineItemId The line item id.
     */
    void onAdClosed(String lineItemId);

}
