/*
 * Wraps a NativeController behind the public native ad API. Each constructor builds one
 * controller, from a Context or from an existing NativeAdapter, and every public method forwards
 * straight to it, returning its result unchanged. The ad unit, layouts, layout policy, network
 * configs and listener are all handed to that one controller, and so are the load, readiness,
 * view, line-item and destroy calls. Any state these calls share lives in the controller, not
 * here. The three getAdView overloads reach three different controller methods, chosen by the
 * argument: none, a Context, or a specific layout.
 */
package com.we.sdk.core.api.ad.nativead;

import android.content.Context;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.we.sdk.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.adapter.NativeAdapter;
import com.we.sdk.core.internal.ad.NativeController;
import com.we.sdk.core.internal.config.model.AdUnit;

public class NativeAd {

    /**
     * The only delegate. Whichever constructor runs assigns it once and nothing reassigns it, so
     * both construction paths share the rest of the API unchanged.
     */
    private NativeController nativeAdDelegate;

    /**
     * 创建一个原生广告。
     *
     * @param context 上下文环境
     */
    public NativeAd(Context context) {
        nativeAdDelegate = new NativeController(context);
    }

    /**
     * Builds the controller around an adapter the caller already has, instead of a Context.
     */
    public NativeAd(NativeAdapter nativeAdapter) {
        nativeAdDelegate = new NativeController(nativeAdapter);
    }

    /**
     * 设置广告位id
     *
     * @param adUnitId 广告位id
     */
    public void setAdUnitId(String adUnitId) {
        nativeAdDelegate.initAdUnit(adUnitId);
    }

    /**
     * Hands over a whole AdUnit through setAdUnitConfig, rather than an id through initAdUnit as
     * setAdUnitId does.
     */
    @VisibleForTesting
    public void setAdUnit(AdUnit adUnit) {
        nativeAdDelegate.setAdUnitConfig(adUnit);
    }

    /**
     * 切换到单加载器模式。
     */
    public void setHE() {
        // Forwards to enableSingleLoader with no argument; nothing in this class turns
        // single-loader mode back off.
        nativeAdDelegate.enableSingleLoader();
    }

    /**
     * 设置原生广告普通布局。
     *
     * @param nativeAdLayout 原生广告布局
     */
    public void setNativeAdLayout(NativeAdLayout nativeAdLayout) {
        nativeAdDelegate.setNativeAdLayout(nativeAdLayout);
    }

    /**
     * 设置原生广告布局。
     *
     * @param layoutPolicy 原生广告布局策略
     */
    public void setNativeAdLayout(INativeAdLayoutPolicy layoutPolicy) {
        nativeAdDelegate.setLayoutPolicy(layoutPolicy);
    }

    /**
     * 设置Feed大图广告布局。
     *
     * @param nativeAdLayout 原生广告布局
     */
    public void setFeedLargeImageAdLayout(NativeAdLayout nativeAdLayout) {
        nativeAdDelegate.setFeedLargeImageLayout(nativeAdLayout);
    }

    /**
     * 设置Feed小图广告布局。
     *
     * @param nativeAdLayout 原生广告布局
     */
    public void setFeedSmallImageAdLayout(NativeAdLayout nativeAdLayout) {
        nativeAdDelegate.setFeedSmallImageLayout(nativeAdLayout);
    }

    /**
     * 设置feed竖小图广告布局。
     *
     * @param nativeAdLayout 原生广告布局
     */
    public void setFeedSmallVerticalImageAdLayout(NativeAdLayout nativeAdLayout) {
        nativeAdDelegate.setFeedSmallVerticalImageLayout(nativeAdLayout);
    }

    /**
     * 设置feed组图广告布局。
     *
     * @param nativeAdLayout 原生广告布局
     */
    public void setFeedGroupImageAdLayout(NativeAdLayout nativeAdLayout) {
        nativeAdDelegate.setFeedGroupImageLayout(nativeAdLayout);
    }

    /**
     * 设置视频的广告布局。
     *
     * @param nativeAdLayout 原生广告布局
     */
    public void setFeedVideoAdLayout(NativeAdLayout nativeAdLayout) {
        nativeAdDelegate.setFeedVideoLayout(nativeAdLayout);
    }

    /**
     * 设置本次获取广告的平台配置。
     *
     * @param networkConfigs 平台配置
     */
    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        // Goes to the controller's setNetworkConfigs2, not to a method named setNetworkConfigs.
        nativeAdDelegate.setNetworkConfigs2(networkConfigs);
    }

    /**
     * 设置广告监听对象。
     *
     * @param nativeAdListener 广告监听对象
     */
    public void setAdListener(AdListener nativeAdListener) {
        nativeAdDelegate.setAdListener(nativeAdListener);
    }

    /**
     * 根据设置的参数请求广告。
     */
    public void loadAd() {
        nativeAdDelegate.loadAd();
    }

    /**
     * 判断本次广告是否准备好。
     *
     * @return 如果true，说明本次广告数据准备好了，否则广告数据暂时没有准备好。
     */
    public boolean isReady() {
        return nativeAdDelegate.isReady();
    }

    /**
     * 获取展示广告的View。
     *
     * @return 广告View
     */
    public View getAdView() {
        return nativeAdDelegate.getAdView();
    }

    /**
     * 获取展示广告的View。
     *
     * @param context 上下文环境
     * @return 广告View
     */
    public View getAdView(Context context) {
        // Unlike the no-argument getAdView, this calls getOrCreateContainer with the given
        // Context.
        return nativeAdDelegate.getOrCreateContainer(context);
    }

    /**
     * 按指定布局获取展示广告的View。
     *
     * @param nativeAdLayout 原生广告布局
     * @return 广告View
     */
    public View getAdView(NativeAdLayout nativeAdLayout) {
        // Calls getViewForLayout with the layout passed here rather than with one given to the
        // setters.
        return nativeAdDelegate.getViewForLayout(nativeAdLayout);
    }

    /**
     * 获取准备好的line-item对象。
     *
     * @return line-item对象
     */
    public ILineItem getReadyLineItem() {
        return nativeAdDelegate.getReadyLineItem();
    }

    /**
     * 回收资源。
     */
    public void destroy() {
        nativeAdDelegate.destroy();
    }
}
