/*
 * Drives one ad unit's waterfall. start() resets per-run state, applies any deferred unit update
 * and orders the line items. The main-thread handler then runs loadNextAd, which reports a ready
 * adapter, fails the run, or starts more line items up to the unit's load limit. Adapters created
 * through the factory report back through the MediatorCallback methods, which record fills,
 * failures and timeouts in shared id lists and post another check. A run reports at most one
 * outcome, through notifyLoaded or notifyFailed, and both pause the handler and clear running so
 * start() can begin a new run.
 */
package com.we.sdk.core.internal.mediation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.ad.RewardedVideoAd;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.model.Network;
import com.we.sdk.core.api.tracker.WeSdkTracker;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.adapter.AdAdapter;
import com.we.sdk.core.internal.adapter.AdStatus;
import com.we.sdk.core.internal.config.model.AdLineItem;
import com.we.sdk.core.internal.config.model.AdUnit;
import com.we.sdk.core.internal.config.model.LoadOrder.OrderType;
import com.we.sdk.core.internal.config.model.LoadOrder.PriorityType;
import com.we.sdk.core.internal.event.EventBuilder;
import com.we.sdk.core.internal.event.EventReporter;
import com.we.sdk.core.internal.listener.AdInnerListener;
import com.we.sdk.core.internal.listener.MediatorCallback;
import com.we.sdk.core.internal.tracking.AdRequestHelper;
import com.we.sdk.core.internal.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseMediator<T extends AdAdapter> extends Mediator<T>
        implements MediatorCallback {
    /**
     * Message what codes: one for a load check, and one for a per-line-item timeout whose obj is
     * the AdLineItem that was started.
     */
    protected static final int HANDLER_MSG_LOAD = 4096;
    protected static final int HANDLER_MSG_LOAD_TIMEOUT = 4097;

    MediatorHandler handler;
    String logTag;
    AdUnit adUnit;
    /**
     * Current line items in run order; start() shuffles or sorts this list in place, and
     * loadNextAd walks it front to back.
     */
    List<AdLineItem> lineItems;
    /**
     * Every line item ever seen, including ones a later unit update dropped, so getLineItem can
     * still resolve ids of adapters that outlive an update.
     */
    private List<AdLineItem> lineItemHistory;

    /**
     * Most line items allowed to be loading at once; loadNextAd starts only loadLimit minus the
     * currently loading count.
     */
    int loadLimit;
    /**
     * Adapters keyed by line item id; synchronized because adapter callbacks may touch it from
     * other threads.
     */
    Map<String, T> adapters;

    /**
     * Null until the first mergeAdUnit; afterwards it holds the ids of every line item seen, which
     * getPendingIds uses to find dropped ones.
     */
    private List<String> allLineItemIds;
    /**
     * Ids tried in the current run, so a line item is started at most once per run; start() clears
     * it.
     */
    List<String> requestedIds;
    List<String> failedIds;
    List<String> timedOutIds;
    /**
     * loadStarted is set once any adapter accepts a load; finished guards notifyLoaded and
     * notifyFailed so a run reports one outcome.
     */
    boolean loadStarted;
    boolean finished;
    AdInnerListener listener;
    private PriorityType strategy;
    /**
     * True from start() until the run reports an outcome; while it is true, further start() calls
     * are ignored.
     */
    private boolean running;
    /**
     * Update held back until the next start(), so the line item list does not change during a run.
     */
    AdUnit pendingAdUnit;

    private AdapterFactory adapterFactory;

    public BaseMediator(AdUnit adUnit, AdapterFactory adapterFactory) {
        logTag = adUnit.getAdType() + "_" + adUnit.getAdUnitId();

        // Must run first: it fills lineItems, which the history copy and the map's initial size
        // both read.
        applyAdUnit(adUnit);

        lineItemHistory = new ArrayList<>();
        lineItemHistory.addAll(lineItems);

        this.adapterFactory = adapterFactory;
        adapters = Collections.synchronizedMap(new HashMap<String, T>(lineItemCount()));

        // The handler uses the main looper, so loadNextAd calls and timeouts posted through it run
        // on the main thread.
        handler = new MediatorHandler(this, Looper.getMainLooper());
        requestedIds = new ArrayList<>();
        // Synchronized like the adapter map: adapter callbacks from other threads record
        // failures and late loads here.
        failedIds = Collections.synchronizedList(new ArrayList<String>());
        timedOutIds = Collections.synchronizedList(new ArrayList<String>());

        LogUtil.d(logTag, "Init Mediator");
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    private void applyAdUnit(AdUnit adUnit) {
        this.adUnit = adUnit;
        this.loadLimit = this.adUnit.getLoadLimit();
        this.strategy = this.adUnit.getPriorityType();
        this.lineItems = this.adUnit.getLineItems();
    }

    @Override
    public void updateAdUnit(AdUnit adUnit) {
        LogUtil.d(logTag, "updateAdUnit");
        // Only stored here; mergeAdUnit applies it at the next start() that is not already
        // running, and a newer call replaces an unapplied one.
        pendingAdUnit = adUnit;
    }

    /**
     * Adapters of kept line items receive the new line item object. Adapters of dropped ones stay
     * in the map, so getPendingIds can still return them as ready. Example: old ids a,b and new
     * ids b,c leave allLineItemIds as a,b,c, history gains c, and a becomes pending.
     */
    void mergeAdUnit(AdUnit adUnit) {
        // The old ids are captured before applyAdUnit replaces lineItems, and only on the first
        // merge; later merges just append new ids.
        if (allLineItemIds == null) {
            allLineItemIds = new ArrayList<>();
            for (AdLineItem lineItem : this.lineItems) {
                allLineItemIds.add(lineItem.getId());
            }
        }
        applyAdUnit(adUnit);
        for (AdLineItem lineItem : lineItems) {
            T adapter = adapters.get(lineItem.getId());
            if (adapter != null) {
                adapter.updateLineItem(lineItem);
            }
            if (!allLineItemIds.contains(lineItem.getId())) {
                allLineItemIds.add(lineItem.getId());
                lineItemHistory.add(lineItem);
            }
        }
    }

    int lineItemCount() {
        return lineItems.size();
    }

    @Override
    public void setListener(AdInnerListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        if (!running) {
            LogUtil.d(logTag, "Start Mediator");
            running = true;
            // Per-run state is reset before merging, so the new run starts with no requested,
            // failed or timed-out ids.
            requestedIds.clear();
            loadStarted = false;
            finished = false;
            failedIds.clear();
            timedOutIds.clear();
            if (pendingAdUnit != null) {
                mergeAdUnit(pendingAdUnit);
                pendingAdUnit = null;
            }

            if (adUnit.getOrderType() == OrderType.SHUFFLE) {
                Collections.shuffle(lineItems);
            } else {
                // Collections.sort is stable, so shuffling first randomizes the order of line
                // items that compare equal. For SHUFFLE the random order is kept as is.
                Collections.shuffle(lineItems);
                Collections.sort(lineItems);
            }

            String orderType = adUnit.getOrderType().getName();
            LogUtil.d(logTag, "===== " + orderType + ", LineItem List Is: =====");
            for (AdLineItem lineItem : lineItems) {
                LogUtil.d(logTag, lineItem.getDescription());
            }
            LogUtil.d(logTag, "===== " + orderType + ", LineItem List End. =====");
            // Unit-level request tracking is skipped for BiddingMediator instances.
            if (!(this instanceof BiddingMediator)) {
                LogUtil.d(logTag, "track request on level of adunit");
                LogUtil.d(logTag, "the request track url is " + adUnit.getRequestUrl());
                AdRequestHelper.track(adUnit.getRequestUrl());
                EventReporter
                        .report(EventBuilder.create("arequest", adUnit).build());

            }
            // Clears the pause flag and posts the first load check, so loadNextAd runs on the main
            // thread after start() returns.
            handler.resume();
        } else {
            LogUtil.d(logTag, "Mediator Is Loading");
        }
    }

    /**
     * Called from the handler, or from onAdLoaded on the main thread. Each call either reports an
     * outcome or starts more line items; otherwise it waits for the next callback or timeout to
     * call it again.
     */
    protected void loadNextAd() {
        List<String> pendingIds = getPendingIds();
        int hasReadyCount = 0;
        String readyLineItemId = null;
        // Adapters of line items dropped by an update win first: the first ready one is reported
        // at once, with no strategy check.
        if (pendingIds != null) {
            for (String id : pendingIds) {
                AdAdapter adapter = adapters.get(id);
                if (adapter != null && adapter.innerIsReady()) {
                    if (readyLineItemId == null) {
                        readyLineItemId = id;
                    }
                    hasReadyCount++;
                }
            }
        }

        if (hasReadyCount > 0) {
            notifyLoaded(readyLineItemId);
            return;
        }
        hasReadyCount = 0;
        readyLineItemId = null;
        // Second pass over current line items in run order. The first ready one becomes the
        // candidate, and a ready line item counts as requested so it is not started again.
        for (AdLineItem lineItem : lineItems) {
            AdAdapter adapter = getAdapter(lineItem);
            if (adapter != null) {
                if (adapter.innerIsReady()) {
                    if (!requestedIds.contains(lineItem.getId())) {
                        requestedIds.add(lineItem.getId());
                    }
                    if (readyLineItemId == null) {
                        readyLineItemId = lineItem.getId();
                    }
                    hasReadyCount++;
                    LogUtil.d(logTag, "Find Ready LineItem: " + lineItem.getDescription());
                }
            }
        }
        if (hasReadyCount > 0) {
            // A DSPMOB candidate and the ECPM strategy both wait while a requested, unfinished
            // adapter has a higher eCPM; TIME reports the first ready one. Example: a candidate at
            // eCPM 2.0 with a still-loading line item at 3.5 means no report yet. If strategy is
            // neither TIME nor ECPM, nothing is reported here and the code goes on to start more.
            if (isDspMob(readyLineItemId)) {
                if (!hasHigherEcpmReady(readyLineItemId)) {
                    notifyLoaded(readyLineItemId);
                    return;
                }
            } else if (strategy == PriorityType.TIME) {
                notifyLoaded(readyLineItemId);
                return;
            } else if (strategy == PriorityType.ECPM) {
                if (!hasHigherEcpmReady(readyLineItemId)) {
                    notifyLoaded(readyLineItemId);
                    return;
                }
            }
        }
        // Timed-out line items count as failed here; a late fill removes them from timedOutIds.
        if (allLineItemsFailed()) {
            LogUtil.d(logTag, "All Failed");
            notifyFailed(AdError.INTERNAL_ERROR().innerMessage("All LineItem Failed"));
            return;
        }
        // Without a network the run fails only if nothing is still loading; otherwise it carries
        // on and may try to start more.
        if (!NetworkUtils.isNetworkConnected(WeSdk.getDefault().getContext())) {
            LogUtil.d(logTag, "Network Is Not Connected");
            if (countLoadingAdapters() == 0) {
                LogUtil.d(logTag, "Load Failed");
                notifyFailed(AdError.NETWORK_ERROR());
                return;
            }
        }
        // Example: loadLimit 3 with one adapter loading allows two new starts. If the limit is
        // already reached, the value is zero or less and nothing starts.
        int loadingLimit = this.loadLimit - countLoadingAdapters();

        int count = 0;
        for (AdLineItem lineItem : lineItems) {
            if (count >= loadingLimit) {
                break;
            } else if (!requestedIds.contains(lineItem.getId())) {
                requestedIds.add(lineItem.getId());

                discardAdapter(lineItem);

                if (startLineItem(lineItem)) {
                    count++;
                }
            }
        }

        // Re-checked because startLineItem may have just failed the remaining line items. When
        // every line item has been requested but no adapter ever accepted a load, the run fails as
        // well.
        if (allLineItemsFailed()) {
            LogUtil.d(logTag, "All Failed");
            notifyFailed(AdError.INTERNAL_ERROR().innerMessage("All LineItem Failed"));
        } else if (requestedIds.size() == lineItems.size()) {
            if (!loadStarted) {
                notifyFailed(AdError.INTERNAL_ERROR().innerMessage("No LineItem Started"));
            }
        }
    }

    /**
     * In non-parallel units, an adapter that is not ready but can load again is removed, so
     * getOrCreateAdapter builds a fresh one; ready adapters and parallel units keep theirs.
     */
    void discardAdapter(AdLineItem lineItem) {
        if (!adUnit.isParallel()) {
            AdAdapter adapter = getAdapter(lineItem);
            if (adapter != null) {
                if (!adapter.innerIsReady() && adapter.innerCanLoad()) {

                    adapters.remove(lineItem.getId());
                }
            }
        }
    }

    /**
     * Returns true only when the adapter accepted the load. A factory failure goes through
     * onAdFailedToLoad, which records it and schedules a check; an adapter that refuses the load
     * is marked failed directly, with no callback.
     */
    private boolean startLineItem(AdLineItem lineItem) {
        T adapter = getOrCreateAdapter(lineItem);
        if (adapter == null) {
            onAdFailedToLoad(lineItem.getId(), AdError.INVALID_REQUEST()
                    .innerMessage("Failed To Create Adapter, AdUnit Type :"
                            + lineItem.getAdFormat() + ", Class: " + lineItem.getClassName()));
            return false;
        } else if (adapter.innerLoadAd()) {
            loadStarted = true;

            // The timeout message carries the line item and is not cancelled when the adapter
            // fills, so the timeout handler checks readiness before marking it.
            Message message = new Message();
            message.what = HANDLER_MSG_LOAD_TIMEOUT;
            message.obj = lineItem;
            handler.sendMessageDelayed(message, lineItem.getTimeout());

            LogUtil.d(logTag, "Start Load LineItem: " + lineItem.getDescription());
            AdRequestHelper.track(lineItem.getRequestUrl());
            WeSdkTracker.getInstance().trackAdRequest(lineItem);

            EventReporter
                    .report(EventBuilder.create("request", lineItem).build());
            return true;
        } else {
            failedIds.add(lineItem.getId());

            LogUtil.d(logTag, "Cannot Load LineItem: " + lineItem.getDescription());
        }
        return false;
    }

    /**
     * True when every current line item has failed or timed out; an empty line item list also
     * yields true.
     */
    boolean allLineItemsFailed() {
        for (AdLineItem lineItem : lineItems) {
            if (!failedIds.contains(lineItem.getId()) && !timedOutIds.contains(lineItem.getId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares against adapters still loading, not ready ones: true when any current line item
     * whose adapter is requested and not finished has a higher eCPM than the candidate. An unknown
     * candidate id counts as eCPM 0.
     */
    private boolean hasHigherEcpmReady(String readyLineItemId) {
        AdLineItem readyLineItem = findLineItem(readyLineItemId);
        float readyEcpm = readyLineItem != null ? readyLineItem.getEcpm() : 0;
        for (AdLineItem lineItem : lineItems) {
            AdAdapter adapter = adapters.get(lineItem.getId());
            if (adapter != null && adapter.getStatus().isRequested()
                    && !adapter.getStatus().isFinished()) {
                if (lineItem.getEcpm() > readyEcpm) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isDspMob(String lineItemId) {
        AdLineItem readyLineItem = findLineItem(lineItemId);
        return readyLineItem != null && readyLineItem.getNetwork() == Network.DSPMOB;
    }

    private AdLineItem findLineItem(String lineItemId) {
        for (AdLineItem lineItem : lineItems) {
            if (lineItem.getId().equals(lineItemId)) {
                return lineItem;
            }
        }
        return null;
    }

    /**
     * Copying the values first takes a snapshot under the synchronized map's lock, so adapters
     * added by callbacks cannot disturb the count loop. Loading means requested and not finished.
     */
    protected int countLoadingAdapters() {
        List<T> list = new ArrayList<>(adapters.values());
        int loadingCount = 0;
        for (int i = 0, size = list.size(); i < size; i++) {
            AdStatus adStatus = list.get(i).getStatus();
            if (adStatus.isRequested() && !adStatus.isFinished()) {
                loadingCount++;
            }
        }
        return loadingCount;
    }

    /**
     * The mediator registers as listener before the adapter is stored, so every adapter in the map
     * reports through the callback methods here. A null from the factory is only logged, and
     * callers treat null as a failed start.
     */
    @SuppressWarnings("unchecked")
    protected T getOrCreateAdapter(AdLineItem lineItem) {
        T adapter = getAdapter(lineItem);
        if (adapter == null) {
            adapter = (T) adapterFactory.createAdapter(lineItem);
            if (adapter != null) {
                adapter.setAdListener(this);

                adapters.put(lineItem.getId(), adapter);
            } else {
                LogUtil.e(logTag, "Failed To Create Adapter: " + lineItem.getNetwork()
                        + ", Class: " + lineItem.getClassName());
            }
        }
        return adapter;
    }

    T getAdapter(AdLineItem lineItem) {
        if (adapters.containsKey(lineItem.getId())) {
            return adapters.get(lineItem.getId());
        }
        return null;
    }

    @Override
    public boolean isAdReady() {
        return getReadyAdapter() != null;
    }

    // Ids of line items that an ad unit update has dropped; null until the first merge.
    List<String> getPendingIds() {
        List<String> pendingIds = null;

        if (allLineItemIds != null) {
            // Example: allLineItemIds a,b,c with current line items b,c gives a.
            pendingIds = new ArrayList<>(allLineItemIds);
            for (AdLineItem lineItem : this.lineItems) {
                pendingIds.remove(lineItem.getId());
            }
        }
        return pendingIds;
    }

    /**
     * Dropped line items are searched first, then current ones in run order. The first ready
     * adapter wins, or null is returned when none is ready.
     */
    @Override
    public T getReadyAdapter() {
        List<String> pendingIds = getPendingIds();
        if (pendingIds != null) {
            for (String id : pendingIds) {
                T adapter = adapters.get(id);
                if (adapter != null) {
                    if (adapter.innerIsReady()) {
                        return adapter;
                    }
                }
            }
        }

        for (AdLineItem lineItem : lineItems) {
            T adapter = adapters.get(lineItem.getId());
            if (adapter != null) {
                if (adapter.innerIsReady()) {
                    return adapter;
                }
            }
        }
        return null;
    }

    /**
     * Same search order as getReadyAdapter, but collects every ready adapter; returns an empty
     * list when none is ready.
     */
    @Override
    public List<T> getReadyAdapters() {
        List<T> result = new ArrayList<>();
        List<String> pendingIds = getPendingIds();
        if (pendingIds != null) {
            for (String id : pendingIds) {
                T adapter = adapters.get(id);
                if (adapter != null) {
                    if (adapter.innerIsReady()) {
                        result.add(adapter);
                    }
                }
            }
        }
        for (AdLineItem lineItem : lineItems) {
            T adapter = adapters.get(lineItem.getId());
            if (adapter != null) {
                if (adapter.innerIsReady()) {
                    result.add(adapter);
                }
            }
        }
        return result;
    }

    @Override
    public void destroy() {
        LogUtil.d(logTag, "destroy");
        listener = null;
        handler.pause();
        for (T adapter : adapters.values()) {
            adapter.setAdListener(null);
            adapter.innerDestroy();
        }

        if (allLineItemIds != null) {
            allLineItemIds.clear();
        }
    }

    void notifyLoaded(String lineItemId) {
        // Pausing drops queued load and timeout messages even if the run already finished, and
        // keeps scheduleCheck from posting new ones until the next start().
        handler.pause();
        if (!finished) {
            finished = true;

            if (listener != null) {
                listener.onAdLoaded(lineItemId);
            }
            // running is cleared after the listener call, so a start() made from inside onAdLoaded
            // is ignored.
            running = false;

            AdLineItem loadedLineItem = findLineItem(lineItemId);
            if (loadedLineItem != null) {
                LogUtil.d(logTag, "Notify App Loaded, LineItem: "
                        + loadedLineItem.getDescription());
            }
            LogUtil.d(logTag, "track success on level of adunit");
            LogUtil.d(logTag, "the success track url is " + adUnit.getSuccessUrl());
            AdRequestHelper.track(adUnit.getSuccessUrl());
            EventReporter
                    .report(EventBuilder.createSuccess("afill", adUnit).build());
        }
    }

    void notifyFailed(AdError error) {
        handler.pause();
        if (!finished) {
            finished = true;

            if (listener != null) {
                // The failure belongs to the unit, not to a line item, so the error is tagged with
                // the unit's id and name; this happens only when a listener is set.
                error.innerAdUnitId(adUnit.getAdUnitId()).innerAdUnitName(adUnit.getAdUnitName());
                listener.onAdFailedToLoad("", error);
            }
            running = false;

            LogUtil.d(logTag, "Notify App Failed");
        }
    }

    @Override
    public AdLineItem getLineItem(String id) {
        // Searches the history rather than the current list, so ids of line items dropped by an
        // update still resolve.
        for (AdLineItem lineItem : lineItemHistory) {
            if (lineItem.getId().equals(id)) {
                return lineItem;
            }
        }
        return null;
    }

    @Override
    public void onAdLoaded(String lineItemId) {
        // A late fill removes the line item from the timed-out list, so allLineItemsFailed no
        // longer counts it.
        timedOutIds.remove(lineItemId);

        AdLineItem lineItem = findLineItem(lineItemId);
        if (lineItem != null) {
            if (!finished) {
                LogUtil.d(logTag, "onAdLoaded, LineItem: " + lineItem.getDescription());
            }
            // Fill tracking happens even after the run finished, for adapters that complete late.
            AdRequestHelper.track(lineItem.getFillUrl());
            WeSdkTracker.getInstance().trackAdLoaded(lineItem);
            EventReporter.report(EventBuilder.create("fill", lineItem)
                    .withStatus("success").build());
        }

        if (!finished) {
            T adapter = adapters.get(lineItemId);
            if (adapter != null) {
                long spendtime = adapter.getStatus().getLoadDuration();
                LogUtil.d(logTag, "Load Success SpentTime is " + spendtime + "ms, time is "
                        + spendtime / 1000.0f + "s");
            }
        }

        // loadNextAd runs directly only on the main thread. From other threads the check is posted
        // to the main-looper handler, which does nothing while paused.
        if (running) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                loadNextAd();
            } else {

                handler.scheduleCheck();
            }
        }
    }

    @Override
    public void onAdShown(String lineItemId) {
        // Show, click and close events are tracked and then forwarded whether or not a run is
        // active.
        AdLineItem lineItem = findLineItem(lineItemId);
        if (lineItem != null) {
            LogUtil.d(logTag, "onAdShown, LineItem: " + lineItem.getDescription());
            AdRequestHelper.track(lineItem.getShowUrl());
            WeSdkTracker.getInstance().trackAdShown(lineItem);
        }

        if (listener != null) {
            listener.onAdShown(lineItemId);
        }
    }

    @Override
    public void onAdClicked(String lineItemId) {
        AdLineItem lineItem = findLineItem(lineItemId);
        if (lineItem != null) {
            LogUtil.d(logTag, "onAdClicked, LineItem: " + lineItem.getDescription());
            AdRequestHelper.track(lineItem.getClickUrl());
            WeSdkTracker.getInstance().trackAdClicked(lineItem);
        }

        if (listener != null) {
            listener.onAdClicked(lineItemId);
        }
    }

    @Override
    public void onAdClosed(String lineItemId) {
        AdLineItem lineItem = findLineItem(lineItemId);
        if (lineItem != null) {
            LogUtil.d(logTag, "onAdClosed, LineItem: " + lineItem.getDescription());
            WeSdkTracker.getInstance().trackAdClosed(lineItem);
        }

        if (listener != null) {
            listener.onAdClosed(lineItemId);
        }
    }

    @Override
    public void onAdFailedToLoad(String lineItemId, AdError error) {
        AdLineItem lineItem = findLineItem(lineItemId);
        if (lineItem != null) {
            // The error is enriched with network, unit and line item details before tracking and
            // reporting.
            error.innerNetwork(lineItem.getNetwork()).innerAdUnitId(adUnit.getAdUnitId())
                    .innerAdUnitName(adUnit.getAdUnitName())
                    .innerLineItemParams(lineItem.getDescription());
            if (!finished) {
                LogUtil.e(logTag, "onAdFailedToLoad, LineItem: " + lineItem.getDescription()
                        + ", Error is:\n" + error.toString());
            }

            WeSdkTracker.getInstance().trackAdFailedToLoad(lineItem);

            EventReporter.report(EventBuilder.create("fill", lineItem)
                    .withStatus(EventBuilder.errorReason(error)).setErrorMessage(error.getMessage())
                    .build());
        }

        if (!finished) {
            T adapter = adapters.get(lineItemId);
            if (adapter != null) {
                long spendtime = adapter.getStatus().getFailDuration();
                LogUtil.d(logTag, "Load Failed SpentTime Is " + spendtime + "ms, time is "
                        + (spendtime / 1000f));
            }
        }

        // Recorded even after the run finished. The check is posted through the handler from any
        // thread and is dropped while paused.
        failedIds.add(lineItemId);
        if (running) {
            handler.scheduleCheck();
        }
    }

    @Override
    public void onVideoStarted(String lineItemId) {
        AdLineItem lineItem = findLineItem(lineItemId);
        if (lineItem != null) {
            LogUtil.d(logTag, "onVideoStarted, LineItem: " + lineItem.getDescription());
            WeSdkTracker.getInstance().trackVideoStarted(lineItem);
        }

        // The listener is cast to MediatorCallback, so video and reward events need a listener
        // that also implements it.
        if (listener != null) {
            ((MediatorCallback) listener).onVideoStarted(lineItemId);
        }
    }

    @Override
    public void onVideoCompleted(String lineItemId) {
        AdLineItem lineItem = findLineItem(lineItemId);
        if (lineItem != null) {
            LogUtil.d(logTag, "onVideoCompleted, LineItem: " + lineItem.getDescription());
            WeSdkTracker.getInstance().trackVideoCompleted(lineItem);
        }

        if (listener != null) {
            ((MediatorCallback) listener).onVideoCompleted(lineItemId);
        }
    }

    @Override
    public void onRewarded(String lineItemId, RewardedVideoAd.RewardItem reward) {
        AdLineItem lineItem = findLineItem(lineItemId);
        if (lineItem != null) {
            LogUtil.d(logTag, "onRewarded, LineItem: " + lineItem.getDescription());
            WeSdkTracker.getInstance().trackRewarded(lineItem);
        }

        if (listener != null) {
            ((MediatorCallback) listener).onRewarded(lineItemId, reward);
        }
    }

    @Override
    public void onRewardFailed(String lineItemId) {
        AdLineItem lineItem = findLineItem(lineItemId);
        if (lineItem != null) {
            LogUtil.d(logTag, "onRewardFailed, LineItem: " + lineItem.getDescription());
            WeSdkTracker.getInstance().trackRewardFailed(lineItem);
        }

        if (listener != null) {
            ((MediatorCallback) listener).onRewardFailed(lineItemId);
        }
    }

    /**
     * The weak reference keeps queued messages from holding the mediator; once it is collected,
     * messages are ignored. isPause is set by pause() and cleared by resume(), and while it is
     * set, messages and scheduleCheck are dropped.
     */
    protected static class MediatorHandler extends Handler {
        private boolean isPause;
        private WeakReference<BaseMediator> mediatorRef;

        private MediatorHandler(BaseMediator mediator, Looper looper) {
            super(looper);
            mediatorRef = new WeakReference<>(mediator);
        }

        private void resume() {
            this.isPause = false;
            sendEmptyMessage(HANDLER_MSG_LOAD);
        }

        private void pause() {
            this.isPause = true;
            removeMessages(HANDLER_MSG_LOAD);
            removeMessages(HANDLER_MSG_LOAD_TIMEOUT);
        }

        /**
         * Removes any queued load message, including delayed ones, before posting, so a burst of
         * callbacks collapses into one check.
         */
        private void scheduleCheck() {
            if (!isPause) {
                removeMessages(HANDLER_MSG_LOAD);
                sendEmptyMessage(HANDLER_MSG_LOAD);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (!isPause) {
                BaseMediator mediator = mediatorRef.get();
                if (mediator != null) {
                    switch (msg.what) {
                        case HANDLER_MSG_LOAD: {
                            mediator.loadNextAd();
                        }
                        break;

                        case HANDLER_MSG_LOAD_TIMEOUT: {
                            // A line item's load timed out: mark it unless it became ready
                            AdLineItem lineItem = (AdLineItem) msg.obj;
                            AdAdapter adapter = mediator.getAdapter(lineItem);
                            // The line item is marked timed out only if its adapter is not ready
                            // by now, and a failure already recorded suppresses the timeout log.
                            // loadNextAd then decides whether to start the next line item.
                            if (!adapter.innerIsReady()) {
                                mediator.timedOutIds.add(lineItem.getId());
                            }

                            if (!mediator.failedIds.contains(lineItem.getId())) {
                                LogUtil.e(mediator.logTag,
                                        "Load TimeOut, LineItem: " + lineItem.getDescription());
                            }

                            mediator.loadNextAd();
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
