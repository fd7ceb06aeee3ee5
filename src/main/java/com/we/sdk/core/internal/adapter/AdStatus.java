package com.we.sdk.core.internal.adapter;

import android.os.SystemClock;

import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.internal.config.model.StatusConfig;

/**
 * Load state of one adapter. A loaded ad stays ready for the loaded cache time; after a failure,
 * and after the ad was consumed, the adapter may load again only once the failed or consumed
 * cache time has passed. Times are in milliseconds; zero means no wait (or, for a loaded ad,
 * no expiry).
 */
public class AdStatus {
    /**
     * Every change of state restarts the clock that the cache times are measured against.
     */
    private enum State {
        IDLE, LOADING, LOADED, FAILED, CONSUMED
    }

    private final long loadedCacheTime;
    private final long failedCacheTime;
    private final long consumedCacheTime;

    private State state = State.IDLE;
    private boolean requested;
    private long loadStartTime;
    private long stateTime;
    private long loadDuration;
    private long failDuration;
    private int connectTimeout;
    private int readTimeout;

    public AdStatus(long loadedCacheTime, long failedCacheTime, long consumedCacheTime) {
        this.loadedCacheTime = loadedCacheTime;
        this.failedCacheTime = failedCacheTime;
        this.consumedCacheTime = consumedCacheTime;
    }

    public void setConfig(StatusConfig config) {
        if (config != null) {
            setConnectTimeout(config.getConnectTimeout());
            setReadTimeout(config.getReadTimeout());
        }
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setLoading() {
        requested = true;
        loadStartTime = now();
        toState(State.LOADING);
    }

    public void setLoaded() {
        loadDuration = now() - loadStartTime;
        toState(State.LOADED);
    }

    /**
     * The network loaded an ad without being asked to.
     */
    public void setAutoLoaded() {
        // The clock restarts so that a later failure measures its duration from this moment.
        loadStartTime = now();
        loadDuration = 0;
        toState(State.LOADED);
    }

    public void setFailed(AdError error) {
        failDuration = now() - loadStartTime;
        toState(State.FAILED);
    }

    public void setConsumed() {
        toState(State.CONSUMED);
    }

    public boolean isRequested() {
        return requested;
    }

    public boolean isLoading() {
        return state == State.LOADING;
    }

    /**
     * True while the loaded ad has not expired.
     */
    public boolean isLoaded() {
        // With a loaded cache time of 3600000, the ad counts as ready for one hour after
        // setLoaded. A time of zero or less means it never expires.
        return state == State.LOADED && (loadedCacheTime <= 0 || waiting(loadedCacheTime));
    }

    /**
     * True once the last load ended, with an ad or a failure.
     */
    public boolean isFinished() {
        return state != State.IDLE && state != State.LOADING;
    }

    public boolean canLoad() {
        switch (state) {
            case LOADING:
                return false;
            case LOADED:
                // An expired ad may load again. One that never expires only reloads after it has
                // been consumed.
                return !isLoaded();
            case FAILED:
                // With a failed cache time of 60000 and a failure at t = 10000, loading is blocked
                // until t = 70000.
                return !waiting(failedCacheTime);
            case CONSUMED:
                return !waiting(consumedCacheTime);
            default:
                return true;
        }
    }

    public long getLoadDuration() {
        return loadDuration;
    }

    public long getFailDuration() {
        return failDuration;
    }

    private boolean waiting(long interval) {
        // A zero or negative interval never waits.
        return interval > 0 && now() - stateTime < interval;
    }

    private void toState(State state) {
        this.state = state;
        stateTime = now();
    }

    private static long now() {
        // This clock only moves forward and counts deep sleep, so changing the wall clock has no
        // effect on cache times.
        return SystemClock.elapsedRealtime();
    }
}
