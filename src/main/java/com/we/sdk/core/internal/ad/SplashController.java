/*
 * Loads a splash ad into a caller-supplied container. Container, bottom area and size are copied
 * into each CustomSplash when it is created, so their setters must run before loading. onLoaded
 * puts the ad's view into the container and reports a show through the tracker when the checker
 * sees an impression on the container. showSplash instead launches a dedicated splash activity for
 * this ad unit.
 */
package com.we.sdk.core.internal.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.we.sdk.core.api.ad.interaction.InteractionChecker;
import com.we.sdk.core.api.ad.interaction.SimpleImpressionListener;
import com.we.sdk.core.api.ad.splash.UnitySplashActivity;
import com.we.sdk.core.api.tracker.WeSdkTracker;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.api.utils.ViewUtil;
import com.we.sdk.core.custom.CustomSplash;
import com.we.sdk.core.internal.adapter.AdAdapter;
import com.we.sdk.core.internal.adapter.SplashAdapter;
import com.we.sdk.core.internal.config.model.AdFormat;
import com.we.sdk.core.internal.config.model.AdLineItem;

public class SplashController extends BaseAd<SplashAdapter> {
    private ViewGroup container;

    private View bottomArea;

    private int width;
    private int height;

    private InteractionChecker impressionChecker;

    public SplashController(Context context) {
        super(context);
        logTag = AdFormat.Splash.getTag();
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    @Deprecated
    public void setBottomArea(View bottomArea) {
        this.bottomArea = bottomArea;
    }

    /**
     * Zero width and height are passed on unchanged if this is never called.
     */
    @Deprecated
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected AdAdapter createAd(AdLineItem adLineItem) {
        AdAdapter ad = super.createAd(adLineItem);
        if (ad instanceof CustomSplash) {
            CustomSplash splashAd = (CustomSplash) ad;
            splashAd.setContainer(container);
            splashAd.setNetworkConfigs(networkConfigs);
            splashAd.setBottomArea(bottomArea);
            splashAd.setSize(width, height);
        } else {
            LogUtil.e(logTag, "LineItem AdType Is Not Splash, Check Your LineItem Config On Web");
            return null;
        }
        return ad;
    }

    @Override
    protected void onLoaded() {
        final SplashAdapter ad = getCurrentAd();
        if (ad != null) {
            View view = ad.innerGetAdView();
            // A view that is the container itself is not re-added, since it is already in place.
            // Adding a view to itself would fail.
            if (view == null || view == container) {
                LogUtil.d(logTag, "View is Null or View is Container");
            } else {
                LogUtil.d(logTag, "Add Splash View");
                ViewUtil.removeFromParent(view);
                container.removeAllViews();
                container.addView(view);
            }

            if (impressionChecker != null) {
                impressionChecker.destroy();
            }
            // The impression check runs only with a container, even if no view was added.
            if (container != null) {
                impressionChecker = new InteractionChecker(context);
                impressionChecker.checkImpression(container,
                        new SimpleImpressionListener() {
                            @Override
                            public void onImpression() {
                                WeSdkTracker.getInstance().trackAdCallShow(ad.getReadyLineItem());
                            }
                        });
            }
        } else {
            LogUtil.d(logTag, "Adapter is Null");
        }
    }

    public void showSplash(int orientation) {
        UnitySplashActivity.start(context, adUnitId, orientation);
    }
}
