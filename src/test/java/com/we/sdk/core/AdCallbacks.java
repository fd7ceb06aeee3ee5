/*
 * A rewarded video listener for tests. It appends a fixed name for each callback to names in
 * arrival order and keeps the last reward and load error, so tests can wait on, check and count
 * events.
 */
package com.we.sdk.core;

import com.we.sdk.core.api.ad.RewardedVideoAd;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the callbacks an ad gives its listener, by name, in order, and the last load error.
 */
public class AdCallbacks implements RewardedVideoAdListener {
    /**
     * Because repeats are kept, Collections.frequency can count events such as a second "loaded"
     * or a single "failed".
     */
    final List<String> names = new ArrayList<>();
    RewardedVideoAd.RewardItem reward;
    /**
     * volatile lets a test thread that polls error see a value written from the thread that
     * delivers callbacks.
     */
    public volatile AdError error;

    public boolean has(String name) {
        return names.contains(name);
    }

    @Override
    public void onAdLoaded() {
        names.add("loaded");
    }

    @Override
    public void onAdShown() {
        names.add("shown");
    }

    @Override
    public void onAdClicked() {
        names.add("clicked");
    }

    @Override
    public void onAdClosed() {
        names.add("closed");
    }

    @Override
    public void onAdFailedToLoad(AdError error) {
        this.error = error;
        names.add("failed");
    }

    @Override
    public void onVideoStarted() {
        names.add("videoStarted");
    }

    @Override
    public void onVideoCompleted() {
        names.add("videoCompleted");
    }

    @Override
    public void onRewarded(RewardedVideoAd.RewardItem item) {
        reward = item;
        names.add("rewarded");
    }

    @Override
    public void onRewardFailed() {
        names.add("rewardFailed");
    }
}
