package com.we.sdk.core.api.ad.interaction;

/**
 * Told by InteractionChecker when its container is seen and when its window hides.
 */
public interface ImpressionListener {

    /**
     * @param first true for the first impression since the container was registered
     */
    void onImpression(boolean first);

    /**
     * Called on every hide, even before any impression was reported.
     */
    void onHide();
}
