/*
 * Opens a single-choice dialog of language names when the language field is clicked. The profile's
 * language index is preselected, and the choice goes to a PersonalLanguageSelectListener that
 * holds this listener.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.view.View;

import com.telbevio.sdk.activity.PersonalActivity;

public final class PersonalLanguageClickListener
    implements android.view.View.OnClickListener
{

    PersonalActivity activity;

    public PersonalLanguageClickListener(PersonalActivity personalactivity)
    {
        activity = personalactivity;
    }

    public final void onClick(View view)
    {
        // Starts as an empty array so the dialog still opens, with no items, when the languages
        // have not been loaded.
        String items[] = new String[0];
        if(PersonalActivity.getLanguages() != null)
            items = PersonalActivity.getLanguages().getNames();
        
        Context context = PersonalActivity.getActivityContext(activity);
    	
        ResourceHelper.showSingleChoiceDialog(
        		context, 
        		ResourceHelper.getIdentifier(context, "string", "personal_language"), 
        		items, 
        		PersonalActivity.getProfile(activity).getLanguageIndex(), 
        		new PersonalLanguageSelectListener(this));
    }
}
