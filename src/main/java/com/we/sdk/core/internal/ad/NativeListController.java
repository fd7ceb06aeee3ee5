/*
 * Loads a batch of native ads through a legacy adapter that creates several ads at once. getAds
 * then wraps each one in NativeAdData with the configured layout applied.
 */
package com.we.sdk.core.internal.ad;

import android.content.Context;

import com.we.sdk.core.api.ad.nativead.NativeAdData;
import com.we.sdk.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.custom.CustomNative;
import com.we.sdk.core.internal.adapter.AdAdapter;
import com.we.sdk.core.internal.adapter.LegacyAdapter;
import com.we.sdk.core.internal.config.model.AdFormat;
import com.we.sdk.core.internal.config.model.AdLineItem;
import com.we.sdk.core.internal.factory.AdAdapterFactory;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NativeListController extends BaseAd<LegacyAdapter> {
    /**
     * Read when createAd runs, so it must be set before loading. If it is never set, it stays 0.
     */
    private int count;

    private NativeAdLayout nativeAdLayout;
    private INativeAdLayoutPolicy layoutPolicy;

    public NativeListController(Context context) {
        super(context);
        logTag = AdFormat.Native.getTag();
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    protected AdAdapter createAd(AdLineItem adLineItem) {
        return AdAdapterFactory.create(context, adLineItem, count);
    }

    public void setNativeAdLayout(NativeAdLayout layout) {
        this.nativeAdLayout = layout;
    }

    public void setLayoutPolicy(INativeAdLayoutPolicy policy) {
        this.layoutPolicy = policy;
    }

    /**
     * Returns an empty list, never null, when nothing is loaded. An explicit layout wins over the
     * policy. With neither set, ads keep their own layout.
     */
    public List<NativeAdData> getAds() {
        List<NativeAdData> nativeAdList = new ArrayList<>();
        LegacyAdapter ad = getCurrentAd();
        if (ad == null) {
            return nativeAdList;
        }
        List<CustomNative> ads = ad.getAds();
        if (ads != null) {
            // Iterates over a copy, so changes to the adapter's list during the loop cannot
            // disturb it.
            for (final CustomNative customNative : new ArrayList<>(ads)) {
                if (nativeAdLayout != null) {
                    customNative.setNativeAdViewLayout(nativeAdLayout);
                } else if (layoutPolicy != null) {
                    customNative.setNativeAdLayoutPolicy(layoutPolicy);
                }
                nativeAdList.add(new NativeAdData(customNative));
            }
        }
        return nativeAdList;
    }
}
