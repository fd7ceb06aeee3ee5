// Stand-in ad network for tests and the example: an interstitial doing what the line item's server extras say.
package com.we.sdk.stub.network;

import android.content.Context;

import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomInterstitial;

/**
 * Showing reports shown, then closed.
 */
public class StubInterstitial extends CustomInterstitial {
    private final StubAd ad;

    public StubInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.ad = new StubAd(lineItem, getAdListener());
    }

    @Override
    protected void loadAd() {
        ad.load();
    }

    @Override
    protected void show() {
        ad.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = getAdListener();
                listener.onAdShown();
                listener.onAdClosed();
            }
        });
    }

    @Override
    protected void destroy() {
        ad.destroy();
    }
}
