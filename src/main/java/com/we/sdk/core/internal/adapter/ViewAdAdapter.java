/*
 * Drives one network ad through load, show, click and close on behalf of the SDK. innerLoadAd
 * checks the AdStatus, marks it loading and posts to the main thread. There it registers the
 * subclass's lifecycle listener, queues a 30-second timeout and runs loadAd. The subclass reports
 * back through getListener(). Each callback updates the timeout and the status and forwards the
 * event, with the line item id, to the inner listener the SDK set. innerDestroy posts its teardown
 * to the same main-thread handler, so it runs after a pending load's posted work.
 */
package com.we.sdk.core.internal.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.we.sdk.core.api.ad.lifecycle.LifecycleListener;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.config.model.AdLineItem;
import com.we.sdk.core.internal.lifecycle.LifecycleManager;
import com.we.sdk.core.internal.listener.AdInnerListener;

import java.lang.ref.WeakReference;

/**
 * What banner and splash adapters share: an ad whose network gives a view, shown in a container
 * the SDK hands over. Show, click and close are reported once per load, and a show or click
 * consumes the ad, as for native ads.
 */
abstract class ViewAdAdapter extends AdAdapter {

    /**
     * Named after the concrete subclass, so logs show which network adapter wrote them.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * The only message the handler acts on. Load success, load failure and destroy all remove it.
     */
    private static final int MSG_SET_FAILED = 0x1003;
    /**
     * Milliseconds from the start of the posted load to a forced TIMEOUT failure. This class does
     * not read the line item's own timeout value.
     */
    private static final int MAX_LOAD_TIME = 30000;

    private AdListener adListener;
    private AdInnerListener innerAdListener;

    /**
     * Cast from the given ILineItem, so the constructor needs an AdLineItem; any other type throws
     * ClassCastException.
     */
    private AdLineItem lineItem;
    private AdStatus status;
    private TimeoutHandler handler;
    private LifecycleListener lifecycleListener;
    private NetworkConfigs networkConfigs;
    private ViewGroup container;

    private boolean hasTrackShown;
    private boolean hasTrackClick;
    private boolean hasTrackClose;

