package com.we.sdk.core;

import static org.junit.Assert.assertEquals;

import com.we.sdk.core.api.ad.RewardedVideoAd;
import com.we.sdk.core.internal.config.model.AdUnit;

import org.json.JSONObject;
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
    public void reportsRewardFailedWhenTheLineItemGivesNoReward() throws Exception {
        RewardedVideoAd ad = new RewardedVideoAd(activity);
        ad.setAdUnit(AdUnit.fromJson(new JSONObject("{id: noreward_unit, format: RewardedVideo,"
                + " line_items: [{id: nr1, ecpm: 1, class: com.we.sdk.stub.network.StubRewardedVideo,"
                + " server_extras: {reward_type: coin}}]}")));
        loadAndShow(ad);
        assertEquals(Arrays.asList("loaded", "shown", "videoStarted", "videoCompleted", "rewardFailed",
                "closed"), callbacks.names);
    }
}
