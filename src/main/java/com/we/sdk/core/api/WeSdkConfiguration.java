package com.we.sdk.core.api;

/**
 * Settings passed to {@link WeSdk#initialize}: the app id, the debug flag and the base URL of the
 * ad server that serves ad unit configurations and receives events.
 */
public class WeSdkConfiguration {

    private String appId;
    private boolean debug;
    private String serverUrl;

    /**
     * Static factory named like the nested class; it is the only way to get a Builder.
     */
    public static Builder Builder() {
        return new Builder();
    }

    /**
     * The builder's values are copied into the configuration at build(), so later setter calls
     * don't change a configuration that was already built.
     */
    public static class Builder {

        private String appId;
        private boolean debug;
        private String serverUrl;

        private Builder() {
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Base URL of the ad server, e.g. "http://127.0.0.1:8080".
         */
        public Builder serverUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public WeSdkConfiguration build() {
            return new WeSdkConfiguration(this);
        }
    }

    /**
     * Nothing is checked here: an app id or server URL that was never set stays null in the
     * configuration.
     */
    private WeSdkConfiguration(Builder builder) {
        this.appId = builder.appId;
        this.debug = builder.debug;
        this.serverUrl = builder.serverUrl;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Thrown when the SDK is started or called in a way it can't work with.
     */
    public static class WeSdkRuntimeException extends RuntimeException {
        public WeSdkRuntimeException(String message) {
            super(message);
        }
    }
}
