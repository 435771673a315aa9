/*
 * Measures and empties the internal and external cache directories by walking each tree
 * recursively. The files directory, where ACache stores its entries, is not touched.
 */
package com.galranor.homecloud.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存大小与清除缓存（应用缓存目录和外部缓存目录）
 */

public class CleanMessageUtil {

    //缓存总大小，不足1KB时为 "0KB"
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        // For example, 800 bytes gives "0KB" and 3072 bytes gives "3.00KB" through
        // FileUtil.getFileSize.
        return size < 1024 ? "0KB" : FileUtil.getFileSize(size);
    }

    //清除全部缓存
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // A null listing means a plain file or an unreadable directory, so its length is counted.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    //删除目录里的内容，目录本身保留
    private static void deleteDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied before they are deleted, because File.delete fails on a
            // non-empty directory.
            deleteDir(child);
            child.delete();
        }
    }
}
