/*
 * Holds the attachment cache folder path: StorageUtils.appDir plus cache_att, ending in a
 * separator.
 */
package com.brabefen.zhiancloud.storage;

import com.brabefen.zhiancloud.util.StorageUtils;

import java.io.File;

public class CachePaths {
    public static final String attachCachePath = StorageUtils.appDir + "cache_att" + File.separator;
}
