package com.we.sdk.core.custom.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.lifecycle.LifecycleListener;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.ad.nativeinteraction.InteractionArea;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.listener.AdListener;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomFeedList;

import java.util.List;

/**
 * Extends this class to create FeedList ad .Check the request process of FeedList ad, please see {@link  CustomFeedList}.
 *
 * @param <T> Custom ad data type.
 */
public abstract class BaseFeedList<T> {

    private AdListener adListener;
    protected final String TAG = getClass().getSimpleName();
    private NetworkConfigs networkConfigs;

    /**
     * Only the listener is kept; context and model are not stored, so subclasses that need them
     * must keep their own references.
     */
    protected BaseFeedList(Context context, ILineItem model, AdListener listener) {
        this.adListener = listener;
    }

    protected AdListener getAdListener() {
        return adListener;
    }

    /**
     * Load FeedList ad.
     *
     * @param count The number of ads to request.
     */
    public abstract void loadAd(int count);

    /**
     * @see CustomFeedList#getFeedList()
     */
    public abstract List<Feed<T>> getFeedList(CustomFeedList adapter);

    /**
     * @see CustomFeedList#getFeedType
     */
    public FeedType getFeedType(@NonNull T feed) {
        // Defaults to UNKNOWN; override to classify each feed item.
        return FeedType.UNKNOWN;
    }

    /**
     * Kept for older subclasses; the wrapper only calls the three-argument getView.
     */
    @Deprecated
    public View getView(@NonNull T feed, FeedType feedType, NativeAdLayout adLayout, InteractionArea interactionArea) {
        return null;
    }

    /**
     * @see CustomFeedList#getView
     */
    public View getView(@NonNull T feed, FeedType feedType, NativeAdLayout adLayout) {
        // Default returns no view; the wrapper forwards this result unchanged.
        return null;
    }

    /**
     * Get the life cycle listener, optional.
     */
    public LifecycleListener getLifecycleListener() {
        return null;
    }

    /**
     * SDK调用此方法，设置广告参数。请不要使用此方法！！！
     */
    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        // The multi wrapper calls this right before loadAd(count), so configs are available inside
        // loadAd but are null in the constructor.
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
     * The {@link com.we.sdk.core.custom.multi.CustomMultiFeedList} will duck invoke it.
     *
     * @return {@code true} Maybe success {@code false} Must be failed.
     */
    public boolean isReady() {
        // Defaults to true; override to report false when the feeds can't be shown.
        return true;
    }

    /**
     * @see CustomFeedList#destroy()
     */
    public abstract void destroy();
}
