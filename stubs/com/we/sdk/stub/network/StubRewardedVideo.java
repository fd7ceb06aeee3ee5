// Stand-in ad network for tests and the example: a rewarded video doing what the line item's server extras say.
package com.we.sdk.stub.network;

import android.content.Context;

import com.we.sdk.core.api.ad.RewardedVideoAd;
import com.we.sdk.core.api.listener.RewardedVideoAdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomRewardedVideo;

/**
 * Showing plays the whole video at once: shown, video started and completed, then the reward of
 * "reward_type" and "reward_amount" (reward failed when no amount is given), then closed.
 */
public class StubRewardedVideo extends CustomRewardedVideo {
    private final StubAd ad;

    public StubRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.ad = new StubAd(lineItem, getAdListener());
    }

    @Override
    protected void loadAd() {
        ad.load();
    }

    @Override
    protected void show() {
        ad.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener listener = getAdListener();
                listener.onAdShown();
                listener.onVideoStarted();
                listener.onVideoCompleted();
                String amount = ad.get("reward_amount");
                if (amount != null) {
                    listener.onRewarded(new RewardedVideoAd.RewardItem(ad.get("reward_type"),
                            Integer.parseInt(amount)));
                } else {
                    listener.onRewardFailed();
                }
                listener.onAdClosed();
            }
        });
    }

    @Override
    protected void destroy() {
        ad.destroy();
    }
}
