/*
 * Copies each change of the last-name field into the profile's last name, so the profile follows
 * the field as it is typed.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.activity.PersonalActivity;
import com.telbevio.sdk.ui.EditSwitcher;

public final class PersonalSurnameWatcher
    implements EditSwitcher.OnTextChangedListener
{

    private PersonalActivity activity;

    public PersonalSurnameWatcher(PersonalActivity personalactivity)
    {
        activity = personalactivity;
    }

    public final void onTextChanged(CharSequence charsequence)
    {
        PersonalActivity.getProfile(activity).setLastName(charsequence.toString());
    }
}
