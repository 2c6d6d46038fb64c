/*
 * Turns a date picked in a DatePickerDialog into a Calendar and hands it to the wrapped
 * ValueCallback.
 */
package com.telbevio.sdk;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    private final ValueCallback listener;

    public DatePickerListener(ValueCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Starts from the current moment, so hour, minute, second and millisecond keep the time of
        // the pick and only the three date fields below are replaced.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.YEAR, year);
        // The picker's month is zero-based like Calendar.MONTH, so it is stored unchanged.
        date.set(Calendar.MONTH, monthOfYear);
        date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        this.listener.onResult(date);
    }
}
