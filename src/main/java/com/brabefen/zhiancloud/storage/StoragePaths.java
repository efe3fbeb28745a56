/*
 * Paths on external storage under a ZhiAnCloud folder, each ending in a separator so names can be
 * appended.
 */
package com.brabefen.zhiancloud.storage;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    /**
     * logDir is computed from rootDir when the class loads, so changing rootDir later does not
     * move it.
     */
    public static String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ZhiAnCloud" + File.separator;

    /**
     * 日志文件夹
     */
    public static final String logDir = StoragePaths.rootDir + "logs" + File.separator;
}
