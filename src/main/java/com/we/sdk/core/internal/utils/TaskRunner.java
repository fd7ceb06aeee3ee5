package com.we.sdk.core.internal.utils;

import android.content.Context;
import android.os.Handler;

import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.lib.net.Response;
import com.we.sdk.core.lib.net.ResponseCallback;

import java.util.concurrent.Callable;

/**
 * Runs work on the SDK's thread pool ({@link WeSdk} getThreadPool) and reports the results of
 * tasks on the main thread. {@link #init(Context)} must run first.
 */
public final class TaskRunner {
    private static final String TAG = "TaskRunner";

    private static Handler mainHandler;

    private TaskRunner() {
    }

    public static void init(Context context) {
        // Takes the context's main looper, so init may run on any thread.
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Runs the callback's onSuccess on the thread pool: the callback is the work itself.
     */
    public static void execute(final Callback callback) {
        WeSdk.getDefault().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess();
                } catch (Exception e) {
                    LogUtil.e(TAG, "Background work failed", e);
                }
            }
        });
    }

    /**
     * Runs the task on the thread pool; when it returns true, callback.onSuccess runs on the main
     * thread. A false result or an exception is only logged.
     */
    public static void execute(final Callable<Boolean> task, final Callback callback) {
        WeSdk.getDefault().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                boolean result;
                try {
                    // A null result counts as false.
                    result = Boolean.TRUE.equals(task.call());
                } catch (Exception e) {
                    LogUtil.e(TAG, "Task failed", e);
                    return;
                }
                if (!result) {
                    LogUtil.v(TAG, "Task declined");
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only for a true result; the callback gets no value.
                        callback.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * Runs the task on the thread pool and hands its response to callback.onResponse on the main
     * thread; when the task throws, callback.onFailure(-1, message) runs there instead.
     */
    public static <T> void execute(final Callable<Response<T>> task, final ResponseCallback<T> callback) {
        WeSdk.getDefault().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null response is still handed to onResponse.
                    final Response<T> response = task.call();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // -1 marks a thrown task; a null message is sent as the text "null".
                            callback.onFailure(-1, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    public interface Callback {
        void onSuccess();
    }
}
