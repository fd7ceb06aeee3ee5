/*
 * Replaces BaseMediator's load step with a serial walk over the line items in run order, reusing
 * its state, callbacks, tracking and outcome reporting. Each check first reports a dropped line
 * item's ready adapter, then fails if everything failed. Otherwise it walks the list: the first
 * ready adapter met is reported, and unrequested line items are started until the load limit is
 * reached. There is no eCPM or time strategy step.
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

import java.util.List;

public class SerialMediator<T extends AdAdapter> extends BaseMediator<T> {

    public SerialMediator(AdUnit adUnit, AdapterFactory adapterFactory) {
        super(adUnit, adapterFactory);
    }

    @Override
    protected void loadNextAd() {
        List<String> pendingIds = getPendingIds();
        int hasReadyCount = 0;
        String readyLineItemId = null;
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

        if (allLineItemsFailed()) {
            LogUtil.d(logTag, "All Failed");
            notifyFailed(AdError.INTERNAL_ERROR().innerMessage("All LineItem Failed"));
            return;
        }

        int loadingLimit = this.loadLimit - countLoadingAdapters();
        int count = 0;
        // A ready adapter is reported only if the walk reaches it before a limit break.
        // notifyLoaded sets finished, so the checks after the loop cannot report a second outcome.
        for (AdLineItem lineItem : lineItems) {
            AdAdapter adapter = getAdapter(lineItem);
            if (adapter != null) {
                if (adapter.innerIsReady()) {
                    notifyLoaded(lineItem.getId());
                    break;
                }
            }

            // The network is checked for each line item, and without it the run fails only while
            // nothing is loading.
            if (!NetworkUtils.isNetworkConnected(WeSdk.getDefault().getContext())) {
                LogUtil.d(logTag, "Network Is Not Connected");
                if (countLoadingAdapters() == 0) {
                    LogUtil.d(logTag, "Load Failed");
                    notifyFailed(AdError.NETWORK_ERROR());
                    return;
                }
            }

            // Example: loadLimit 1 with nothing loading gives loadingLimit 1. The first
            // unrequested line item starts, count becomes 1 and the inner break stops the walk, so
            // later line items wait for the next check.
            if (count >= loadingLimit) {
                break;
            } else if (!requestedIds.contains(lineItem.getId())) {
                requestedIds.add(lineItem.getId());

                discardAdapter(lineItem);

                T newAdapter = getOrCreateAdapter(lineItem);
                if (newAdapter == null) {
                    onAdFailedToLoad(
                            lineItem.getId(),
                            AdError.INVALID_REQUEST().innerMessage(
                                    "Failed To Create Adapter: " + lineItem.getNetwork()));
                } else if (newAdapter.innerLoadAd()) {
                    loadStarted = true;

                    count++;

                    // A delayed load check is posted instead of a timeout message. The line item
                    // is not added to timedOutIds, and a scheduleCheck from any callback removes
                    // this delayed message.
                    handler.sendEmptyMessageDelayed(HANDLER_MSG_LOAD, lineItem.getTimeout());

                    LogUtil.d(logTag, "Start load: " + lineItem.getDescription());
                    AdRequestHelper.track(lineItem.getRequestUrl());
                    WeSdkTracker.getInstance().trackAdRequest(lineItem);

                    EventReporter.report(EventBuilder
                            .create("request", lineItem).build());

                    if (count >= loadingLimit) {
                        break;
                    }
                } else {
                    // An adapter that refuses the load is marked failed directly, with no
                    // callback.
                    failedIds.add(lineItem.getId());
                }
            }
        }

        if (allLineItemsFailed()) {
            LogUtil.d(logTag, "All Failed");
            notifyFailed(AdError.INTERNAL_ERROR().innerMessage("All LineItem Failed"));
        } else if (requestedIds.size() == lineItems.size()) {
            if (!loadStarted) {
                notifyFailed(AdError.INTERNAL_ERROR().innerMessage("No LineItem Started"));
            }
        }
    }
}
