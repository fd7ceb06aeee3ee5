package com.we.sdk.core.api.tracker;

/**
 * Receives, on the main thread, a {@link TrackerInfo} for each step of a line item's life; register
 * one with {@link WeSdkTracker#setTrackerListener(TrackerListener)}.
 */
public interface TrackerListener {

    /**
     * Each call is posted to the main looper, so it runs after the tracking call has returned and
     * may lag it.
     */
    void onAdRequest(TrackerInfo trackerInfo);

    void onAdLoaded(TrackerInfo trackerInfo);

    void onAdFailedToLoad(TrackerInfo trackerInfo);

    void onAdCallShow(TrackerInfo trackerInfo);

    void onAdShown(TrackerInfo trackerInfo);

    void onAdClicked(TrackerInfo trackerInfo);

    void onAdClosed(TrackerInfo trackerInfo);

    void onVideoStarted(TrackerInfo trackerInfo);

    void onVideoCompleted(TrackerInfo trackerInfo);

    void onRewarded(TrackerInfo trackerInfo);

    void onRewardFailed(TrackerInfo trackerInfo);
}
