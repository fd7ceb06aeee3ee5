/*
 * Loads banners for one BannerAdView through BaseAd and, when one loads, swaps its view into that
 * BannerAdView. The Unity methods pick a ready banner by network id, attach the BannerAdView to
 * the current activity's content view and place it at a stored gravity and distance; hideUnity
 * detaches it again. Each Unity entry point does its view work on the main thread, running it
 * directly when already there and posting it otherwise.
 */
package com.we.sdk.core.internal.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.ad.BannerAdView;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.api.utils.ViewUtil;
import com.we.sdk.core.custom.CustomBanner;
import com.we.sdk.core.internal.adapter.AdAdapter;
import com.we.sdk.core.internal.adapter.BannerAdapter;
import com.we.sdk.core.internal.config.model.AdFormat;
import com.we.sdk.core.internal.config.model.AdLineItem;

import java.util.List;

/**
 * Loads banners for one BannerAdView and puts the ready banner's view inside it. The Unity calls
 * lay that BannerAdView over the host activity's content view.
 */
public class BannerController extends BaseAd<BannerAdapter> {
    private BannerAdView bannerAdView;
    private Handler handler = new Handler(Looper.getMainLooper());

    // Where the Unity banner sits: a Gravity edge (type) and its distance in pixels from it (dis).
    private int positionType = Gravity.BOTTOM;
    private int distance;

    public BannerController(Context context, BannerAdView bannerAdView) {
        super(context);
        logTag = AdFormat.Banner.getTag();
        this.bannerAdView = bannerAdView;
    }

    /**
     * Only CustomBanner adapters are kept: they get the BannerAdView as their container and the
     * network configs. Any other adapter type is logged and null is returned in its place.
     */
    @Override
    protected AdAdapter createAd(AdLineItem adLineItem) {
        AdAdapter ad = super.createAd(adLineItem);
        if (ad instanceof CustomBanner) {
            CustomBanner banner = (CustomBanner) ad;
            banner.setContainer(bannerAdView);
            banner.setNetworkConfigs(networkConfigs);
        } else {
            LogUtil.e(logTag, "LineItem AdType Is Not Banner, Check Your LineItem Config On Web");
            return null;
        }
        return ad;
    }

    @Override
    protected void onLoaded() {
        putInView(getCurrentAd());
    }

    private void putInView(BannerAdapter ad) {
        // A missing ad and an ad without a view both end in the log below, and whatever the
        // BannerAdView already shows stays in place.
        View view = ad != null ? ad.getAdView() : null;
        if (view == null) {
            LogUtil.d(logTag, "Banner View is Null");
        } else if (view != bannerAdView && bannerAdView.getChildAt(0) != view) {
            // Detached first because a view can have only one parent; removeAllViews then drops
            // the previous banner so that only one banner is shown.
            ViewUtil.removeFromParent(view);
            bannerAdView.removeAllViews();
            bannerAdView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    /**
     * 仅在准备好后有效
     */
    public String getHtml() {
        BannerAdapter ad = getCurrentAd();
        return ad != null ? ad.getHtml() : null;
    }

    public void showUnity(int networkId) {
        showForNetworks(new int[]{networkId});
    }

    public void showUnity(int first, int second) {
        showForNetworks(new int[]{first, second});
    }

    public void showUnity(int first, int... networkIds) {
        // Rebuilds one array with the ids in the caller's order, which is the priority order
        // showForNetworks uses.
        int[] ids = new int[networkIds.length + 1];
        ids[0] = first;
        System.arraycopy(networkIds, 0, ids, 1, networkIds.length);
        showForNetworks(ids);
    }

    public void showUnity(int first, int second, int... networkIds) {
        int[] ids = new int[networkIds.length + 2];
        ids[0] = first;
        ids[1] = second;
        System.arraycopy(networkIds, 0, ids, 2, networkIds.length);
        showForNetworks(ids);
    }

    /**
     * Shows the ready banner of the first network id, in the order given, that has one.
     */
    private void showForNetworks(final int[] networkIds) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                BannerAdapter ad = findReadyAd(networkIds);
                if (ad == null) {
                    LogUtil.d(logTag, "showUnity, no ready banner of the given networks");
                    return;
                }
                putInView(ad);
                Activity activity = WeSdk.getDefault().getActivity();
                // The BannerAdView is laid over this view, which is expected to be a FrameLayout
                // because the params given below are FrameLayout params.
                ViewGroup content = (ViewGroup) ViewUtil.getTopmostView(activity, null);
                if (content == null) {
                    LogUtil.d(logTag, "showUnity, no activity content view");
                    return;
                }
                // Re-added only when it sits somewhere else, so repeated calls on the same
                // activity keep its params. On a new activity it is first detached from the old
                // one.
                if (bannerAdView.getParent() != content) {
                    ViewUtil.removeFromParent(bannerAdView);
                    content.addView(bannerAdView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // Run after attaching, because applyPosition works only on the FrameLayout params
                // the view gets when it is added here.
                applyPosition();
                bannerAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    private BannerAdapter findReadyAd(int[] networkIds) {
        List<BannerAdapter> ads = getAdList();
        if (ads == null) {
            return null;
        }
        // Ids form the outer loop, so the given order decides and the adapter list order doesn't.
        // For example, ids {14, 7}, with ready adapters of network 7 and then 14 in the list,
        // return the network-14 adapter. Adapters without a ready line item never match.
        for (int networkId : networkIds) {
            for (BannerAdapter ad : ads) {
                AdLineItem lineItem = (AdLineItem) ad.getReadyLineItem();
                if (lineItem != null && lineItem.getNetwork().getNetworkId() == networkId) {
                    return ad;
                }
            }
        }
        return null;
    }

    public void hideUnity() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ViewUtil.removeFromParent(bannerAdView);
            }
        });
    }

    public void setPositionUnity(int dis) {
        // Keeps the current edge, which is Gravity.BOTTOM until a type is set.
        setPositionUnity(dis, positionType);
    }

    /**
     * @param dis  distance in pixels from the edge
     * @param type a Gravity value such as Gravity.TOP or Gravity.BOTTOM; centered horizontally
     *             unless it names a horizontal gravity
     */
    public void setPositionUnity(final int dis, final int type) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Stored even when the BannerAdView isn't attached yet; applyPosition then changes
                // nothing, and showForNetworks applies the stored values when it attaches the
                // view.
                distance = dis;
                positionType = type;
                applyPosition();
            }
        });
    }

    private void applyPosition() {
        // Other params carry no gravity, so nothing changes; the stored values are used on the
        // next successful applyPosition.
        if (!(bannerAdView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerAdView.getLayoutParams();
        // Adds horizontal centering only when no horizontal gravity is given. For example,
        // Gravity.BOTTOM becomes BOTTOM | CENTER_HORIZONTAL, while Gravity.TOP | Gravity.LEFT is
        // kept as it is.
        params.gravity = (positionType & Gravity.HORIZONTAL_GRAVITY_MASK) == 0
                ? positionType | Gravity.CENTER_HORIZONTAL : positionType;
        // The same distance goes on all four sides; with BOTTOM and 50, the banner sits 50 pixels
        // above the bottom edge.
        params.setMargins(distance, distance, distance, distance);
        bannerAdView.setLayoutParams(params);
    }

    private void runOnMain(Runnable runnable) {
        // Unity calls in from its own thread; views are only touched on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
