/*
 * Covers feed-list ads. A loaded FeedListAd must return the requested number of feeds, each with a
 * view built from the default layout. A StubFeedList adapter must build several views from one
 * layout object without leaving a root in it. The last test checks that ViewVisibilityDetector
 * stops reacting to pre-draw passes once its only view is untracked.
 */
package com.we.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.we.sdk.R;
import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.internal.ad.FeedListAd;
import com.we.sdk.core.internal.visibility.ViewVisibilityDetector;
import com.we.sdk.stub.network.StubFeedList;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * A feed-list ad gives as many feeds as were asked for, each view built from the layout set.
 */
public class FeedListAdTest extends SdkTestBase {

    @Test
    public void feedViewsAreBuiltFromTheLayout() {
        FeedListAd feedListAd = new FeedListAd(activity);
        feedListAd.initAdUnit("feedlist_unit");
        // The size check after loading relies on this count of 2.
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

    @Test
    public void oneLayoutServesSeveralFeedsAndIsMadeInteractive() {
        // The adapter is built directly from the unit's first line item, without loading, so
        // innerGetView can be called with explicit positions.
        StubFeedList adapter = new StubFeedList(activity, adUnit("shared_layout_unit", "FeedList",
                "{id: 's1', class: '" + StubFeedList.class.getName() + "', server_extras: {title: 'Stub title'}}")
                .getLineItems().get(0));
        NativeAdLayout layout = NativeAdLayout.Builder()
                .setLayoutIdWithDefaultViewId(R.layout.wesdk_nativead_small).build();

        List<View> views = Arrays.asList(adapter.innerGetView(0, layout), adapter.innerGetView(1, layout));
        // After two builds the layout holds no root view, so each call inflated its own copy
        // rather than reusing one.
        assertNull(layout.getRootLayout());
        for (View view : views) {
            TextView title = view.findViewById(R.id.wesdk_native_title_text);
            assertEquals("Stub title", title.getText().toString());
            // Every built title must have a click listener, which shows the views are wired for
            // clicks.
            assertTrue(title.hasOnClickListeners());
        }
    }

    @Test
    public void visibilityDetectorWithNothingToTrackLeavesTheRoot() {
        View view = new View(activity);
        activity.setContentView(view);
        ViewVisibilityDetector detector = new ViewVisibilityDetector(activity);
        // A one-slot array lets the lambda count calls, since a captured local must be effectively
        // final.
        int[] checks = new int[1];
        detector.setListener((visible, invisible) -> checks[0]++);
        detector.track(view, 50, null);
        detector.untrack(view);
        // Idling 150 ms runs the delayed work on the main looper; the count must be exactly 1 even
        // though untrack ran straight after track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(1, checks[0]);

        // A manual pre-draw pass must not trigger another check once nothing is tracked, so the
        // count stays at 1.
        view.getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(1, checks[0]);
    }
}
