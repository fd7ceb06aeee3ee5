package com.we.sdk.core.internal.listener;

import com.we.sdk.core.api.ad.RewardedVideoAd;

/**
 * @Title: MediatorCallback
 * @Package com.we.sdk.core.internal.listener
 */
public interface MediatorCallback extends AdInnerListener {

    /**
     * Reward event callback for rewarded videos.
     * @param lineItemId The line item id.
     */
    void onRewarded(String lineItemId, RewardedVideoAd.RewardItem rewardItem);

    /**
     * Called when a rewarded video ad starts playing.
     * @param lineItemId The line item id.
     */
    void onVideoStarted(String lineItemId);

    /**
     * Called when a rewarded video ad has completed playing.
     * @param lineItemId The line item id.
     */
    void onVideoCompleted(String lineItemId);

    /**
     * Called when a rewarded video ad ends without a reward.
     * @param lineItemId The line item id.
     */
    void onRewardFailed(String lineItemId);

}
