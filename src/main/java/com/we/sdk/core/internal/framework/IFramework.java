/*
 * Declares the SDK-wide runtime contract: posting and removing delayed runnables, initialize and
 * release with a configuration, context, activity and app id access, debug and GDPR flags, global
 * network configs, forwarding of Android permission results and back presses, and a shared
 * executor for background work.
 */
package com.we.sdk.core.internal.framework;

import android.app.Activity;
import android.content.Context;

import com.we.sdk.core.api.WeSdkConfiguration;
import com.we.sdk.core.api.ad.networkconfig.NetworkConfigs;

import java.util.concurrent.ExecutorService;

/**
 * @Title: IFramework
 * @Package com.we.sdk.core.internal.framework
 */
public interface IFramework {

    void postMessage(Runnable runnable, boolean delay, long interval);

    void removeMessage(Runnable runnable);

    Context getContext();

    boolean isInited();

    IFramework getProxy();

    boolean isDebugMode();

    void initialize(Context context, WeSdkConfiguration configuration);

    void release();

    String getAppId();

    void setGlobalNetworkConfigs(NetworkConfigs configs);

    NetworkConfigs getGlobalNetworkConfigs();

    void setGdprConsent(boolean consent);

    boolean isGdprConsent();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    Activity getActivity();

    void onBackPressed(Activity activity);

    ExecutorService getThreadPool();

}
