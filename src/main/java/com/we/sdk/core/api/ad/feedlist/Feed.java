package com.we.sdk.core.api.ad.feedlist;

import android.view.View;

import com.we.sdk.core.internal.adapter.NativeFeedAd;

/**
 * One ad of a feed list: the network's data, with its view built by the adapter that loaded it.
 *
 * @param <T> the network's ad data type
 */
public class Feed<T> {
    /**
     * The adapter and the data stay paired, so getView() always builds the view with the adapter
     * that loaded this data.
     */
    private final NativeFeedAd<T> adapter;
    private final T data;

    public Feed(NativeFeedAd<T> adapter, T data) {
        this.adapter = adapter;
        this.data = data;
    }

    /**
     * Builds the view from the layout set for this feed's type; null when none is set.
     */
    public View getView() {
        return adapter.innerGetView(data);
    }
}
