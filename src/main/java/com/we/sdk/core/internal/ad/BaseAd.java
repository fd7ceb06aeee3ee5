/*
 * Loads one ad unit and relays the resulting ad events. loadAd checks that the SDK is initialized.
 * requestAd then does one of three things: it re-attaches to a running Mediator, starts one from
 * an AdUnit already held, or fetches the AdUnit over the network and then starts one.
 * createAndLoad builds the Mediator lazily and turns each line item into an adapter through the
 * overridable createAd. As the Mediator's callback, the class forwards load, show, click, close
 * and reward events to the AdListener through a main-thread Handler and reports events through
 * EventReporter. Failed config fetches and a missing network can reschedule requestAd on that same
 * handler.
 */
package com.we.sdk.core.internal.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.ad.RewardedVideoAd;
import com.we.sdk.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.listener.RewardedVideoAdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.adapter.AdAdapter;
import com.we.sdk.core.internal.adapter.NativeAdapter;
import com.we.sdk.core.internal.listener.MediatorCallback;
import com.we.sdk.core.internal.config.model.AdLineItem;
import com.we.sdk.core.internal.config.model.AdUnit;
import com.we.sdk.core.internal.event.EventBuilder;
import com.we.sdk.core.internal.event.EventReporter;
import com.we.sdk.core.internal.factory.AdAdapterCreator;
import com.we.sdk.core.internal.mediation.AdapterFactory;
import com.we.sdk.core.internal.mediation.BaseMediator;
import com.we.sdk.core.internal.mediation.Mediator;
import com.we.sdk.core.internal.mediation.ParallelAdLoader;
import com.we.sdk.core.internal.mediation.SerialMediator;
import com.we.sdk.core.internal.utils.AdUnitRequester;
import com.we.sdk.core.internal.utils.NetworkUtils;

import java.util.List;

/**
 * T is the adapter type the Mediator hands back as the ready ad. Subclasses narrow it so
 * getCurrentAd and getAdList return their own adapter kind.
 */
