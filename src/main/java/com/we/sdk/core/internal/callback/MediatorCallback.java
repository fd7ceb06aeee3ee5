package com.we.sdk.core.internal.callback;

import com.we.sdk.core.api.ad.RewardedVideoAd;

/**
 * @Title: MediatorCallback
 * @Package com.we.sdk.core.internal.callback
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
    void onRewardedVideoStarted(String adUnitId);

    /**
     * Called when a rewarded video ad has completed playing.
     * @param adUnitId The ad unit id.
     */
    void onRewardedVideoCompleted(String adUnitId);

    /**
     * Called when a rewarded video ad is closed.
     * @param adUnitId The ad unit id.
     */
    void onRewardedVideoClosed(String adUnitId);

}
