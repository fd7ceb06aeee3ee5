/*
 * Tracks views in a weak map, each with its own visibility thresholds, and hooks a pre-draw
 * listener on the topmost root's ViewTreeObserver. A pre-draw queues at most one check 100 ms
 * later. The check sorts views into visible (meets the main threshold), invisible (fails even the
 * fallback percent), or neither, and passes both lists to the listener. Each track call is stamped
 * with a call counter, and every 50th call drops views not re-tracked in the last 50 calls. When
 * no views remain, the check detaches the listener and the next track call attaches it again.
 */
package com.we.sdk.core.internal.visibility;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;

import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.api.utils.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * @Title: ViewVisibilityDetector
 * @Package com.we.sdk.core.internal.visibility
 */
public class ViewVisibilityDetector {

    /**
     * Holds one Rect that every isViewVisible call reuses to receive the view's global visible
     * bounds.
     */
    public static class VisibilityChecker {

        private final Rect visibleRect = new Rect();

        public VisibilityChecker() {

        }

        public boolean isViewVisible(final View rootView, final View view, final int minPercent, final Integer minPixels) {

            // Fails if the view is null or not VISIBLE, if the root has no parent, or if
            // getGlobalVisibleRect reports no on-screen part.
            if (view == null
                    || view.getVisibility() != View.VISIBLE
                    || rootView.getParent() == null
                    || !view.getGlobalVisibleRect(this.visibleRect)) {
                return false;
            }

            // Long products keep large areas from overflowing int; for example, a 300 by 200
            // visible rect gives 60000.
            final long visibleArea = (long) this.visibleRect.height() * this.visibleRect.width();
            final long totalViewArea = (long) view.getHeight() * view.getWidth();

            // A view with zero size never counts as visible, even with minPercent 0.
            if (totalViewArea <= 0L) {
                return false;
            }

            // A positive pixel minimum replaces the percent test; minPixels 1 passes on any
            // visible pixel.
            if (minPixels != null && minPixels > 0) {
                return visibleArea >= minPixels;
            }

            // Cross-multiplied to avoid division. For example, 60000 visible of 100000 with
            // minPercent 50 gives 6000000 >= 5000000, so the view is visible.
            return (visibleArea * 100) >= (totalViewArea * minPercent);

        }

        /**
         * @param startTime
         *          The start time when the view is visible.
         * @param durationMillis
         *          The duration the view should be visible for.
         * @return True if {@link SystemClock#uptimeMillis} - {@code startTimeMillis} {@code >=} {@code durationMillis}.
         */
        public boolean isDurationReached(final long startTime, final int durationMillis) {
            // Example: start 1000, now 1900 and a duration of 1000 gives 900 < 1000, which is
            // false.
            return SystemClock.uptimeMillis() - startTime >= durationMillis;
        }

    }

    /**
     * Both lists are cleared as soon as the callback returns, so a listener must copy them to keep
     * them.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews);
    }

    /**
     * Reuses its two result lists on every run instead of allocating new ones.
     */
    class VisibilityCheckTask implements Runnable {

        @NonNull
        private final ArrayList<View> nonVisibleViews;
        @NonNull
        private final ArrayList<View> visibleViews;

        {
            this.nonVisibleViews = new ArrayList<>();
            this.visibleViews = new ArrayList<>();
        }

        public void run() {

            // Cleared first, so pre-draws during or after this run can queue the next check.
            ViewVisibilityDetector.this.scheduled = false;

            for (final Map.Entry<View, ViewInfo> entry : ViewVisibilityDetector.this.viewInfos.entrySet()) {

                final View view = entry.getKey();
                final int minPercent = entry.getValue().minPercent;
                final int fallbackPercent = entry.getValue().fallbackPercent;
                final Integer minPixels = entry.getValue().minPixels;
                final View rootView = entry.getValue().rootView;

                // A view that fails the main threshold but passes the fallback goes in neither
                // list. With minPercent 50 and fallback 10, a view 30% on screen is reported
                // neither way.
                if (ViewVisibilityDetector.this.checker.isViewVisible(rootView, view, minPercent, minPixels)) {
                    this.visibleViews.add(view);
                } else if (!ViewVisibilityDetector.this.checker.isViewVisible(rootView, view, fallbackPercent, null)) {
                    this.nonVisibleViews.add(view);
                }

            }

            // With no listener set, the results of this run are dropped.
            if (ViewVisibilityDetector.this.listener != null) {
                ViewVisibilityDetector.this.listener.onVisibilityChanged(this.visibleViews, this.nonVisibleViews);
            }

            this.visibleViews.clear();
            this.nonVisibleViews.clear();

            // With no view left to track, the pre-draw listener comes off the root so an idle
            // detector costs nothing per frame; the next track call attaches it again.
            final ViewTreeObserver observer = ViewVisibilityDetector.this.observerRef.get();
            if (ViewVisibilityDetector.this.viewInfos.isEmpty() && observer != null && observer.isAlive()) {
                observer.removeOnPreDrawListener(ViewVisibilityDetector.this.preDrawListener);
                ViewVisibilityDetector.this.observerRef = new WeakReference<>(null);
            }

        }

    }

    /**
     * timestamp holds the value of checkCount at the last track call, not a clock time.
     */
    static class ViewInfo {
        View rootView;
        int minPercent;
        int fallbackPercent;
        long timestamp;
        @Nullable
        Integer minPixels;
    }

