package com.we.sdk.core.lib.disk;

import android.content.Context;

import com.we.sdk.core.api.utils.LogUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.Callable;

/**
 * A folder under the app's cache dir, kept within a total size and a file count: the newest files
 * stay, the older ones past either limit are deleted (see {@link #createDeleteTask(File)}).
 */
public final class DiskCache {
    private static final String TAG = "DiskCache";
    private static final String DIR_NAME = "wesdk_disk_cache";

    /**
     * cacheDir is written last in init, so a reader that sees it also sees the limits set with it.
     */
    private static volatile File cacheDir;
    private static volatile long maxSize;
    private static volatile int maxCount;

    private DiskCache() {
    }

    /**
     * @param maxSize  the most bytes the folder keeps
     * @param maxCount the most files the folder keeps
     */
    public static void init(Context context, int maxSize, int maxCount) {
        // A failed mkdirs is only logged; the folder is still used and listing it gives no files.
        File dir = new File(context.getApplicationContext().getCacheDir(), DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.w(TAG, "Failed to create " + dir);
        }
        DiskCache.maxSize = maxSize;
        DiskCache.maxCount = maxCount;
        cacheDir = dir;
    }

    /**
     * The files in the folder; empty before {@link #init}.
     */
    public static File[] listCacheFiles() {
        File dir = cacheDir;
        File[] files = dir == null ? null : dir.listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * A task that answers whether the file must be deleted: true when, with the folder's files
     * ordered newest first, it is past maxCount files or past maxSize bytes.
     */
    public static Callable<Boolean> createDeleteTask(final File file) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (!file.exists()) {
                    return false;
                }
                File[] files = listCacheFiles();
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        int byAge = Long.compare(b.lastModified(), a.lastModified());
                        // Equal times fall back to name, so the order is the same on every run.
                        return byAge != 0 ? byAge : a.getName().compareTo(b.getName());
                    }
                });
                long size = 0;
                for (int i = 0; i < files.length; i++) {
                    // The size counts the file itself and every newer one. E.g. maxCount 3,
                    // maxSize 100, sizes 40, 40, 30 newest first: the third is at index 2 but 110
                    // > 100, so true.
                    size += files[i].length();
                    if (files[i].equals(file)) {
                        return i >= maxCount || size > maxSize;
                    }
                }
                // A file outside the folder, or any file before init, gives false.
                return false;
            }
        };
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /**
     * Deletes every file in the folder; the folder stays.
     */
    public static void clear() {
        for (File file : listCacheFiles()) {
            if (!deleteFile(file)) {
                LogUtil.w(TAG, "Failed to delete file: " + file);
            }
        }
    }
}
