/*
 * Holds fixed paths under the external storage root and creates directories on demand. The paths
 * are built once, when the class loads. ensureDir creates a directory only when external storage
 * is mounted and returns null otherwise.
 */
package com.brabefen.zhiancloud.util;

import android.os.Environment;

import java.io.File;

/**
 * 路径信息
 */
public class StorageUtils {

    /**
     * 存储卡根路径
     */
    public static final String externalRoot = Environment.getExternalStorageDirectory().getPath();
    /**
     * Ends with a separator, so subdirectory names are appended directly, as in the cache paths
     * below.
     */
    public static String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "QuanZhi" + File.separator;

    private static String imageCacheDir = appDir + "cache_images" + File.separator;
    private static String fileCacheDir = appDir + "cache_files" + File.separator;
    public static String compressDir = appDir + "compress_images" + File.separator;


    private static int bufferSize = 1024 * 1024;

    /**
     * 确保目录存在，如不存在则创建
     */
    public static File ensureDir(String dirName) {
        File dir = null;
        try {
            // Callers receive null here and must check for it before building file paths.
            if (!isExternalStorageMounted()) {
                return null;
            }
            dir = new File(dirName);
            if (!dir.exists()) {
                // The mkdirs result is not checked, so the returned File can name a directory that
                // was not created.
                dir.mkdirs();
            }
        } catch (Exception e) {
		/* do nothing */
        }
        // An exception is swallowed, so this returns null if it came before dir was set, and dir
        // otherwise.
        return dir;
    }

    /**
     * 判断sd卡是否可用
     */
    public static boolean isExternalStorageMounted() {
        try {
            String sdState = Environment.getExternalStorageState();
            // Only MEDIA_MOUNTED counts; a read-only mount returns false.
            return sdState.equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
