/*
 * Loads rewarded-video ads and shows either the current one or the first loaded one from chosen
 * networks. createAd rejects line items that are not CustomRewardedVideo and passes network
 * configs to those that are.
 */
package com.we.sdk.core.internal.ad;

import android.app.Activity;
import android.content.Context;

import com.we.sdk.core.api.listener.RewardedVideoAdListener;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.custom.CustomRewardedVideo;
import com.we.sdk.core.internal.adapter.AdAdapter;
import com.we.sdk.core.internal.adapter.RewardedVideoAdapter;
import com.we.sdk.core.internal.config.model.AdFormat;
import com.we.sdk.core.internal.config.model.AdLineItem;

import java.util.List;

public class RewardedVideoController extends BaseAd<RewardedVideoAdapter> {

    public RewardedVideoController(Context context) {
        super(context);
        logTag = AdFormat.RewardedVideo.getTag();
    }

    /**
     * Narrows the accepted listener type to the rewarded-video listener.
     */
    public void setAdListener(RewardedVideoAdListener listener) {
        super.setAdListener(listener);
    }

    @Override
    protected AdAdapter createAd(AdLineItem adLineItem) {
        AdAdapter ad = super.createAd(adLineItem);
        if (ad instanceof CustomRewardedVideo) {
            ((CustomRewardedVideo) ad).setNetworkConfigs(networkConfigs);
        } else {
            LogUtil.e(logTag, "LineItem AdType Is Not RewardedVideo, Check Your LineItem Config On Web");
            return null;
        }
        return ad;
    }

    /**
     * Shows the current ad; it does nothing when no ad is current.
     */
    public void show() {
        RewardedVideoAdapter ad = getCurrentAd();
        if (ad != null) {
            LogUtil.d(logTag, "show");
            ad.innerShow();
        }
    }

    /**
     * Same as show, but passes the activity to the adapter.
     */
    public void showWithActivity(Activity activity) {
        RewardedVideoAdapter ad = getCurrentAd();
        if (ad != null) {
            LogUtil.d(logTag, "show");
            ad.innerShow(activity);
        }
    }

    /**
     * 根据平台id显示贴片
     *
     * @param networkIds 平台id
     */
    public void showByNetworkId(int... networkIds) {
        // The outer loop runs over the loaded ads, so list order decides, not argument order. For
        // example, ads with network ids [3, 5] and a call with (5, 3) show the id-3 ad. No ids or
        // no match shows nothing.
        LogUtil.d(logTag, "show, networkIds is:");
        for (int id : networkIds) {
            LogUtil.d(logTag, "networkId : " + id);
        }
        List<RewardedVideoAdapter> ads = getAdList();
        if (ads == null) {
            return;
        }
        for (RewardedVideoAdapter ad : ads) {
            int id = ad.getNetworkId();
            for (int networkId : networkIds) {
                if (networkId == id) {
                    LogUtil.d(logTag, "show with networkId: " + networkId);
                    ad.innerShow();
                    return;
                }
            }
        }
    }
}
