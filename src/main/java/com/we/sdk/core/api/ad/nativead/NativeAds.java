/*
 * Deprecated, package-private wrapper that loads a list of native ads through one
 * NativeListController created from a Context. Each method forwards directly to that controller.
 * The unit id, ad count, layout or layout policy, and listener are passed on unchanged, and loadAd
 * starts the request. isReady, getAds and getLineItem read the results back, with getAds giving
 * NativeAdData items. Unlike NativeAd, it has no adapter constructor, no feed-specific layout
 * setters and no network config setter. Its getter is named getLineItem, but it calls the
 * controller's getReadyLineItem.
 */
package com.we.sdk.core.api.ad.nativead;

import android.content.Context;

import com.we.sdk.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.ad.NativeListController;

import java.util.List;

@Deprecated
class NativeAds {

    /**
     * The only delegate, assigned once in the constructor and never replaced.
     */
    private NativeListController adLoader;

    /**
     * 创建一组原生广告。
     *
     * @param context 上下文环境
     */
    public NativeAds(Context context) {
        adLoader = new NativeListController(context);
    }

    /**
     * 设置广告位id
     *
     * @param adUnitId 广告位id
     */
    public void setAdUnitId(String adUnitId) {
        adLoader.initAdUnit(adUnitId);
    }

    /**
     * 设置广告数量。
     *
     * @param count 广告数量
     */
    public void setAdCount(int count) {
        // The count reaches the controller as given; no range check happens here, so zero or
        // negative values pass through.
        adLoader.setCount(count);
    }

    /**
     * 设置原生广告普通布局。
     *
     * @param nativeAdLayout 原生广告布局
     */
    public void setNativeAdLayout(NativeAdLayout nativeAdLayout) {
        adLoader.setNativeAdLayout(nativeAdLayout);
    }

    /**
     * 设置原生广告布局。
     *
     * @param layoutPolicy 原生广告布局策略
     */
    public void setNativeAdLayout(INativeAdLayoutPolicy layoutPolicy) {
        adLoader.setLayoutPolicy(layoutPolicy);
    }

    /**
     * 设置广告监听对象。
     *
     * @param nativeAdListener 广告监听对象
     */
    public void setAdListener(AdListener nativeAdListener) {
        adLoader.setAdListener(nativeAdListener);
    }

    /**
     * 根据设置的参数请求广告。
     */
    public void loadAd() {
        adLoader.loadAd();
    }

    /**
     * 判断本次广告是否准备好。
     *
     * @return 如果true，说明本次广告数据准备好了，否则广告数据暂时没有准备好。
     */
    public boolean isReady() {
        return adLoader.isReady();
    }

    /**
     * 获取一组广告数据。
     *
     * @return 广告原生数据
     */
    public List<NativeAdData> getAds() {
        return adLoader.getAds();
    }

    /**
     * 获取准备好的line-item对象。
     *
     * @return line-item对象
     */
    public ILineItem getLineItem() {
        return adLoader.getReadyLineItem();
    }

    /**
     * 回收资源。
     */
    public void destroy() {
        adLoader.destroy();
    }
}
