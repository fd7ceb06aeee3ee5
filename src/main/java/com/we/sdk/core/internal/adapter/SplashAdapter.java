package com.we.sdk.core.internal.adapter;

import android.content.Context;
import android.view.View;

import com.we.sdk.core.api.model.ILineItem;

/**
 * 开屏广告抽象类
 */
public abstract class SplashAdapter extends ViewAdAdapter {

    private View bottomArea;
    private int width;
    private int height;

    protected SplashAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    /**
     * The app's area kept below the splash, for networks that lay it out themselves.
     */
    public void setBottomArea(View bottomArea) {
        this.bottomArea = bottomArea;
    }

    protected View getBottomArea() {
        return bottomArea;
    }

    /**
     * Both values stay zero until this is called.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    protected int getWidth() {
        return width;
    }

    protected int getHeight() {
        return height;
    }

    /**
     * The splash view to add to the container; null when the network drew into the container
     * itself, or failed to give one.
     */
    public View innerGetAdView() {
        // Exceptions and Errors from the network are both caught, so a failing getAdView yields
        // null instead of crashing the caller.
        View adView = null;
        try {
            adView = getAdView();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return adView;
    }
}
