/*
 * Holds the process-wide SDK state in a single instance that callers reach only through its
 * WeSdkProxy, which getDefault returns. initialize stores the configuration and both contexts,
 * writes the app id and server URL to shared preferences, then starts the helper components, the
 * image loader, creative prefetching on a background executor, and DspMob. postMessage chooses per
 * call whether work runs on the bg-worker HandlerThread or on a MessageDispatcher. getAppId and
 * isDebugMode need initialize to have run first, because configuration stays null until then.
 */
package com.we.sdk.core.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.we.sdk.core.lib.common.SdkComponents;
import com.we.sdk.core.lib.net.cache.file.LegacyFileCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.we.sdk.core.lib.disk.DiskCache;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.creative.CreativePrefetcher;
import com.we.sdk.core.internal.session.SessionManager;
import com.we.sdk.core.internal.framework.IFramework;
import com.we.sdk.core.internal.utils.ContextUtils;
import com.we.sdk.core.internal.utils.MessageDispatcher;
import com.we.sdk.core.internal.utils.SpUtil;
import com.we.sdk.core.internal.utils.TaskRunner;
import com.we.sdk.exchange.DspMob;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * [!] The single instance of the framework,
 * you need to get a proxy to call operation methods.
 */
public final class WeSdk implements IFramework {
    public static final String TAG = "WeSdk";

    /**
     * The SDK runs test mode.
     */
    private static boolean testMode;
    /**
     * The SDK logs. (Default: false)
     */
    private static boolean logEnable;

    private static ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Static and assigned only in initialize, so async posts made before the first initialize are
     * dropped; each initialize replaces it with a new handler on the same bg-worker looper.
     */
    private static Handler workHandler;

