/*
 * Shows a splash ad in two ways: in a container the app supplies, and through showUnity, which
 * starts UnitySplashActivity. Both tests take a TextView inside the container as the sign that the
 * ad's view is in place.
 */
package com.we.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.we.sdk.core.api.ad.SplashAd;
import com.we.sdk.core.api.ad.splash.UnitySplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends SdkTestBase {

    @Test
    public void fillsItsContainer() {
        AdCallbacks callbacks = new AdCallbacks();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        SplashAd splash = new SplashAd(activity);
        splash.setAdUnitId("splash_unit");
        splash.setContainer(container);
        splash.setAdListener(callbacks);
        splash.loadAd();
        await("splash shown", () -> callbacks.has("shown"));
        assertTrue(container.getChildAt(0) instanceof TextView);
    }

    @Test
    public void showUnityOpensTheSplashActivityWhichShowsTheAdOrFinishes() {
        SplashAd splash = new SplashAd(activity);
        splash.setAdUnitId("splash_unit");
        // showUnity only starts the activity, so the test takes the intent it started and builds
        // the activity from that, since Robolectric does not launch it.
        splash.showUnity(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnitySplashActivity.class.getName(), intent.getComponent().getClassName());

        UnitySplashActivity shown = Robolectric.buildActivity(UnitySplashActivity.class, intent)
                .setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, shown.getRequestedOrientation());
        // The activity's own splash container is the first child of its content view.
        ViewGroup container = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content))
                .getChildAt(0);
        await("splash in the activity", () -> container.getChildAt(0) instanceof TextView);
        assertFalse(shown.isFinishing());

        // An unknown unit id, put under the key the activity reads, makes the load fail, and the
        // activity is expected to finish.
        intent.putExtra("ad_unit_id", "missing_unit");
        UnitySplashActivity failed = Robolectric.buildActivity(UnitySplashActivity.class, intent)
                .setup().get();
        await("activity finished on failure", failed::isFinishing);
    }
}
