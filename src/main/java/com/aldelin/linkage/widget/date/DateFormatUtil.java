package com.aldelin.linkage.widget.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the dates the server sends, either a millisecond timestamp (as a number or as text) or
 * date text such as "2020-03-05" or "2020-03-05 08:30:00".
 */
public class DateFormatUtil {

    private static final String[] TEXT_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** "yyyy-MM-dd" */
    public static String formatDate(String date) {
        return format(date, "yyyy-MM-dd");
    }

    /** "yyyy-MM-dd HH:mm" */
    public static String formatDateTime(String date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /** Formats a millisecond timestamp with a SimpleDateFormat pattern. */
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Formats date text with the pattern. Null or empty gives ""; text that is no date is
     * returned as it is.
     */
    public static String format(String date, String pattern) {
        if (date == null || date.length() == 0) {
            return "";
        }
        try {
            return format(Long.parseLong(date), pattern);
        } catch (NumberFormatException e) {
            // not a timestamp: date text
        }
        for (String textPattern : TEXT_PATTERNS) {
            try {
                Date parsed = new SimpleDateFormat(textPattern, Locale.getDefault()).parse(date);
                return new SimpleDateFormat(pattern, Locale.getDefault()).format(parsed);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return date;
    }
}
