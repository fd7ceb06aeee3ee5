/*
 * Abstract contract through which the mediators drive one line item's ad: loading and whether a
 * load may start, readiness and status, line item updates, the inner listener, and teardown.
 * Subclasses supply the network work.
 */
package com.we.sdk.core.internal.adapter;

import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.listener.AdInnerListener;

/**
 * An ad of one line item, as the mediators drive it.
 */
public abstract class AdAdapter {

    public abstract boolean innerLoadAd();

    public abstract boolean innerCanLoad();

    public abstract boolean innerIsReady();

    public abstract AdStatus getStatus();

    /**
     * BannerController reads the ready ad's network through this and treats null as "no ready ad".
     */
    public abstract ILineItem getReadyLineItem();

    public abstract void updateLineItem(ILineItem lineItem);

    public abstract void setAdListener(AdInnerListener listener);

    public abstract void innerDestroy();
}
