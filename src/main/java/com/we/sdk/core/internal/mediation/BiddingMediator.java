package com.we.sdk.core.internal.mediation;

/**
 * Marks a mediator that reports the ad unit level request itself.
 */
public interface BiddingMediator {
}
