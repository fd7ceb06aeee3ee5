/*
 * Base class for full-screen ad adapters: it wraps a network's own load and show steps with status
 * tracking, timeouts and callbacks that are reported once each. innerLoadAd checks the shared
 * AdStatus and marks it loading. It then, on the main looper, registers an optional lifecycle
 * listener, arms a 60-second load timeout and calls the subclass loadAd. Subclasses report back
 * through getListener(), whose methods clear the timeouts, update AdStatus and forward to the
 * AdInnerListener by line item id. innerShow arms a 90-second timeout that forces a close if the
 * network never reports one, and innerDestroy undoes the listener and timers on the main looper.
 */
package com.we.sdk.core.internal.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.we.sdk.core.api.ad.lifecycle.LifecycleListener;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.tracker.WeSdkTracker;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.config.model.AdLineItem;
import com.we.sdk.core.internal.event.EventBuilder;
import com.we.sdk.core.internal.event.EventReporter;
import com.we.sdk.core.internal.lifecycle.LifecycleManager;
import com.we.sdk.core.internal.listener.AdInnerListener;
import com.we.sdk.core.internal.tracking.AdRequestHelper;

import java.lang.ref.WeakReference;

/**
 * 全屏广告抽象类
 */
public abstract class FullScreenAd extends AdAdapter {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Message codes for the two timeouts, with delays in milliseconds: a load with no result after
     * 60 s fails, and a show with no close after 90 s is treated as closed.
     */
    private static final int MSG_SET_FAILED = 0x1001;
    private static final int MSG_SET_CLOSED = 0x1002;
    private static final int MAX_LOAD_TIME = 60000;
    private static final int MAX_SHOW_TIME = 90000;

    /**
     * Handed to the subclass; every network callback goes through it to the private notify methods
     * below.
     */
    private AdListener mAdListener;
    private AdInnerListener mInnerAdListener;

    private AdLineItem mLineItem;
    /**
     * Shared load state; canLoad, isLoaded and the loading check in notifyAdLoaded all read it,
     * and the notify methods write it.
     */
    private AdStatus mStatus;
    private Handler mUIHandler;
    private LifecycleListener mLifecycleListener;
    private NetworkConfigs mNetworkConfigs;

    /**
     * Once-per-load guards for shown, clicked and closed; notifyAdLoaded resets all three.
     */
    private boolean mHasTrackShown;
    private boolean mHasTrackClick;
    private boolean mHasTrackClose;

    /**
     * Set by innerShow or by a shown callback and cleared on close, so a second innerShow during a
     * show is ignored.
     */
    private boolean mIsShown;

    public FullScreenAd(Context context, ILineItem lineItem) {
        // The line item must be an AdLineItem; the cast throws otherwise.
        mLineItem = (AdLineItem) lineItem;
        mStatus = new AdStatus(mLineItem.getLoadedCacheTime(), mLineItem.getFailedCacheTime(),
                mLineItem.getConsumedCacheTime());
        mStatus.setConfig(mLineItem.getStatusConfig());

        // Bound to the main looper; it holds this adapter only weakly, so queued timeouts do not
        // keep it alive.
        mUIHandler = new TimeoutHandler(this);
        LogUtil.d(TAG, "lineItem is " + mLineItem.getDescription());

        mAdListener = new AdListener() {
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
        return mAdListener;
    }

    @Override
    public void updateLineItem(ILineItem newLineItem) {
        // An unequal item is merged into the existing object rather than replacing it, so the
        // status and callbacks keep using the same reference.
        if (!mLineItem.equals(newLineItem)) {
            LogUtil.d(TAG, "updateLineItem: " + newLineItem.toString());
            mLineItem.update((AdLineItem) newLineItem);
        }
    }

    @Override
    public ILineItem getReadyLineItem() {
        return mLineItem;
    }

    @Override
    public void setAdListener(AdInnerListener adListener) {
        this.mInnerAdListener = adListener;
    }

    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        this.mNetworkConfigs = networkConfigs;
    }

    protected NetworkConfigs getNetworkConfigs() {
        return mNetworkConfigs;
    }

