/*
 * Converts a byte count into a short string with one unit letter, using 1024-based steps and at
 * most two decimals. Examples: 512 gives "512B", 1536 gives "1.5K" and 3,221,225,472 gives "3G".
 * Zero or a negative count gives "0" with no unit.
 */
package com.brabefen.zhiancloud.util;

import java.text.DecimalFormat;

public class FileSizeFormatter {

    /**
     * 换算单位返回容量数值
     */
    public static String format(long bytes) {
        if (bytes <= 0) {
            return "0";
        }
        String size;

        // "##.##" drops trailing zeros, so 1.50 prints as "1.5" and 2.00 as "2".
        DecimalFormat df = new DecimalFormat("##.##");

        if (bytes < 1024) {
            size = df.format(bytes) + "B";
        } else if (bytes < 1024 * 1024) {
            size = df.format((double) bytes / 1024) + "K";
        } else if (bytes < 1024 * 1024 * 1024) {
            size = df.format((double) bytes / (1024 * 1024)) + "M";
        } else {
            // 1024 * 1024 * 1024 is 1,073,741,824, which fits in an int, so the constant does not
            // overflow.
            size = df.format((double) bytes / (1024 * 1024 * 1024)) + "G";
        }

        return size;
    }

}
