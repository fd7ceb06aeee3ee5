/*
 * Hands a banner or native ad view to a new full-screen activity and tells the caller when that
 * activity goes away. showNative and showBanner differ only in the banner flag they pass to
 * show(). show() parks the view, flags and listener in static fields and starts the activity, and
 * onCreate moves them into the instance. So each show() call must come before the onCreate of the
 * activity it starts, and the last call made before that onCreate wins. onDestroy detaches the
 * view and fires the close listener once.
 */
package com.we.sdk.core.api.ad.mixfull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.api.utils.ViewUtil;

/**
 * Shows a banner or native ad view full screen, with an optional close button. The view and the
 * listener are handed over in a static slot that the next created activity takes.
 */
public class MixFullAdActivity extends Activity {
    private static final String TAG = "MixFullAdActivity";

    /**
     * Static hand-off slot, written by show() and read by the next onCreate, since a View can't be
     * put into an Intent.
     */
    private static View pendingView;
    private static boolean pendingBanner;
    private static boolean pendingShowClose;
    private static MixFullAdCloseListener pendingListener;

    private View adView;
    private MixFullAdCloseListener closeListener;

    public interface MixFullAdCloseListener {
        void onClose();
    }

    public static void showNative(Context context, View adView, ILineItem lineItem, boolean showClose,
                                  MixFullAdCloseListener listener) {
        show(context, adView, false, showClose, listener);
    }

    public static void showBanner(Context context, View adView, ILineItem lineItem, boolean showClose,
                                  MixFullAdCloseListener listener) {
        show(context, adView, true, showClose, listener);
    }

    private static void show(Context context, View adView, boolean banner, boolean showClose,
                             MixFullAdCloseListener listener) {
        pendingView = adView;
        pendingBanner = banner;
        pendingShowClose = showClose;
        pendingListener = listener;
        Intent intent = new Intent(context, MixFullAdActivity.class);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adView = pendingView;
        closeListener = pendingListener;
        boolean banner = pendingBanner;
        boolean showClose = pendingShowClose;
        // Emptying the slot means an activity started later without a new show() finds no view and
        // logs, instead of taking this one.
        pendingView = null;
        pendingListener = null;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        if (adView != null) {
            // A view can have only one parent, so it is detached from wherever it was before it
            // goes into the new root.
            ViewUtil.removeFromParent(adView);
            // A banner keeps its own size in the middle; a native view fills the screen.
            int size = banner ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            root.addView(adView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        } else {
            LogUtil.d(TAG, "No Ad View");
        }
        if (showClose) {
            Button close = new Button(this);
            close.setText("Close");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing leads to onDestroy, which is where the close listener is told.
                    finish();
                }
            });
            root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching gives the view back free of this activity's root, so the caller can place it
        // again.
        ViewUtil.removeFromParent(adView);
        if (closeListener != null) {
            closeListener.onClose();
            // Cleared so onClose can't run a second time for this activity.
            closeListener = null;
        }
    }
}
