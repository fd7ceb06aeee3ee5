/*
 * Loads interstitial ads through BaseAd. createAd keeps only CustomInterstitial adapters and
 * passes them the network configs. The show methods display a ready full-screen adapter: the
 * loader's current one, or the first ready one whose network id matches a caller's list.
 */
package com.we.sdk.core.internal.ad;

import android.app.Activity;
import android.content.Context;

import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.custom.CustomInterstitial;
import com.we.sdk.core.internal.adapter.AdAdapter;
import com.we.sdk.core.internal.adapter.FullScreenAd;
import com.we.sdk.core.internal.config.model.AdFormat;
import com.we.sdk.core.internal.config.model.AdLineItem;

import java.util.List;

public class InterstitialController extends BaseAd<FullScreenAd> {

    public InterstitialController(Context context) {
        super(context);
        logTag = AdFormat.Interstitial.getTag();
    }

    @Override
    protected AdAdapter createAd(AdLineItem lineItem) {
        AdAdapter adapter = super.createAd(lineItem);
        // Adapters of any other kind are logged and replaced by null, so interstitial settings are
        // never applied to the wrong type.
        if (adapter instanceof CustomInterstitial) {
            CustomInterstitial interstitial = (CustomInterstitial) adapter;
            interstitial.setNetworkConfigs(networkConfigs);
        } else {
            LogUtil.e(logTag, "LineItem AdType Is Not Interstitial, Check Your LineItem Config On Web");
            adapter = null;
        }
        return adapter;
    }

    /**
     * 仅在准备好后调用有效
     */
    public void show() {
        // Does nothing when no adapter is ready, so calling it before onAdLoaded is silently
        // ignored.
        FullScreenAd currentAd = getCurrentAd();
        if (currentAd != null) {
            LogUtil.d(logTag, "show");
            currentAd.innerShow();
        }
    }

    /**
     * 仅在准备好后调用有效
     */
    public void showInActivity(Activity activity) {
        FullScreenAd currentAd = getCurrentAd();
        if (currentAd != null) {
            LogUtil.d(logTag, "show");
            // Same as show, except that the activity is handed to the adapter to show from.
            currentAd.innerShow(activity);
        }
    }

    /**
     * 展示指定网络
     */
    public void showForNetworks(int... networkIds) {
        LogUtil.d(logTag, "show, networkIds is:");
        for (int networkId : networkIds) {
            LogUtil.d(logTag, "networkId : " + networkId);
        }
        // Ready adapters are scanned in list order, and the labelled break stops both loops after
        // the first match, so at most one ad is shown. Example: ready networks [3, 5] and ids (5,
        // 3) show the network-3 ad, because the outer loop runs over the ads. When nothing matches
        // or the list is null, nothing is shown.
        List<FullScreenAd> adList = getAdList();
        if (adList != null) {
            loop:
            for (FullScreenAd ad : adList) {
                int adNetworkId = ad.getNetworkId();
                for (int networkId : networkIds) {
                    if (networkId == adNetworkId) {
                        LogUtil.d(logTag, "show with networkId: " + networkId);
                        ad.innerShow();
                        break loop;
                    }
                }
            }
        }
    }

}
