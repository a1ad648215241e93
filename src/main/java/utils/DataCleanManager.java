/*
 * Empties the app's internal and external cache directories recursively while keeping the two
 * directories themselves.
 */
package utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存清理
 */
public class DataCleanManager {

    /** Empties the app's internal and external cache folders. */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static void deleteDir(File dir) {
        // A null directory, such as an unavailable external cache, or a plain file is skipped.
        if (dir == null || !dir.isDirectory())
            return;
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            // Children are emptied first, because File.delete fails on a non-empty directory.
            deleteDir(file);
            file.delete();
        }
    }
}
