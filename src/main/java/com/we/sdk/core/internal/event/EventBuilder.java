package com.we.sdk.core.internal.event;

import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.internal.config.model.AdLineItem;
import com.we.sdk.core.internal.config.model.AdUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one event for the ad server (arequest, request, fill, afill, imp, aimp, click, reward) of
 * an ad unit or a line item; the built event is handed to {@link EventReporter#report(JSONObject)}.
 */
public class EventBuilder {
    private final JSONObject event = new JSONObject();

    /**
     * Every event carries its name and the time the builder was made, in epoch milliseconds, not
     * the time it is reported.
     */
    private EventBuilder(String name) {
        put("name", name);
        put("time", System.currentTimeMillis());
    }

    /**
     * An ad unit level event; the unit may be null when its configuration is not known yet.
     */
    public static EventBuilder create(String name, AdUnit adUnit) {
        EventBuilder builder = new EventBuilder(name);
        if (adUnit != null) {
            builder.put("ad_unit_id", adUnit.getAdUnitId());
            builder.put("ad_unit_name", adUnit.getAdUnitName());
            builder.put("ad_format", adUnit.getAdType().name());
        }
        return builder;
    }

    /**
     * A successful ad unit level event.
     */
    public static EventBuilder createSuccess(String name, AdUnit adUnit) {
        return create(name, adUnit).withStatus("success");
    }

    /**
     * A line item level event, also carrying its ad unit.
     */
    public static EventBuilder create(String name, AdLineItem lineItem) {
        // A null line item gives an event with only name and time.
        if (lineItem == null) {
            return new EventBuilder(name);
        }
        EventBuilder builder = create(name, lineItem.getAdUnit());
        builder.put("line_item_id", lineItem.getId());
        builder.put("network", lineItem.getNetwork().name());
        builder.put("ecpm", lineItem.getEcpm());
        return builder;
    }

    /**
     * Overwrites any status set before, e.g. the "success" of createSuccess.
     */
    public EventBuilder withStatus(String status) {
        return put("status", status);
    }

    public EventBuilder setErrorCode(int errorCode) {
        return put("error_code", errorCode);
    }

    public EventBuilder setErrorMessage(String errorMessage) {
        return put("error_message", errorMessage);
    }

    public EventBuilder setValue(int value) {
        return put("value", value);
    }

    /**
     * Returns the builder's own object, not a copy; setters called later still change it.
     */
    public JSONObject build() {
        return event;
    }

    public static int errorCodeOf(AdError error) {
        return error.getCode();
    }

    /**
     * The status word a failed event is reported with.
     */
    public static String errorReason(AdError error) {
        // Any code not listed here is reported as "internal_error".
        switch (error.getCode()) {
            case AdError.ERROR_CODE_INVALID_REQUEST:
                return "invalid_request";
            case AdError.ERROR_CODE_NETWORK_ERROR:
                return "network_error";
            case AdError.ERROR_CODE_NO_FILL:
                return "no_fill";
            case AdError.ERROR_CODE_TIMEOUT:
                return "timeout";
            default:
                return "internal_error";
        }
    }

    /**
     * A value JSONObject rejects, such as a non-finite double, is left out and the chain goes on.
     */
    private EventBuilder put(String key, Object value) {
        try {
            event.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
