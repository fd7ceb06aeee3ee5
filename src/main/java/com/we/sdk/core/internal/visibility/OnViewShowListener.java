/*
 * Sets fixed visibility thresholds for a tracked view: it is never ignored, one visible pixel is
 * enough, and the zero duration counts the impression at once. When the impression starts, the
 * root view goes to onShow. onShow has an empty body here, so subclasses override it to react.
 */
package com.we.sdk.core.internal.visibility;

import android.view.View;

/**
 * @Title: OnViewShowListener
 * @Package com.we.sdk.core.internal.visibility
 */
public class OnViewShowListener implements TrackedView {

    @Override
    public boolean isIgnored() {
        return false;
    }

    @Override
    public Integer getVisiblePixels() {
        // A positive pixel minimum overrides the percent in VisibilityChecker, so the returned 0
        // percent is never used.
        return 1;
    }

    @Override
    public int getVisiblePercent() {
        return 0;
    }

    @Override
    public int getVisibleDuration() {
        return 0;
    }

    /**
     * Called with the tracked view once it shows.
     */
    public void onShow(View view) {
    }

    @Override
    public void onImpressionStart(android.view.View rootView) {
        onShow(rootView);
    }

    @Override
    public void onImpressionRecorded() {

    }

}
