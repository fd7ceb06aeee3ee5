package com.we.sdk.core.custom.base;

import android.content.Context;
import android.view.View;

import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.lifecycle.LifecycleListener;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.ad.nativeinteraction.InteractionArea;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;

/**
 * Extends this class to create native ad .Check the request process of native ad, please see {@link  com.we.sdk.core.custom.CustomNative}.
 * <p><p>
 */
public abstract class BaseNative {

    private AdListener adListener;
    protected final String TAG = getClass().getSimpleName();
    private NetworkConfigs networkConfigs;

    /**
     * Only the listener is kept; context and model are not stored, so subclasses that need them
     * must keep their own references.
     */
    protected BaseNative(Context context, ILineItem model, AdListener listener) {
        this.adListener = listener;
    }

    protected AdListener getAdListener() {
        return adListener;
    }

    public abstract void loadAd();

    /**
     * @see com.we.sdk.core.custom.CustomNative#getFeedType()
     */
    public FeedType getFeedType() {
        // Defaults to UNKNOWN; override to tell the SDK which feed type this native ad is.
        return FeedType.UNKNOWN;
    }

    /**
     * Kept for older subclasses; the wrapper only calls the one-argument getAdView.
     */
    @Deprecated
    public View getAdView(NativeAdLayout adLayout, InteractionArea interactionArea) {
        return null;
    }

    /**
     * @see com.we.sdk.core.custom.CustomNative#getAdView(NativeAdLayout)
     */
    public View getAdView(NativeAdLayout adLayout) {
        // Default returns no view; the wrapper forwards this result unchanged.
        return null;
    }

    /**
     * Get the life cycle listener, optional.
     */
    public LifecycleListener getLifecycleListener() {
        // Defaults to no lifecycle callbacks; override to receive them.
        return null;
    }

    /**
     * SDK调用此方法，设置广告参数。请不要使用此方法！！！
     */
    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        // The multi wrapper calls this right before loadAd, so configs are available inside loadAd
        // but are null in the constructor.
        this.networkConfigs = networkConfigs;
    }

    protected NetworkConfigs getNetworkConfigs() {
        return networkConfigs;
    }

    /**
     * Get the parameters of the given type set for this ad.
     *
     * @param clazz Parameter type.
     * @return Parameter object, {@code null} if no configs are set.
     */
    protected <C> C getNetworkConfig(Class<C> clazz) {
        // Returns null while no configs have been set, for example during construction.
        return networkConfigs != null ? networkConfigs.getNetworkConfig(clazz) : null;
    }

    /**
     * Get the parameters of the given type set for this ad, or the global ones.
     *
     * @param clazz Parameter type.
     * @return Parameter object.
     */
    protected <C> C getNetworkConfigOrGlobal(Class<C> clazz) {
        // Falls back to the global config when none are set on this ad, so it can be used before
        // setNetworkConfigs.
        return networkConfigs != null ? networkConfigs.getNetworkConfigOrGlobal(clazz) : NetworkConfigs.getGlobalNetworkConfig(clazz);
    }

    /**
     * The {@link com.we.sdk.core.custom.multi.CustomMultiNative} will duck invoke it.
     *
     * @return {@code true} Maybe success {@code false} Must be failed.
     */
    public boolean isReady() {
        // Defaults to true; override to report false when the ad can't be shown.
        return true;
    }

    /**
     * @see com.we.sdk.core.custom.CustomNative#destroy()
     */
    public abstract void destroy();
}
