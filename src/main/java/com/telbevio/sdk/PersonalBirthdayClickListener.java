package com.telbevio.sdk;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.telbevio.sdk.activity.PersonalActivity;

import java.util.Calendar;

/**
 * Listener for birthday date selection in PersonalActivity
 */
public final class PersonalBirthdayClickListener implements View.OnClickListener {

    /**
     * Activity object
     */
    PersonalActivity activity;

    /**
     * Constructor
     *
     * @param activity1 Activity
     */
    public PersonalBirthdayClickListener(PersonalActivity activity1) {
        activity = activity1;
    }

    /**
     * Shows a DatePickerDialog on click
     *
     * @param v View to click
     */
    @Override
    public final void onClick(View v) {
        Calendar cal = Calendar.getInstance();
        // With no stored birthday, the picker opens on today's date.
        Long date = PersonalActivity.getProfile(activity).getBirthday();
        if (date != null) {
            cal.setTimeInMillis(date);
        }
        // Latest selectable date is 16 years ago
        Calendar maxDate = Calendar.getInstance();
        // Subtracting 16 years keeps today's month, day and time of day, so the limit moves
        // forward every day.
        maxDate.add(Calendar.YEAR, -16);
        Context ctx = PersonalActivity.getActivityContext(activity);
        long maxTime = maxDate.getTimeInMillis();
        PersonalBirthdaySetListener setListener = new PersonalBirthdaySetListener(this);
        if (cal == null) {
            cal = Calendar.getInstance();
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // The chosen date reaches PersonalBirthdaySetListener, which expects a Calendar.
        Dialog dialog = new DatePickerDialog(ctx, new DatePickerListener(setListener), year, month, day);
        // DatePicker.setMaxDate is available from API level 11
        if (ResourceHelper.isApiLevelAtLeast(11)) {
            ((DatePickerDialog) dialog).getDatePicker().setMaxDate(maxTime);
        }
        // Below API level 11 no upper limit is set, so any date can be picked there.
        dialog.show();
    }
}
