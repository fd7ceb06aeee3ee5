package com.we.sdk.core.api.ad.nativead.layout;

import com.we.sdk.core.api.model.ILineItem;

/**
 * Chooses the NativeAdLayout for a native ad; the line item may be null when no ad exists yet.
 */
public interface INativeAdLayoutPolicy {

    NativeAdLayout getNativeAdLayout(ILineItem lineItem);
}
