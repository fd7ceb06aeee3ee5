/*
 * Loads a full-screen slot whose line items may be banner, native, interstitial or feed-list ads,
 * all through one BaseAd. createAd configures each adapter by kind and drops any other kind.
 * showAd shows interstitials directly. It wraps native, feed and banner views in MixFullAdActivity
 * and routes that activity's close back as onAdClosed. The onAdClosed override holds back close
 * events from banner, native and feed line items, so for those the activity's close is what
 * reaches the listener.
 */
package com.we.sdk.core.internal.ad;

import android.content.Context;
import android.view.View;

import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.mixfull.MixFullAdActivity;
import com.we.sdk.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.api.utils.ViewUtil;
import com.we.sdk.core.custom.CustomBanner;
import com.we.sdk.core.custom.CustomFeedList;
import com.we.sdk.core.custom.CustomInterstitial;
import com.we.sdk.core.custom.CustomNative;
import com.we.sdk.core.internal.adapter.AdAdapter;
import com.we.sdk.core.internal.adapter.BannerAdapter;
import com.we.sdk.core.internal.adapter.FullScreenAd;
import com.we.sdk.core.internal.adapter.NativeAdapter;
import com.we.sdk.core.internal.adapter.NativeFeedAd;
import com.we.sdk.core.internal.config.model.AdFormat;
import com.we.sdk.core.internal.config.model.AdLineItem;

import java.util.List;

/**
 * 混合全屏，可加载横幅、原生、插屏或信息流广告
 */

public class MixFullAd extends BaseAd<AdAdapter> {

    /**
     * An explicit layout wins over layoutPolicy, both for native adapters and for the feed
     * adapter's default layout.
     */
    private NativeAdLayout layout;
    private INativeAdLayoutPolicy layoutPolicy;

    public MixFullAd(Context context) {
        super(context);
        logTag = AdFormat.MixFullScreen.getTag();
    }

    public void setLayout(NativeAdLayout layout) {
        this.layout = layout;
    }

    public void setLayoutPolicy(INativeAdLayoutPolicy layoutPolicy) {
        this.layoutPolicy = layoutPolicy;
    }

    @Override
    protected AdAdapter createAd(AdLineItem lineItem) {
        AdAdapter adapter = super.createAd(lineItem);
        if (adapter instanceof CustomBanner || adapter instanceof CustomNative ||
                adapter instanceof CustomInterstitial || adapter instanceof CustomFeedList) {
            if (adapter instanceof CustomBanner) {
                CustomBanner banner = (CustomBanner) adapter;
                banner.setNetworkConfigs(networkConfigs);
            } else if (adapter instanceof CustomNative) {
                CustomNative nativeAd = (CustomNative) adapter;
                nativeAd.setNetworkConfigs(networkConfigs);
                // Native adapters get the layout or, failing that, the policy through
                // BaseAd.setNativeLayout.
                setNativeLayout(nativeAd, layout, layoutPolicy);
            } else if (adapter instanceof CustomInterstitial) {
                CustomInterstitial interstitial = (CustomInterstitial) adapter;
                interstitial.setNetworkConfigs(networkConfigs);
            } else {
                CustomFeedList feedAd = (CustomFeedList) adapter;
                // A feed adapter is limited to one ad, since showAd only ever shows the first
                // feed.
                feedAd.setCount(1);
                if (layout != null) {
                    feedAd.setDefaultAdLayout(layout);
                } else if (layoutPolicy != null) {
                    // Without a fixed layout, the policy is asked for a layout with a null
                    // argument, and that result becomes the feed's default layout.
                    feedAd.setDefaultAdLayout(layoutPolicy.getNativeAdLayout(null));
                }
                feedAd.setNetworkConfigs(networkConfigs);
            }
        } else {
            LogUtil.e(logTag, "LineItem AdType Is " +
                    "Not Banner Or Native Or Interstitial, Check Your LineItem Config On Web");
            adapter = null;
        }
        return adapter;
    }

    /**
     * 仅在准备好后调用有效
     */
    public Object getAd() {
        // Returns the raw ready adapter, or null; callers must check its type themselves.
        return getCurrentAd();
    }

    /**
     * 仅在准备好后调用有效
     */
    public void showAd(boolean showCloseBtn) {
        final AdAdapter ad = getCurrentAd();
        if (ad != null) {
            if (ad instanceof FullScreenAd) {
                FullScreenAd currentAd = (FullScreenAd) ad;
                currentAd.innerShow();
            } else if (ad instanceof NativeAdapter || ad instanceof NativeFeedAd) {
                View adView = null;
                if (ad instanceof NativeAdapter) {
                    NativeAdapter nativeAdapter = (NativeAdapter) ad;
                    adView = nativeAdapter.innerGetAdView();
                } else if (ad instanceof NativeFeedAd) {
                    NativeFeedAd feedAd = (NativeFeedAd) ad;
                    List<Feed> feedList = feedAd.innerGetFeedList();
                    if (feedList != null && !feedList.isEmpty()) {
                        Feed feed = feedList.get(0);
                        // Only the first feed in the list is shown; an empty or null list leaves
                        // adView null.
                        adView = feed != null ? feed.getView() : null;
                    }
                }
                // The view is detached from any current parent first, since an Android view can
                // have only one parent and the activity has to attach it again.
                ViewUtil.removeFromParent(adView);
                final ILineItem lineItem = ad.getReadyLineItem();
                MixFullAdActivity.showNative(context, adView, lineItem,
                        showCloseBtn, new MixFullAdActivity.MixFullAdCloseListener() {
                            @Override
                            public void onClose() {
                                // Qualified super skips this class's onAdClosed override, which
                                // would otherwise drop the close for native and feed formats.
                                MixFullAd.super.onAdClosed(((AdLineItem) lineItem).getId());
                            }
                        });
            } else if (ad instanceof BannerAdapter) {
                BannerAdapter bannerAdapter = (BannerAdapter) ad;
                View adView = bannerAdapter.getAdView();
                ViewUtil.removeFromParent(adView);
                final ILineItem lineItem = ad.getReadyLineItem();
                // Banners follow the same path as native ads: the view is detached, shown in the
                // activity, and the activity's close goes straight to BaseAd.onAdClosed.
                MixFullAdActivity.showBanner(context, adView, ad.getReadyLineItem(),
                        showCloseBtn, new MixFullAdActivity.MixFullAdCloseListener() {
                            @Override
                            public void onClose() {
                                MixFullAd.super.onAdClosed(((AdLineItem) lineItem).getId());
                            }
                        });
            }
        }
    }

    @Override
    public void onAdClosed(String lineItemId) {
        // Closes for an unknown line item are always forwarded. Banner, Native and FeedList closes
        // are held back here, because their closes reach BaseAd through the activity's close
        // listener in showAd. Other formats, such as interstitials, forward normally.
        AdLineItem lineItem = loader.getLineItem(lineItemId);
        if (lineItem == null) {
            super.onAdClosed(lineItemId);
        } else if (lineItem.getAdFormat() != AdFormat.Banner && lineItem.getAdFormat() != AdFormat.Native
                && lineItem.getAdFormat() != AdFormat.FeedList) {
            super.onAdClosed(lineItemId);
        }
    }
}
