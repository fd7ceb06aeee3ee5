/*
 * Controls a single native ad. Its adapter comes either from the base class's loading or from an
 * adapter passed in already loaded, which then always takes precedence. Layouts and the layout
 * policy are pushed into each CustomNative when createAd builds it. Views are produced by
 * createAdView or getViewForLayout. The last adapter used is remembered in cachedAd so a view can
 * still be built when no ad is current. All views share one impression checker, so starting a new
 * impression check cancels the previous one wherever it was attached.
 */
package com.we.sdk.core.internal.ad;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.we.sdk.core.api.ad.interaction.InteractionChecker;
import com.we.sdk.core.api.ad.interaction.SimpleImpressionListener;
import com.we.sdk.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.tracker.WeSdkTracker;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.api.utils.ViewUtil;
import com.we.sdk.core.custom.CustomNative;
import com.we.sdk.core.internal.adapter.AdAdapter;
import com.we.sdk.core.internal.adapter.NativeAdapter;
import com.we.sdk.core.internal.config.model.AdFormat;
import com.we.sdk.core.internal.config.model.AdLineItem;

public class NativeController extends BaseAd {

    private NativeAdapter preloadedAd;

    private FrameLayout container;

    private NativeAdLayout nativeAdLayout;
    private NativeAdLayout feedLargeImageLayout;
    private NativeAdLayout feedSmallImageLayout;
    private NativeAdLayout feedSmallVerticalImageLayout;
    private NativeAdLayout feedGroupImageLayout;
    private NativeAdLayout feedVideoLayout;

    private INativeAdLayoutPolicy layoutPolicy;

    private NativeAdapter cachedAd;
    private InteractionChecker impressionChecker;

    public NativeController(Context context) {
        super(context);
        logTag = AdFormat.Native.getTag();
    }

    /**
     * Registers this controller as the preloaded adapter's listener. From then on isReady,
     * getCurrentAd and getCurrentNativeAd answer from that adapter rather than the base class.
     */
    public NativeController(NativeAdapter preloadedAd) {
        this.preloadedAd = preloadedAd;
        this.preloadedAd.setAdListener(this);
    }

    public void setNativeAdLayout(NativeAdLayout layout) {
        this.nativeAdLayout = layout;
    }

    public void setLayoutPolicy(INativeAdLayoutPolicy policy) {
        this.layoutPolicy = policy;
    }

    public void setFeedLargeImageLayout(NativeAdLayout layout) {
        this.feedLargeImageLayout = layout;
    }

    public void setFeedSmallImageLayout(NativeAdLayout layout) {
        this.feedSmallImageLayout = layout;
    }

    public void setFeedSmallVerticalImageLayout(NativeAdLayout layout) {
        this.feedSmallVerticalImageLayout = layout;
    }

    public void setFeedGroupImageLayout(NativeAdLayout layout) {
        this.feedGroupImageLayout = layout;
    }

    public void setFeedVideoLayout(NativeAdLayout layout) {
        this.feedVideoLayout = layout;
    }

    @Override
    protected AdAdapter createAd(AdLineItem adLineItem) {
        AdAdapter ad = super.createAd(adLineItem);
        // Non-native line items yield null after logging.
        if (ad instanceof CustomNative) {
            setNativeLayout((NativeAdapter) ad, nativeAdLayout, layoutPolicy);
            setFeedLayouts((NativeAdapter) ad, feedLargeImageLayout, feedSmallImageLayout,
                    feedSmallVerticalImageLayout, feedGroupImageLayout, feedVideoLayout);
            ((CustomNative) ad).setNetworkConfigs(networkConfigs);
        } else {
            LogUtil.e(logTag, "LineItem AdType Is Not Native, Check Your LineItem Config On Web");
            return null;
        }
        return ad;
    }

    @Override
    public boolean isReady() {
        return preloadedAd != null ? preloadedAd.innerIsReady() : super.isReady();
    }

    @Nullable
    @Override
    public AdAdapter getCurrentAd() {
        // Routed through getCurrentNativeAd so the base class also sees the preloaded adapter as
        // current.
        return getCurrentNativeAd();
    }

    @Nullable
    public NativeAdapter getCurrentNativeAd() {
        return preloadedAd != null ?  preloadedAd : (NativeAdapter) super.getCurrentAd();
    }

    public View getAdView() {
        return getOrCreateContainer(context);
    }

    public View getOrCreateContainer(Context context) {
        final boolean created;
        // Records whether this call built the container, because an impression check is started
        // only on that first build. Later calls just refresh the child view.
        if (created = (container == null)) {
            container = new FrameLayout(context);
        }

        final NativeAdapter adAdapter = getCurrentNativeAd();
        if (adAdapter != null) {
            View view = createAdView(context);
            if (view != null) {
                // A view can have only one parent in Android. It may still be attached elsewhere,
                // for example under a view from getViewForLayout, so it is detached before being
                // added here.
                ViewUtil.removeFromParent(view);

                container.removeAllViews();
                container.addView(view);
                if (created) {
                    trackImpression(container, adAdapter);
                }
            }
        }

        return container;
    }

    @Override
    protected void onLoaded() {
        if (container == null) {
            return;
        }

        // Unlike getOrCreateContainer, every load that yields a view replaces the container's
        // content and starts a fresh impression check.
        final NativeAdapter adAdapter = getCurrentNativeAd();

        View view = createAdView(container.getContext());
        if (view != null) {
            container.removeAllViews();
            container.addView(view);
            trackImpression(container, adAdapter);
        }
    }

    /**
     * If no ad is current, the cached adapter is reused and the disposable flag is passed as true.
     * Whichever adapter is used becomes the new cachedAd.
     */
    private View createAdView(Context context) {
        boolean disposable = false;

        NativeAdapter adapter = getCurrentNativeAd();
        if (adapter == null) {
            adapter = cachedAd;
            disposable = true;
        }

        View view = null;
        if (adapter != null) {
            cachedAd = adapter;
            view = adapter.innerGetAdView(context, disposable);
        }

        return view;
    }

    /**
     * Builds a view in a caller-supplied layout, always with the disposable flag set. Impressions
     * are tracked only when the result is a ViewGroup. Doing so cancels any impression check
     * running on the container.
     */
    public View getViewForLayout(NativeAdLayout adLayout) {
        final NativeAdapter adAdapter = getCurrentNativeAd();

        NativeAdapter adapter = adAdapter == null ? cachedAd : adAdapter;
        if (adapter != null) {
            cachedAd = adapter;
            View view = adapter.innerGetAdView(context, true, adLayout);
            if (view instanceof ViewGroup) {
                trackImpression((ViewGroup) view, adapter);
            }
            return view;
        }

        return null;
    }

    /**
     * Destroys the previous checker even when adAdapter is null. In that case no new check is
     * started.
     */
    private void trackImpression(ViewGroup viewGroup, final AdAdapter adAdapter) {
        if (impressionChecker != null) {
            impressionChecker.destroy();
        }

        if (adAdapter != null) {
            impressionChecker = new InteractionChecker(context);
            impressionChecker.checkImpression(viewGroup, new SimpleImpressionListener() {
                @Override
                public void onImpression() {
                    WeSdkTracker.getInstance().trackAdCallShow(adAdapter.getReadyLineItem());
                }
            });
        }
    }

}
