/*
 * Base class for native feed ad adapters whose network items have type T. Like the full-screen
 * base, it drives loads through the shared AdStatus with a load timeout, here 30 seconds, and
 * forwards network callbacks from getListener() to an AdInnerListener by line item id. Views are
 * built by choosing a NativeAdLayout, either the one passed in or the preset for the item's
 * FeedType with the default preset as fallback. The chosen layout is copied and inflated, then
 * passed to the subclass getView, and each view is watched for visibility so a show is reported to
 * the tracker. Fetching the feed list through innerGetFeedList marks the status consumed. Shown,
 * clicked and closed callbacks are forwarded each time, and there is no show timeout.
 */
package com.we.sdk.core.internal.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;

import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.lifecycle.LifecycleListener;
import com.we.sdk.core.api.ad.nativead.layout.InteractiveArea;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.ad.nativeinteraction.InteractionArea;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.tracker.WeSdkTracker;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.config.model.AdLineItem;
import com.we.sdk.core.internal.visibility.OnViewShowListener;
import com.we.sdk.core.internal.visibility.ViewVisibilityTracker;
import com.we.sdk.core.internal.lifecycle.LifecycleManager;
import com.we.sdk.core.internal.listener.AdInnerListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 原生广告抽象类
 */
public abstract class NativeFeedAd<T> extends AdAdapter {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Sent only to this class's own handler, which handles just this code.
     */
    private static final int MSG_SET_FAILED = 0x1002;
    private static final int MAX_LOAD_TIME = 30000;

    /**
     * Handed to the subclass; its methods lead to the private notify methods and handleLoadFailed.
     */
    private AdListener adListener;
    private AdInnerListener innerAdListener;

    private Context context;
    private AdLineItem lineItem;
    private AdStatus status;
    /**
     * Main-looper handler that holds this adapter weakly and fires the load timeout.
     */
    private TimeoutHandler handler;
    private LifecycleListener lifecycleListener;
    private NetworkConfigs networkConfigs;

    /**
     * Number of items requested; getCount clamps anything below 1.
     */
    private int count = 1;

    /**
     * Preset layouts by feed type; innerGetView(T) falls back to the default one when the matching
     * preset is unset.
     */
    private NativeAdLayout defaultAdLayout;
    private NativeAdLayout largeImageAdLayout;
    private NativeAdLayout smallImageAdLayout;
    private NativeAdLayout smallVerticalImageAdLayout;
    private NativeAdLayout groupImageAdLayout;
    private NativeAdLayout videoAdLayout;

    protected NativeFeedAd(Context context, ILineItem lineItem) {
        this.context = context;
        this.lineItem = (AdLineItem) lineItem;
        status = new AdStatus(this.lineItem.getLoadedCacheTime(), this.lineItem.getFailedCacheTime(),
                this.lineItem.getConsumedCacheTime());
        status.setConfig(this.lineItem.getStatusConfig());

        handler = new TimeoutHandler(this);
        LogUtil.d(TAG, "lineItem is " + this.lineItem.getDescription());

        adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                notifyAdLoaded();
            }

            @Override
            public void onAdShown() {
                notifyAdShown();
            }

            @Override
            public void onAdClicked() {
                notifyAdClicked();
            }

