/*
 * Passes a millisecond timestamp and a fixed pattern to DateFormatUtil; only the pattern differs,
 * and it decides which parts of the date and time appear.
 */
package com.aldelin.linkage.util;

import com.aldelin.linkage.widget.date.DateFormatUtil;

/**
 * Formats millisecond timestamps for display.
 */
public class DateFormatter {

    /** "yyyy-MM-dd HH:mm" */
    public static String format(long time) {
        return DateFormatUtil.format(time, "yyyy-MM-dd HH:mm");
    }

    /** "yyyy-MM-dd" */
    public static String formatDate(long time) {
        return DateFormatUtil.format(time, "yyyy-MM-dd");
    }

    /** "HH:mm" */
    public static String formatTime(long time) {
        return DateFormatUtil.format(time, "HH:mm");
    }
}
