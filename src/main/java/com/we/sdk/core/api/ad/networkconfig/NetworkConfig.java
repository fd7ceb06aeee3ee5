/*
 * Base type for per-network settings; TAG holds the concrete subclass's simple name.
 */
package com.we.sdk.core.api.ad.networkconfig;

public class NetworkConfig {
    protected String TAG = getClass().getSimpleName();

    public NetworkConfig() {
    }
}
