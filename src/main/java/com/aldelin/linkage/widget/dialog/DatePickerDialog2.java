/*
 * Wraps the platform date picker dialog and converts in both directions between this class's 1-12
 * months and the platform's 0-11 months. The dialog opens on today's date. The day the user picks
 * goes out as text through the listener, and nothing is sent if no listener is set.
 */
package com.aldelin.linkage.widget.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a day between a first and a last day. Months are 1-12 here; the listener gets the year, the
 * month and the day as text, month and day with two digits ("2024", "03", "05").
 */
public class DatePickerDialog2 {

    public interface OnDateSelectedListener {
        void onDateSelected(String year, String month, String day);
    }

    private final DatePickerDialog mDialog;
    private OnDateSelectedListener mListener;

    public DatePickerDialog2(Activity activity) {
        Calendar today = Calendar.getInstance();
        mDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (mListener != null) {
                    // The platform month is zero-based, so March arrives as 2 and goes out as
                    // "03".
                    mListener.onDateSelected(String.valueOf(year), twoDigits(month + 1), twoDigits(dayOfMonth));
                }
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    private static String twoDigits(int value) {
        // Locale.US keeps the digits ASCII, whatever the device locale is.
        return String.format(Locale.US, "%02d", value);
    }

    private static long dayMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() sets every time field to zero, so the limit falls at local midnight. For
        // example, setMinDate(2024, 3, 5) sets month 2, which is March 5 at 00:00.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }

    public void setMinDate(int year, int month, int day) {
        mDialog.getDatePicker().setMinDate(dayMillis(year, month, day));
    }

    public void setMaxDate(int year, int month, int day) {
        mDialog.getDatePicker().setMaxDate(dayMillis(year, month, day));
    }

    public void setSelectedDate(int year, int month, int day) {
        // Subtracts one to turn this class's 1-12 month into the platform's 0-11 month.
        mDialog.updateDate(year, month - 1, day);
    }

    public void setTitle(String title) {
        mDialog.setTitle(title);
    }

    public void show() {
        mDialog.show();
    }
}
