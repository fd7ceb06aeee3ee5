/*
 * Checks what one interstitial load and show report. One test covers the event names the test
 * server collects for the unit and the tracking paths it receives. The other covers the order and
 * contents of the callbacks an app's tracker listener gets. loadAndShow is the shared driver.
 * removeTracker clears the process-wide tracker listener after each test, so a listener set in one
 * test does not see the next.
 */
package com.we.sdk.core;

import static org.junit.Assert.assertEquals;

import com.we.sdk.core.api.ad.InterstitialAd;
import com.we.sdk.core.api.model.Network;
import com.we.sdk.core.api.tracker.SimpleTrackerListener;
import com.we.sdk.core.api.tracker.TrackerInfo;
import com.we.sdk.core.api.tracker.WeSdkTracker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What a load and a show report: the unit's events and the tracking urls to the ad server, and
 * the line item's steps to the app's tracker listener.
 */
public class EventsAndTrackingTest extends SdkTestBase {

    @After
    public void removeTracker() {
        WeSdkTracker.getInstance().setTrackerListener(null);
    }

    /** Names of the unit's events, the line item ones suffixed with ":" + line item id + status. */
    private Set<String> events(String adUnitId) {
        // optString gives an empty string for a missing field, so unit-level events keep their
        // bare name. A fill event with line_item_id i1 and status success becomes fill:i1success,
        // which keeps unit and line item events with the same name apart.
        Set<String> names = new HashSet<>();
        for (JSONObject event : server.getEvents()) {
            if (adUnitId.equals(event.optString("ad_unit_id"))) {
                String lineItem = event.optString("line_item_id");
                names.add(event.optString("name") + (lineItem.isEmpty() ? ""
                        : ":" + lineItem + event.optString("status")));
            }
        }
        return names;
    }

    private void loadAndShow(InterstitialAd ad) {
        ad.loadAd();
        await("the ad to load", ad::isReady);
        ad.show();
        // isReady turning false is taken as the sign that the shown ad has been used up; nothing
        // reloads it here.
        await("the ad to be shown and closed", () -> !ad.isReady());
    }

    @Test
    public void loadAndShowReportEventsAndTrackingUrls() {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId("interstitial_unit");
        loadAndShow(ad);

        List<String> expected = Arrays.asList("arequest", "request:i1", "fill:i1success", "afill",
                "imp:i1", "aimp");
        // containsAll ignores order and extra events, and the await allows for reports that arrive
        // after show returns.
        await("events " + expected, () -> events("interstitial_unit").containsAll(expected));
        List<String> urls = Arrays.asList("/track/arequest/interstitial_unit", "/track/request/i1",
                "/track/fill/i1", "/track/afill/interstitial_unit", "/track/show/i1");
        // The impression's path is /track/show, while its event name is imp.
        await("tracking urls " + urls, () -> server.getRequests().containsAll(urls));
    }

    @Test
    public void trackerListenerGetsTheLineItemsNetworkAndPlacement() {
        final List<String> steps = new ArrayList<>();
        final List<TrackerInfo> infos = new ArrayList<>();
        WeSdkTracker.getInstance().setTrackerListener(new SimpleTrackerListener() {
            @Override
            public void onAdRequest(TrackerInfo info) {
                steps.add("request");
                infos.add(info);
            }

            @Override
            public void onAdLoaded(TrackerInfo info) {
                steps.add("loaded");
                infos.add(info);
            }

            @Override
            public void onAdShown(TrackerInfo info) {
                steps.add("shown");
                infos.add(info);
            }
        });
        InterstitialAd ad = new InterstitialAd(activity);
        // Line item a1 declares network ADMOB, an ecpm of 2.5 and an adunit_id in server_extras.
        // Every TrackerInfo must carry these, with the SDK unit id kept apart from the line item's
        // own unit id.
        ad.setAdUnit(adUnit("admob_unit", "Interstitial", "{id: 'a1', network: 'ADMOB',"
                + " class: 'com.we.sdk.stub.network.StubInterstitial', ecpm: 2.5,"
                + " server_extras: {adunit_id: 'ca-app-pub-1/2'}}"));
        loadAndShow(ad);
        await("tracker shown", () -> steps.contains("shown"));

        // The listener must get exactly three calls in this order; a second load or show would add
        // entries and fail the check.
        assertEquals(Arrays.asList("request", "loaded", "shown"), steps);
        for (TrackerInfo info : infos) {
            assertEquals(Network.ADMOB.getNetworkId(), info.getNetworkId());
            assertEquals("ca-app-pub-1/2", info.getLineitemAdUnitId());
            assertEquals("admob_unit", info.getAdUnitId());
            assertEquals(2.5f, info.geteCPM(), 0);
        }
    }
}
