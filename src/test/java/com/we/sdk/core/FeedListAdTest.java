package com.we.sdk.core;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.we.sdk.R;
import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.internal.ad.FeedListAd;

import org.junit.Test;

import java.util.List;

/**
 * A feed-list ad gives as many feeds as were asked for, each view built from the layout set.
 */
public class FeedListAdTest extends SdkTestBase {

    @Test
    public void feedViewsAreBuiltFromTheLayout() {
        FeedListAd feedListAd = new FeedListAd(activity);
        feedListAd.initAdUnit("feedlist_unit");
        feedListAd.setAdCount(2);
        feedListAd.setDefaultLayout(NativeAdLayout.getSmallLayout());
        AdCallbacks callbacks = new AdCallbacks();
        feedListAd.setAdListener(callbacks);
        feedListAd.loadAd();
        await("feed list loaded", () -> callbacks.has("loaded"));

        List<Feed> feeds = feedListAd.getFeedList();
        assertEquals(2, feeds.size());
        for (Feed feed : feeds) {
            View view = feed.getView();
            assertEquals("Stub title", ((TextView) view.findViewById(R.id.wesdk_native_title_text))
                    .getText().toString());
        }
    }
}
