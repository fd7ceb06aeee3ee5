package com.we.sdk.core.internal.visibility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * @Title: ViewVisibilityTracker
 * @Package com.we.sdk.core.internal.visibility
 * @Description:
 * <p>
 * This class is the workhorse of the visibility tracking system.
 * The purpose of this class is to notify a tracked view when it has met its visibility threshold
 * on the screen for a specified duration.
 */
public class ViewVisibilityTracker {

    @NonNull
    private final Map<View, TrackedView> trackedViews;
    @NonNull
    private final Map<View, TimedEntry<TrackedView>> pendingViews;
    @NonNull
    private final ViewVisibilityDetector.VisibilityChecker checker;
    @NonNull
    private final ViewVisibilityDetector tracker;
    @Nullable
    private ViewVisibilityDetector.VisibilityListener changeListener;
    @NonNull
    private final Handler handler;
    @NonNull
    private final PendingCheck pendingCheck;

    /**
     *
     * @param context
     *          This will not be used beyond the constructor.
     */
    public ViewVisibilityTracker(@NonNull final Context context) {
        // Weak maps let detached views be collected without an explicit stopTracking; the main
        // looper runs the pending checks on the UI thread.
        this(new WeakHashMap<View, TrackedView>(),
                new WeakHashMap<View, TimedEntry<TrackedView>>(),
                new ViewVisibilityDetector.VisibilityChecker(), new ViewVisibilityDetector(context),
                new Handler(Looper.getMainLooper()));
    }

    /**
     *
     * @param trackedViews
     *          Weak set of views that the object tracks
     * @param pendingViews
     *          Weak set of views that have been returned as visible to the client by
     *          {@link ViewVisibilityDetector} that are meeting the threshold, but haven't faired long enough to be recorded
     *          as impressions
     * @param checker
     *          Used to determine if impressions have faired long enough when meeting the threshold.
     * @param tracker
     *          Detects when tracked views become visible or invisible.
     * @param handler
     *          Used for scheduling time intervals allowed per view per impression.
     */
    ViewVisibilityTracker(@NonNull final Map<View, TrackedView> trackedViews,
                          @NonNull final Map<View, TimedEntry<TrackedView>> pendingViews,
                          @NonNull final ViewVisibilityDetector.VisibilityChecker checker,
                          @NonNull final ViewVisibilityDetector tracker,
                          @NonNull final Handler handler) {

        this.trackedViews = trackedViews;
        this.pendingViews = pendingViews;
        this.checker = checker;
        this.tracker = tracker;
        this.changeListener = new ViewVisibilityDetector.VisibilityListener() {

            @Override
            public void onVisibilityChanged(@NonNull final List<View> visibleViews,
                                            @NonNull final List<View> invisibleViews) {

                for (final View visibleView : visibleViews) {

                    final TrackedView trackedView = ViewVisibilityTracker.this.trackedViews.get(visibleView);

                    // A view the detector reports that is no longer registered here is untracked,
                    // so it stops showing up in later callbacks.
                    if (trackedView == null) {
                        stopTracking(visibleView);
                        continue;
                    }

                    final TimedEntry entry = ViewVisibilityTracker.this.pendingViews.get(visibleView);

                    // Keeps the original start time while the same TrackedView stays visible; a
                    // new or replaced TrackedView restarts the clock from now.
                    if (entry == null || !trackedView.equals(entry.item)) {
                        ViewVisibilityTracker.this.pendingViews.put(visibleView, new TimedEntry<>(trackedView));
                    }

                }

                // A view dropping below the fallback threshold loses its accumulated time, so its
                // duration counts again from zero next time.
                for (final View invisibleView : invisibleViews) {
                    ViewVisibilityTracker.this.pendingViews.remove(invisibleView);
                }

                ViewVisibilityTracker.this.scheduleCheck();
            }

        };
        this.tracker.setListener(this.changeListener);

        this.handler = handler;
        this.pendingCheck = new PendingCheck();
    }

    public void track(final View view, final TrackedView trackedView) {
        startTracking(view, trackedView);
    }

    /**
     * Starts tracking the provided view for visibility and once the ad faires long enough, it will be removed from the
     * tracking and a callback will be invoked to indicate that an impression occurred. Future calls for a view that is
     * already being tracked with the same tracked view will be ignored.
     *
     * @param view
     *          Ad view placed in the view hierarchy.
     * @param trackedView
     *          Supplies the visibility thresholds and receives the impression callbacks.
     */
    public void startTracking(final View view, @NonNull final TrackedView trackedView) {

        // Identity check: re-tracking the same view with the same TrackedView keeps its running
        // timer instead of resetting it.
        if (this.trackedViews.get(view) == trackedView) {
            return;
        }

        // Clears the previous TrackedView and any pending timer before the new one replaces it.
        stopTracking(view);

        // An ignored TrackedView leaves the view fully untracked, since stopTracking already ran.
        if (trackedView.isIgnored()) {
            return;
        }

        this.trackedViews.put(view, trackedView);
        this.tracker.track(view, trackedView.getVisiblePercent(), trackedView.getVisiblePixels());

    }

    public void stopTracking(final View view) {
        this.trackedViews.remove(view);
        forgetView(view);
        this.tracker.untrack(view);
    }

    void scheduleCheck() {

        // Posted Runnables carry message code 0, so this sees an already queued PendingCheck and
        // avoids stacking a second one.
        if (this.handler.hasMessages(0)) {
            return;
        }

        // Checks run at most every 250 ms, so a duration is only met up to about 250 ms late.
        this.handler.postDelayed(this.pendingCheck, 250L);
    }

    private void forgetView(final View view) {
        this.pendingViews.remove(view);
    }

    /**
     * Fires impressions for pending views whose visible duration has elapsed, then keeps polling
     * while any remain.
     */
    class PendingCheck implements Runnable {

        @NonNull
        private final ArrayList<View> removedViews;

        {
            removedViews = new ArrayList<>();
        }

        public void run() {

            // Views to drop are gathered first, because stopTracking removes from pendingViews and
            // would break this iteration.
            for (final Map.Entry<View, TimedEntry<TrackedView>> entry : ViewVisibilityTracker.this.pendingViews.entrySet()) {

                final View view = entry.getKey();
                final TimedEntry<TrackedView> timedEntry = entry.getValue();

                if (ViewVisibilityTracker.this.checker.isDurationReached(timedEntry.startTime, timedEntry.item.getVisibleDuration())) {
                    // Start is reported before recorded; the view is then untracked, so each track
                    // call yields at most one impression.
                    timedEntry.item.onImpressionStart(view);
                    timedEntry.item.onImpressionRecorded();
                    this.removedViews.add(view);
                }

            }

            for (final View view : this.removedViews) {
                ViewVisibilityTracker.this.stopTracking(view);
            }

            this.removedViews.clear();

            // Polls again only while views still wait for their duration; an empty map stops the
            // loop until the next visibility change.
            if (!ViewVisibilityTracker.this.pendingViews.isEmpty()) {
                ViewVisibilityTracker.this.scheduleCheck();
            }
        }
    }

}
