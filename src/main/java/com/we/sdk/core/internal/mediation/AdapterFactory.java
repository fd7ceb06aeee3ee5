/*
 * Declares one hook that builds an ad adapter for a line item; ParallelAdLoader hands it to its
 * base mediator.
 */
package com.we.sdk.core.internal.mediation;

import com.we.sdk.core.internal.adapter.AdAdapter;
import com.we.sdk.core.internal.config.model.AdLineItem;

/**
 * @Title: AdapterFactory
 * @Package com.we.sdk.core.internal.mediation
 */
public interface AdapterFactory {

    AdAdapter createAdapter(final AdLineItem lineItem);

}