            @Override
            public void onAdClosed() {
                notifyAdClosed();
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                handleLoadFailed(error);
            }
        };
    }

    /**
     * 返回给适配器的回调，成功或者失败时调用，用于计算状态
     */
    protected AdListener getListener() {
        return adListener;
    }

    @Override
    public void updateLineItem(ILineItem newLineItem) {
        if (!lineItem.equals(newLineItem)) {
            LogUtil.d(TAG, "updateLineItem: " + newLineItem.toString());
            lineItem.update((AdLineItem) newLineItem);
        }
    }

    @Override
    public ILineItem getReadyLineItem() {
        return lineItem;
    }

    @Override
    public void setAdListener(AdInnerListener adListener) {
        this.innerAdListener = adListener;
    }

    public int getCount() {
        // Zero or negative counts read as 1; for example, setCount(-5) makes getCount() return 1.
        return count > 0 ? count : 1;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDefaultAdLayout(NativeAdLayout defaultAdLayout) {
        this.defaultAdLayout = defaultAdLayout;
    }

    public void setLargeImageAdLayout(NativeAdLayout largeImageAdLayout) {
        this.largeImageAdLayout = largeImageAdLayout;
    }

    public void setSmallImageAdLayout(NativeAdLayout smallImageAdLayout) {
        this.smallImageAdLayout = smallImageAdLayout;
    }

    public void setSmallVerticalImageAdLayout(NativeAdLayout smallVerticalImageAdLayout) {
        this.smallVerticalImageAdLayout = smallVerticalImageAdLayout;
    }

    public void setGroupImageAdLayout(NativeAdLayout groupImageAdLayout) {
        this.groupImageAdLayout = groupImageAdLayout;
    }

    public void setVideoAdLayout(NativeAdLayout videoAdLayout) {
        this.videoAdLayout = videoAdLayout;
    }

    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        this.networkConfigs = networkConfigs;
    }

    protected NetworkConfigs getNetworkConfigs() {
        return networkConfigs;
    }

    protected <C> C getNetworkConfig(Class<C> clazz) {
        return networkConfigs != null ? networkConfigs.getNetworkConfig(clazz) : null;
    }

    protected <C> C getNetworkConfigOrGlobal(Class<C> clazz) {
        return networkConfigs != null
                ? networkConfigs.getNetworkConfigOrGlobal(clazz)
                : NetworkConfigs.getGlobalNetworkConfig(clazz);
    }

    /**
     * Always returns ALL; innerGetView instead sets an InteractiveArea on each layout copy.
     */
    @Deprecated
    protected InteractionArea getInteractionArea() {
        return InteractionArea.ALL;
    }

    /**
     * Copies the caller's layout before inflating, so one layout can serve several feeds, and
     * makes a copy with no interactive area set fully interactive.
     */
    public View innerGetView(T t, NativeAdLayout nativeAdLayout) {
        // Returns null when either the item or the layout is null; the item's feed type is still
        // read and passed to getView, but it does not choose the layout here.
        View adView = null;
        if (t != null && nativeAdLayout != null) {
            FeedType feedType = getFeedType(t);

            NativeAdLayout adLayout = nativeAdLayout.copy();
            adLayout.inflate(context);
            if (adLayout.getInteractiveArea() == null) {
                adLayout.setInteractiveArea(InteractiveArea.All());
            }
            adView = getView(t, feedType, adLayout);

            // Each built view gets its own visibility tracker.
            trackShowOnView(adView);
        }

        return adView;
    }

    public View innerGetView(T t) {
        View adView = null;
        // A null item yields a null view.
        if (t != null) {
            FeedType feedType = getFeedType(t);
            // getFeedType must not return null here, since name() and the switch below would both
            // throw.
            LogUtil.d(TAG, "FeedType: " + feedType.name());

            NativeAdLayout templateLayout;
            switch (feedType) {
                case LARGE_IMAGE:
                    templateLayout = largeImageAdLayout;
                    break;
                case SMALL_IMAGE:
                    templateLayout = smallImageAdLayout;
                    break;
                case SMALL_IMAGE_VERTICAL:
                    templateLayout = smallVerticalImageAdLayout;
                    break;
                case GROUP_IMAGE:
                    templateLayout = groupImageAdLayout;
                    break;
                case VIDEO:
                    templateLayout = videoAdLayout;
                    break;
                // Feed types not listed above get no preset and go straight to the default.
                default:
                    templateLayout = null;
                    break;
            }

            // For example, a VIDEO item with no video layout set uses the default layout; if that
            // is also null, no view is built, nothing is tracked and null is returned.
            if (templateLayout == null) {
                templateLayout = defaultAdLayout;
            }

            if (templateLayout != null) {
                // The preset is copied so that one preset can be inflated for several items.
                NativeAdLayout nativeAdLayout = templateLayout.copy();
                nativeAdLayout.inflate(context);
                if (nativeAdLayout.getInteractiveArea() == null) {
                    nativeAdLayout.setInteractiveArea(InteractiveArea.All());
                }

                adView = getView(t, feedType, nativeAdLayout);

                trackShowOnView(adView);
            }
        }

        return adView;
    }

    private void trackShowOnView(final View adView) {
        // When the tracker reports the view shown, a call-show is recorded for the line item.
        ViewVisibilityTracker tracker = new ViewVisibilityTracker(context);
        tracker.track(adView, new OnViewShowListener() {
            @Override
            public void onShow(View view) {
                WeSdkTracker.getInstance().trackAdCallShow(lineItem);
            }
        });
    }

    public abstract FeedType getFeedType(@NonNull T t);

    protected abstract View getView(@NonNull T t, FeedType feedType, NativeAdLayout nativeAdLayout);

    public abstract List<Feed<T>> getFeedList();

    public List<Feed<T>> innerGetFeedList() {
        // Consumed is set before the list is fetched, whether the list turns out empty or
        // getFeedList throws.
        markConsumed();
        return getFeedList();
    }

    @Override
    public boolean innerLoadAd() {
        boolean result = false;
        // When the status refuses a load, nothing is scheduled and false is returned.
        if (canLoad()) {
            LogUtil.d(TAG, "loadAd");
            // Status becomes loading right away, before the posted work runs.
            notifyAdLoading();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The listener is created once per adapter and kept for later loads and
                        // for unregistering in innerDestroy.
                        if (lifecycleListener == null) {
                            lifecycleListener = getLifecycleListener();
                        }
                        if (lifecycleListener != null) {
                            LifecycleManager.getInstance().register(lifecycleListener);
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    try {
                        // Armed before loadAd so that a result delivered synchronously inside
                        // loadAd can cancel it; with no result in 30 s, handleLoadFailed runs with
                        // a TIMEOUT error.
                        handler.sendEmptyMessageDelayed(MSG_SET_FAILED, MAX_LOAD_TIME);
                        loadAd();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });

            // True only means a load was scheduled; its outcome arrives through getListener().
            result = true;
        }

        return result;
    }

    protected abstract void loadAd();

    @Override
    public boolean innerCanLoad() {
        return canLoad();
    }

    private boolean canLoad() {
        return getStatus().canLoad();
    }

    @Override
    public boolean innerIsReady() {
        boolean isNetworkReady;
        // If the subclass check throws, the network is counted as ready and the result rests on
        // the status alone.
        try {
            isNetworkReady = isReady();
        } catch (Exception | Error e) {
            e.printStackTrace();
            isNetworkReady = true;
        }

        return getStatus().isLoaded() && isNetworkReady;
    }

    /**
     * Default has no network check; subclasses override it to add one.
     */
    public boolean isReady() {
        return true;
    }

    /**
     * 获取子SDK类型
     *
     * @return 子SDK类型
     */
    public int getNetworkId() {
        return lineItem.getNetwork().getNetworkId();
    }

    /**
     * 由子类根据需要实现
     */
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    public AdStatus getStatus() {
        return status;
    }

    @Override
    public void innerDestroy() {
        LogUtil.d(TAG, "destroy");
        // Runs on the main thread after any work already queued there, so a pending load's
        // lifecycle listener and timeout are undone as well. The listener may still be null here
        // if no load ever ran.
        handler.post(new Runnable() {
            @Override
            public void run() {
                LifecycleManager.getInstance().unregister(lifecycleListener);
                handler.removeMessages(MSG_SET_FAILED);
                try {
                    destroy();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected abstract void destroy();

    private void notifyAdLoading() {
        LogUtil.d(TAG, "ad loading");
        getStatus().setLoading();
    }

    private void notifyAdLoaded() {
        // Cancels the load timeout; every fill sets the status to loaded, with no separate path
        // for fills that arrive without a requested load.
        handler.removeMessages(MSG_SET_FAILED);
        LogUtil.d(TAG, "ad loaded");
        getStatus().setLoaded();
        if (innerAdListener != null) {
            innerAdListener.onAdLoaded(lineItem.getId());
        }
    }

    /**
     * Each shown, clicked or closed callback is forwarded every time, with no once-only guards and
     * no status change.
     */
    private void notifyAdShown() {
        LogUtil.d(TAG, "ad shown");
        if (innerAdListener != null) {
            innerAdListener.onAdShown(lineItem.getId());
        }
    }

    private void notifyAdClicked() {
        LogUtil.d(TAG, "ad clicked");
        if (innerAdListener != null) {
            innerAdListener.onAdClicked(lineItem.getId());
        }
    }

    private void notifyAdClosed() {
        LogUtil.d(TAG, "ad closed");
        if (innerAdListener != null) {
            innerAdListener.onAdClosed(lineItem.getId());
        }
    }

    private void handleLoadFailed(AdError error) {
        // Cancels the pending load timeout so a network failure is not followed by a second
        // timeout failure.
        handler.removeMessages(MSG_SET_FAILED);

        // Adds the network, ad unit and line item description to the error before it is logged,
        // stored in the status and forwarded.
        error.innerNetwork(lineItem.getNetwork())
                .innerAdUnitId(lineItem.getAdUnitId())
                .innerAdUnitName(lineItem.getAdUnitName())
                .innerLineItemParams(lineItem.getDescription());

        LogUtil.d(TAG, "ad load failed, error is:\n" + error);

        getStatus().setFailed(error);
        if (innerAdListener != null) {
            innerAdListener.onAdFailedToLoad(lineItem.getId(), error);
        }
    }

    /**
     * Called only from innerGetFeedList, so handing out the feed list is what consumes the ad.
     */
    private void markConsumed() {
        LogUtil.d(TAG, "setConsumed");
        getStatus().setConsumed();
    }

    /**
     * 以弱引用持有广告对象的超时 Handler
     */
    private static class TimeoutHandler extends Handler {
        /**
         * Weak, so a delayed timeout left in the queue does not keep the adapter alive; if the
         * adapter has been collected, the message is dropped.
         */
        private WeakReference<NativeFeedAd> ownerRef;

        TimeoutHandler(NativeFeedAd owner) {
            super(Looper.getMainLooper());
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            NativeFeedAd owner = ownerRef.get();
            if (owner != null) {
                switch (msg.what) {
                    case MSG_SET_FAILED:
                        // Builds a TIMEOUT error with text such as "TimeOut After MaxLoadTime:
                        // 30000" and handles it like a network failure.
                        owner.handleLoadFailed(AdError.TIMEOUT()
                                .appendError("TimeOut After MaxLoadTime: " + MAX_LOAD_TIME));
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
