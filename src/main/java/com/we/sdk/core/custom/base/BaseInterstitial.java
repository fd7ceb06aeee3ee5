package com.we.sdk.core.custom.base;

import android.content.Context;

import com.we.sdk.core.api.ad.lifecycle.LifecycleListener;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;

/**
 * Extends this class to create interstitial ad .Check interstitial ad flow please see {@link  com.we.sdk.core.custom.CustomInterstitial}.
 * <p><p>
 */
public abstract class BaseInterstitial {

    private AdListener adListener;
    protected final String TAG = getClass().getSimpleName();
    private NetworkConfigs networkConfigs;

    /**
     * Only the listener is kept; context and model are not stored, so subclasses that need them
     * must keep their own references.
     */
    protected BaseInterstitial(Context context, ILineItem model, AdListener listener) {
        this.adListener = listener;
    }

    protected AdListener getAdListener() {
        return adListener;
    }

    public abstract void loadAd();

    /**
     * Get the life cycle listener, optional.
     */
    public LifecycleListener getLifecycleListener() {
        return null;
    }

    /**
     * The context is either an Activity or the context the wrapper was constructed with.
     */
    public abstract void show(Context context);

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
     * The {@link com.we.sdk.core.custom.multi.CustomMultiInterstitial} will duck invoke it.
     *
     * @return {@code true} Maybe success {@code false} Must be failed.
     */
    public boolean isReady() {
        // Defaults to true; override to report false when the ad can't be shown.
        return true;
    }

    /**
     * @see com.we.sdk.core.custom.CustomInterstitial#destroy()
     */
    public abstract void destroy();
}
