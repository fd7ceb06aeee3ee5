/*
 * Returns one of the added layouts chosen at random for each request, ignoring the line item, or
 * null when none were added. The builder skips null layouts.
 */
package com.we.sdk.core.api.ad.nativead.layout;

import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;

import java.util.ArrayList;
import java.util.Random;

public class RandomNativeAdLayoutPolicy implements INativeAdLayoutPolicy {

    private final String tag = "RandomNativeAdLayoutPolicy";

    private ArrayList<NativeAdLayout> layouts;
    private int layoutCount;

    private RandomNativeAdLayoutPolicy(RandomNativeAdLayoutPolicy.Builder b) {
        layouts = b.layouts;
        layoutCount = layouts.size();
    }

    @Override
    public NativeAdLayout getNativeAdLayout(ILineItem lineItem) {
        NativeAdLayout layout;
        if (layoutCount == 0) {
            layout = null;
        } else {
            Random random = new Random();
            // nextInt gives 0 to count-1, so with three layouts each is equally likely. The same
            // instance is returned on every pick, not a copy.
            int index = random.nextInt(layoutCount);
            LogUtil.d(tag, "getNativeAdLayout index is " + index);
            layout = layouts.get(index);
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

        public RandomNativeAdLayoutPolicy build() {
            return new RandomNativeAdLayoutPolicy(this);
        }
    }
}
