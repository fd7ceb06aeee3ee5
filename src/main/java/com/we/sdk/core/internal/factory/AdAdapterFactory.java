package com.we.sdk.core.internal.factory;

import android.content.Context;

import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.adapter.AdAdapter;
import com.we.sdk.core.internal.config.model.AdLineItem;

/**
 * Creates the adapter a line item names for a count of ads, through its
 * (Context, ILineItem, int) constructor.
 */
public class AdAdapterFactory {

    /**
     * @return the adapter, or null when it can't be built
     */
    public static AdAdapter create(Context context, AdLineItem lineItem, int count) {
        // count is boxed into the varargs and unboxed by newInstance to fit the int.class
        // parameter.
        return AdAdapterCreator.create(lineItem, new Class<?>[]{Context.class, ILineItem.class, int.class},
                context, lineItem, count);
    }
}