    @Nullable
    private VisibilityListener listener;
    /**
     * Keyed weakly, so views that are garbage collected leave the map without an untrack call.
     */
    @NonNull
    private final Map<View, ViewInfo> viewInfos;
    /**
     * The no-argument Handler binds to the constructing thread's looper, so checks run on that
     * thread.
     */
    @NonNull
    private final Handler handler;
    @NonNull
    private final VisibilityCheckTask checkTask;
    /**
     * Scratch list, so removeStale does not change viewInfos while iterating its entry set.
     */
    @NonNull
    private final ArrayList<View> removedViews;
    @NonNull
    private final ViewVisibilityDetector.VisibilityChecker checker;
    /**
     * Logical clock counting track calls; it drives the stale-entry sweep.
     */
    private long checkCount = 0L;
    /**
     * True from posting until the task starts, which folds many pre-draws into one check.
     */
    private boolean scheduled;
    @NonNull
    private final ViewTreeObserver.OnPreDrawListener preDrawListener;
    /**
     * Weak, so the detector does not keep a root tree alive; it holds null until attached and
     * after a detach.
     */
    @NonNull
    private WeakReference<ViewTreeObserver> observerRef;

    public ViewVisibilityDetector(@NonNull final Context context) {
        this(context, new WeakHashMap<View, ViewInfo>(10), new VisibilityChecker(), new Handler());
    }

    private ViewVisibilityDetector(@NonNull final Context context,
                                  @NonNull final Map<View, ViewInfo> viewInfos,
                                  @NonNull final VisibilityChecker checker,
                                  @NonNull final Handler handler) {

        this.viewInfos = viewInfos;
        this.checker = checker;
        this.handler = handler;
        this.checkTask = new VisibilityCheckTask();
        this.removedViews = new ArrayList<>(50);

        this.preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning true lets the frame draw; the listener only queues a check.
                scheduleCheck();
                return true;
            }
        };
        this.observerRef = new WeakReference<>(null);
        // At construction only the context is available; if no root is found, the next track call
        // retries with the view.
        attachToRoot(context, null);
    }

    /**
     * Does nothing while an alive observer is held. When no root view is found or its observer is
     * dead, the failure is logged and observerRef is left unchanged, so a later call tries again.
     */
    private void attachToRoot(@Nullable final Context context, @Nullable final View view) {

        final ViewTreeObserver current = this.observerRef.get();

        if (current != null && current.isAlive()) {
            return;
        }

        final View rootView = ViewUtil.getTopmostView(context, view);

        if (rootView == null) {
            LogUtil.d("VisibilityTracker", "Unable to set Visibility Tracker due to no available root view.");
            return;
        }

        final ViewTreeObserver observer = rootView.getViewTreeObserver();

        if (!observer.isAlive()) {
            LogUtil.d("VisibilityTracker",
                    "Visibility Tracker was unable to track views because the root view tree observer was not alive");
            return;
        }

        this.observerRef = new WeakReference<>(observer);
        observer.addOnPreDrawListener(this.preDrawListener);
    }

    /**
     * @param visibilityListener
     *          The listener will be only assigned one listener. So any old listener set previously will be lost.
     */
    public void setListener(@Nullable final VisibilityListener visibilityListener) {
        this.listener = visibilityListener;
    }

    /**
     * @param view
     *          The view to track.
     * @param minPercent
     *          Minimum percentage of the view that should be on the screen to return as visible.
     *          Note that a value of 0 will return the view as visible if any of its pixels are shown.
     * @param minPixels
     *          Minimum visible pixels; when positive it takes precedence over {@code minPercent}.
     */
    public void track(@NonNull final View view, final int minPercent, @Nullable final Integer minPixels) {
        // The view serves as its own root.
        track(view, view, minPercent, minPixels);
    }

    public void track(@NonNull final View view, @NonNull final View contentView, final int minPercent, @Nullable final Integer minPixels) {
        // The fallback equals minPercent, so every such view lands in one of the two lists.
        track(view, contentView, minPercent, minPercent, minPixels);
    }

    public void track(@NonNull final View rootView, @NonNull final View view,
                      final int minPercent, final int fallbackPercent,
                      @Nullable final Integer minPixels) {

        // Attaching here lets a detector that found no root at construction get one from the view.
        attachToRoot(view.getContext(), view);

        ViewInfo viewInfo = this.viewInfos.get(view);

        // Only a newly added view queues a check at once; tracking the same view again just
        // updates its thresholds.
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
            this.viewInfos.put(view, viewInfo);
            scheduleCheck();
        }

        // The fallback is clamped to at most minPercent; for example, min 50 with fallback 70
        // becomes 50.
        final int adjustedFallbackPercent = Math.min(fallbackPercent, minPercent);

        viewInfo.rootView = rootView;
        viewInfo.minPercent = minPercent;
        viewInfo.fallbackPercent = adjustedFallbackPercent;
        viewInfo.timestamp = checkCount;
        viewInfo.minPixels = minPixels;

        checkCount ++;
        // Example: when checkCount reaches 100, removeStale(50) drops entries stamped below 50.
        if (checkCount % 50 == 0) {
            removeStale(checkCount - 50);
        }

    }

    private void removeStale(final long timestamp) {

        for (final Map.Entry<View, ViewInfo> entry : this.viewInfos.entrySet()) {
            if (entry.getValue().timestamp < timestamp) {
                this.removedViews.add(entry.getKey());
            }
        }

        for (final View view : this.removedViews) {
            untrack(view);
        }

        this.removedViews.clear();
    }

    /**
     * Only the map entry is removed; the next check detaches the pre-draw listener if the map is
     * then empty.
     */
    public void untrack(@NonNull final View view) {
        this.viewInfos.remove(view);
    }

    public void scheduleCheck() {

        if (this.scheduled) {
            return;
        }

        this.scheduled = true;
        // The 100 ms delay batches the frames drawn in that time into one check.
        this.handler.postDelayed(this.checkTask, 100);

    }

}
