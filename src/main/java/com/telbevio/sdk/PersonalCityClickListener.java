package com.telbevio.sdk;

import android.content.Context;
import android.view.View;

import com.telbevio.sdk.activity.PersonalActivity;

/**
 * Listener for city selection in PersonalActivity
 */
public final class PersonalCityClickListener implements View.OnClickListener {

    /**
     * Activity
     */
    PersonalActivity activity;

    /**
     * Constructor
     *
     * @param activity1 Activity
     */
    public PersonalCityClickListener(PersonalActivity activity1) {
        activity = activity1;
    }

    /**
     * Handles click of the city selection.
     * Shows the cities of the selected region when there are any.
     *
     * @param v View to click
     */
    @Override
    public final void onClick(View v) {
        // Does nothing until regions are loaded, or when the profile's region has no cities, so
        // the dialog never opens with an empty list.
        if (PersonalActivity.getRegions() != null && PersonalActivity.getRegions().get(PersonalActivity.getProfile(activity).getRegionIndex()).getCities().size() > 0) {
            String[] values = PersonalActivity.getRegions().get(PersonalActivity.getProfile(activity).getRegionIndex()).getCities().getNames();
            Context ctx = PersonalActivity.getActivityContext(activity);
            // The profile's current city index preselects a dialog item. The chosen index comes
            // back through PersonalCitySelectListener.
            ResourceHelper
                    .showListDialog(ctx,
                       ResourceHelper.getIdentifier(ctx, "string", "personal_city_spinner"),
                       values, PersonalActivity.getProfile(activity).getCityIndex(),
                       new PersonalCitySelectListener(this));
        }
    }
}
