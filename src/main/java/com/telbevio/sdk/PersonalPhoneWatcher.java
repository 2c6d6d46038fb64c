/*
 * Copies each change of the phone field into the profile's phone, so the profile follows the field
 * as it is typed.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.activity.PersonalActivity;
import com.telbevio.sdk.ui.EditSwitcher;

public final class PersonalPhoneWatcher
    implements EditSwitcher.OnTextChangedListener
{

    private PersonalActivity activity;

    public PersonalPhoneWatcher(PersonalActivity personalactivity)
    {
        activity = personalactivity;
    }

    public final void onTextChanged(CharSequence charsequence)
    {
        PersonalActivity.getProfile(activity).setPhone(charsequence.toString());
    }
}