    public static void setTestMode(boolean value) {
        testMode = value;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setLogEnable(boolean value) {
        logEnable = value;
    }

    public static boolean isLogEnable() {
        return logEnable;
    }

    /**
     * Serves the non-async branch of postMessage; it is created with the instance, so it works
     * even before initialize.
     */
    private MessageDispatcher dispatcher = new MessageDispatcher();

    private Context appContext;

    /**
     * Host context passed to initialize.
     * Typically, host is instanceof Activity.
     */
    private Context hostContext;
    private WeSdkConfiguration configuration;
    private boolean gdprConsent;
    private NetworkConfigs globalNetworkConfigs;

    /**
     * Static fields initialize in text order, so this runs before workThread is assigned; that is
     * harmless because the constructor and getProxy touch neither. Calling getProxy here also
     * gives the only WeSdk instance its proxy, so every requireProxy check on it passes.
     */
    private static IFramework defaultInstance = new WeSdk().getProxy();

    public static IFramework getDefault() {
        return defaultInstance;
    }

    /**
     * Returning false lets the Handler fall through to its own handleMessage; no message code gets
     * special handling here.
     */
    private static Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
            return false;
        }
    };
    /**
     * Started once in the static block and never quit here; initialize needs it running to take
     * its looper.
     */
    private static HandlerThread workThread = new HandlerThread("bg-worker", Process.THREAD_PRIORITY_BACKGROUND);
    static {
        workThread.start();
    }

    private WeSdk() {

    }

    private WeSdkProxy proxy;
    @Override
    public IFramework getProxy() {
        if (proxy == null) {
            proxy = new WeSdkProxy(this);
        }

        return proxy;
    }

    private void requireProxy() {
        if (proxy == null) {
            throw new WeSdkConfiguration.WeSdkRuntimeException("You must call the method using proxy!");
        }
    }

    @Override
    public void initialize(Context context, WeSdkConfiguration conf) {
        requireProxy();

        // Assigned before the app id check, so a conf rejected for an empty app id still stays
        // stored.
        configuration = conf;
        String appId = conf.getAppId();
        if (TextUtils.isEmpty(appId)) {
            throw new WeSdkConfiguration.WeSdkRuntimeException("AppId is null");
        }

        LogUtil.d(TAG, "Init With AppId: " + appId);

        // Kept as given because getActivity returns it when it is an Activity.
        hostContext = context;
        appContext = context.getApplicationContext();

        workHandler = new WorkThreadHandler(workThread.getLooper(), messageCallback);
        SpUtil.getDefault().init(appContext);
        SpUtil.getDefault().putString("app_id", appId);
        SpUtil.getDefault().putString("server_url", conf.getServerUrl());
        ContextUtils.init(appContext);
        TaskRunner.init(context);
        SdkComponents.getInstance().init(appContext);
        initImageLoader(appContext);
        prefetchCreatives();
        DspMob.init(appContext);

        LogUtil.i(TAG, "Sdk has been initialized.");
    }

    /**
     * Runs on a newly created pool rather than threadPool, so initialize does not wait for the
     * prefetch; it reads appContext, which initialize has already set.
     */
    private void prefetchCreatives() {
        Executors.newCachedThreadPool()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        CreativePrefetcher.prefetch(appContext);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        requireProxy();
    }

    @Override
    public Context getContext() {
        requireProxy();
        return appContext;
    }

    @Override
    public Activity getActivity() {
        requireProxy();
        // Null when the host context was not an Activity, and before initialize.
        return hostContext instanceof Activity ? (Activity) hostContext : null;
    }

    @Override
    public ExecutorService getThreadPool() {
        requireProxy();
        return threadPool;
    }

    @Override
    public void postMessage(Runnable runnable, boolean async, long delayMillis) {
        requireProxy();
        if (async) {
            if (workHandler != null) {
                long delay = delayMillis;
                if (delayMillis < 0) {
                    delay = 0;
                }
                workHandler.postDelayed(runnable, delay);
            }
        } else {
            // Use the message dispatcher
            if (delayMillis < 0) {
                if (dispatcher != null) {
                    // Post without delay
                    dispatcher.post(runnable);
                }
            } else {
                if (dispatcher != null) {
                    // Post with delay
                    dispatcher.postDelayed(runnable, delayMillis);
                }
            }
        }
    }

    @Override
    public void removeMessage(Runnable runnable) {
        requireProxy();
        if (workHandler != null) {
            try {
                workHandler.removeCallbacks(runnable);
            } catch (Exception e) {
                // Ignore
            }
        }
        if (dispatcher != null) {
            try {
                dispatcher.remove(runnable);
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    @Override
    public void release() {
        requireProxy();
        destroyInternals();
    }

    @Override
    public String getAppId() {
        requireProxy();
        return configuration.getAppId();
    }

    @Override
    public boolean isGdprConsent() {
        requireProxy();
        return gdprConsent;
    }

    @Override
    public void setGdprConsent(boolean agreed) {
        requireProxy();
        this.gdprConsent = agreed;
    }

    @Override
    public boolean isInited() {
        requireProxy();
        return proxy.isInited();
    }

    @Override
    public boolean isDebugMode() {
        requireProxy();
        return configuration.isDebug();
    }

    @Override
    public void setGlobalNetworkConfigs(NetworkConfigs networkConfigs) {
        requireProxy();
        this.globalNetworkConfigs = networkConfigs;
    }

    @Override
    public NetworkConfigs getGlobalNetworkConfigs() {
        return globalNetworkConfigs;
    }

    @Override
    public void onBackPressed(Activity activity) {
        requireProxy();
        proxy.onBackPressed(activity);
    }

    /**
     * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. The memory cache limit is 50 *
     * 1024 * 1024 = 52,428,800 bytes. Universal Image Loader keeps its first configuration, so a
     * later initialize only applies a new one after release has destroyed the loader.
     */
    private void initImageLoader(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(50 * 1024 * 1024)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Leaves workThread, threadPool, workHandler and the stored configuration untouched.
     */
    private void destroyInternals() {
        LogUtil.d(TAG, "destroy");
        // Stop session checking
        SessionManager.getInstance().stop();

        ImageLoader.getInstance().destroy();

        DiskCache.clear();
        LegacyFileCache.clear();
    }

    static class WorkThreadHandler extends Handler {
        WorkThreadHandler(Looper looper, Handler.Callback callback) {
            super(looper, callback);
        }
    }
}
