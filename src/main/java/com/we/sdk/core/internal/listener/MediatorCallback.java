package com.we.sdk.core.internal.listener;

import com.we.sdk.core.api.ad.RewardedVideoAd;

/**
 * @Title: MediatorCallback
 * @Package com.we.sdk.core.internal.listener
 */
public interface MediatorCallback extends AdInnerListener {

    /**
     * Reward event callback for rewarded videos.
     * @param adUnitId The ad unit id.
     */
    void onRewarded(String adUnitId, RewardedVideoAd.RewardItem rewardItem);

    /**
     * Called when a rewarded video ad starts playing.
     * @param adUnitId The ad unit id.
     */
    void onVideoStarted(String adUnitId);

    /**
     * Called when a rewarded video ad has completed playing.
     * @param adUnitId The ad unit id.
     */
    void onVideoCompleted(String adUnitId);

    /**
     * Called when a rewarded video ad ends without a reward.
     * @param adUnitId The ad unit id.
     */
    void onRewardFailed(String adUnitId);

}
