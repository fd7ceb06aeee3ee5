package com.we.sdk.core.lib.net;

/**
 * A task's successful outcome, handed to {@link ResponseCallback#onResponse}; failures go to
 * {@link ResponseCallback#onFailure} instead.
 */
public class Response<T> {
}
