// Stand-in ad network for tests and the example: a native ad doing what the line item's server extras say.
package com.we.sdk.stub.network;

import android.content.Context;
import android.view.View;

import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomNative;

/**
 * Puts the title, body, call to action, icon and image into the layout it is given.
 */
public class StubNative extends CustomNative {
    private final StubAd ad;

    public StubNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.ad = new StubAd(lineItem, getAdListener());
    }

    @Override
    protected void loadAd() {
        ad.load();
    }

    @Override
    protected View getAdView(NativeAdLayout layout) {
        return ad.fill(layout);
    }

    @Override
    protected void destroy() {
        ad.destroy();
    }
}
