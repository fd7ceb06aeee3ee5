package com.we.sdk.core.internal.factory;

import android.content.Context;

import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.adapter.AdAdapter;
import com.we.sdk.core.internal.config.model.AdLineItem;

import java.lang.reflect.Constructor;

/**
 * Creates the adapter a line item names by its class name, through its (Context, ILineItem)
 * constructor.
 */
public class AdAdapterCreator {
    private static final String TAG = "AdAdapterCreator";

    /**
     * @return the adapter, or null when the class is missing, is no adapter or can't be built
     */
    public static AdAdapter create(Context context, AdLineItem lineItem) {
        return create(lineItem, new Class<?>[]{Context.class, ILineItem.class}, context, lineItem);
    }

    /**
     * args must match parameterTypes in count and order.
     */
    static AdAdapter create(AdLineItem lineItem, Class<?>[] parameterTypes, Object... args) {
        try {
            // A class that is not an AdAdapter throws ClassCastException here, caught below.
            Constructor<? extends AdAdapter> constructor = Class.forName(lineItem.getClassName())
                    .asSubclass(AdAdapter.class)
                    .getDeclaredConstructor(parameterTypes);
            // Lets the constructor be non-public.
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "Can't Create Adapter: " + lineItem.getClassName(), e);
            return null;
        }
    }
}
