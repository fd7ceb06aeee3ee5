/*
 * Pairs an item with the uptime clock reading at creation, so ViewVisibilityTracker can test the
 * item's visible duration.
 */
package com.we.sdk.core.internal.visibility;

import android.os.SystemClock;
import android.support.annotation.NonNull;

/**
 * @Title: TimedEntry
 * @Package com.we.sdk.core.internal.visibility
 */
class TimedEntry<T> {

    @NonNull
    final T item;
    long startTime;

    TimedEntry(@NonNull final T item) {
        this.item = item;
        this.startTime = SystemClock.uptimeMillis();
    }

}
