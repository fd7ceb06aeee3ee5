/*
 * Detects when an ad container is actually viewable, reports impressions to an ImpressionListener,
 * and attaches click listeners to ad views. checkImpression puts a zero-size marker view into the
 * container. The marker's window-visibility callbacks post or cancel a check message on a
 * main-looper handler. The handler runs isViewVisible and, while that fails, re-posts the check
 * every 100 ms. On success it reports onImpression(true) once and onImpression(false) on later
 * visible windows. destroy sets a flag the handler reads, drops the listener and removes the
 * marker.
 */
package com.we.sdk.core.api.ad.interaction;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.we.sdk.core.api.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

@Deprecated
public class InteractionChecker {

    private final String tag = "InteractionChecker";
    private Context context;
    private ViewGroup container;
    private ImpressionListener impressionListener;
    private Handler handler;
    /**
     * Set by the first successful check and reset by each checkImpression call, so that only the
     * first report after registration is onImpression(true).
     */
    private boolean impressed;

    /**
     * Message code for the check, 1 << 12 = 4096; removeMessages relies on this single code to
     * cancel any pending check.
     */
    private static final int IMPRESSION_CHECK = 1 << 12;
    private boolean destroyed;
    private View visibilityView;
    public InteractionChecker(Context context) {
        this.context = context;
        handler = new InnerHandler(this);
    }

    /**
     * Register for impression.
     *
     * @param container    ViewGroup. Containers for ads.
     * @param impressionListener ImpressionListener.
     */
    public void checkImpression(final ViewGroup container, final ImpressionListener impressionListener) {
        // Null arguments are ignored silently, leaving any earlier registration in place.
        if (container == null || impressionListener == null) {
            return;
        }
        impressed = false;
        this.container = container;
        this.impressionListener = impressionListener;
        // Use a custom CheckWindowVisibilityView to detect viewable impression
        CheckWindowVisibilityView markerView = new CheckWindowVisibilityView(container.getContext(), new WindowVisibilityListener() {
            @Override
            public void onWindowVisibilityChanged(int visibility) {
                if (visibility == View.VISIBLE) {
                    LogUtil.d(tag, "View Is Visible, Check Impression");
                    if (handler != null) {
                        // Cancelling first keeps at most one check queued, even when visibility
                        // changes arrive back to back.
                        handler.removeMessages(IMPRESSION_CHECK);
                        handler.sendEmptyMessageDelayed(IMPRESSION_CHECK, 0);
                    }
                } else {
                    LogUtil.d(tag, "View Is Not Visible");
                    if (handler != null) {
                        // Leaving the window stops the 100 ms retry loop until the window is
                        // visible again.
                        handler.removeMessages(IMPRESSION_CHECK);
                    }
                    if (InteractionChecker.this.impressionListener != null) {
                        InteractionChecker.this.impressionListener.onHide();
                    }
                }
            }
        });
        int childCount = container.getChildCount();
        View oldMarkerView = null;
        // Only the first existing marker is found and removed, so re-registering the same
        // container replaces the marker instead of stacking another one.
        for (int i = 0; i < childCount; i++) {
            View currentChild = container.getChildAt(i);
            if (currentChild instanceof CheckWindowVisibilityView) {
                oldMarkerView = currentChild;
                break;
            }
        }
        if (oldMarkerView != null) {
            container.removeView(oldMarkerView);
        }
        // Zero-by-zero layout params keep the marker from taking space while it still receives
        // window visibility callbacks.
        container.addView(markerView, new ViewGroup.LayoutParams(0, 0));
        visibilityView = markerView;
    }

    /**
     * Mark the view for click event tracking.
     *
     * @param clickView        View.
     * @param clickViews       Views.
     * @param clickListener View.OnClickListener.
     */
    public void registerForClick(View clickView, List<View> clickViews, View.OnClickListener clickListener) {
        registerForClick(clickView, clickListener);
        // A null or empty list registers only clickView; null entries are skipped by the
        // single-view overload.
        if (clickViews != null && !clickViews.isEmpty()) {
            for (View view : clickViews) {
                registerForClick(view, clickListener);
            }
        }
    }

