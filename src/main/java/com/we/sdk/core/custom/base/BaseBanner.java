package com.we.sdk.core.custom.base;

import android.content.Context;
import android.view.View;

import com.we.sdk.core.api.ad.lifecycle.LifecycleListener;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;

/**
 * Extends this class to create banner ad .Check Banner Ad flow please see {@link  com.we.sdk.core.custom.CustomBanner}.
 * <p><p>
 */
public abstract class BaseBanner {

    /**
     * Listener given at construction; results of the load are reported through it.
     */
    private AdListener adListener;
    protected final String TAG = getClass().getSimpleName();
    private NetworkConfigs networkConfigs;

    /**
     * Only the listener is kept; context and model are not stored, so subclasses that need them
     * must keep their own references.
     */
    protected BaseBanner(Context context, ILineItem model, AdListener listener) {
        this.adListener = listener;
    }

    protected AdListener getAdListener() {
        return adListener;
    }

    public abstract void loadAd();

    public abstract View getAdView();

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
     * The {@link com.we.sdk.core.custom.multi.CustomMultiBanner} will duck invoke it.
     *
     * @return {@code true} Maybe success {@code false} Must be failed.
     */
    public boolean isReady() {
        // Defaults to true; override to report false when the ad can't be shown.
        return true;
    }

    /**
     * @see com.we.sdk.core.custom.CustomBanner#destroy()
     */
    public abstract void destroy();
}
