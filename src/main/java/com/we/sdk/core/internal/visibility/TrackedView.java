package com.we.sdk.core.internal.visibility;

import android.view.View;

/**
 * @Title: TrackedView
 * @Package com.we.sdk.core.internal.visibility
 */
public interface TrackedView {

    /**
     * @return Auto impression is ignored.
     */
    boolean isIgnored();

    /**
     * @return The visible pixels that must show.
     */
    Integer getVisiblePixels();

    /**
     * @return The visible percent that must meet.
     *          <p>
     *          Note that a 0 percent will listen to any visibility change.
     */
    int getVisiblePercent();

    /**
     * @return The duration that must pass to count as an impression. 0 ms means impression now.
     */
    int getVisibleDuration();

    /**
     * @param rootView
     *          The tracked view whose impression has started.
     */
    void onImpressionStart(View rootView);

    /**
     * Notified impression event has been recorded.
     */
    void onImpressionRecorded();

}
