/*
 * Keeps one process-wide list of lifecycle listeners, which ad adapters register while loading and
 * unregister on destroy. Each activity event the host calls on it goes to every listener in
 * registration order. Each public onX method maps to one event code and goes through dispatch,
 * which switches on that code for each listener.
 */
package com.we.sdk.core.internal.lifecycle;

import android.app.Activity;

import com.we.sdk.core.api.ad.lifecycle.LifecycleListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the app's activity events to every registered adapter lifecycle listener.
 */
public class LifecycleManager {

    /**
     * Internal codes for dispatch's switch. Any code not matched there, BACK_PRESSED included,
     * reaches onBackPressed.
     */
    private static final int CREATE = 0;
    private static final int START = 1;
    private static final int RESUME = 2;
    private static final int PAUSE = 3;
    private static final int STOP = 4;
    private static final int DESTROY = 5;
    private static final int BACK_PRESSED = 6;

    /**
     * Created eagerly with the class, so getInstance needs no locking.
     */
    private static final LifecycleManager INSTANCE = new LifecycleManager();

    /**
     * Copied on write, so a listener may unregister while an event is handed out.
     */
    private final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();

    private LifecycleManager() {
    }

    public static LifecycleManager getInstance() {
        return INSTANCE;
    }

    /**
     * A listener registered again stays registered once.
     */
    public void register(LifecycleListener listener) {
        // Null is ignored, and duplicates are found through the listener's equals.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(LifecycleListener listener) {
        // Removing a null or unregistered listener changes nothing.
        listeners.remove(listener);
    }

    public void onCreate(Activity activity) {
        dispatch(CREATE, activity);
    }

    public void onStart(Activity activity) {
        dispatch(START, activity);
    }

    public void onResume(Activity activity) {
        dispatch(RESUME, activity);
    }

    public void onPause(Activity activity) {
        dispatch(PAUSE, activity);
    }

    public void onStop(Activity activity) {
        dispatch(STOP, activity);
    }

    public void onDestroy(Activity activity) {
        dispatch(DESTROY, activity);
    }

    public void onBackPressed(Activity activity) {
        dispatch(BACK_PRESSED, activity);
    }

    /**
     * A listener that throws does not keep the event from the others.
     */
    private void dispatch(int event, Activity activity) {
        // Iterates a snapshot, so a listener registered during the loop first hears the next
        // event.
        for (LifecycleListener listener : listeners) {
            try {
                switch (event) {
                    case CREATE:
                        listener.onCreate(activity);
                        break;
                    case START:
                        listener.onStart(activity);
                        break;
                    case RESUME:
                        listener.onResume(activity);
                        break;
                    case PAUSE:
                        listener.onPause(activity);
                        break;
                    case STOP:
                        listener.onStop(activity);
                        break;
                    case DESTROY:
                        listener.onDestroy(activity);
                        break;
                    default:
                        listener.onBackPressed(activity);
                        break;
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }
}
