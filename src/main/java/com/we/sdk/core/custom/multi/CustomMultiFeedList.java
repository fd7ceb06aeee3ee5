package com.we.sdk.core.custom.multi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.feedlist.FeedType;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomFeedList;
import com.we.sdk.core.custom.base.BaseFeedList;

import java.util.List;

/**
 * Extends this class for multi ads: create the feedList ad by
 * {@link CustomMultiFeedList#createFeedList(Context, ILineItem)},
 * invoke {@link CustomMultiFeedList#loadAd()}
 * will your feedList is loaded .Check the request process of FeedList ad, please see {@link  CustomFeedList}.
 * <p><p>
 */
public abstract class CustomMultiFeedList extends CustomFeedList<Object> {

    protected BaseFeedList mFeedList;

    protected CustomMultiFeedList(Context context, ILineItem model) {
        super(context, model);
        // Called from the constructor, so subclass fields are not yet initialized when
        // createFeedList runs.
        mFeedList = createFeedList(context, model);
    }

    @Override
    protected void loadAd() {
        if (mFeedList != null) {
            // Configs must be passed before loadAd so the feed list can read them while loading.
            mFeedList.setNetworkConfigs(getNetworkConfigs());
            // The requested count is forwarded unchanged.
            mFeedList.loadAd(getCount());
        } else {
            // A null feed list means the line item's mode matched nothing; the load fails through
            // the listener instead of throwing.
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Please Check Your FeedList Mode In LineItem"));
        }
    }

    @Override
    public boolean isReady() {
        return mFeedList != null && mFeedList.isReady();
    }

    @Override
    public List<Feed<Object>> getFeedList() {
        // Passes this wrapper as the adapter the feeds are built against.
        return mFeedList.getFeedList(this);
    }

    @Override
    public FeedType getFeedType(@NonNull Object feed) {
        return mFeedList.getFeedType(feed);
    }

    @Override
    protected View getView(@NonNull Object feed, FeedType feedType, NativeAdLayout adLayout) {
        // Always calls the three-argument overload; the deprecated overload is never reached from
        // here.
        return mFeedList.getView(feed, feedType, adLayout);
    }

    @Override
    protected void destroy() {
        if (mFeedList != null) {
            mFeedList.destroy();
        }
    }

    /**
     * Create an instance of class inherit {@link BaseFeedList} for the line item's mode, and use it to load ad.
     *
     * @return the feed list for the mode, {@code null} if not found.
     */
    @Nullable
    protected abstract BaseFeedList createFeedList(Context context, ILineItem model);
}
