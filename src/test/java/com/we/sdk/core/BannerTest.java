/*
 * Drives a banner view through two show paths. In the normal path the view is attached to the
 * activity's content and shows its ad as its own child. In the Unity path the loaded banner is
 * added to the host content view, then positioned and removed by calls that may come from another
 * thread. loadBanner serves both tests and returns only after the listener has recorded a load.
 */
package com.we.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.ad.BannerAdView;

import org.junit.Test;

public class BannerTest extends SdkTestBase {
    /**
     * JUnit builds a new test object for each test method, so recorded event names never carry
     * over between tests.
     */
    private final AdCallbacks callbacks = new AdCallbacks();

    /**
     * With unity false the banner is attached to the activity before loading; with unity true it
     * stays detached, so the test can check where showUnity puts it.
     */
    private BannerAdView loadBanner(boolean unity) {
        BannerAdView banner = new BannerAdView(activity);
        banner.setAdUnitId("banner_unit");
        banner.setAdListener(callbacks);
        if (unity) {
            banner.loadAdUnity();
        } else {
            activity.setContentView(banner);
            banner.loadAd();
        }
        await("banner loaded", () -> callbacks.has("loaded"));
        return banner;
    }

    @Test
    public void showsTheBannerInsideItselfAndReportsTheClick() {
        BannerAdView banner = loadBanner(false);
        await("banner shown", () -> callbacks.has("shown"));
        assertEquals(1, banner.getChildCount());

        // The ad content is the banner's only child, and clicking it must reach the listener as a
        // clicked event.
        banner.getChildAt(0).performClick();
        await("banner clicked", () -> callbacks.has("clicked"));
    }

    @Test
    public void unityCallsPutTheBannerOnTheHostContentMoveAndHideIt() throws Exception {
        BannerAdView banner = loadBanner(true);
        ViewGroup content = WeSdk.getDefault().getActivity().findViewById(android.R.id.content);

        // The stand-in line item is of network UNKNOWN (0), not ADMOB (7).
        banner.showUnity(7);
        // Runs any main-thread work the call posted, so the parent check sees an attach if one was
        // made.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(banner.getParent());

        // The two-argument form does attach the banner to the host's android.R.id.content view.
        banner.showUnity(7, 0);
        assertSame(content, banner.getParent());
        assertEquals(1, banner.getChildCount());
        await("banner shown", () -> callbacks.has("shown"));

        // Top gravity is combined with horizontal centring, and the offset becomes the top margin:
        // 30 with TOP gives TOP|CENTER_HORIZONTAL and a topMargin of 30.
        banner.setPositionUnity(30, Gravity.TOP);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(30, params.topMargin);

        // Unity calls in from its own thread; the view work is posted to the main thread.
        Thread unity = new Thread(banner::hideUnity);
        unity.start();
        // join only ensures that hideUnity has returned; the detach itself lands on the main
        // thread later, hence the await.
        unity.join();
        await("banner hidden", () -> banner.getParent() == null);
    }
}
