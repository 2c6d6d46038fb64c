/*
 * Copies each change of the first-name field into the profile's first name, so the profile follows
 * the field as it is typed.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.activity.PersonalActivity;
import com.telbevio.sdk.ui.EditSwitcher;

public final class PersonalNameWatcher
    implements EditSwitcher.OnTextChangedListener
{

    private PersonalActivity activity;

    public PersonalNameWatcher(PersonalActivity personalactivity)
    {
        activity = personalactivity;
    }

    public final void onTextChanged(CharSequence charsequence)
    {
        PersonalActivity.getProfile(activity).setFirstName(charsequence.toString());
    }
}
