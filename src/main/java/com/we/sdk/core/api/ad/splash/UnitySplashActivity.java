/*
 * Starts an activity that creates a SplashAd for the given ad unit, gives it the activity's own
 * FrameLayout as its container and loads it. The ad unit id and the orientation travel as Intent
 * extras. The ad's listener finishes the activity when the ad closes or fails to load, and
 * onDestroy then destroys the SplashAd.
 */
package com.we.sdk.core.api.ad.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.we.sdk.core.api.ad.SplashAd;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;

/**
 * Loads and shows a splash ad of one ad unit in its own container, for hosts such as Unity games
 * that have no container to give; finishes when the ad closes or fails.
 */
public class UnitySplashActivity extends Activity {
    private static final String EXTRA_AD_UNIT_ID = "ad_unit_id";
    private static final String EXTRA_ORIENTATION = "orientation";

    private SplashAd splashAd;

    /**
     * @param orientation an ActivityInfo.SCREEN_ORIENTATION_* value
     */
    public static void start(Context context, String adUnitId, int orientation) {
        Intent intent = new Intent(context, UnitySplashActivity.class);
        intent.putExtra(EXTRA_AD_UNIT_ID, adUnitId);
        intent.putExtra(EXTRA_ORIENTATION, orientation);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the content is set; without the extra, the orientation is left
        // unspecified.
        setRequestedOrientation(getIntent().getIntExtra(EXTRA_ORIENTATION,
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        FrameLayout container = new FrameLayout(this);
        setContentView(container);

        splashAd = new SplashAd(this);
        splashAd.setAdUnitId(getIntent().getStringExtra(EXTRA_AD_UNIT_ID));
        splashAd.setContainer(container);
        // Only close and load failure end the activity; the other callbacks leave the splash on
        // screen.
        splashAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                finish();
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                finish();
            }
        });
        splashAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // splashAd is always set in onCreate, so it is not null here, and destroying it releases
        // the ad whether it closed, failed or the activity was left another way.
        splashAd.destroy();
    }
}
