package com.we.sdk.core.api.ad.interaction;

/**
 * No-op ImpressionListener that reports only the first impression, through onImpression().
 */
public class SimpleImpressionListener implements ImpressionListener {

    @Override
    public void onImpression(boolean first) {
        if (first) {
            onImpression();
        }
    }

    @Override
    public void onHide() {
    }

    /**
     * Override this for first impressions. Repeat impressions are ignored.
     */
    public void onImpression() {
    }
}