public abstract class BaseAd<T extends AdAdapter> implements MediatorCallback {
    protected String logTag;
    protected Context context;
    protected String adUnitId;
    protected NetworkConfigs networkConfigs;
    /**
     * Null until the first createAndLoad. After that the same Mediator is reused for every later
     * load and is only restarted, never rebuilt.
     */
    Mediator<T> loader;
    private AdUnit adUnitConfig;
    /**
     * Bound to the main looper, so every posted listener callback and the retry task run on the UI
     * thread, whatever thread the Mediator or the config request calls back on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean muted = false;
    /**
     * Set only by setAdUnitConfig. While true, requestAd starts loading from the held config and
     * never fetches one over the network.
     */
    private boolean hasAdUnitConfig;
    /**
     * Raised before the network config request and cleared in both of its callbacks. Any loadAd
     * made in between only logs and does not send a second request.
     */
    private boolean isFetchingConfig;
    private boolean singleLoader;
    /**
     * A value above zero does two things: it selects ParallelAdLoader, which also receives the
     * count, and it makes config and network failures schedule retryTask.
     */
    private int retryCount;
    /**
     * Kept as one instance so that removeCallbacks in scheduleRetry and destroy can find and
     * cancel the pending attempt.
     */
    private final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            requestAd();
        }
    };

    BaseAd() {
    }

    /**
     * "Base" is only a default tag; each subclass constructor overwrites it with its format tag.
     */
    BaseAd(Context context) {
        logTag = "Base";
        this.context = context;
    }

    /**
     * The loader kind is chosen only when the loader is first created, so a count set after the
     * first load still enables retries but does not switch the existing loader to
     * ParallelAdLoader.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * This takes effect only for a loader not yet created, and a positive retryCount still wins
     * over it.
     */
    public void enableSingleLoader() {
        singleLoader = true;
    }

    /**
     * The subclasses' createAd hands this value to each adapter as it is built, so it only reaches
     * adapters created after this call.
     */
    public void setNetworkConfigs2(NetworkConfigs networkConfigs) {
        this.networkConfigs = networkConfigs;
    }

    /**
     * 初始化广告单元
     *
     * @param adUnitId 广告单元id
     */
    public void initAdUnit(String adUnitId) {
        this.adUnitId = adUnitId;
        // The id is appended to the tag, e.g. tag "Base" with id "abc" gives "Base_abc"; each
        // further call appends again.
        logTag = logTag.concat("_").concat(adUnitId);
        LogUtil.d(logTag, "InitAd");
    }

    @VisibleForTesting
    public void setAdUnitConfig(AdUnit adUnitConfig) {
        // The unit id is taken from the config and replaces any id passed to initAdUnit.
        adUnitId = adUnitConfig.getAdUnitId();
        this.adUnitConfig = adUnitConfig;
        hasAdUnitConfig = true;
    }

    /**
     * 设置广告事件监听器
     */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * 设置广告是否为静音模式
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        // When the SDK is not initialized, the failure is posted to the listener and reported, and
        // no retry is scheduled.
        if (WeSdk.getDefault().isInited()) {
            requestAd();
        } else {
            reportLoadFailure(AdError.INVALID_REQUEST(), "Sdk is not initialized.");
        }
    }

    private void requestAd() {
        // A load already in progress is not restarted; this object is only re-registered as its
        // listener, so the pending result still reaches it.
        if (loader != null && loader.isRunning()) {
            LogUtil.d(logTag, "Is Loading");
            loader.setListener(this);
            // 已有缓存配置，则直接使用配置启动加载器
        } else if (hasAdUnitConfig) {
            startLoading();
            // 正在请求配置
        } else if (isFetchingConfig) {
            LogUtil.d(logTag, "Is Fetching AdUnit Config");
        } else {
            // 有网络则请求配置，否则报告失败
            if (NetworkUtils.isNetworkConnected(context.getApplicationContext())) {
                // Raised before the asynchronous request so that overlapping loadAd calls fall
                // into the isFetchingConfig branch.
                isFetchingConfig = true;
                LogUtil.d(logTag, "LoadAd");
                // 请求配置
                LogUtil.d(logTag, "Request AdUnit Config");
                AdUnitRequester.request(adUnitId, new AdUnitRequester.Callback<AdUnit>() {
                    @Override
                    public void onSuccess(AdUnit newAdUnitConfig) {
                        // 请求完成，更新广告单元配置
                        LogUtil.d(logTag, "Request AdUnit Success");
                        // 没有缓存配置，直接使用当前配置
                        if (adUnitConfig == null) {
                            adUnitConfig = newAdUnitConfig;
                            // 使用当前配置启动加载器
                            startLoading();
                            // 有缓存配置并且与当前配置不一致，则尝试更新
                        } else if (!adUnitConfig.equals(newAdUnitConfig)) {
                            adUnitConfig = newAdUnitConfig;
                            // 加载器已经被创建, 则更新配置
                            if (loader != null) {
                                // The existing loader takes the new config in place. startLoading
                                // then reuses that loader, because createAndLoad only builds one
                                // when the field is null.
                                loader.updateAdUnit(adUnitConfig);
                            }
                            // 使用新配置启动加载器
                            startLoading();
                            // 配置与当前一致
                        } else {
                            // 使用当前配置启动加载器
                            startLoading();
                        }
                        // Cleared only after startLoading has returned on this path.
                        isFetchingConfig = false;
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        LogUtil.d(logTag, "Request AdUnit Config Failed, statusCode is " + statusCode);
                        isFetchingConfig = false;
                        // The failure goes to the listener first; the retry, if enabled, then
                        // re-enters requestAd with isFetchingConfig already false, so a new fetch
                        // is allowed.
                        reportLoadFailure(AdError.INTERNAL_ERROR(), "Failed to get AdUnit.");
                        if (retryCount > 0) {
                            scheduleRetry();
                        }
                    }
                });
            } else {
                reportLoadFailure(AdError.NETWORK_ERROR(), "Network is Not Connected");
                if (retryCount > 0) {
                    scheduleRetry();
                }
            }
        }
    }

    private void scheduleRetry() {
        // Retries are unbounded: each failure with retryCount above zero schedules another attempt
        // 5000 ms later on the main thread, until a request succeeds. Only one attempt is pending
        // at a time, and destroy cancels it.
        handler.removeCallbacks(retryTask);
        handler.postDelayed(retryTask, 5000);
    }

    private void startLoading() {
        // A null or invalid config is reported as INVALID_REQUEST. This path schedules no retry,
        // even when retryCount is positive.
        if (adUnitConfig != null && adUnitConfig.isValid()) {
            // The mute flag is copied onto the config at every start, so setMuted must come before
            // loadAd to affect that load.
            adUnitConfig.setMuted(muted);
            LogUtil.d(logTag, "AdUnit is valid, name is " + adUnitConfig.getAdUnitName());
            createAndLoad();
        } else {
            LogUtil.d(logTag, "AdUnit Is Null Or Has No LineItem");
            reportLoadFailure(AdError.INVALID_REQUEST(), "AdUnit Is Null Or Has No LineItem.");
        }
    }

    private void createAndLoad() {
        if (loader == null) {
            if (retryCount > 0) {
                // Selection order: retryCount 2 with singleLoader set still gives
                // ParallelAdLoader; retryCount 0 with singleLoader set gives SerialMediator;
                // otherwise BaseMediator.
                loader = new ParallelAdLoader<>(adUnitConfig, retryCount, new AdapterFactory() {
                    @Override
                    public AdAdapter createAdapter(AdLineItem lineItem) {
                        return createAd(lineItem);
                    }
                });
            } else if (singleLoader) {
                loader = new SerialMediator<>(adUnitConfig, new AdapterFactory() {
                    @Override
                    public AdAdapter createAdapter(AdLineItem lineItem) {
                        return createAd(lineItem);
                    }
                });
            } else {
                loader = new BaseMediator<>(adUnitConfig, new AdapterFactory() {
                    @Override
                    public AdAdapter createAdapter(AdLineItem lineItem) {
                        return createAd(lineItem);
                    }
                });
            }
        }
        // The listener is set on every start, not only at creation, so this object always receives
        // the run's callbacks.
        loader.setListener(this);
        loader.start();
    }

    /**
     * Returns whatever AdAdapterCreator builds for the line item. Subclasses wrap this to check
     * the adapter kind and pass on their settings.
     */
    protected AdAdapter createAd(AdLineItem lineItem) {
        return AdAdapterCreator.create(context, lineItem);
    }

    void setNativeLayout(NativeAdapter nativeAd, NativeAdLayout layout, INativeAdLayoutPolicy policy) {
        // A layout takes precedence over a policy. When both are null, or the adapter is null,
        // nothing is applied.
        if (layout != null || policy != null) {
            if (nativeAd != null) {
                if (layout != null) {
                    nativeAd.setNativeAdViewLayout(layout);
                } else {
                    nativeAd.setNativeAdLayoutPolicy(policy);
                }
            }
        }
    }

    void setFeedLayouts(NativeAdapter nativeAd,
                        NativeAdLayout largeImageLayout,
                        NativeAdLayout smallImageLayout,
                        NativeAdLayout smallVerticalImageLayout,
                        NativeAdLayout groupImageLayout,
                        NativeAdLayout videoLayout) {
        // Each of the five layouts is passed as given, including nulls.
        if (nativeAd != null) {
            nativeAd.setFeedLargeImageAdLayout(largeImageLayout);
            nativeAd.setFeedSmallImageAdLayout(smallImageLayout);
            nativeAd.setFeedSmallVerticalImageAdLayout(smallVerticalImageLayout);
            nativeAd.setFeedGroupImageAdLayout(groupImageLayout);
            nativeAd.setFeedVideoAdLayout(videoLayout);
        }
    }

    private void reportLoadFailure(final AdError code, final String msg) {
        if (adListener != null) {
            // The listener call is posted to the main thread. The unit name falls back to "" when
            // no config has been obtained yet.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adListener.onAdFailedToLoad(code
                            .innerMessage(msg)
                            .innerAdUnitId(adUnitId)
                            .innerAdUnitName(adUnitConfig != null ? adUnitConfig.getAdUnitName() : ""));
                }
            });
        }
        // The "afill" event is reported whether or not a listener is set, and adUnitConfig may
        // still be null here.
        EventReporter.report(EventBuilder.create("afill", adUnitConfig)
                .setErrorCode(EventBuilder.errorCodeOf(code))
                .setErrorMessage(msg)
                .build());
    }

    /**
     * 当前广告是否准备就绪
     */
    public boolean isReady() {
        // False before any load, since no loader exists yet; otherwise the loader decides
        // readiness.
        return loader != null && loader.isAdReady();
    }

    @Nullable
    protected T getCurrentAd() {
        // Null both when no loader exists and when the loader has no ready adapter.
        return loader != null ? loader.getReadyAdapter() : null;
    }

    public ILineItem getReadyLineItem() {
        T adapter = getCurrentAd();
        // Returns the line item of the adapter currently ready, or null when none is.
        return adapter != null ? adapter.getReadyLineItem() : null;
    }

    @Nullable
    List<T> getAdList() {
        // Every ready adapter, not just the current one. Used where a caller picks among networks.
        return loader != null ? loader.getReadyAdapters() : null;
    }

    /**
     * 销毁
     */
    public void destroy() {
        LogUtil.d(logTag, "destroy");
        // Cancelling the pending retry first stops a scheduled requestAd from running after the
        // loader is torn down.
        handler.removeCallbacks(retryTask);
        if (loader != null) {
            loader.destroy();
        }
    }

    @Override
    public void onAdLoaded(String lineItemId) {
        // On the main thread the callbacks run at once; from any other thread they are posted to
        // the handler, so onLoaded and the listener always run on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                // A failing subclass hook is caught and printed, so the listener is still told the
                // ad loaded.
                onLoaded();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (adListener != null) {
                try {
                    adListener.onAdLoaded();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        onLoaded();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (adListener != null) {
                        try {
                            adListener.onAdLoaded();
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * No-op hook that runs before the listener's onAdLoaded. Subclasses can override it to prepare
     * the ready ad.
     */
    protected void onLoaded() {
    }

    @Override
    public void onAdShown(String lineItemId) {
        if (adListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adListener.onAdShown();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Two impression events are sent: "aimp" for the ad unit and "imp" for the line item that
        // was shown.
        EventReporter.report(EventBuilder.create("aimp", adUnitConfig)
                .build());
        EventReporter.report(EventBuilder.create("imp", loader.getLineItem(lineItemId))
                .build());
    }

    @Override
    public void onAdClicked(String lineItemId) {
        if (adListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adListener.onAdClicked();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Only a line-item-level event is reported for a click.
        EventReporter.report(EventBuilder.create("click", loader.getLineItem(lineItemId))
                .build());
    }

    @Override
    public void onAdClosed(String lineItemId) {
        // Closing reports no event; only the listener is notified.
        if (adListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adListener.onAdClosed();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onAdFailedToLoad(String lineItemId, final AdError error) {
        if (adListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adListener.onAdFailedToLoad(error);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // The message comes from the Mediator's error itself, unlike reportLoadFailure, which adds
        // its own message, unit id and unit name.
        EventReporter.report(EventBuilder.create("afill", adUnitConfig)
                .setErrorCode(EventBuilder.errorCodeOf(error))
                .setErrorMessage(error.getMessage())
                .build());
    }

    // ============================ 激励视频回调 ============================
    @Override
    public void onVideoStarted(String lineItemId) {
        // The video callbacks in this section reach the listener only when it implements
        // RewardedVideoAdListener; for any other listener they are dropped.
        if (isRewardedListener()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((RewardedVideoAdListener) adListener).onVideoStarted();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onVideoCompleted(String lineItemId) {
        if (isRewardedListener()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((RewardedVideoAdListener) adListener).onVideoCompleted();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // The "reward" event with value 1 is sent on every completed video, even when the listener
        // is not a rewarded one.
        EventReporter.report(EventBuilder.create("reward", loader.getLineItem(lineItemId))
                .setValue(1)
                .build());
    }

    @Override
    public void onRewarded(String lineItemId, final RewardedVideoAd.RewardItem reward) {
        if (isRewardedListener()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((RewardedVideoAdListener) adListener).onRewarded(reward);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onRewardFailed(String lineItemId) {
        if (isRewardedListener()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((RewardedVideoAdListener) adListener).onRewardFailed();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    // ============================ 激励视频回调 ============================

    private boolean isRewardedListener() {
        return adListener != null && adListener instanceof RewardedVideoAdListener;
    }

}
