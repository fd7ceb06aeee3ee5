/*
 * Loads and shows rewarded video ads, then checks the order of their listener callbacks and the
 * reward they report. loadAndShow waits for the load before calling show and then waits for the
 * close, so each list of names is complete when it is compared.
 */
package com.we.sdk.core;

import static org.junit.Assert.assertEquals;

import com.we.sdk.core.api.ad.RewardedVideoAd;

import org.junit.Test;

import java.util.Arrays;

public class RewardedVideoTest extends SdkTestBase {
    private final AdCallbacks callbacks = new AdCallbacks();

    private void loadAndShow(RewardedVideoAd ad) {
        ad.setAdListener(callbacks);
        ad.loadAd();
        await("video loaded", () -> callbacks.has("loaded"));
        ad.show();
        await("video closed", () -> callbacks.has("closed"));
    }

    @Test
    public void reportsTheVideoAndTheLineItemsReward() {
        RewardedVideoAd ad = new RewardedVideoAd(activity);
        ad.setAdUnitId("rewarded_unit");
        loadAndShow(ad);
        assertEquals(Arrays.asList("loaded", "shown", "videoStarted", "videoCompleted", "rewarded",
                "closed"), callbacks.names);
        assertEquals("coin", callbacks.reward.getType());
        assertEquals(10, callbacks.reward.getAmount());
    }

    @Test
    public void reportsRewardFailedWhenTheLineItemGivesNoReward() {
        RewardedVideoAd ad = new RewardedVideoAd(activity);
        // This line item's server extras name a reward_type but no reward_amount, and the rewarded
        // video adapter answers that with rewardFailed instead of rewarded.
        ad.setAdUnit(adUnit("noreward_unit", "RewardedVideo", "{id: nr1, ecpm: 1,"
                + " class: com.we.sdk.stub.network.StubRewardedVideo, server_extras: {reward_type: coin}}"));
        loadAndShow(ad);
        assertEquals(Arrays.asList("loaded", "shown", "videoStarted", "videoCompleted", "rewardFailed",
                "closed"), callbacks.names);
    }
}
