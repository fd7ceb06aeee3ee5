/*
 * Wraps the single WeSdk and fronts every call made through getDefault. It checks arguments, owns
 * the initialized flag and the Application activity lifecycle callbacks that feed
 * LifecycleManager, and forwards the remaining calls to the target. initialize prepares the disk
 * cache and the callbacks, runs the target's initialize, then queues an event flush and the
 * deletion of disk and legacy cache files. isInited reports true only after that whole sequence
 * has finished without throwing, and false again after release.
 */
package com.we.sdk.core.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.we.sdk.core.lib.net.Response;
import com.we.sdk.core.lib.net.ResponseCallback;
import com.we.sdk.core.lib.net.cache.file.LegacyFileCache;
import com.we.sdk.core.lib.disk.DiskCache;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.lifecycle.LifecycleManager;
import com.we.sdk.core.internal.event.EventReporter;
import com.we.sdk.core.internal.framework.IFramework;
import com.we.sdk.core.internal.utils.TaskRunner;

import java.io.File;
import java.util.concurrent.ExecutorService;

final class WeSdkProxy implements IFramework {
    private IFramework target;
    /**
     * Cleared at the start of initialize and set only at its end, so an exception partway through
     * leaves it false.
     */
    private boolean initialized;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    protected WeSdkProxy(IFramework target) {
        this.target = target;
    }

    @Override
    public IFramework getProxy() {
        return this;
    }

    @Override
    public void initialize(Context context, WeSdkConfiguration conf) {
        if (context == null) {
            throw new WeSdkConfiguration.WeSdkRuntimeException("Context is null");
        }
        if (conf == null) {
            throw new WeSdkConfiguration.WeSdkRuntimeException("WeSdkConfiguration is null");
        }

        initialized = false;

        // The disk cache limit below is 10 * 1024 * 1024 = 10,485,760 bytes. The Application casts
        // need getApplicationContext to return the Application, or they throw ClassCastException.
        Context appContext = context.getApplicationContext();
        /* Init disk cache */
        DiskCache.init(context, 10 * 1024 * 1024, 100);

        // Register activity lifecycle callbacks, in place of those of an earlier initialize
        ((Application) appContext).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        // Unregistering the previous set before registering this one keeps a single set per
        // process; otherwise each repeated initialize would add another set, and LifecycleManager
        // would receive every event once per call. onActivitySaveInstanceState forwards nothing.
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                LifecycleManager.getInstance().onCreate(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LifecycleManager.getInstance().onStart(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LifecycleManager.getInstance().onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LifecycleManager.getInstance().onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LifecycleManager.getInstance().onStop(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LifecycleManager.getInstance().onDestroy(activity);
            }
        };
        ((Application) appContext).registerActivityLifecycleCallbacks(lifecycleCallbacks);

        // Initialize the target framework
        target.initialize(context, conf);

        // Runs after target.initialize because that call performs TaskRunner.init, which the
        // TaskRunner.execute calls here come after.
        postInitTasks();

        initialized = true;
    }

    private void postInitTasks() {
        TaskRunner.execute(new TaskRunner.Callback() {
            @Override
            public void onSuccess() {
                EventReporter.flush();
            }
        });

        // Delete the disk cache files
        postMessage(new Runnable() {
            @Override
            public void run() {
                // Queued through the dispatcher (async false, delay -1), so it runs at once. Each
                // file gets its own delete task, and only when that task succeeds is the file
                // itself deleted and the outcome logged.
                for (final File file : DiskCache.listCacheFiles()) {
                    TaskRunner.execute(DiskCache.createDeleteTask(file), new TaskRunner.Callback() {
                        @Override
                        public void onSuccess() {
                            if (DiskCache.deleteFile(file)) {
                                LogUtil.v(WeSdk.TAG, "Success to delete file: " + file);
                            } else {
                                LogUtil.w(WeSdk.TAG, "Failed to delete file: " + file);
                            }
                        }
                    });
                }
            }
        }, false, -1L);

        // Delete the legacy cache files
        postMessage(new Runnable() {
            @Override
            public void run() {
                for (final File file : LegacyFileCache.listCacheFiles()) {
                    // Same pattern for the legacy cache, except that onFailure is empty, so a
                    // failed task neither deletes the file nor logs anything.
                    TaskRunner.execute(LegacyFileCache.createDeleteTask(file), new ResponseCallback<Void>() {
                        @Override
                        public <R extends Response<Void>> void onResponse(R r) {
                            if (LegacyFileCache.deleteFile(file)) {
                                LogUtil.v(WeSdk.TAG, "Success to delete file: " + file);
                            } else {
                                LogUtil.w(WeSdk.TAG, "Failed to delete file: " + file);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    });
                }
            }
        }, false, -1L);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        target.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public Context getContext() {
        return target.getContext();
    }

    @Override
    public Activity getActivity() {
        return target.getActivity();
    }

    @Override
    public ExecutorService getThreadPool() {
        return target.getThreadPool();
    }

    @Override
    public void postMessage(Runnable runnable, boolean async, long delayMillis) {
        // Rejects null here, so target.postMessage is never handed a null runnable.
        if (runnable == null) {
            throw new WeSdkConfiguration.WeSdkRuntimeException("Runnable is null!");
        }

        target.postMessage(runnable, async, delayMillis);
    }

    @Override
    public void removeMessage(Runnable runnable) {
        if (runnable == null) {
            throw new WeSdkConfiguration.WeSdkRuntimeException("Runnable is null!");
        }
        target.removeMessage(runnable);
    }

    @Override
    public void release() {
        // The flag is cleared only after target.release returns; the lifecycle callbacks
        // registered in initialize stay registered.
        target.release();
        initialized = false;
    }

    @Override
    public String getAppId() {
        return target.getAppId();
    }

    @Override
    public boolean isGdprConsent() {
        return target.isGdprConsent();
    }

    @Override
    public void setGdprConsent(boolean agreed) {
        target.setGdprConsent(agreed);
    }

    @Override
    public boolean isInited() {
        return initialized;
    }

    @Override
    public boolean isDebugMode() {
        return target.isDebugMode();
    }

    @Override
    public void setGlobalNetworkConfigs(NetworkConfigs networkConfigs) {
        target.setGlobalNetworkConfigs(networkConfigs);
    }

    @Override
    public NetworkConfigs getGlobalNetworkConfigs() {
        return target.getGlobalNetworkConfigs();
    }

    @Override
    public void onBackPressed(Activity activity) {
        LifecycleManager.getInstance().onBackPressed(activity);
    }
}
