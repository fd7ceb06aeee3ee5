/*
 * Names each native ad view an InteractiveArea can mark as interactive.
 */
package com.we.sdk.core.api.ad.nativead.layout;

public enum InteractiveView {
    Title,
    SubTitle,
    Body,
    Advertiser,
    CallToAction,
    IconLayout,
    MediaViewLayout,
    AdChoicesLayout,
    RatingBar,
    RatingTextView,
    Price,
    Store,
    RootLayout
}
