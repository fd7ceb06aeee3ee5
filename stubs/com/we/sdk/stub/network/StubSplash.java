// Stand-in ad network for tests and the example: a splash ad doing what the line item's server extras say.
package com.we.sdk.stub.network;

import android.content.Context;
import android.view.View;

import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomSplash;

/**
 * A view with the title, for the splash container.
 */
public class StubSplash extends CustomSplash {
    private final Context context;
    private final StubAd ad;
    private View view;

    public StubSplash(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.context = context;
        this.ad = new StubAd(lineItem, getAdListener());
    }

    @Override
    protected void loadAd() {
        view = ad.createView(context);
        ad.load();
    }

    @Override
    protected View getAdView() {
        return view;
    }

    @Override
    protected void destroy() {
        ad.destroy();
    }
}
