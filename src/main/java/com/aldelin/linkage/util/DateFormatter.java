package com.aldelin.linkage.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats millisecond timestamps for display.
 */
public class DateFormatter {

    /** "yyyy-MM-dd HH:mm" */
    public static String format(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /** "yyyy-MM-dd" */
    public static String formatDate(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /** "HH:mm" */
    public static String formatTime(long time) {
        return format(time, "HH:mm");
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
