/*
 * Static helpers for views: generating unique view ids on any API level, detaching a view from its
 * parent, and finding a content view to use as a top-level container. getTopmostView combines two
 * lookups. It prefers the content view of an Activity context and falls back to the content view
 * under the root of a given view.
 */
package com.we.sdk.core.api.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtil {

    /**
     * Shared by every thread that takes the pre-API-17 id path, and holds the next id to hand out,
     * starting at 1.
     */
    private static final AtomicInteger viewIdCounter = new AtomicInteger(1);


    public static int generateViewIdCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return View.generateViewId();
        }

        return nextCompatViewId();
    }


    /**
     * Lock-free: reads the counter, computes its successor, and retries if another thread changed
     * the counter in the meantime. It returns the value it read, so ids run 1, 2, 3 and so on.
     * When 16777215 is handed out, the counter is reset to 1 rather than moving to 16777216.
     */
    private static int nextCompatViewId() {
        int result;
        int newValue;
        do {
            result = viewIdCounter.get();
            newValue = result + 1;

            if (newValue > 0x00FFFFFF) { // max value 16777215
                newValue = 1;
            }
        } while (!viewIdCounter.compareAndSet(result, newValue));

        return result;
    }


    /**
     * Does nothing for null, for a view with no parent, or for a parent that is not a ViewGroup.
     */
    public static void removeFromParent(@Nullable final View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }


    @Nullable
    public static View getTopmostView(@Nullable Context context, @Nullable View fallbackView) {
        // Both lookups always run, so the fallback view's root is resolved, and may log, even when
        // an Activity content view is found and returned.
        View contentView = getActivityContentView(context);
        View rootContentView = getRootContentView(fallbackView);

        return contentView == null ? rootContentView : contentView;
    }


    @Nullable
    private static View getActivityContentView(@Nullable Context context) {
        @Nullable View contentView = null;

        if (context instanceof Activity) {
            contentView = ((Activity) context).getWindow().getDecorView()
                    .findViewById(android.R.id.content);
        }

        return contentView;
    }


    @Nullable
    private static View getRootContentView(@Nullable View view) {
        View rootView = null;
        if (view != null) {
            if (!ViewCompat.isAttachedToWindow(view)) {
                LogUtil.d("ViewUtil", "Attempting to call View#getRootView() on an unattached View.");
            }
            // Runs even on an unattached view, where the root is simply that view's topmost
            // ancestor; if that ancestor holds no android.R.id.content child, the root itself is
            // returned.
            rootView = view.getRootView();
            if (rootView != null) {
                View contentView = rootView.findViewById(android.R.id.content);
                if (contentView != null) {
                    rootView = contentView;
                }
            }
        }
        return rootView;
    }

}
