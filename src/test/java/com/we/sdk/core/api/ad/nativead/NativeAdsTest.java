package com.we.sdk.core.api.ad.nativead;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.we.sdk.core.AdCallbacks;
import com.we.sdk.core.SdkTestBase;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.custom.CustomNative;
import com.we.sdk.core.internal.ad.NativeListController;
import com.we.sdk.core.internal.adapter.LegacyAdapter;

import org.junit.Test;

import java.util.List;

/**
 * The deprecated multi-native wrapper loads through its controller, whose legacy adapters report
 * a load that throws as a failure.
 */
public class NativeAdsTest extends SdkTestBase {

    @Test
    public void wrapperLoadsThroughItsController() {
        NativeAds ads = new NativeAds(activity);
        ads.setAdUnitId("native_unit");
        // Two ads per request.
        ads.setAdCount(2);
        AdCallbacks callbacks = new AdCallbacks();
        ads.setAdListener(callbacks);
        ads.loadAd();

        // The unit's adapter has no constructor for a count of ads.
        await("load failure", () -> callbacks.error != null);
        // The failure is reported as every line item failing, and no ads are kept.
        assertTrue(callbacks.error.getMessage(), callbacks.error.getMessage().contains("All LineItem Failed"));
        assertTrue(ads.getAds().isEmpty());
    }

    @Test
    public void legacyAdapterWhoseLoadThrowsFailsAtOnce() {
        // The controller is used directly to reach the legacy adapter path.
        NativeListController controller = new NativeListController(activity);
        controller.setAdUnitConfig(adUnit("legacy_unit", "Native",
                "{id: 'lg1', class: '" + ThrowingLegacyAdapter.class.getName() + "'}"));
        AdCallbacks callbacks = new AdCallbacks();
        controller.setAdListener(callbacks);
        controller.loadAd();

        // Well before the line item's 30 s timeout.
        await("load failure", () -> callbacks.error != null);
        // Waiting here ends well before the line item's 30 s timeout.
        assertTrue(callbacks.error.getMessage(), callbacks.error.getMessage().contains("All LineItem Failed"));
    }

    /**
     * A test-only legacy adapter whose network throws while loading.
     */
    public static class ThrowingLegacyAdapter extends LegacyAdapter {
        /**
         * This constructor takes a request count, which the unit's adapter in the first test
         * lacks.
         */
        public ThrowingLegacyAdapter(Context context, ILineItem lineItem, int requestCount) {
            super(context, lineItem, requestCount);
        }

        @Override
        protected void loadAd() {
            throw new IllegalStateException("network not ready");
        }

        @Override
        public List<CustomNative> getAds() {
            return null;
        }

        @Override
        protected void destroy() {
        }
    }
}
