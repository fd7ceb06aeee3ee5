package com.we.sdk.core.api.listener;

/**
 * Events of an ad, as the app receives them (on the main thread).
 */
public interface AdListener {

    /**
     * There are no default methods, so implementers write all five, even empty ones.
     */
    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(AdError error);
}
