/*
 * Collects per-network configuration objects, one per exact runtime class, assembled through
 * Builder. Lookup compares getClass() with the requested class exactly, so a subclass instance is
 * not returned for its parent class. getNetworkConfigOrGlobal tries this instance first. If
 * nothing matches, it falls back to the SDK-wide NetworkConfigs obtained from WeSdk.getDefault(),
 * and it returns null when neither has a match.
 */
package com.we.sdk.core.api.ad.networkconfig;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class NetworkConfigs {

    private List<NetworkConfig> networkConfigs;

    public static Builder Builder() {
        return new Builder();
    }

    public static class Builder {

        private List<NetworkConfig> configs = new ArrayList<>();

        private Builder() {
        }

        public Builder addConfig(NetworkConfig networkConfig) {
            // When a config of the same class is already present, the new one is dropped and an
            // error is logged, so the first one added wins.
            boolean hasSame = false;
            for (NetworkConfig config : configs) {
                if (config.getClass() == networkConfig.getClass()) {
                    hasSame = true;
                    LogUtil.e("NetworkConfigs", "Don't Add Same NetworkConfig, Sdk Will Use The First NetworkConfig.");
                }
            }
            if (!hasSame) {
                configs.add(networkConfig);
            }
            return this;
        }

        public NetworkConfigs build() {
            return new NetworkConfigs(this);
        }
    }

    private NetworkConfigs(Builder builder) {
        // The built object keeps the builder's own list, so configs added through the builder
        // after build() also appear here.
        this.networkConfigs = builder.configs;
    }

    public <T> T getNetworkConfig(Class<T> clazz) {
        LogUtil.d("NetworkConfigs", "getNetworkConfig: "+ clazz.getSimpleName());
        for (NetworkConfig networkConfig : networkConfigs) {
            if (networkConfig.getClass() == clazz) {
                LogUtil.d("NetworkConfigs", "Has NetworkConfig");
                // The cast is unchecked but matches, because the exact class equality was just
                // verified.
                return (T) networkConfig;
            }
        }
        LogUtil.d("NetworkConfigs", "No NetworkConfig");
        return null;
    }

    public <T> T getNetworkConfigOrGlobal (Class<T> clazz) {
        LogUtil.d("NetworkConfigs", "getNetworkConfigOrGlobal: "+ clazz.getSimpleName());
        LogUtil.d("NetworkConfigs", "Get Current NetworkConfig");
        T t = getNetworkConfig(clazz);
        if (t == null) {
            return getGlobalNetworkConfig(clazz);
        }
        return t;
    }

    public static <T> T getGlobalNetworkConfig(Class<T> clazz) {
        LogUtil.d("NetworkConfigs", "Get Global NetworkConfig");
        NetworkConfigs globalNetworkConfigs = WeSdk.getDefault().getGlobalNetworkConfigs();
        if (globalNetworkConfigs != null) {
            LogUtil.d("NetworkConfigs", "Has Global NetworkConfig");
            return globalNetworkConfigs.getNetworkConfig(clazz);
        }
        LogUtil.d("NetworkConfigs", "No Global NetworkConfig");
        return null;
    }

}
