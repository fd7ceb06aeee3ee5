package com.we.sdk.core.lib.net.cache.file;

import android.content.Context;

import com.we.sdk.core.api.utils.LogUtil;
import com.we.sdk.core.internal.utils.ContextUtils;
import com.we.sdk.core.lib.net.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

/**
 * The cache folder of older SDK versions under the app's cache dir. Nothing writes to it any
 * more, so every file still in it is deleted.
 */
public final class LegacyFileCache {
    private static final String TAG = "LegacyFileCache";
    private static final String DIR_NAME = "wesdk_file_cache";

    private LegacyFileCache() {
    }

    private static File getCacheDir() {
        Context context = ContextUtils.getContext();
        // Null until ContextUtils has a context, so callers must handle a null folder.
        return context == null ? null : new File(context.getCacheDir(), DIR_NAME);
    }

    /**
     * The files in the folder; empty when it is absent or before ContextUtils is initialised.
     */
    public static File[] listCacheFiles() {
        File dir = getCacheDir();
        File[] files = dir == null ? null : dir.listFiles();
        // listFiles gives null when the folder is absent or not a directory; an empty array lets
        // callers loop without a check.
        return files == null ? new File[0] : files;
    }

    /**
     * A task that gives a response when the file is still there to delete, and throws
     * FileNotFoundException when it is gone.
     */
    public static Callable<Response<Void>> createDeleteTask(final File file) {
        return new Callable<Response<Void>>() {
            @Override
            public Response<Void> call() throws FileNotFoundException {
                if (!file.exists()) {
                    throw new FileNotFoundException(file.toString());
                }
                return new Response<>();
            }
        };
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /**
     * Deletes every file in the folder.
     */
    public static void clear() {
        for (File file : listCacheFiles()) {
            // A failed delete is only logged; the loop goes on with the other files, and the file
            // stays for the next clear.
            if (!deleteFile(file)) {
                LogUtil.w(TAG, "Failed to delete file: " + file);
            }
        }
    }
}
