package com.we.sdk.core.api.model;

import java.util.Map;

/**
 * A line item of an ad unit, as handed to network adapters.
 */
public interface ILineItem {

    /**
     * Network specific parameters of the line item, such as the network's placement id.
     */
    Map<String, String> getServerExtras();
}
