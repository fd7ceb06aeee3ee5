package com.we.sdk.core.internal.config.model;

import org.json.JSONObject;

/**
 * Network timeouts of a line item, applied to its adapter's status.
 */
public class StatusConfig {
    private final int connectTimeout;
    private final int readTimeout;

    StatusConfig(JSONObject json) {
        // A missing or non-numeric key falls back to 10000 for connect and 30000 for read.
        connectTimeout = json.optInt("connect_timeout", 10000);
        readTimeout = json.optInt("read_timeout", 30000);
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
