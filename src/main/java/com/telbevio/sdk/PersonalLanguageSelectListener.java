/*
 * Applies a language picked in the dialog. A null or unchanged index is ignored. Otherwise it
 * stores the new index in the profile, shows the language name, and asks the activity to switch to
 * that language's code.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.activity.PersonalActivity;

/**
 *  Вызывается, когда язык выбран
 */
final class PersonalLanguageSelectListener implements ResultCallback {

    private PersonalLanguageClickListener owner;
    
    PersonalLanguageSelectListener(PersonalLanguageClickListener ownerclick)
    {
    	owner = ownerclick;
    }

    public final void onResult(Object obj)
    {
        Integer selectedIndex = (Integer)obj;
        int currentIndex = PersonalActivity.getProfile(owner.activity).getLanguageIndex();
        if(selectedIndex != null && currentIndex != selectedIndex.intValue())
        {
            PersonalActivity.getProfile(owner.activity).setLanguageIndex(selectedIndex.intValue());
            // The dialog was built from this same list's names, so the chosen index picks the
            // matching language.
            Language language = PersonalActivity.getLanguages().get(selectedIndex);
            PersonalActivity.getLanguageView(owner.activity).setText(language.toString());
            PersonalActivity.changeLanguage(owner.activity, language.code);
        }
    }
}
