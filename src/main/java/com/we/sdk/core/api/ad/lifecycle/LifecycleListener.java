package com.we.sdk.core.api.ad.lifecycle;

import android.app.Activity;

/**
 * Activity lifecycle events an adapter may need, forwarded by the SDK once it is registered.
 */
public interface LifecycleListener {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Returns nothing, so a listener can't consume the back press.
     */
    void onBackPressed(Activity activity);
}
