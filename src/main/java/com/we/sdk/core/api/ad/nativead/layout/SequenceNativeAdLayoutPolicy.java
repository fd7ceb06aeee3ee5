/*
 * Hands out the added layouts in turn, in the order they were added, ignoring the line item. It
 * returns null when none were added, and the builder skips nulls.
 */
package com.we.sdk.core.api.ad.nativead.layout;

import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;

import java.util.ArrayList;

public class SequenceNativeAdLayoutPolicy implements INativeAdLayoutPolicy {

    private final String tag = "SequenceNativeAdLayoutPolicy";

    private ArrayList<NativeAdLayout> layouts;
    private int layoutCount;
    private int currentIndex;

    private SequenceNativeAdLayoutPolicy(Builder b) {
        layouts = b.layouts;
        layoutCount = layouts.size();
    }

    @Override
    public NativeAdLayout getNativeAdLayout(ILineItem lineItem) {
        NativeAdLayout layout;
        if (layoutCount == 0) {
            layout = null;
        } else {
            // With 3 layouts, successive calls get indexes 0, 1, 2, 0 and so on. The counter
            // belongs to the instance, so callers sharing one policy share its turns.
            int index = currentIndex % layoutCount;
            LogUtil.d(tag, "getNativeAdLayout index is " + index);
            layout = layouts.get(index);
            currentIndex++;
        }
        return layout;
    }

    public static class Builder {

        private ArrayList<NativeAdLayout> layouts = new ArrayList<NativeAdLayout>();

        public Builder add(NativeAdLayout layout) {
            if (layout != null) {
                layouts.add(layout);
            }
            return this;
        }

        public SequenceNativeAdLayoutPolicy build() {
            return new SequenceNativeAdLayoutPolicy(this);
        }
    }
}
