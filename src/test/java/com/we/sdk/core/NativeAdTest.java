/*
 * Checks where a native ad's view comes from and how it is filled. The view can come from a
 * built-in template, a random layout policy, or an app's own layout whose view ids are given to
 * the builder. In each case title, body and call to action must end up set and visible. Further
 * tests cover the pick order of the sequence policy, its empty case, and a rating that does not
 * parse as a number. load and the two assert helpers are shared by the tests.
 */
package com.we.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.we.sdk.R;
import com.we.sdk.core.api.ad.nativead.NativeAd;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.ad.nativead.layout.RandomNativeAdLayoutPolicy;
import com.we.sdk.core.api.ad.nativead.layout.SequenceNativeAdLayoutPolicy;

import org.junit.Test;

/**
 * A native ad's view comes from a built-in template, a layout policy or an app layout built at
 * runtime, filled from the line item's title, body and call to action.
 */
public class NativeAdTest extends SdkTestBase {

    @Test
    public void viewIsInflatedFromTemplateAndFilled() {
        NativeAd nativeAd = load(ad -> ad.setNativeAdLayout(NativeAdLayout.getLargeLayout1()));

        View view = nativeAd.getAdView();
        assertFilled(view, R.id.wesdk_native_title_text, R.id.wesdk_native_body_text,
                R.id.wesdk_native_calltoaction_text);
        // The assertion expects the same view object back from getAdView(activity), not a fresh
        // inflation.
        assertSame(view, nativeAd.getAdView(activity));
    }

    @Test
    public void policyPicksTheLayout() {
        NativeAd nativeAd = load(ad -> ad.setNativeAdLayout(new RandomNativeAdLayoutPolicy.Builder()
                .add(NativeAdLayout.getMediumLayout())
                .add(NativeAdLayout.getSmallLayout())
                .build()));

        // The random pick is not controlled, so this check holds only if both the medium and the
        // small layout fill all three ids.
        assertFilled(nativeAd.getAdView(activity), R.id.wesdk_native_title_text,
                R.id.wesdk_native_body_text, R.id.wesdk_native_calltoaction_text);
    }

    @Test
    public void customLayoutGetsItsViewsBound() {
        // No layout is set before loading; the layout is supplied later, at getAdView time.
        NativeAd nativeAd = load(ad -> { });
        LinearLayout root = new LinearLayout(activity);
        int[] ids = new int[3];
        for (int i = 0; i < ids.length; i++) {
            TextView text = new TextView(activity);
            // The array keeps each generated id for the builder and for the checks below.
            text.setId(ids[i] = View.generateViewId());
            root.addView(text);
        }
        NativeAdLayout layout = NativeAdLayout.Builder().setLayout(root)
                .setTitleId(ids[0]).setBodyId(ids[1]).setCallToActionId(ids[2]).build();

        // The app's own root must come back as is, not wrapped or copied.
        assertSame(root, nativeAd.getAdView(layout));
        assertFilled(root, ids[0], ids[1], ids[2]);
    }

    @Test
    public void sequencePolicyCyclesAndEmptyGivesNone() {
        NativeAdLayout first = NativeAdLayout.getLargeLayout1();
        NativeAdLayout second = NativeAdLayout.getSmallLayout();
        SequenceNativeAdLayoutPolicy policy = new SequenceNativeAdLayoutPolicy.Builder()
                .add(first).add(null).add(second).build();

        // Picks run first, second, first, so the null entry never comes back and the cycle has a
        // length of two.
        assertSame(first, policy.getNativeAdLayout(null));
        assertSame(second, policy.getNativeAdLayout(null));
        assertSame(first, policy.getNativeAdLayout(null));
        // A policy with no layouts returns null instead of failing.
        assertNull(new SequenceNativeAdLayoutPolicy.Builder().build().getNativeAdLayout(null));
    }

    @Test
    public void ratingThatIsNoNumberShowsAsTextWithoutTheBar() {
        NativeAdLayout layout = NativeAdLayout.getLargeLayout1();
        layout.inflate(activity);
        // The text 4,5 must be shown unchanged while the rating bar is set to GONE.
        layout.setRating("4,5");

        assertText("4,5", layout.getRootLayout(), R.id.wesdk_native_rating_text);
        assertEquals(View.GONE, layout.getRootLayout().findViewById(R.id.wesdk_native_ratingbar).getVisibility());
    }

    private NativeAd load(java.util.function.Consumer<NativeAd> setup) {
        NativeAd nativeAd = new NativeAd(activity);
        nativeAd.setAdUnitId("native_unit");
        setup.accept(nativeAd);
        AdCallbacks callbacks = new AdCallbacks();
        nativeAd.setAdListener(callbacks);
        nativeAd.loadAd();
        await("native onAdLoaded", () -> callbacks.has("loaded"));
        return nativeAd;
    }

    private static void assertFilled(View view, int titleId, int bodyId, int ctaId) {
        assertText("Stub title", view, titleId);
        assertText("Stub body", view, bodyId);
        assertText("Install", view, ctaId);
    }

    private static void assertText(String expected, View view, int id) {
        TextView text = view.findViewById(id);
        assertEquals(expected, text.getText().toString());
        // Each checked text must also be VISIBLE, so a field that is left hidden fails even with
        // the right text.
        assertEquals(View.VISIBLE, text.getVisibility());
    }
}
