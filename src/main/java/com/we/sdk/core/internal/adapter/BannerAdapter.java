package com.we.sdk.core.internal.adapter;

import android.content.Context;
import android.view.View;

import com.we.sdk.core.api.model.ILineItem;

/**
 * 横幅广告抽象类
 */
public abstract class BannerAdapter extends ViewAdAdapter {

    /**
     * The line item must be an AdLineItem, because the parent constructor casts it.
     */
    protected BannerAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    /**
     * The banner's view, once loaded.
     */
    @Override
    public abstract View getAdView();

    /**
     * The banner's HTML, for networks that render one.
     */
    public abstract String getHtml();
}
