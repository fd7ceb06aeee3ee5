/*
 * Keeps up to maxCacheCount ready ads for an ad unit by loading its line items several at a time.
 * Each loadNextAd pass counts ready adapters among pending ids and current line items. From that
 * it works out how many are still needed and sets the parallel limit to half of that, rounded up.
 * It then reports fill and request tracking from the change since the previous pass and walks the
 * line items, starting loads until the slots or cache are used up. Last, it merges any pending ad
 * unit and queues the next pass 5 s later. Load and failure callbacks go to the base mediator,
 * then to the app listener.
 */
package com.we.sdk.core.internal.mediation;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.tracker.WeSdkTracker;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.adapter.AdAdapter;
import com.we.sdk.core.internal.config.model.AdLineItem;
import com.we.sdk.core.internal.config.model.AdUnit;
import com.we.sdk.core.internal.event.EventBuilder;
import com.we.sdk.core.internal.event.EventReporter;
import com.we.sdk.core.internal.tracking.AdRequestHelper;
import com.we.sdk.core.internal.utils.NetworkUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Title: ParallelAdLoader
 * @Package com.we.sdk.core.internal.mediation
 */
public class ParallelAdLoader<T extends AdAdapter> extends BaseMediator<T> {

    /**
     * Upper bound on loads running at once, recomputed on every pass from the current need.
     */
    private int parallelCount;
    /**
     * Total ready count from the previous pass; a rise is reported as fills and a drop triggers a
     * request report.
     */
    private int lastReadyCount = 0;
    /**
     * Need count from the previous pass, so an unchanged nonzero need is reported as a request
     * only once.
     */
    private int lastNeedCount = 0;
    private int maxCacheCount;
    /**
     * Ready totals above maxCacheCount that were already reported, stored as decimal strings.
     */
    private Set<String> reportedCounts = new HashSet<>();
    /**
     * A maxCacheCount of zero or below becomes 1, so the first parallelCount is (1 + 1) / 2 = 1.
     */
    public ParallelAdLoader(final AdUnit adUnit, int maxCacheCount, final AdapterFactory factory) {
        super(adUnit, factory);
        this.maxCacheCount = maxCacheCount <= 0 ? 1 : maxCacheCount;
        updateParallelCount(this.maxCacheCount);

    }

    /**
     * Halves rounding up: a cache of 5 gives 3, 4 gives 2, 1 gives 1. A count of 0 gives 0, which
     * is raised to 1.
     */
    private void updateParallelCount(int cacheCount) {
        parallelCount = (cacheCount + 1) / 2;
        if (parallelCount == 0) {
            parallelCount = 1;
        }
        LogUtil.d(logTag, "ParallelCount: " + parallelCount);
    }

