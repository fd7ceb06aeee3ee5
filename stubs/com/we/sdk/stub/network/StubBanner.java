// Stand-in ad network for tests and the example: a banner, built as a CustomMultiBanner over a BaseBanner, doing what the line item's server extras say.
package com.we.sdk.stub.network;

import android.content.Context;
import android.view.View;

import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.base.BaseBanner;
import com.we.sdk.core.custom.multi.CustomMultiBanner;

public class StubBanner extends CustomMultiBanner {

    public StubBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected BaseBanner createBanner(Context context, ILineItem model) {
        return new Banner(context, model, getAdListener());
    }

    /**
     * A view with the title.
     */
    private static class Banner extends BaseBanner {
        private final Context context;
        private final StubAd ad;
        private View view;

        Banner(Context context, ILineItem model, AdListener listener) {
            super(context, model, listener);
            this.context = context;
            this.ad = new StubAd(model, listener);
        }

        @Override
        public void loadAd() {
            view = ad.createView(context);
            ad.load();
        }

        @Override
        public View getAdView() {
            return view;
        }

        @Override
        public void destroy() {
            ad.destroy();
        }
    }
}