    /**
     * Mark the view and all its children for click event tracking.
     *
     * @param clickView        View.
     * @param clickListener View.OnClickListener.
     */
    public void registerForClick(View clickView, View.OnClickListener clickListener) {
        if (clickView == null || clickListener == null) {
            return;
        }
        // Recursion sets the same listener on a group and on every descendant, so a tap anywhere
        // inside the ad view tree reaches clickListener.
        if (clickView instanceof ViewGroup) {
            clickView.setOnClickListener(clickListener);
            ViewGroup viewGroup = (ViewGroup) clickView;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = viewGroup.getChildAt(i);
                registerForClick(childView, clickListener);
            }
        } else {
            clickView.setOnClickListener(clickListener);
        }
    }

    /**
     * Check whether the container is in visible state.
     *
     * @return boolean. Whether is visible.
     */
    private boolean isViewVisible() {
        if (context == null
                || container == null
                || container.getParent() == null
                || container.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The container counts as hidden below 90% opacity, for example an alpha of 0.85.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && container.getAlpha() < 0.90f) {
            return false;
        }
        int width = container.getWidth();
        int height = container.getHeight();
        final int[] screenLoc = new int[2];
        try {
            container.getLocationOnScreen(screenLoc);
        } catch (NullPointerException e) {
            return false;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int avScreenWidth = displayMetrics.widthPixels;
        final int avScreenHeight = displayMetrics.heightPixels;
        // Horizontally the container must fit entirely on screen. For example, on a 1080 px
        // screen, x = 100 and width 1000 leaves 980 px, which is less than 1000, so the check
        // fails.
        if (screenLoc[0] < 0 || (avScreenWidth - screenLoc[0]) < width) {
            return false;
        }
        // Vertically up to 99% may be off screen. With height 200, maxHiddenHeight is 198. A top
        // at y = -150 passes, y = -199 fails, and a bottom overflow of 1800 + 200 - 1920 = 80
        // passes.
        final int maxHiddenHeight = (int) (height * 99.0 / 100.0);
        if (screenLoc[1] < 0 && Math.abs(screenLoc[1]) > maxHiddenHeight) {
            return false;
        }
        if ((screenLoc[1] + height - avScreenHeight) > maxHiddenHeight) {
            return false;
        }
        return isScreenUnlocked();
    }

    /**
     * Determine if the screen is unlocked
     *
     * @return true is unlocked.
     */
    private boolean isScreenUnlocked() {
        // A screen that is off, a keyguard restriction, or any exception or error while querying
        // the system services all count as locked.
        boolean unLocked = false;
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            if (!powerManager.isScreenOn()) {
                unLocked = false;
            } else {
                KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                unLocked = !km.inKeyguardRestrictedInputMode();
            }
        } catch (Exception | Error e) {
            unLocked = false;
        }
        return unLocked;
    }

    /**
     * Stop further impression checks, and take this checker's marker view and listener off the
     * container.
     */
    public void destroy() {
        // The handler reads this flag before each check, which ends the retry loop even if a
        // message is still queued.
        destroyed = true;
        impressionListener = null;
        if (container != null) {
            container.removeView(visibilityView);
        }
    }

    /**
     * Holds the checker only weakly, so queued messages do not keep it reachable; once it is
     * collected, messages are ignored.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<InteractionChecker> checkerRef;

        InnerHandler(InteractionChecker checker) {
            super(Looper.getMainLooper());
            checkerRef = new WeakReference<>(checker);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            final InteractionChecker checker = checkerRef.get();
            if (checker == null) {
                return;
            }
            switch (msg.what) {
                case IMPRESSION_CHECK:
                    // Breaking here does not re-post, so no further checks run after destroy.
                    if (checker.destroyed) {
                        break;
                    }
                    LogUtil.d(checker.tag, "Check Impression");
                    if (checker.isViewVisible()) {
                        LogUtil.d(checker.tag, "Is Impressed");
                        if (checker.impressed) {
                            if (checker.impressionListener != null) {
                                checker.impressionListener.onImpression(false);
                            }
                        } else {
                            checker.impressed = true;
                            if (checker.impressionListener != null) {
                                checker.impressionListener.onImpression(true);
                            }
                        }
                    } else {
                        LogUtil.d(checker.tag, "Not Impressed, Check Impression Delay");
                        // The check re-queues itself every 100 ms until the container passes, the
                        // window hides, or destroy is called.
                        sendEmptyMessageDelayed(msg.what, 100L);
                    }
            }
        }
    }

    // A view for window visibility detect.
    private class CheckWindowVisibilityView extends View {

        /**
         * Forwards each window visibility change of this marker view to the callback given at
         * construction.
         */
        private WindowVisibilityListener listener;

        public CheckWindowVisibilityView(Context context, WindowVisibilityListener windowVisibilityListener) {
            super(context);
            this.listener = windowVisibilityListener;
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
            if (this.listener != null) {
                this.listener.onWindowVisibilityChanged(visibility);
            }
        }
    }

    private interface WindowVisibilityListener {

        void onWindowVisibilityChanged(int visibility);
    }
}
