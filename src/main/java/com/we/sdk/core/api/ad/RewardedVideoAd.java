/*
 * Public rewarded video ad that forwards each call to one RewardedVideoController, with the same
 * load, isReady and show flow as the other ad types but a RewardedVideoAdListener. It also holds
 * two value classes: RewardItem, a reward type and amount, and RewardInData, a user id and
 * currency.
 */
package com.we.sdk.core.api.ad;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.VisibleForTesting;

import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.listener.RewardedVideoAdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.ad.RewardedVideoController;
import com.we.sdk.core.internal.config.model.AdUnit;

/**
 * Rewarded video ad.
 */
public class RewardedVideoAd {
    private RewardedVideoController delegate;

    public RewardedVideoAd(Context context) {
        delegate = new RewardedVideoController(context);
    }

    public void setAdUnitId(String adUnitId) {
        delegate.initAdUnit(adUnitId);
    }

    @VisibleForTesting
    public void setAdUnit(AdUnit adUnit) {
        delegate.setAdUnitConfig(adUnit);
    }

    /**
     * Forwards count to the controller's setRetryCount.
     */
    public void setCL(int count) {
        delegate.setRetryCount(count);
    }
    
    public void setHE() {
        delegate.enableSingleLoader();
    }

    public void setNetworkConfigs(NetworkConfigs adapterConfigs) {
        delegate.setNetworkConfigs2(adapterConfigs);
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
        delegate.setAdListener(adListener);
    }

    /**
     * Load the rewarded video ad.
     */
    public void loadAd() {
        delegate.loadAd();
    }

    /**
     * Check to see if there's an ad is ready.
     */
    public boolean isReady() {
        return delegate.isReady();
    }

    /**
     * Show the ad.
     */
    public void show() {
        delegate.show();
    }

    public void show(Activity activity) {
        delegate.showWithActivity(activity);
    }

    /**
     * Receives calls with one or more ints or an int array; show() with no arguments still
     * resolves to the fixed-arity overload above.
     */
    public void show(int... networkIds) {
        delegate.showByNetworkId(networkIds);
    }

    public ILineItem getReadyLineItem() {
        return delegate.getReadyLineItem();
    }

    /**
     * Destroy the ad.
     */
    public void destroy() {
        delegate.destroy();
    }

    /**
     * Its fields are set only in the constructor and have no setters, so an instance keeps the
     * values it was built with.
     */
    public static class RewardItem {
        private String type;
        private int amount;

        public RewardItem(String type, int amount) {
            this.type = type;
            this.amount = amount;
        }

        public String getType() {
            return type;
        }

        public int getAmount() {
            return amount;
        }

        @Override
        public String toString() {
            return "RewardItem type is " + type + ", amount is " + amount;
        }
    }

    /**
     * Like RewardItem, its values are fixed at construction, and null arguments are stored as
     * given.
     */
    public static class RewardInData{
        private String userId;
        private String currency;

        public RewardInData(String userId,String currency) {
            this.userId = userId;
            this.currency = currency;
        }

        public String getUserId() {
            return userId;
        }

        public String getCurrency() {
            return currency;
        }
    }

}
