/*
 * Formats epoch milliseconds with the given SimpleDateFormat pattern in the default locale and
 * time zone, using a new formatter on each call.
 */
package com.brabefen.zhiancloud.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    public static String formatDate(String pattern, long time) {
        DateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(time));
    }

}
