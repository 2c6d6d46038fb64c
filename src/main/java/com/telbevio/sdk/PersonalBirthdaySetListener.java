package com.telbevio.sdk;

import com.telbevio.sdk.activity.PersonalActivity;

import java.util.Calendar;

/**
 * Listener for date selection (used on birthday selection)
 */
final class PersonalBirthdaySetListener implements ValueCallback {

    /**
     * Click listener to call for
     */
    private PersonalBirthdayClickListener clickListener;

    /**
     * Constructor
     * @param clickListener1 Click listener to call for
     */
    PersonalBirthdaySetListener(PersonalBirthdayClickListener clickListener1) {
        clickListener = clickListener1;
    }

    /**
     * Called when user selects date from date picker
     *
     * @param data selected date
     */
    @Override
    public final void onResult(Object data) {
        // The data must be a Calendar. The label shows the formatted date, and the profile stores
        // the same instant in epoch milliseconds.
        Calendar cal = (Calendar) data;
        PersonalActivity.getBirthdayView(clickListener.activity)
                        .setText(DateTimeUtils.formatDate(cal.getTime()));
        PersonalActivity.getProfile(clickListener.activity).setBirthday(cal.getTimeInMillis());
    }
}
