/*
 * Deprecated holder that returns a CustomNative's ad view, or null when it was built without one.
 */
package com.we.sdk.core.api.ad.nativead;

import android.view.View;

import com.we.sdk.core.custom.CustomNative;

@Deprecated
public class NativeAdData {
    private CustomNative customNative;

    public NativeAdData(CustomNative nativeAdapter) {
        this.customNative = nativeAdapter;
    }

    /**
     * 获取原生广告的view。
     *
     * @return real native ad view, or null.
     */
    public View getAdView() {
        // The null check makes a null constructor argument yield a null view instead of an
        // exception.
        return customNative != null ? customNative.innerGetAdView() : null;
    }

}
