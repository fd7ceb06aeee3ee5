/*
 * Tests the SDK's start, a refused start, release, and the disk cache's deletion rule. Each test
 * begins with the SDK already started by SdkTestBase. The start helper starts it again against the
 * same server with a new app id. An empty id is refused with WeSdkRuntimeException, which leaves
 * the SDK off.
 */
package com.we.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.WeSdkConfiguration;
import com.we.sdk.core.api.WeSdkConfiguration.WeSdkRuntimeException;
import com.we.sdk.core.api.ad.InterstitialAd;
import com.we.sdk.core.api.listener.AdError;
import com.we.sdk.core.internal.config.model.AdUnit;
import com.we.sdk.core.internal.event.EventBuilder;
import com.we.sdk.core.internal.event.EventReporter;
import com.we.sdk.core.internal.utils.SpUtil;
import com.we.sdk.core.lib.disk.DiskCache;
import com.we.sdk.core.lib.net.cache.file.LegacyFileCache;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Issue 7: the SDK's start, a refused start, release, and the disk cache's cleaning rule.
 */
public class SdkStartTest extends SdkTestBase {

    @Test
    public void startStoresAppIdStartsImageLoaderAndFlushesQueuedEvents() {
        // The refused start turns the SDK off, so the event reported next is made while it is off;
        // the test expects it to be held until the start below and then sent.
        assertThrows(WeSdkRuntimeException.class, () -> start(""));
        EventReporter.report(EventBuilder.create("queued_probe", (AdUnit) null).build());

        start("start_app");

        assertTrue(WeSdk.getDefault().isInited());
        assertEquals("start_app", WeSdk.getDefault().getAppId());
        assertEquals("start_app", SpUtil.getDefault().getString("app_id"));
        assertTrue(ImageLoader.getInstance().isInited());
        await("queued event at the server", () -> hasEvent("queued_probe", "name", ""));
    }

    @Test
    public void startFromTheApplicationHasNoActivity() {
        // Started from the Application rather than an activity, the SDK is given no activity, so
        // getActivity gives null.
        WeSdk.getDefault().initialize(activity.getApplication(), WeSdkConfiguration.Builder()
                .appId("app").serverUrl(server.getBaseUrl()).build());
        assertTrue(WeSdk.getDefault().isInited());
        assertNull(WeSdk.getDefault().getActivity());
    }

    @Test
    public void refusedStartLeavesSdkOffAndLoadsFail() {
        assertThrows(WeSdkRuntimeException.class, () -> start(""));
        assertFalse(WeSdk.getDefault().isInited());
        // A null context is refused the same way, even with a valid app id.
        assertThrows(WeSdkRuntimeException.class, () -> WeSdk.getDefault().initialize(null,
                WeSdkConfiguration.Builder().appId("app").serverUrl(server.getBaseUrl()).build()));
        assertFalse(WeSdk.getDefault().isInited());

        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId("interstitial_unit");
        AdCallbacks callbacks = new AdCallbacks();
        ad.setAdListener(callbacks);
        ad.loadAd();

        // The load does not throw. The failure arrives through the listener, with an
        // invalid-request code and a message saying the SDK is not initialized.
        await("load failure", () -> callbacks.error != null);
        assertEquals(AdError.ERROR_CODE_INVALID_REQUEST, callbacks.error.getCode());
        assertTrue(callbacks.error.getMessage(), callbacks.error.getMessage().contains("Sdk is not initialized."));
        assertFalse(callbacks.has("loaded"));
    }

    @Test
    public void releaseStopsImageLoaderAndEmptiesBothCaches() throws Exception {
        File cacheDir = activity.getApplicationContext().getCacheDir();
        File legacyDir = new File(cacheDir, "wesdk_file_cache");
        legacyDir.mkdirs();
        // Only the legacy directory is made here; creating ad.png expects the disk cache's
        // directory to exist already from the SDK's start.
        assertTrue(new File(cacheDir, "wesdk_disk_cache/ad.png").createNewFile());
        assertTrue(new File(legacyDir, "old.png").createNewFile());
        assertEquals(1, DiskCache.listCacheFiles().length);
        assertEquals(1, LegacyFileCache.listCacheFiles().length);

        WeSdk.getDefault().release();

        assertFalse(ImageLoader.getInstance().isInited());
        assertEquals(0, DiskCache.listCacheFiles().length);
        assertEquals(0, LegacyFileCache.listCacheFiles().length);
    }

    @Test
    public void diskCacheDeletesFilesPastCountOrSizeOldestFirst() throws Exception {
        File dir = new File(activity.getApplicationContext().getCacheDir(), "wesdk_disk_cache");
        File[] newestFirst = {file(dir, "n", 2, 3000), file(dir, "m", 2, 2000), file(dir, "o", 0, 1000)};

        // The expectations read the first number as a byte limit and the second as a file count.
        // With 5 bytes and 2 files, n and m fit and o, the third file, goes. With 3 bytes and 5
        // files, n's 2 bytes fit, m brings the total to 4 and goes, and o, though empty, comes
        // after that total and goes too.
        DiskCache.init(activity, 5, 2);
        assertEquals(Arrays.asList(false, false, true), deletes(newestFirst));
        DiskCache.init(activity, 3, 5);
        assertEquals(Arrays.asList(false, true, true), deletes(newestFirst));
    }

    private void start(String appId) {
        WeSdk.getDefault().initialize(activity, WeSdkConfiguration.Builder()
                .appId(appId).serverUrl(server.getBaseUrl()).build());
    }

    private static File file(File dir, String name, int size, long modified) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        // The modification times order the files by age, and the bytes written are what the size
        // limit counts.
        file.setLastModified(modified);
        return file;
    }

    private static List<Boolean> deletes(File[] files) throws Exception {
        List<Boolean> result = new ArrayList<>();
        for (File file : files) {
            // The expectations read this result as true for a file that was deleted.
            result.add(DiskCache.createDeleteTask(file).call());
        }
        return result;
    }
}
