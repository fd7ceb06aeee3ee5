/*
 * Turns each tracked step of a line item into a TrackerInfo and delivers it to one registered
 * TrackerListener on the main thread. Every public track method passes a private step code to
 * track(). track() takes a snapshot of the listener, builds the info on the caller's thread and
 * posts a Runnable that switches on the code to the matching callback. There is one shared
 * instance; with no listener set, track returns before building anything.
 */
package com.we.sdk.core.api.tracker;

import android.os.Handler;
import android.os.Looper;

import com.we.sdk.core.api.model.ILineItem;

/**
 * Hands each tracked line item step to the app's {@link TrackerListener} as a {@link TrackerInfo},
 * on the main thread.
 */
public final class WeSdkTracker {
    /**
     * Private step codes, passed only from the track methods to the switch in track(); their
     * values need only be distinct.
     */
    private static final int REQUEST = 0;
    private static final int LOADED = 1;
    private static final int FAILED_TO_LOAD = 2;
    private static final int CALL_SHOW = 3;
    private static final int SHOWN = 4;
    private static final int CLICKED = 5;
    private static final int CLOSED = 6;
    private static final int VIDEO_STARTED = 7;
    private static final int VIDEO_COMPLETED = 8;
    private static final int REWARDED = 9;
    private static final int REWARD_FAILED = 10;

    private static final WeSdkTracker INSTANCE = new WeSdkTracker();

    /**
     * Bound to the main looper, so the listener is called on the main thread whichever thread
     * calls track.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so a listener set on one thread is seen by track calls made on other threads.
     */
    private volatile TrackerListener listener;

    private WeSdkTracker() {
    }

    public static WeSdkTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the app's listener; null removes it.
     */
    public void setTrackerListener(TrackerListener listener) {
        this.listener = listener;
    }

    public void trackAdRequest(ILineItem lineItem) {
        track(REQUEST, lineItem);
    }

    public void trackAdLoaded(ILineItem lineItem) {
        track(LOADED, lineItem);
    }

    public void trackAdFailedToLoad(ILineItem lineItem) {
        track(FAILED_TO_LOAD, lineItem);
    }

    public void trackAdCallShow(ILineItem lineItem) {
        track(CALL_SHOW, lineItem);
    }

    public void trackAdShown(ILineItem lineItem) {
        track(SHOWN, lineItem);
    }

    public void trackAdClicked(ILineItem lineItem) {
        track(CLICKED, lineItem);
    }

    public void trackAdClosed(ILineItem lineItem) {
        track(CLOSED, lineItem);
    }

    public void trackVideoStarted(ILineItem lineItem) {
        track(VIDEO_STARTED, lineItem);
    }

    public void trackVideoCompleted(ILineItem lineItem) {
        track(VIDEO_COMPLETED, lineItem);
    }

    public void trackRewarded(ILineItem lineItem) {
        track(REWARDED, lineItem);
    }

    public void trackRewardFailed(ILineItem lineItem) {
        track(REWARD_FAILED, lineItem);
    }

    private void track(final int step, ILineItem lineItem) {
        // Read once into a local, so a setTrackerListener(null) between this check and the posted
        // run can't lead to a call on null. The step goes to the listener that was set when it was
        // tracked.
        final TrackerListener trackerListener = listener;
        if (trackerListener == null) {
            return;
        }
        final TrackerInfo info = TrackerInfo.fromLineItem(lineItem);
        // Posted even when already on the main thread, so the callback always runs after the
        // current call returns rather than inside it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (step) {
                    case REQUEST:
                        trackerListener.onAdRequest(info);
                        break;
                    case LOADED:
                        trackerListener.onAdLoaded(info);
                        break;
                    case FAILED_TO_LOAD:
                        trackerListener.onAdFailedToLoad(info);
                        break;
                    case CALL_SHOW:
                        trackerListener.onAdCallShow(info);
                        break;
                    case SHOWN:
                        trackerListener.onAdShown(info);
                        break;
                    case CLICKED:
                        trackerListener.onAdClicked(info);
                        break;
                    case CLOSED:
                        trackerListener.onAdClosed(info);
                        break;
                    case VIDEO_STARTED:
                        trackerListener.onVideoStarted(info);
                        break;
                    case VIDEO_COMPLETED:
                        trackerListener.onVideoCompleted(info);
                        break;
                    case REWARDED:
                        trackerListener.onRewarded(info);
                        break;
                    // REWARD_FAILED reaches this default branch, and so would any other code; a
                    // new step needs its own case above.
                    default:
                        trackerListener.onRewardFailed(info);
                        break;
                }
            }
        });
    }
}
