/*
 * Parses one ad unit object from the server into fixed settings plus its line items. Each line
 * item is built with a reference back to this unit and reads the unit's format, so the format is
 * parsed before the line items. The raw JSON text is kept for equality and hashing.
 */
package com.we.sdk.core.internal.config.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration of one ad unit as served by the ad server: its format, load rules, tracking urls
 * and line items. Two units are equal when the server sent the same configuration.
 */
public class AdUnit {
    private final String source;
    private final String adUnitId;
    private final String adUnitName;
    private final AdFormat adType;
    private final int loadLimit;
    private final LoadOrder.PriorityType priorityType;
    private final LoadOrder.OrderType orderType;
    private final boolean parallel;
    private final String requestUrl;
    private final String successUrl;
    private final List<AdLineItem> lineItems = new ArrayList<>();
    private boolean muted;

    /**
     * id and format are required, and a missing one throws JSONException. An unknown format,
     * priority or order name throws IllegalArgumentException. Defaults are a load limit of 1, ECPM
     * priority, SORT order and not parallel.
     */
    private AdUnit(JSONObject json) throws JSONException {
        source = json.toString();
        adUnitId = json.getString("id");
        adUnitName = json.optString("name");
        adType = AdFormat.valueOf(json.getString("format"));
        loadLimit = json.optInt("load_limit", 1);
        priorityType = LoadOrder.PriorityType.valueOf(json.optString("priority", "ECPM"));
        orderType = LoadOrder.OrderType.valueOf(json.optString("order", "SORT"));
        parallel = json.optBoolean("parallel");
        requestUrl = json.optString("request_url");
        successUrl = json.optString("success_url");
        // A missing line_items array leaves the list empty, which isValid reports as not loadable.
        JSONArray items = json.optJSONArray("line_items");
        for (int i = 0; items != null && i < items.length(); i++) {
            // Passes this before construction ends. AdLineItem reads adType and the unit id and
            // name from it, and those are already set by this point.
            lineItems.add(new AdLineItem(this, items.getJSONObject(i)));
        }
    }

    public static AdUnit fromJson(JSONObject json) throws JSONException {
        return new AdUnit(json);
    }

    /**
     * A unit can be loaded only when it has line items.
     */
    public boolean isValid() {
        return !lineItems.isEmpty();
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdUnitName() {
        return adUnitName;
    }

    public AdFormat getAdType() {
        return adType;
    }

    public int getLoadLimit() {
        return loadLimit;
    }

    public LoadOrder.PriorityType getPriorityType() {
        return priorityType;
    }

    public LoadOrder.OrderType getOrderType() {
        return orderType;
    }

    public boolean isParallel() {
        return parallel;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getSuccessUrl() {
        return successUrl;
    }

    /**
     * The live list, not a copy, so changes made by callers show in the unit.
     */
    public List<AdLineItem> getLineItems() {
        return lineItems;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdUnit && source.equals(((AdUnit) o).source);
    }

    @Override
    public int hashCode() {
        return source.hashCode();
    }
}
