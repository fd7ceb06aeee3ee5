/*
 * Parses one line item object from an ad unit's JSON into the fields the SDK uses to create and
 * run its network adapter. The raw JSON text is kept as source. Equality, hashing and update all
 * work from it, so a refreshed configuration can be re-read into the same object. The owning unit
 * is fixed at construction. It supplies the unit id and name, and the format when the item names
 * none.
 */
package com.we.sdk.core.internal.config.model;

import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.model.Network;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One line item of an ad unit: the network adapter to create, its eCPM, timeout, cache times,
 * tracking urls and server extras. Line items sort by eCPM, highest first, and are equal when the
 * server sent the same configuration.
 */
public class AdLineItem implements ILineItem, Comparable<AdLineItem> {
    private final AdUnit adUnit;
    /**
     * The exact JSON text this item was read from; equal text means equal items.
     */
    private String source;
    private String id;
    private String name;
    private Network network;
    private AdFormat adFormat;
    private String className;
    private float ecpm;
    private long timeout;
    private String requestUrl;
    private String fillUrl;
    private String showUrl;
    private String clickUrl;
    private long loadedCacheTime;
    private long failedCacheTime;
    private long consumedCacheTime;
    private StatusConfig statusConfig;
    private Map<String, String> serverExtras;

    AdLineItem(AdUnit adUnit, JSONObject json) throws JSONException {
        this.adUnit = adUnit;
        read(json);
    }

    /**
     * id and class are required, and JSONException is thrown when either is absent. A network or
     * format name not in its enum throws IllegalArgumentException from valueOf.
     */
    private void read(JSONObject json) throws JSONException {
        source = json.toString();
        id = json.getString("id");
        name = json.optString("name", id);
        network = Network.valueOf(json.optString("network", "UNKNOWN"));
        className = json.getString("class");
        // Falls back to the unit's format, which the unit assigns before it parses its line items.
        adFormat = json.has("format") ? AdFormat.valueOf(json.getString("format")) : adUnit.getAdType();
        ecpm = (float) json.optDouble("ecpm", 0);
        // Defaults are in milliseconds: 30000 for the timeout, an hour for a loaded ad in cache,
        // and zero for failed and consumed.
        timeout = json.optLong("timeout", 30000);
        requestUrl = json.optString("request_url");
        fillUrl = json.optString("fill_url");
        showUrl = json.optString("show_url");
        clickUrl = json.optString("click_url");
        loadedCacheTime = json.optLong("loaded_cache_time", 3600000);
        failedCacheTime = json.optLong("failed_cache_time", 0);
        consumedCacheTime = json.optLong("consumed_cache_time", 0);
        statusConfig = new StatusConfig(json);
        // A fresh map on each read, so extras the server drops do not linger after update.
        serverExtras = new HashMap<>();
        JSONObject extras = json.optJSONObject("server_extras");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                serverExtras.put(key, extras.getString(key));
            }
        }
    }

    /**
     * Takes over the settings of a newer configuration of the same line item.
     */
    public void update(AdLineItem newLineItem) {
        try {
            // Re-reads the new item's JSON text; the owning unit stays the one given at
            // construction.
            read(new JSONObject(newLineItem.source));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public Network getNetwork() {
        return network;
    }

    public String getClassName() {
        return className;
    }

    /**
     * The format of this line item's ad; the unit's format unless the line item names its own, as
     * in units that mix formats.
     */
    public AdFormat getAdFormat() {
        return adFormat;
    }

    public AdUnit getAdUnit() {
        return adUnit;
    }

    public String getAdUnitId() {
        return adUnit.getAdUnitId();
    }

    public String getAdUnitName() {
        return adUnit.getAdUnitName();
    }

    public float getEcpm() {
        return ecpm;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getFillUrl() {
        return fillUrl;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public long getLoadedCacheTime() {
        return loadedCacheTime;
    }

    public long getFailedCacheTime() {
        return failedCacheTime;
    }

    public long getConsumedCacheTime() {
        return consumedCacheTime;
    }

    public StatusConfig getStatusConfig() {
        return statusConfig;
    }

    @Override
    public Map<String, String> getServerExtras() {
        return serverExtras;
    }

    public String getDescription() {
        // Used in logs, and attached by the adapter to load errors.
        return name + "[" + id + "], " + network + ", ecpm: " + ecpm + ", class: " + className;
    }

    @Override
    public int compareTo(AdLineItem other) {
        // The arguments are reversed for descending order. eCPM 2.5 against 1.0 gives
        // Float.compare(1.0, 2.5) = -1, so 2.5 sorts first. Equal eCPMs compare as 0 even when the
        // items are unequal, so use this for ordering only.
        return Float.compare(other.ecpm, ecpm);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdLineItem && source.equals(((AdLineItem) o).source);
    }

    @Override
    public int hashCode() {
        return source.hashCode();
    }
}
