/*
 * Opens a single-choice dialog of country names when the country field is clicked. The profile's
 * current country index is preselected, and the choice goes to a PersonalCountrySelectListener
 * that holds this listener.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.view.View;

import com.telbevio.sdk.activity.PersonalActivity;

public final class PersonalCountryClickListener
    implements android.view.View.OnClickListener
{

    /**
     * Package-visible so that the select listener can reach the activity through its owner.
     */
    PersonalActivity activity;

    public PersonalCountryClickListener(PersonalActivity personalactivity)
    {
        activity = personalactivity;
    }

    public final void onClick(View view)
    {
    	// Without a loaded country list the click does nothing, so no empty dialog is shown.
    	if(PersonalActivity.getCountries() != null) {
    		Context context = PersonalActivity.getActivityContext(activity);
	        ResourceHelper.showSingleChoiceDialog(
	        		context, 
	        		ResourceHelper.getIdentifier(context, "string", "personal_country"), 
	        		PersonalActivity.getCountries().getNames(), 
	        		PersonalActivity.getProfile(activity).getCountryIndex(), 
	        		new PersonalCountrySelectListener(this));
    	}
    }
}