    ViewAdAdapter(Context context, ILineItem lineItem) {
        this.lineItem = (AdLineItem) lineItem;
        // The cache times are read once, here. A later updateLineItem re-reads the line item but
        // leaves this status as built.
        status = new AdStatus(this.lineItem.getLoadedCacheTime(), this.lineItem.getFailedCacheTime(),
                this.lineItem.getConsumedCacheTime());
        status.setConfig(this.lineItem.getStatusConfig());

        // Bound to the main looper, so timeout messages and every runnable posted through it run
        // on the main thread.
        handler = new TimeoutHandler(this);
        LogUtil.d(TAG, "lineItem is " + this.lineItem.getDescription());

        // Subclasses report through this one listener. Each callback goes to a notify method that
        // keeps the timeout, the status and the once-only flags in step.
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
                notifyAdLoadFailed(error);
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
        // Line items compare by the JSON text they came from, so an identical configuration is
        // ignored. A changed one is re-read into the same object, which every holder of it then
        // sees.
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

    /**
     * The container the ad's view will be shown in, handed over before loading.
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    protected ViewGroup getContainer() {
        return container;
    }

    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        this.networkConfigs = networkConfigs;
    }

    protected NetworkConfigs getNetworkConfigs() {
        return networkConfigs;
    }

    protected <C> C getNetworkConfig(Class<C> clazz) {
        // Null when no configs were set on this adapter.
        return networkConfigs != null ? networkConfigs.getNetworkConfig(clazz) : null;
    }

    protected <C> C getNetworkConfigOrGlobal(Class<C> clazz) {
        // With no per-ad configs, it goes straight to the global config of that class.
        return networkConfigs != null
                ? networkConfigs.getNetworkConfigOrGlobal(clazz)
                : NetworkConfigs.getGlobalNetworkConfig(clazz);
    }

    @Override
    public boolean innerLoadAd() {
        // True means a load was scheduled, not that an ad arrived. False when the status refuses a
        // new load.
        boolean result = false;
        if (canLoad()) {
            LogUtil.d(TAG, "loadAd");
            // Marks loading on the caller's thread, before the posted work runs, so the status
            // reflects the load at once.
            notifyAdLoading();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The listener is asked for once and reused on later loads. register
                        // ignores a listener that is already present.
                        if (lifecycleListener == null) {
                            lifecycleListener = getLifecycleListener();
                        }
                        if (lifecycleListener != null) {
                            LifecycleManager.getInstance().register(lifecycleListener);
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    // A separate try block, so a failure while registering the lifecycle listener
                    // does not stop the load.
                    try {
                        // Queued before loadAd runs, so a load that never reports ends as a
                        // TIMEOUT failure.
                        handler.sendEmptyMessageDelayed(MSG_SET_FAILED, MAX_LOAD_TIME);
                        loadAd();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });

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
        try {
            // If the network's check throws, readiness rests on the load status alone.
            isNetworkReady = isReady();
        } catch (Exception | Error e) {
            e.printStackTrace();
            isNetworkReady = true;
        }

        // Both the SDK status and the network must agree. For example, a loaded status with
        // isReady false gives false.
        return getStatus().isLoaded() && isNetworkReady;
    }

    /**
     * Default for networks that have no readiness check of their own.
     */
    protected boolean isReady() {
        return true;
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

    protected abstract View getAdView();

    @Override
    public void innerDestroy() {
        LogUtil.d(TAG, "destroy");
        // Runs on the main thread after any work already queued there, so a pending load's
        // lifecycle listener and timeout are undone as well.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unregistering null, when no listener was ever made, leaves the list unchanged.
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

    /**
     * A new load resets the once-only flags, so the next show, click and close are reported again.
     */
    private void notifyAdLoaded() {
        // Cancels the pending timeout, so a successful load is not later turned into a TIMEOUT
        // failure.
        handler.removeMessages(MSG_SET_FAILED);
        hasTrackShown = false;
        hasTrackClick = false;
        hasTrackClose = false;
        LogUtil.d(TAG, "ad loaded");
        // The status is set before the inner listener is told, so a readiness check made inside
        // onAdLoaded already sees the ad as loaded.
        getStatus().setLoaded();
        if (innerAdListener != null) {
            innerAdListener.onAdLoaded(lineItem.getId());
        }
    }

    private void notifyAdShown() {
        // Only the first show after a load is forwarded and consumes the ad. Two onAdShown calls
        // give one forwarded onAdShown and one setConsumed.
        if (!hasTrackShown) {
            hasTrackShown = true;
            LogUtil.d(TAG, "ad shown");
            if (innerAdListener != null) {
                innerAdListener.onAdShown(lineItem.getId());
            }
            setConsumed();
        } else {
            LogUtil.d(TAG, "ad shown again");
        }
    }

    /**
     * A click consumes the ad even when no show was reported before it.
     */
    private void notifyAdClicked() {
        if (!hasTrackClick) {
            hasTrackClick = true;
            LogUtil.d(TAG, "ad clicked");
            if (innerAdListener != null) {
                innerAdListener.onAdClicked(lineItem.getId());
            }
            setConsumed();
        } else {
            LogUtil.d(TAG, "ad clicked again");
        }
    }

    /**
     * A close is forwarded once but does not consume the ad; only a show or a click does that.
     */
    private void notifyAdClosed() {
        if (!hasTrackClose) {
            hasTrackClose = true;
            LogUtil.d(TAG, "ad closed");
            if (innerAdListener != null) {
                innerAdListener.onAdClosed(lineItem.getId());
            }
        } else {
            LogUtil.d(TAG, "ad closed again");
        }
    }

    private void notifyAdLoadFailed(AdError error) {
        // Stops the timeout, so a network failure is not followed by a second, TIMEOUT failure.
        // The timeout path also comes here, after its own message has already fired.
        handler.removeMessages(MSG_SET_FAILED);

        // Stamps the error with the line item's network, unit and description before it is stored
        // and forwarded.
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

    private void setConsumed() {
        LogUtil.d(TAG, "setConsumed");
        getStatus().setConsumed();
    }

    /**
     * 以弱引用持有广告对象的超时 Handler
     */
    private static class TimeoutHandler extends Handler {
        /**
         * Weak, so a queued timeout does not keep a dropped adapter alive for up to 30 seconds. If
         * the adapter was collected, the message is ignored.
         */
        private WeakReference<ViewAdAdapter> ownerRef;

        TimeoutHandler(ViewAdAdapter owner) {
            super(Looper.getMainLooper());
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ViewAdAdapter owner = ownerRef.get();
            if (owner != null && msg.what == MSG_SET_FAILED) {
                // The forced failure goes through the same path as a failure the network reports.
                owner.notifyAdLoadFailed(AdError.TIMEOUT()
                        .appendError("TimeOut After MaxLoadTime: " + MAX_LOAD_TIME));
            }
        }
    }
}
