/*
 * Wraps one network native ad behind the AdAdapter contract and adds a load timeout, optional
 * lifecycle registration, building views from layouts and once-per-load event tracking.
 * innerLoadAd marks the status loading and posts work to the main thread. That work registers any
 * lifecycle listener, arms a delayed MSG_SET_FAILED message and calls the subclass's loadAd. A
 * loaded or failed callback cancels that message; if the message fires first, the load is reported
 * as a timeout. innerGetAdView chooses a layout, inflates it, asks the subclass for the view and
 * caches that view until the next successful load. Shown and clicked events are forwarded once per
 * load and mark the ad consumed.
 */
package com.we.sdk.core.internal.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.lifecycle.LifecycleListener;
import com.we.sdk.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.we.sdk.core.api.ad.nativead.layout.InteractiveArea;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.ad.nativeinteraction.InteractionArea;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.lifecycle.LifecycleManager;
import com.we.sdk.core.internal.listener.AdInnerListener;
import com.we.sdk.core.internal.config.model.AdLineItem;

import java.lang.ref.WeakReference;

/**
 * native ad adapter
 */
public abstract class NativeAdapter extends AdAdapter {
    protected final String TAG = getClass().getSimpleName();

    /**
     * The timeout is given in milliseconds: 30 * 1000 = 30000, or thirty seconds.
     */
    private static final int MAX_LOAD_TIME = 30 * 1000;

    /**
     * Holds the adapter only weakly, so a pending timeout message does not keep it alive; if the
     * adapter has been collected, the message is dropped.
     */
    private static class UiHandler extends Handler {
        private static final int MSG_SET_FAILED = 4098;

        private WeakReference<NativeAdapter> adRef;

        UiHandler(NativeAdapter nativeAd) {
            super(Looper.getMainLooper());
            adRef = new WeakReference<>(nativeAd);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NativeAdapter nativeAd = adRef.get();
            if (nativeAd == null) {
                return;
            }

            switch (msg.what) {
                case MSG_SET_FAILED:
                    // The timeout goes through the same path as a network failure, so the error is
                    // stamped with line item details and the status becomes failed.
                    nativeAd.notifyAdLoadFailed(AdError.TIMEOUT().appendError("TimeOut After MaxLoadTime: " + MAX_LOAD_TIME));
                    break;
            }
        }
    }

    private Context mContext;

    private AdLineItem mLineItem;

    private AdStatus mStatus;

    private UiHandler mUIHandler;

    private AdListener mAdListener;

    private AdInnerListener mInnerAdListener;

    protected INativeAdLayoutPolicy mNativeAdLayoutPolicy;
    protected NativeAdLayout mNativeAdLayout;
    private NativeAdLayout mLargeImageAdLayout;
    private NativeAdLayout mSmallImageAdLayout;
    private NativeAdLayout mSmallVerticalImageAdLayout;
    private NativeAdLayout mGroupImageAdLayout;
    private NativeAdLayout mVideoAdLayout;

    private LifecycleListener mLifecycleListener;

    /**
     * Caches the built view; it is cleared by each successful load and by a resetCache request.
     */
    private View mAdView;

    private Toast mToast;

    private NetworkConfigs mNetworkConfigs;

    /**
     * These flags are reset in notifyAdLoaded, so the first shown, click and close of each newly
     * loaded ad are forwarded exactly once.
     */
    private boolean mHasTrackShown;
    private boolean mHasTrackClick;
    private boolean mHasTrackClose;

