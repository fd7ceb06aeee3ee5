package com.we.sdk.core.internal.listener;

import com.we.sdk.core.api.listener.AdError;

/**
 * @Title: AdInnerListener
 * @Package com.we.sdk.core.internal.listener
 */
public interface AdInnerListener {

    /**
     * Called when an ad is loaded, is ready for immediate display.
     * @param adUnitId The ad unit id.
     */
    void onAdLoaded(String adUnitId);

    /**
     * Called when an ad load request fails.
     * @param adUnitId The ad unit id.
     * @param adError {@link AdError}
     */
    void onAdFailedToLoad(String adUnitId, AdError adError);

    /**
     * Called when an ad is shown.
     * @param adUnitId The ad unit id.
     */
    void onAdShown(String adUnitId);

    /**
     * Called when an ad is clicked.
     * @param adUnitId The ad unit id.
     */
    void onAdClicked(String adUnitId);

    /**
     * Called when an ad no longer floats over the app.
     * @param adUnitId The ad unit id.
     */
    void onAdClosed(String adUnitId);

}
