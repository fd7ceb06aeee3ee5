/*
 * Makes rewarded adapters report through a RewardedVideoAdListener. The constructor wraps the base
 * class's listener: the five common ad events go straight to it, while video start, video
 * completion, reward and reward failure go to the inner listener set by setAdListener. That inner
 * listener is cast to MediatorCallback and given the ready line item's id. getListener hands this
 * wrapper to subclasses in place of the base listener.
 */
package com.we.sdk.core.internal.adapter;

import android.content.Context;

import com.we.sdk.core.api.ad.RewardedVideoAd;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.listener.RewardedVideoAdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.config.model.AdLineItem;
import com.we.sdk.core.internal.listener.AdInnerListener;
import com.we.sdk.core.internal.listener.MediatorCallback;

/**
 * 激励视频广告抽象类: a full-screen ad whose listener also carries the video and reward events.
 */
public abstract class RewardedVideoAdapter extends FullScreenAd {

    private RewardedVideoAdListener rewardedListener;
    private AdInnerListener innerAdListener;

    protected RewardedVideoAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);

        // The super. prefix calls FullScreenAd's getListener, not the override below, which would
        // return the still-null rewardedListener at this point in the constructor.
        final AdListener adListener = super.getListener();
        rewardedListener = new RewardedVideoAdListener() {
            @Override
            public void onAdLoaded() {
                adListener.onAdLoaded();
            }

            @Override
            public void onAdShown() {
                adListener.onAdShown();
            }

            @Override
            public void onAdClicked() {
                adListener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                adListener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                adListener.onAdFailedToLoad(error);
            }

            @Override
            public void onVideoStarted() {
                LogUtil.d(TAG, "video started");
                // Before setAdListener has been called, these events are only logged. Once it has,
                // the listener must be a MediatorCallback for the cast to succeed.
                if (innerAdListener != null) {
                    ((MediatorCallback) innerAdListener).onVideoStarted(getLineItemId());
                }
            }

            @Override
            public void onVideoCompleted() {
                LogUtil.d(TAG, "video completed");
                if (innerAdListener != null) {
                    ((MediatorCallback) innerAdListener).onVideoCompleted(getLineItemId());
                }
            }

            @Override
            public void onRewarded(RewardedVideoAd.RewardItem item) {
                LogUtil.d(TAG, "rewarded, " + item);
                if (innerAdListener != null) {
                    ((MediatorCallback) innerAdListener).onRewarded(getLineItemId(), item);
                }
            }

            @Override
            public void onRewardFailed() {
                LogUtil.d(TAG, "reward failed");
                if (innerAdListener != null) {
                    ((MediatorCallback) innerAdListener).onRewardFailed(getLineItemId());
                }
            }
        };
    }

    @Override
    protected RewardedVideoAdListener getListener() {
        return rewardedListener;
    }

    @Override
    public void setAdListener(AdInnerListener adListener) {
        super.setAdListener(adListener);
        // Passed to the base class first, then kept here for the video and reward callbacks of the
        // wrapper.
        this.innerAdListener = adListener;
    }

    private String getLineItemId() {
        // Needs a ready line item that is an AdLineItem whenever a video or reward event arrives.
        return ((AdLineItem) getReadyLineItem()).getId();
    }
}
