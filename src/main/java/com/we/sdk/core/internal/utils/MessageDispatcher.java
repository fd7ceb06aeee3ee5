package com.we.sdk.core.internal.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts Runnables to the main thread.
 */
public class MessageDispatcher {

    /**
     * Bound to the main looper whatever thread builds the dispatcher.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Removes the pending posts of this Runnable.
     */
    public void remove(Runnable runnable) {
        // Posts that already ran are not affected.
        handler.removeCallbacks(runnable);
    }
}