    /**
     * Returns null when no per-ad configs were set.
     */
    protected <C> C getNetworkConfig(Class<C> clazz) {
        return mNetworkConfigs != null ? mNetworkConfigs.getNetworkConfig(clazz) : null;
    }

    /**
     * Falls back to the global config for the class when no per-ad configs were set.
     */
    protected <C> C getNetworkConfigOrGlobal(Class<C> clazz) {
        return mNetworkConfigs != null
                ? mNetworkConfigs.getNetworkConfigOrGlobal(clazz)
                : NetworkConfigs.getGlobalNetworkConfig(clazz);
    }

    @Override
    public boolean innerLoadAd() {
        boolean result = false;
        // When the status refuses a load, nothing is scheduled and false is returned.
        if (canLoad()) {
            LogUtil.d(TAG, "loadAd");
            // Status becomes loading right away, before the posted work runs; notifyAdLoaded
            // relies on this to tell a requested load from an unrequested one.
            notifyAdLoading();
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The listener is created once per adapter and kept for later loads and
                        // for unregistering in innerDestroy.
                        if (mLifecycleListener == null) {
                            mLifecycleListener = getLifecycleListener();
                        }
                        if (mLifecycleListener != null) {
                            LifecycleManager.getInstance().register(mLifecycleListener);
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    try {
                        // The timeout is armed before loadAd so that a result delivered
                        // synchronously inside loadAd can still cancel it; in the other order, a
                        // synchronous onAdLoaded would find nothing to remove and a failure would
                        // fire 60 s later.
                        mUIHandler.sendEmptyMessageDelayed(MSG_SET_FAILED, MAX_LOAD_TIME);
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
    protected boolean isReady() {
        return true;
    }

    @Override
    public AdStatus getStatus() {
        return mStatus;
    }

    public void innerShow() {
        innerShow(null);
    }

    public void innerShow(@Nullable final Activity activity) {
        // Showing is skipped unless the ad is ready and not already on screen or being shown; the
        // show call itself runs later on the main looper.
        if (innerIsReady() && !mIsShown) {
            // Set before posting so a second call that arrives before the runnable runs is
            // rejected.
            mIsShown = true;

            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Tracking has its own try block, so a tracking failure does not block the
                        // show.
                        WeSdkTracker.getInstance().trackAdCallShow(mLineItem);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    try {
                        // Armed before show, so a close reported synchronously inside show cancels
                        // it; if no close comes within 90 s, the handler calls notifyAdClosed,
                        // which marks the ad consumed and clears mIsShown.
                        mUIHandler.sendEmptyMessageDelayed(MSG_SET_CLOSED, MAX_SHOW_TIME);
                        show(activity);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    protected abstract void show();

    protected abstract void show(@Nullable Activity activity);

    public boolean isShown() {
        return mIsShown;
    }

    /**
     * 获取子SDK类型
     *
     * @return 子SDK类型
     */
    public int getNetworkId() {
        return mLineItem.getNetwork().getNetworkId();
    }

    /**
     * 由子类根据需要实现
     */
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    public void innerDestroy() {
        LogUtil.d(TAG, "destroy");
        // Runs on the main thread after any work already queued there, so a pending load's
        // lifecycle listener and the load and show timeouts are undone as well.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                LifecycleManager.getInstance().unregister(mLifecycleListener);
                mUIHandler.removeMessages(MSG_SET_FAILED);
                mUIHandler.removeMessages(MSG_SET_CLOSED);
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
        // A fresh fill cancels both timeouts and resets the once-only guards, so each load can
        // report shown, clicked and closed once.
        mUIHandler.removeMessages(MSG_SET_FAILED);
        mUIHandler.removeMessages(MSG_SET_CLOSED);
        mHasTrackShown = false;
        mHasTrackClick = false;
        mHasTrackClose = false;

        if (!getStatus().isLoading()) {
            //未主动加载时收到的成功回调视为自动请求，统一上报
            LogUtil.d(TAG, "ad auto request loaded");
            // An unrequested fill sends the request URL hit, the tracker request and the line-item
            // request event plus the ad-unit arequest and afill events, all from this one
            // callback.
            getStatus().setAutoLoaded();

            AdRequestHelper.track(mLineItem.getRequestUrl());

            LogUtil.d(TAG, "Tracker Request: " + mLineItem.getNetwork() + ", Params: " + mLineItem.getServerExtras());
            WeSdkTracker.getInstance().trackAdRequest(mLineItem);
            EventReporter.report(EventBuilder.create("request", mLineItem).build());
            EventReporter.report(EventBuilder.create("arequest", mLineItem.getAdUnit()).build());
            EventReporter.report(EventBuilder.create("afill", mLineItem.getAdUnit()).build());
        } else {
            LogUtil.d(TAG, "ad loaded");
            getStatus().setLoaded();
        }

        // Both branches end by forwarding the load to the inner listener by line item id.
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdLoaded(mLineItem.getId());
        }
    }

    private void notifyAdShown() {
        if (!mHasTrackShown) {
            mHasTrackShown = true;
            LogUtil.d(TAG, "ad shown");
            // Also set here so a show the network reports on its own still blocks innerShow until
            // the close.
            mIsShown = true;
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdShown(mLineItem.getId());
            }
        } else {
            LogUtil.d(TAG, "ad shown again");
        }
    }

    private void notifyAdClicked() {
        if (!mHasTrackClick) {
            mHasTrackClick = true;
            LogUtil.d(TAG, "ad clicked");
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdClicked(mLineItem.getId());
            }
        } else {
            LogUtil.d(TAG, "ad clicked again");
        }
    }

    private void notifyAdClosed() {
        // The show timeout is removed on every close, duplicates included.
        mUIHandler.removeMessages(MSG_SET_CLOSED);
        // A real close and the 90 s timeout both end up here; whichever comes first marks the ad
        // consumed and notifies, and the later one is only logged.
        if (!mHasTrackClose) {
            mHasTrackClose = true;
            LogUtil.d(TAG, "ad closed");
            getStatus().setConsumed();
            mIsShown = false;
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdClosed(mLineItem.getId());
            }
        } else {
            LogUtil.d(TAG, "ad closed again");
        }
    }

    private void notifyAdLoadFailed(AdError error) {
        // Cancels the pending load timeout so a network failure is not followed by a second
        // timeout failure.
        mUIHandler.removeMessages(MSG_SET_FAILED);

        // Adds the network, ad unit and line item description to the error before it is logged,
        // stored in the status and forwarded.
        error.innerNetwork(mLineItem.getNetwork())
                .innerAdUnitId(mLineItem.getAdUnitId())
                .innerAdUnitName(mLineItem.getAdUnitName())
                .innerLineItemParams(mLineItem.getDescription());
        LogUtil.d(TAG, "ad load failed, error is:\n" + error);

        getStatus().setFailed(error);
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdFailedToLoad(mLineItem.getId(), error);
        }
    }

    /**
     * 以弱引用持有广告对象的超时 Handler
     */
    private static class TimeoutHandler extends Handler {
        /**
         * Weak, so a delayed message left in the queue does not keep the adapter alive; if the
         * adapter has been collected, the message is dropped.
         */
        private WeakReference<FullScreenAd> ownerRef;

        TimeoutHandler(FullScreenAd owner) {
            super(Looper.getMainLooper());
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            FullScreenAd owner = ownerRef.get();
            if (owner != null) {
                switch (msg.what) {
                    case MSG_SET_FAILED:
                        // Builds a TIMEOUT error with text such as "TimeOut After MaxLoadTime:
                        // 60000" and handles it like a network failure.
                        owner.notifyAdLoadFailed(AdError.TIMEOUT()
                                .appendError("TimeOut After MaxLoadTime: " + MAX_LOAD_TIME));
                        break;
                    case MSG_SET_CLOSED:
                        LogUtil.d(owner.TAG, "Set Closed After MaxShowTime: " + MAX_SHOW_TIME);
                        owner.notifyAdClosed();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
