/*
 * Selects which native-ad region responds to interaction: call-to-action, non-media, or all.
 */
package com.we.sdk.core.api.ad.nativeinteraction;

@Deprecated
public enum InteractionArea {
    CALL_TO_ACTION,

    NON_MEDIA_VIEW,

    ALL;
}
