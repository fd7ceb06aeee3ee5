package com.we.sdk.core.api.listener;

import com.we.sdk.core.api.ad.RewardedVideoAd;

/**
 * Events of a rewarded video ad: those of every ad, plus the video's and the reward's.
 */
public interface RewardedVideoAdListener extends AdListener {

    void onVideoStarted();

    void onVideoCompleted();

    void onRewarded(RewardedVideoAd.RewardItem item);

    /**
     * Carries no item, so the listener isn't told which reward was withheld.
     */
    void onRewardFailed();
}
