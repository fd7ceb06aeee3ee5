/*
 * Builds a read-only snapshot of one ad line item for tracking callbacks. fromLineItem is the only
 * way to create one: it copies eCPM, network id, ad unit id, the ad format value and a
 * network-specific placement id out of an AdLineItem. extractLineItemAdUnitId picks that placement
 * id by switching on the line item's network and reading the matching key from its server extras,
 * or by using the line item's own id. Getters expose the copied values, and toString joins them
 * for logging.
 */
package com.we.sdk.core.api.tracker;

import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.config.model.AdLineItem;

import java.util.Map;

public class TrackerInfo {

    /**
     * These fields keep their defaults (0, 0, empty string, empty string, 0) when fromLineItem is
     * given null, so a null line item still produces non-null strings.
     */
    private float eCPM;
    private int networkId;
    private String lineItemAdUnitId = "";
    private String adUnitId = "";
    private int adType;

    /**
     * Private, so instances come only from fromLineItem.
     */
    private TrackerInfo() {
    }

    @Override
    public String toString() {
        return "TrackerInfo: networkId is " + networkId + ", lineItemAdUnitId is " + lineItemAdUnitId + ", adUnitId is " + adUnitId + ", adType is " + adType + ", eCPM is " + eCPM;
    }

    public float geteCPM() {
        return eCPM;
    }

    public int getNetworkId() {
        return networkId;
    }

    public String getLineitemAdUnitId() {
        return lineItemAdUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getAdType() {
        return adType;
    }

    /**
     * Casts without checking the runtime type, so a non-null argument has to be an AdLineItem. A
     * null argument yields a TrackerInfo holding only the defaults rather than null.
     */
    public static TrackerInfo fromLineItem(ILineItem lineItem) {
        AdLineItem adLineItem = (AdLineItem) lineItem;
        TrackerInfo trackInfo = new TrackerInfo();
        if (adLineItem != null) {
            trackInfo.eCPM = adLineItem.getEcpm();
            trackInfo.networkId = adLineItem.getNetwork().getNetworkId();
            trackInfo.lineItemAdUnitId = extractLineItemAdUnitId(adLineItem);
            trackInfo.adUnitId = adLineItem.getAdUnitId();
            trackInfo.adType = adLineItem.getAdFormat().getValue();
        }
        return trackInfo;
    }

    /**
     * Returns the id the ad network knows this line item by, and the server-extras key differs per
     * network. For example, an ADMOB item with extras {adunit_id=X} yields X, and a TAPJOY item
     * reads placement_name instead. If the key is absent, Map.get gives null and that null is
     * returned unchanged.
     */
    private static String extractLineItemAdUnitId(AdLineItem adLineItem) {
        String adUnitId;
        Map<String, String> serverExtras = adLineItem.getServerExtras();
        switch (adLineItem.getNetwork()) {
            // These three networks, like any network not listed (the default branch), use the line
            // item's own id instead of a server-extras entry.
            case AMAZON:
            case DSPMOB:
            case CREATIVE:
                adUnitId = adLineItem.getId();
                break;
            case ADCOLONY:
            case APPLOVIN:
                adUnitId = serverExtras.get("zone_id");
                break;
            case ADGENERATION:
                adUnitId = serverExtras.get("location_id");
                break;
            case ADMOB:
                adUnitId = serverExtras.get("adunit_id");
                break;
            case ALIGAMES:
                adUnitId = serverExtras.get("post_id");
                break;
            case BAIDU:
                adUnitId = serverExtras.get("adplace_id");
                break;
            case CHARTBOOST:
                adUnitId = serverExtras.get("location");
                break;
            case CRITEO:
                adUnitId = serverExtras.get("unit_id");
                break;
            case DAP:
                adUnitId = serverExtras.get("placement_id");
                break;
            case DISPLAYIO:
                adUnitId = serverExtras.get("placement_id");
                break;
            case FACEBOOK:
            case UNITY:
                adUnitId = serverExtras.get("placement_id");
                break;
            case FLURRY:
                adUnitId = serverExtras.get("adunit_name");
                break;
            case FYBER:
                adUnitId = serverExtras.get("spot_id");
                break;
            case GDT:
                adUnitId = serverExtras.get("pos_id");
                break;
            case INMOBI:
                adUnitId = serverExtras.get("placement_id");
                break;
            case IRON_SOURCE:
                adUnitId = serverExtras.get("instance_id");
                break;
            case MAIO:
                adUnitId = serverExtras.get("zone_id");
                break;
            case MOBVISTA:
            case MOPUB:
                adUnitId = serverExtras.get("adunit_id");
                break;
            case NEND:
                adUnitId = serverExtras.get("spot_id");
                break;
            case OPPO:
            case VIVO:
                adUnitId = serverExtras.get("pos_id");
                break;
            case TAPJOY:
                adUnitId = serverExtras.get("placement_name");
                break;
            case TOUTIAO:
                adUnitId = serverExtras.get("code_id");
                break;
            case VUNGLE:
                adUnitId = serverExtras.get("placement_reference_id");
                break;
            case XiaoMi:
                adUnitId = serverExtras.get("position_id");
                break;
            case ZHONGHUI_ADS:
                adUnitId = serverExtras.get("pos_id");
                break;
            case DFP:
                adUnitId = serverExtras.get("adunit_id");
                break;
            case _360:
                adUnitId = serverExtras.get("adspace_id");
                break;
            case _4399:
                adUnitId = serverExtras.get("pos_id");
                break;
            default:
                adUnitId = adLineItem.getId();
                break;
        }
        return adUnitId;
    }
}
