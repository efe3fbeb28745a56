package com.brabefen.zhiancloud.util;

public class StringUtils {

    /**
     * null 或 "" 时返回 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
