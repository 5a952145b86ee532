/*
 * Measures and clears the internal cache folder, plus the external one when external storage is
 * mounted, walking each folder tree recursively. Sizes are summed in bytes and then formatted as
 * text.
 */
package com.fx5531.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小与清除缓存
 */
public class CacheDataManager {
    private static final String[] UNITS = {"KB", "MB", "GB"};

    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    //删除文件夹里的内容
    private static void deleteDir(File dir) {
        // Children are deleted depth-first so each folder is empty before its own delete; the top
        // folder is kept. A null folder or a failed listing is skipped.
        File[] children = dir == null ? null : dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteDir(children[i]);
            children[i].delete();
        }
    }

    private static long getFolderSize(File file) {
        File[] children = file == null ? null : file.listFiles();
        if (children == null) {
            // A plain file, or a folder that cannot be listed, counts as its own length; null
            // counts as 0.
            return file == null ? 0 : file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    //格式化单位：不足 1KB 用 Byte
    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "Byte";
        }
        double value = size / 1024.0;
        int unit = 0;
        // Example: 1,572,864 bytes is 1536.0 KB, which one more division makes 1.5, printed as
        // 1.50MB. GB is the last unit, so larger sizes stay in GB.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + UNITS[unit];
    }
}