    protected NativeAdapter(Context context, ILineItem lineItem) {
        mContext = context;
        mLineItem = (AdLineItem) lineItem;
        mStatus = new AdStatus(mLineItem.getLoadedCacheTime(), mLineItem.getFailedCacheTime(), mLineItem.getConsumedCacheTime());
        mStatus.setConfig(mLineItem.getStatusConfig());
        mUIHandler = new UiHandler(this);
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
            public void onAdFailedToLoad(AdError adError) {
                notifyAdLoadFailed(adError);
            }
        };
    }

    protected AdListener getListener() {
        return mAdListener;
    }

    @Override
    public void updateLineItem(ILineItem lineItem) {
        if (!mLineItem.equals(lineItem)) {
            LogUtil.d(TAG, "updateLineItem: " + lineItem.toString());
            mLineItem.update((AdLineItem) lineItem);
        }
    }

    @Override
    public ILineItem getReadyLineItem() {
        return mLineItem;
    }

    public void setNativeAdViewLayout(NativeAdLayout layout) {
        mNativeAdLayout = layout;
    }

    public void setNativeAdLayoutPolicy(INativeAdLayoutPolicy policy) {
        mNativeAdLayoutPolicy = policy;
    }

    public void setFeedLargeImageAdLayout(NativeAdLayout layout) {
        mLargeImageAdLayout = layout;
    }

    public void setFeedSmallImageAdLayout(NativeAdLayout layout) {
        mSmallImageAdLayout = layout;
    }

    public void setFeedSmallVerticalImageAdLayout(NativeAdLayout layout) {
        mSmallVerticalImageAdLayout = layout;
    }

    public void setFeedGroupImageAdLayout(NativeAdLayout layout) {
        mGroupImageAdLayout = layout;
    }

    public void setFeedVideoAdLayout(NativeAdLayout layout) {
        mVideoAdLayout = layout;
    }

    @Deprecated
    protected InteractionArea getInteractionArea() {
        return InteractionArea.ALL;
    }

    @Override
    public void setAdListener(AdInnerListener listener) {
        mInnerAdListener = listener;
    }

    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        mNetworkConfigs = networkConfigs;
    }

    protected NetworkConfigs getNetworkConfigs() {
        return mNetworkConfigs;
    }

    /**
     * Returns null when no NetworkConfigs has been set, while getNetworkConfigOrGlobal below falls
     * back to the global config in that case.
     */
    protected <C> C getNetworkConfig(Class<C> configClass) {
        return mNetworkConfigs != null ? mNetworkConfigs.getNetworkConfig(configClass) : null;
    }

    protected <C> C getNetworkConfigOrGlobal(Class<C> configClass) {
        return mNetworkConfigs != null ? mNetworkConfigs.getNetworkConfigOrGlobal(configClass)
                : NetworkConfigs.getGlobalNetworkConfig(configClass);
    }

    @Override
    public boolean innerLoadAd() {
        boolean canLoad = canLoad();
        if (canLoad) {
            LogUtil.d(TAG, "loadAd");
            notifyAdLoading();
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The lifecycle listener is fetched once and reused on later loads; a
                        // failure while getting or registering it is only printed and does not
                        // stop the load.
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
                        // The timeout is armed before loadAd is called, so a loadAd that reports
                        // synchronously still cancels it. A loadAd that throws is only printed,
                        // and the failure then surfaces as a timeout thirty seconds later.
                        mUIHandler.sendEmptyMessageDelayed(UiHandler.MSG_SET_FAILED, MAX_LOAD_TIME);
                        loadAd();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return canLoad;
    }

    @Override
    public boolean innerCanLoad() {
        return canLoad();
    }

    private boolean canLoad() {
        return getStatus().canLoad();
    }

    @Override
    public boolean innerIsReady() {
        // Starts as true, so an isReady that throws falls back to the status alone.
        boolean ready = true;
        try {
            ready = isReady();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return getStatus().isLoaded() && ready;
    }

    public boolean isReady() {
        return true;
    }

    public int getNetworkId() {
        return mLineItem.getNetwork().getNetworkId();
    }

    /**
     * Returns null by default, so no lifecycle registration happens unless a subclass overrides
     * this.
     */
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    public AdStatus getStatus() {
        return mStatus;
    }

    public View innerGetAdView() {
        return innerGetAdView(mContext);
    }

    protected FeedType getFeedType() {
        return FeedType.UNKNOWN;
    }

    public View innerGetAdView(Context context) {
        return innerGetAdView(context, false);
    }

    public View innerGetAdView(Context context, boolean resetCache) {
        return innerGetAdView(context, resetCache, null);
    }

    /**
     * Get AdView to be displayed.
     *
     * @param resetCache true to reset cache and get the new view
     */
    public View innerGetAdView(Context context, boolean resetCache, NativeAdLayout customNativeAdLayout) {
        View adView = null;

        // With resetCache set, the cached view is dropped and a new one is built from a layout.
        if (resetCache) {
            mAdView = null;
        }

        if (mAdView != null) {
            adView = mAdView;
        } else {
            NativeAdLayout adLayout = customNativeAdLayout;
            if (adLayout == null) {
                FeedType feedType = getFeedType();
                LogUtil.d(TAG, "FeedType: " + feedType.name());
                switch (feedType) {
                    case LARGE_IMAGE:
                        adLayout = mLargeImageAdLayout;
                        break;
                    case SMALL_IMAGE:
                        adLayout = mSmallImageAdLayout;
                        break;
                    case SMALL_IMAGE_VERTICAL:
                        adLayout = mSmallVerticalImageAdLayout;
                        break;
                    case GROUP_IMAGE:
                        adLayout = mGroupImageAdLayout;
                        break;
                    case VIDEO:
                        adLayout = mVideoAdLayout;
                        break;
                }

                if (adLayout == null) {
                    adLayout = mNativeAdLayout;
                    if (adLayout == null && mNativeAdLayoutPolicy != null) {
                        adLayout = mNativeAdLayoutPolicy.getNativeAdLayout(mLineItem);
                    }
                }

                // When no layout can be found, the ad is marked consumed and null is returned, but
                // the status is not set to failed.
                if (adLayout == null) {
                    setConsumed();
                    return adView;
                }

                // Only layouts held by this adapter are copied before inflating; a custom layout
                // passed in is inflated as given.
                adLayout = adLayout.copy();
            }
            adLayout.inflate(context);
            // A layout without an interactive area is given InteractiveArea.All(), so the subclass
            // always receives one.
            if (adLayout.getInteractiveArea() == null) {
                adLayout.setInteractiveArea(InteractiveArea.All());
            }
            try {
                mAdView = getAdView(adLayout);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

            // A null view, or an exception from getAdView, marks the ad consumed and failed with
            // an internal error, and null is returned.
            if (mAdView == null) {
                setConsumed();
                getStatus().setFailed(AdError.INTERNAL_ERROR());
            }
            adView = mAdView;
        }

        return adView;
    }

    @Override
    public void innerDestroy() {
        LogUtil.d(TAG, "destroy");
        // Runs on the main thread after any work already queued there, so a pending load's
        // lifecycle listener and timeout are undone as well.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                LifecycleManager.getInstance().unregister(mLifecycleListener);
                mUIHandler.removeMessages(UiHandler.MSG_SET_FAILED);
                try {
                    destroy();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected abstract void loadAd();

    protected abstract void destroy();

    protected abstract View getAdView(NativeAdLayout adLayout);

    private void notifyAdLoading() {
        LogUtil.d(TAG, "ad loading");
        getStatus().setLoading();
    }

    private void notifyAdLoaded() {
        LogUtil.d(TAG, "ad loaded");
        // A successful load cancels the timeout, clears the once-only flags and drops the cached
        // view, so the next innerGetAdView builds a view for the new ad.
        mUIHandler.removeMessages(UiHandler.MSG_SET_FAILED);
        mHasTrackShown = false;
        mHasTrackClick = false;
        mHasTrackClose = false;
        mAdView = null;
        getStatus().setLoaded();

        if (mInnerAdListener != null) {
            mInnerAdListener.onAdLoaded(mLineItem.getId());
        }
    }

    private void notifyAdShown() {
        if (!mHasTrackShown) {
            mHasTrackShown = true;
            LogUtil.d(TAG, "ad shown");
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdShown(mLineItem.getId());
            }
            // The first impression marks the ad consumed; a later shown callback only logs.
            setConsumed();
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
            // A first click also marks the ad consumed, even if no impression was reported.
            setConsumed();
        } else {
            LogUtil.d(TAG, "ad clicked again");
        }
    }

    /**
     * A close is forwarded once per load but, unlike show and click, does not mark the ad
     * consumed.
     */
    private void notifyAdClosed() {
        if (!mHasTrackClose) {
            mHasTrackClose = true;
            LogUtil.d(TAG, "ad closed");
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdClosed(mLineItem.getId());
            }
        } else {
            LogUtil.d(TAG, "ad closed again");
        }
    }

    private void notifyAdLoadFailed(AdError adError) {
        // Cancelling here stops a pending timeout from reporting a second failure after a network
        // error; when the timeout itself calls this method, the removal has no effect.
        mUIHandler.removeMessages(UiHandler.MSG_SET_FAILED);
        adError.innerNetwork(mLineItem.getNetwork()).innerAdUnitId(mLineItem.getAdUnitId())
                .innerAdUnitName(mLineItem.getAdUnitName()).innerLineItemParams(mLineItem.getDescription());
        LogUtil.d(TAG, "ad load failed, error is:\n" + adError);
        getStatus().setFailed(adError);
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdFailedToLoad(mLineItem.getId(), adError);
        }
    }

    private void setConsumed() {
        LogUtil.d(TAG, "setConsumed");
        getStatus().setConsumed();
    }

    protected void showToast(final String showString) {
        if (mContext != null) {
            // Made and shown 20 ms later on the main thread, so this method may be called from any
            // thread.
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // One Toast is reused: any showing toast is cancelled and given the new text,
                    // so a new message replaces an old one rather than queuing behind it.
                    if (mToast != null) {
                        mToast.cancel();
                        mToast.setText(showString);
                    } else {
                        mToast = Toast.makeText(mContext, showString, Toast.LENGTH_LONG);
                    }
                    mToast.show();
                }
            }, 20);
        }
    }

    @SuppressWarnings("unused")
    protected void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
