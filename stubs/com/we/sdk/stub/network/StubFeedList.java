// Stand-in ad network for tests and the example: a feed list, built as a CustomMultiFeedList over a BaseFeedList, doing what the line item's server extras say.
package com.we.sdk.stub.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomFeedList;
import com.we.sdk.core.custom.base.BaseFeedList;
import com.we.sdk.core.custom.multi.CustomMultiFeedList;

import java.util.ArrayList;
import java.util.List;

public class StubFeedList extends CustomMultiFeedList {

    public StubFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected BaseFeedList createFeedList(Context context, ILineItem model) {
        return new FeedList(model, getAdListener());
    }

    /**
     * As many feeds as were asked for, each its position in the list, each view filled from the
     * same extras.
     */
    private static class FeedList extends BaseFeedList<Integer> {
        private final StubAd ad;
        private int count;

        FeedList(ILineItem model, AdListener listener) {
            super(null, model, listener);
            this.ad = new StubAd(model, listener);
        }

        @Override
        public void loadAd(int count) {
            this.count = count;
            ad.load();
        }

        @Override
        @SuppressWarnings("unchecked")
        public List<Feed<Integer>> getFeedList(CustomFeedList adapter) {
            List<Feed<Integer>> feeds = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                feeds.add(new Feed<Integer>(adapter, i));
            }
            return feeds;
        }

        @Override
        public View getView(@NonNull Integer feed, FeedType feedType, NativeAdLayout adLayout) {
            return ad.fill(adLayout);
        }

        @Override
        public void destroy() {
            ad.destroy();
        }
    }
}
