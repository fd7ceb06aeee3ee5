// Stand-in ad network for tests and the example: what the stand-in adapters share, all read from the line item's server extras.
package com.we.sdk.stub.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One stand-in ad: loads as the extras "fill", "silent" and "delay" say, and builds views from
 * "title", "body", "cta", "icon_url" and "image_url" that report shown when attached to a window
 * and clicked when clicked. Every report is posted on the main looper.
 */
final class StubAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> extras;
    private final AdListener listener;

    StubAd(ILineItem lineItem, AdListener listener) {
        this.extras = lineItem.getServerExtras();
        this.listener = listener;
    }

    String get(String key) {
        return extras.get(key);
    }

    /**
     * Reports loaded, or NO_FILL when "fill" is "false", after "delay" ms; nothing when "silent".
     */
    void load() {
        if ("true".equals(get("silent"))) {
            return;
        }
        String delay = get("delay");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("false".equals(get("fill"))) {
                    listener.onAdFailedToLoad(AdError.NO_FILL());
                } else {
                    listener.onAdLoaded();
                }
            }
        }, delay != null ? Long.parseLong(delay) : 0);
    }

    void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * A view with the title.
     */
    TextView createView(Context context) {
        TextView view = new TextView(context);
        view.setText(get("title"));
        track(view, Collections.<View>singletonList(view));
        return view;
    }

    /**
     * Puts the content into the layout and returns its root.
     */
    View fill(NativeAdLayout layout) {
        layout.setTitle(get("title"));
        layout.setBody(get("body"));
        layout.setCallToAction(get("cta"));
        if (get("icon_url") != null) {
            layout.setIcon(get("icon_url"));
        }
        if (get("image_url") != null) {
            layout.setMedia(get("image_url"));
        }
        View root = layout.getRootLayout();
        track(root, layout.getInteractiveArea() != null
                ? layout.getInteractiveViewList() : Collections.singletonList(root));
        return root;
    }

    private void track(View view, List<View> clickViews) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShown();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        for (View clickView : clickViews) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked();
                }
            });
        }
    }

    /**
     * Drops the reports not yet made.
     */
    void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
