package com.we.sdk.core.internal.session;

import com.we.sdk.core.api.utils.LogUtil;

/**
 * The SDK's session; {@link #stop()} ends it when the SDK is released.
 */
public final class SessionManager {
    private static final String TAG = "SessionManager";

    private static final SessionManager INSTANCE = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs a debug line; calling it more than once just logs again.
     */
    public void stop() {
        LogUtil.d(TAG, "Session stopped");
    }
}
