package com.we.sdk.core.internal.config.model;

/**
 * Format of an ad unit; the tag names the controller in logs, the value is reported to trackers.
 */
public enum AdFormat {
    Banner(1),
    Interstitial(2),
    RewardedVideo(3),
    Native(4),
    Splash(5),
    MixView(6),
    MixFullScreen(7),
    FeedList(8);

    private final int value;

    AdFormat(int value) {
        this.value = value;
    }

    /**
     * The constant's name, for example "Interstitial".
     */
    public String getTag() {
        return name();
    }

    public int getValue() {
        return value;
    }
}
