package com.we.sdk.core.api.ad.feedlist;

/**
 * The kind of a feed ad, which picks the layout its view is built from.
 */
public enum FeedType {
    /**
     * A kind with no layout set gives null from Feed.getView().
     */
    UNKNOWN,
    LARGE_IMAGE,
    SMALL_IMAGE,
    SMALL_IMAGE_VERTICAL,
    GROUP_IMAGE,
    VIDEO
}
