package com.we.sdk.core.internal.config.model;

/**
 * How the line items of an ad unit are ordered and which ready one is taken.
 */
public class LoadOrder {

    /**
     * SORT orders the line items by eCPM, highest first; SHUFFLE leaves them in random order.
     */
    public enum OrderType {
        SORT, SHUFFLE;

        /**
         * Same text as the constant, e.g. "SORT"; renaming a constant changes this value.
         */
        public String getName() {
            return name();
        }
    }

    /**
     * TIME takes the first ready line item in order; ECPM waits while a higher eCPM one loads.
     */
    public enum PriorityType {
        TIME, ECPM
    }
}
