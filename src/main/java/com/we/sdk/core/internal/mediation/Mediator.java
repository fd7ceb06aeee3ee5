/*
 * Defines what a mediator offers its owner: set a listener, start a load run, query ready adapters
 * and line items, check whether a run is in progress, queue an ad unit update, and destroy.
 */
package com.we.sdk.core.internal.mediation;

import com.we.sdk.core.internal.adapter.AdAdapter;
import com.we.sdk.core.internal.config.model.AdLineItem;
import com.we.sdk.core.internal.config.model.AdUnit;
import com.we.sdk.core.internal.listener.AdInnerListener;

import java.util.List;

public abstract class Mediator<T extends AdAdapter> {

    public abstract void setListener(AdInnerListener listener);

    public abstract void start();

    public abstract boolean isAdReady();

    public abstract T getReadyAdapter();

    public abstract List<T> getReadyAdapters();

    public abstract void destroy();

    public abstract AdLineItem getLineItem(String id);

    public abstract boolean isRunning();

    public abstract void updateAdUnit(AdUnit adUnit);
}