    @Override
    protected void loadNextAd() {
        // Without connectivity nothing is counted, reported or loaded; the pass only reschedules
        // itself.
        if (NetworkUtils.isNetworkConnected(WeSdk.getDefault().getContext())) {
            final List<String> loadingItems = super.getPendingIds();

            // Ready adapters among the pending ids are counted apart from those of the current
            // line items; the two counts add up to the cache total.
            int readyCount = 0;
            if (loadingItems != null) {
                for (String id : loadingItems) {
                    final AdAdapter adapter = super.adapters.get(id);
                    if (adapter != null && adapter.innerIsReady()) {
                        readyCount ++;
                    }
                }
            }

            int lineItemReadyCount = 0;
            for (AdLineItem item : super.lineItems) {
                final AdAdapter adapter = super.adapters.get(item.getId());
                if (adapter != null && adapter.innerIsReady()) {
                    lineItemReadyCount ++;
                }
            }

            LogUtil.d(logTag, "All CacheCount: " + (readyCount + lineItemReadyCount));

            // Example: max 4, one pending ready and two line items ready gives a need of 1. With 5
            // ready the result would be -1, so it is clamped to 0.
            int needCount = maxCacheCount - readyCount - lineItemReadyCount;
            if (needCount < 0) {
                needCount = 0;
            }
            LogUtil.d(logTag, "Need CacheCount: " + needCount);
            updateParallelCount(needCount);

            // Load slots left this pass; for example, parallelCount 2 minus 1 reported loading
            // leaves 1.
            int leftCount = parallelCount - countLoadingAdapters();
            LogUtil.d(logTag, "CanStartCount: " + leftCount);

            final int totalReadyCount = lineItemReadyCount + readyCount;
            // Only the increase is reported. For example, last 1 and now 3 calls
            // reportReadyTracks(2).
            if (totalReadyCount > lastReadyCount) {
                reportReadyTracks(totalReadyCount - lastReadyCount);

                // Each cache size above the maximum is reported as an extra request only once
                if (totalReadyCount > maxCacheCount) {
                    // With max 2, a total of 3 is reported once; a later pass reaching 3 again
                    // adds nothing.
                    if (!this.reportedCounts.contains(String.valueOf(totalReadyCount))) {
                        this.reportedCounts.add(String.valueOf(totalReadyCount));
                        LogUtil.d(logTag, "supply request event");
                        LogUtil.d(logTag, "the request track url is " + adUnit.getRequestUrl());
                        AdRequestHelper.track(adUnit.getRequestUrl());
                        EventReporter.report(EventBuilder.create("arequest", adUnit).build());
                    }
                }
            }

            // Reports a request when the need changes to a nonzero value or the cache shrank. For
            // example, a need of 2 on two passes in a row reports once, but a total falling from 3
            // to 2 reports even if the need is unchanged.
            if ((needCount > 0 && needCount != lastNeedCount) || totalReadyCount < lastReadyCount) {
                LogUtil.d(logTag, "the request track url is " + adUnit.getRequestUrl());
                AdRequestHelper.track(adUnit.getRequestUrl());
                EventReporter.report(EventBuilder.create("arequest", adUnit).build());
            }

            // Saved after reporting, so the next pass compares against this one.
            lastReadyCount = totalReadyCount;
            lastNeedCount = needCount;

            for (AdLineItem item : super.lineItems) {

                // readyCount began as the pending ready count only and grows inside the loop for
                // line items found ready.
                if (readyCount >= maxCacheCount || leftCount <= 0) {
                    break;
                }

                super.discardAdapter(item);

                final T adapter = super.getOrCreateAdapter(item);

                if (adapter == null) {
                    LogUtil.d(logTag, "Create Adapter Failed, " + item.getDescription());
                    continue;
                }

                // Every adapter reached in the loop gets a 10 s connect and 30 s read timeout
                // before any load.
                adapter.getStatus().setConnectTimeout(10000);
                adapter.getStatus().setReadTimeout(30000);

                // An adapter that is already ready adds to readyCount and uses no load slot.
                if (adapter.innerIsReady()) {
                    readyCount ++;
                    LogUtil.d(logTag, "IsReady, " + item.getDescription());
                    continue;
                }

                // Request tracking and the HANDLER_MSG_LOAD delayed by the item's timeout happen
                // only when innerLoadAd accepts; a refused load keeps its slot.
                if (adapter.innerLoadAd()) {
                    leftCount --;
                    handler.sendEmptyMessageDelayed(HANDLER_MSG_LOAD, item.getTimeout());
                    LogUtil.d(logTag, "StartLoad, " + item.getDescription());

                    AdRequestHelper.track(item.getRequestUrl());
                    WeSdkTracker.getInstance().trackAdRequest(item);
                    EventReporter.report(EventBuilder.create("request", item).build());
                } else {
                    LogUtil.d(logTag, "Cannot Load, " + item.getDescription());
                }

            }

            // The merge waits until the loop over lineItems is done; clearing the field makes each
            // pending unit merge once.
            if (super.pendingAdUnit != null) {
                super.mergeAdUnit(pendingAdUnit);
                super.pendingAdUnit = null;
            }

            // Both branches reschedule, so polling goes on every 5 s even while offline.
            scheduleNextLoad();
        } else {
            LogUtil.d(logTag, "Network Error");
            scheduleNextLoad();
        }
    }

    /**
     * Does nothing while handler is null. Because the queue is cleared first, a HANDLER_MSG_LOAD
     * posted with a line item timeout earlier in the same pass is replaced by this 5000 ms one.
     */
    private void scheduleNextLoad() {
        if (handler != null) {
            // Earlier pending HANDLER_MSG_LOAD messages are removed first, so only one is queued afterward.
            handler.removeMessages(HANDLER_MSG_LOAD);
            handler.sendEmptyMessageDelayed(HANDLER_MSG_LOAD, 5000);
        }
    }

    /**
     * Base bookkeeping runs first, then the app listener, then a "fill" event with status
     * "success" for the line item.
     */
    @Override
    public void onAdLoaded(String lineItemId) {
        super.onAdLoaded(lineItemId);

        if (super.listener != null) {
            super.listener.onAdLoaded(lineItemId);
        }

        LogUtil.d(logTag, "Notify App Loaded");

        AdLineItem lineItem = super.getLineItem(lineItemId);

        EventReporter.report(EventBuilder.create("fill", lineItem).withStatus("success").build());
    }

    /**
     * Same order as onAdLoaded, but no fill event is reported for a failure.
     */
    @Override
    public void onAdFailedToLoad(String lineItemId, AdError adError) {
        super.onAdFailedToLoad(lineItemId, adError);

        if (super.listener != null) {
            super.listener.onAdFailedToLoad(lineItemId, adError);
        }

        LogUtil.d(logTag, "Notify App Failed");
    }

    /**
     * Reports a fill for each newly ready ad; every fill after the first is preceded by a request report.
     */
    private void reportReadyTracks(int readyCount) {
        // Example: readyCount 3 reports afill, then request and afill twice, so 3 fills and 2
        // requests in all.
        for (int i = 0; i < readyCount; i ++) {
            if (i == 0) {
                LogUtil.d(logTag, "the success track url is " + adUnit.getSuccessUrl());
                AdRequestHelper.track(adUnit.getSuccessUrl());
                EventReporter.report(EventBuilder.createSuccess("afill", adUnit).build());
            } else {
                LogUtil.d(logTag, "the request track url is " + adUnit.getRequestUrl());
                AdRequestHelper.track(adUnit.getRequestUrl());
                EventReporter.report(EventBuilder.create("arequest", adUnit).build());
                LogUtil.d(logTag, "the success track url is " + adUnit.getSuccessUrl());
                AdRequestHelper.track(adUnit.getSuccessUrl());
                EventReporter.report(EventBuilder.createSuccess("afill", adUnit).build());
            }

        }
    }

}
