/*
 * Loads feed-list ads for one ad unit through BaseAd. createAd copies the requested ad count, the
 * network configs and six per-style layouts onto each adapter as it is built. Adapters that are
 * not CustomFeedList are discarded by returning null. getFeedList then reads the feeds from
 * whichever adapter the loader reports as ready.
 */
package com.we.sdk.core.internal.ad;

import android.content.Context;

import com.we.sdk.core.api.ad.feedlist.Feed;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.custom.CustomFeedList;
import com.we.sdk.core.internal.adapter.AdAdapter;
import com.we.sdk.core.internal.adapter.NativeFeedAd;
import com.we.sdk.core.internal.config.model.AdFormat;
import com.we.sdk.core.internal.config.model.AdLineItem;

import java.util.List;

public class FeedListAd extends BaseAd<NativeFeedAd> {
    /**
     * The count is handed to every feed adapter; it is 0 if setAdCount is never called.
     */
    private int adCount;
    private NativeAdLayout defaultLayout;
    private NativeAdLayout largeImageLayout;
    private NativeAdLayout smallImageLayout;
    private NativeAdLayout smallVerticalImageLayout;
    private NativeAdLayout groupImageLayout;
    private NativeAdLayout videoLayout;

    public FeedListAd(Context context) {
        super(context);
        // Replaces the "Base" tag set by the super constructor. A later initAdUnit appends the
        // unit id to this tag.
        logTag = AdFormat.FeedList.getTag();
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setDefaultLayout(NativeAdLayout defaultLayout) {
        this.defaultLayout = defaultLayout;
    }

    public void setLargeImageLayout(NativeAdLayout largeImageLayout) {
        this.largeImageLayout = largeImageLayout;
    }

    public void setSmallImageLayout(NativeAdLayout smallImageLayout) {
        this.smallImageLayout = smallImageLayout;
    }

    public void setSmallVerticalImageLayout(NativeAdLayout smallVerticalImageLayout) {
        this.smallVerticalImageLayout = smallVerticalImageLayout;
    }

    public void setGroupImageLayout(NativeAdLayout groupImageLayout) {
        this.groupImageLayout = groupImageLayout;
    }

    public void setVideoLayout(NativeAdLayout videoLayout) {
        this.videoLayout = videoLayout;
    }

    @Override
    protected AdAdapter createAd(AdLineItem lineItem) {
        // Every setter value is read here, when the adapter is created, so settings changed after
        // a load has built its adapters do not reach them.
        AdAdapter adapter = super.createAd(lineItem);
        if (adapter instanceof CustomFeedList) {
            NativeFeedAd feedAd = (NativeFeedAd) adapter;
            feedAd.setCount(adCount);
            feedAd.setDefaultAdLayout(defaultLayout);
            feedAd.setLargeImageAdLayout(largeImageLayout);
            feedAd.setSmallImageAdLayout(smallImageLayout);
            feedAd.setSmallVerticalImageAdLayout(smallVerticalImageLayout);
            feedAd.setGroupImageAdLayout(groupImageLayout);
            feedAd.setVideoAdLayout(videoLayout);
            feedAd.setNetworkConfigs(networkConfigs);
        } else {
            LogUtil.e(logTag, "LineItem AdType Is Not FeedList, Check Your LineItem Config On Web");
            // Returning null for a line item of the wrong kind leaves that item without an
            // adapter.
            adapter = null;
        }
        return adapter;
    }

    /**
     * 若没准备好，返回空
     */
    public List<Feed> getFeedList() {
        NativeFeedAd currentAd = getCurrentAd();
        if (currentAd != null) {
            // Null when nothing is ready, either because no load ran or because no adapter
            // finished.
            return currentAd.innerGetFeedList();
        }
        return null;
    }

}
