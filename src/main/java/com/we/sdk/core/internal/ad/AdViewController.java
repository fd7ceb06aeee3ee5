/*
 * Wraps a banner, native or single-item feed-list ad in a lazily created FrameLayout so one view
 * can hold any of the three. createAd accepts only those three custom types and hands each the
 * container, layout or layout policy and network configs it needs. getOrCreateContainer builds the
 * container and puts the current ad's view in it. onLoaded swaps in the newly loaded view, but
 * only once a container exists. For native ads, a show is reported through the tracker when the
 * checker sees an impression on the container.
 */
package com.we.sdk.core.internal.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.interaction.InteractionChecker;
import com.we.sdk.core.api.ad.interaction.SimpleImpressionListener;
import com.we.sdk.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.tracker.WeSdkTracker;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.custom.CustomBanner;
import com.we.sdk.core.custom.CustomFeedList;
import com.we.sdk.core.custom.CustomNative;
import com.we.sdk.core.internal.adapter.AdAdapter;
import com.we.sdk.core.internal.adapter.BannerAdapter;
import com.we.sdk.core.internal.adapter.NativeAdapter;
import com.we.sdk.core.internal.adapter.NativeFeedAd;
import com.we.sdk.core.internal.config.model.AdFormat;
import com.we.sdk.core.internal.config.model.AdLineItem;

import java.util.List;

public class AdViewController extends BaseAd<AdAdapter> {
    private NativeAdLayout nativeAdLayout;
    private INativeAdLayoutPolicy layoutPolicy;

    private FrameLayout container;
    private InteractionChecker impressionChecker;

    public AdViewController(Context context) {
        super(context);
        logTag = AdFormat.MixView.getTag();
    }

    public void setNativeAdLayout(NativeAdLayout layout) {
        this.nativeAdLayout = layout;
    }

    public void setLayoutPolicy(INativeAdLayoutPolicy policy) {
        this.layoutPolicy = policy;
    }

    /**
     * Rejects any other ad type by returning null after logging. Banners render into the shared
     * container. A feed list is limited to one item. Its default layout is the explicit layout if
     * set, otherwise the policy's layout for a null argument.
     */
    @Override
    protected AdAdapter createAd(AdLineItem adLineItem) {
        AdAdapter ad = super.createAd(adLineItem);
        // The empty branch is the accepted case; only the else path rejects.
        if (ad instanceof CustomBanner
                || ad instanceof CustomNative
                || ad instanceof CustomFeedList) {
        } else {
            LogUtil.e(logTag, "LineItem AdType Is Not Banner Or Native, Check Your LineItem Config On Web");
            return null;
        }
        if (ad instanceof CustomBanner) {
            CustomBanner customBanner = (CustomBanner) ad;
            customBanner.setContainer(container);
            customBanner.setNetworkConfigs(networkConfigs);
        } else if (ad instanceof CustomNative) {
            CustomNative customNative = (CustomNative) ad;
            setNativeLayout(customNative, nativeAdLayout, layoutPolicy);
            customNative.setNetworkConfigs(networkConfigs);
        } else {
            CustomFeedList customFeedList = (CustomFeedList) ad;
            // Only one feed is requested because createAdView shows just the first entry.
            customFeedList.setCount(1);
            if (nativeAdLayout != null) {
                customFeedList.setDefaultAdLayout(nativeAdLayout);
            } else if (layoutPolicy != null) {
                customFeedList.setDefaultAdLayout(layoutPolicy.getNativeAdLayout(null));
            }
            customFeedList.setNetworkConfigs(networkConfigs);
        }
        return ad;
    }

    public View getAdView() {
        return getOrCreateContainer(context);
    }

    /**
     * The container is built only once. Later calls return it as is, leaving view updates to
     * onLoaded.
     */
    public View getOrCreateContainer(Context context) {
        if (container == null) {
            container = new FrameLayout(context);
            View view = createAdView(context);
            if (view != null) {
                container.addView(view);
                // The cast holds because addView gives a view without FrameLayout parameters
                // FrameLayout's own default parameters.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
            }
        }
        return container;
    }

    @Override
    protected void onLoaded() {
        // Nothing is shown until getAdView or getOrCreateContainer has built the container. That
        // first build then picks up whatever ad is current.
        if (container == null) {
            return;
        }
        final AdAdapter adAd = getCurrentAd();
        View view = createAdView(container.getContext());
        if (view != null) {
            // Skips the swap when the container already holds this exact view, so an unchanged
            // view is not removed and re-added.
            if (container.getChildAt(0) != view) {
                container.removeAllViews();
                container.addView(view);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
            }
        }

        // Only native ads report a show through the tracker here; a new checker is created on
        // every load, and the previous load's checker is destroyed.
        if (impressionChecker != null) {
            impressionChecker.destroy();
        }
        if (adAd instanceof CustomNative) {
            impressionChecker = new InteractionChecker(context);
            impressionChecker.checkImpression(container,
                    new SimpleImpressionListener() {
                        @Override
                        public void onImpression() {
                            WeSdkTracker.getInstance().trackAdCallShow(adAd.getReadyLineItem());
                        }
                    });
        }
    }

    /**
     * Picks the view by adapter type: a banner's own view, a native view, or the first feed's
     * view. It returns null for an empty or null feed list, a null first feed, no current ad or
     * any other type. A null context makes native ads use the context-free overload.
     */
    private View createAdView(Context context) {
        AdAdapter ad = getCurrentAd();
        if (ad != null) {
            if (ad instanceof BannerAdapter) {
                return ((BannerAdapter) ad).getAdView();
            } else if (ad instanceof NativeAdapter) {
                return context == null ? ((NativeAdapter) ad).innerGetAdView() : ((NativeAdapter) ad).innerGetAdView(context);
            } else if (ad instanceof NativeFeedAd) {
                List<Feed> feedList = ((NativeFeedAd) ad).innerGetFeedList();
                if (feedList != null && !feedList.isEmpty()) {
                    Feed feed = feedList.get(0);
                    return feed != null ? feed.getView() : null;
                }
            }
        }
        return null;
    }

    public Object getAd() {
        return getCurrentAd();
    }
}
