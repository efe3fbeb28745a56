package com.brabefen.zhiancloud.util;

import android.content.Context;

public class DimenUtils {

    /**
     * px 转 sp
     */
    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * dp 转 px
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
