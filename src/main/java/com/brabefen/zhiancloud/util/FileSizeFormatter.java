package com.brabefen.zhiancloud.util;

import java.text.DecimalFormat;

public class FileSizeFormatter {

    /**
     * 换算单位返回容量数值
     */
    public static String format(long decimalBit) {
        if (decimalBit <= 0) {
            return "0";
        }
        String hexadecimalUnit;
        String formatSize;

        DecimalFormat df = new DecimalFormat("##.##");

        if (decimalBit < 1024) {
            hexadecimalUnit = df.format(decimalBit) + "B";
        } else if (decimalBit < 1024 * 1024) {
            hexadecimalUnit = df.format((double) decimalBit / 1024) + "K";
        } else if (decimalBit < 1024 * 1024 * 1024) {
            hexadecimalUnit = df.format((double) decimalBit / (1024 * 1024)) + "M";
        } else {
            hexadecimalUnit = df.format((double) decimalBit / (1024 * 1024 * 1024)) + "G";
        }

        formatSize = hexadecimalUnit;
        return formatSize;
    }

}
