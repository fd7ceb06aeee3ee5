package com.we.sdk.core.lib.net;

/**
 * Receives the outcome of a task on the main thread.
 */
public interface ResponseCallback<T> {

    <R extends Response<T>> void onResponse(R r);

    /**
     * @param code -1 when the task threw
     * @param msg  the failure's message
     */
    void onFailure(int code, String msg);
}
