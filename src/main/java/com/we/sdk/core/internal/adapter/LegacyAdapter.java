/*
 * Wraps a subclass that loads a batch of native ads, adapting it to the AdAdapter contract and
 * tracking its load state in an AdStatus built from the line item's cache times. Callers use
 * innerLoadAd, innerIsReady and innerDestroy; the subclass's loadAd and destroy then run later on
 * the main thread through a Handler. The subclass reports outcomes through the AdListener returned
 * by getListener. Those callbacks update the shared status and forward each event, tagged with the
 * line item id, to the AdInnerListener set by setAdListener.
 */
package com.we.sdk.core.internal.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.custom.CustomNative;
import com.we.sdk.core.internal.listener.AdInnerListener;
import com.we.sdk.core.internal.config.model.AdLineItem;

import java.util.List;

/**
 * ad adapter that loads a list of native ads
 */
@Deprecated
public abstract class LegacyAdapter extends AdAdapter {
    protected final String TAG = getClass().getSimpleName();

    private int requestCount;

    private AdLineItem lineItem;

    private Context context;

    private AdStatus status;

    private Handler mainHandler;

    private AdListener adListener;

    private AdInnerListener innerAdListener;

    public LegacyAdapter(Context context, ILineItem lineItem, int requestCount) {
        this.context = context;
        // The cast means any ILineItem that is not an AdLineItem fails here with a
        // ClassCastException.
        this.lineItem = (AdLineItem) lineItem;
        this.requestCount = requestCount;
        this.status = new AdStatus(this.lineItem.getLoadedCacheTime(), this.lineItem.getFailedCacheTime(), this.lineItem.getConsumedCacheTime());
        this.status.setConfig(((AdLineItem) lineItem).getStatusConfig());
        this.mainHandler = new Handler(Looper.getMainLooper());
        LogUtil.d(TAG, "adUnit is " + this.lineItem + ", request count is " + this.requestCount);

        // Every subclass callback is routed to a private notify method, so status changes and
        // forwarding to the inner listener happen in one place.
        this.adListener = new AdListener() {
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
        return adListener;
    }

    @Override
    public void updateLineItem(ILineItem lineItem) {
        // An unequal item is merged into the held AdLineItem, not swapped in, so the object
        // returned by getReadyLineItem stays the same.
        if (!this.lineItem.equals(lineItem)) {
            LogUtil.d(TAG, "updateLineItem: " +  lineItem.toString());
            this.lineItem.update((AdLineItem) lineItem);
        }
    }

    @Override
    public ILineItem getReadyLineItem() {
        return lineItem;
    }

    @Override
    public void setAdListener(AdInnerListener listener) {
        innerAdListener = listener;
    }

    /**
     * Unlike NativeAdapter there is no load timeout here, so a loadAd() that never reports leaves
     * the status at loading; one that throws is reported as a failed load.
     */
    @Override
    public boolean innerLoadAd() {
        // The status is set to loading on the caller's thread before the post, so it already reads
        // loading when this method returns true; loadAd itself runs later on the main thread.
        boolean canLoad = canLoad();
        if (canLoad) {
            LogUtil.d(TAG, "loadAd");
            notifyAdLoading();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadAd();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                        notifyAdLoadFailed(AdError.INTERNAL_ERROR().appendError(e.toString()));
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

    protected boolean isReady() {
        return true;
    }

    @Override
    public AdStatus getStatus() {
        return status;
    }

    public int getNetworkId() {
        return lineItem.getNetwork().getNetworkId();
    }

    @Override
    public void innerDestroy() {
        LogUtil.d(TAG, "destroy");
        // The destroy is posted to the main thread, and any exception from it is only printed; the
        // status is not changed here.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    destroy();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected abstract void loadAd();

    public abstract List<CustomNative> getAds();

    protected abstract void destroy();

    private void notifyAdLoading() {
        LogUtil.d(TAG, "ad loading");
        getStatus().setLoading();
    }

    private void notifyAdLoaded() {
        // getAds is read only to log how many ads arrived; a null list is logged as size 0.
        List<CustomNative> nativeAds = getAds();
        if (nativeAds != null) {
            LogUtil.d(TAG, "ad loaded, size is " + nativeAds.size());
        } else {
            LogUtil.d(TAG, "ad loaded, size is 0");
        }
        getStatus().setLoaded();

        if (innerAdListener != null) {
            innerAdListener.onAdLoaded(lineItem.getId());
        }
    }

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

    private void notifyAdLoadFailed(AdError adError) {
        // The error is stamped with the network, ad unit id, ad unit name and line item
        // description before the status records it and the listener receives it.
        adError.innerNetwork(lineItem.getNetwork()).innerAdUnitId(lineItem.getAdUnitId())
                .innerAdUnitName(lineItem.getAdUnitName()).innerLineItemParams(lineItem.getDescription());
        LogUtil.d(TAG, "ad failed, " + adError);
        getStatus().setFailed(adError);
        if (innerAdListener != null) {
            innerAdListener.onAdFailedToLoad(lineItem.getId(), adError);
        }
    }
}
