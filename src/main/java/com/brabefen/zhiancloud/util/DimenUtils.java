/*
 * Converts pixel sizes to sp.
 */
package com.brabefen.zhiancloud.util;

import android.content.Context;

public class DimenUtils {

    /**
     * px 转 sp
     */
    public static float pxToSp(Context context, float px) {
        // For example, 48 px at a scaledDensity of 3 gives 16 sp.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
