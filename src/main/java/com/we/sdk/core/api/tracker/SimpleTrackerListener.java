/*
 * Implements TrackerListener with an empty method for each event it declares (ad request, load,
 * load failure, show call, shown, click, close, video start and completion, reward and reward
 * failure). A subclass can override only the events it needs, and each method here ignores its
 * TrackerInfo.
 */
package com.we.sdk.core.api.tracker;

public class SimpleTrackerListener implements TrackerListener {

    @Override
    public void onAdRequest(TrackerInfo trackerInfo) {

    }

    @Override
    public void onAdLoaded(TrackerInfo trackerInfo) {

    }

    @Override
    public void onAdFailedToLoad(TrackerInfo trackerInfo) {

    }

    @Override
    public void onAdCallShow(TrackerInfo trackerInfo) {

    }

    @Override
    public void onAdShown(TrackerInfo trackerInfo) {

    }

    @Override
    public void onAdClicked(TrackerInfo trackerInfo) {

    }

    @Override
    public void onAdClosed(TrackerInfo trackerInfo) {

    }

    @Override
    public void onVideoStarted(TrackerInfo trackerInfo) {

    }

    @Override
    public void onVideoCompleted(TrackerInfo trackerInfo) {

    }

    @Override
    public void onRewarded(TrackerInfo trackerInfo) {

    }

    @Override
    public void onRewardFailed(TrackerInfo trackerInfo) {

    }
}
