/*
 * Receives a loaded language collection, stores it as PersonalActivity's languages, and then calls
 * selectLanguage with the version reported by LocaleLoader.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.activity.PersonalActivity;

public final class PersonalSaveCallback implements ResultCallback
{
	private PersonalActivity activity;
	
	public PersonalSaveCallback(PersonalActivity personalactivity)
	{
		activity = personalactivity;
	}
	
	@Override
	public final void onResult(Object obj)
	{
		CategoryCollection<Language> languages = (CategoryCollection<Language>) obj;
		PersonalActivity.setLanguages(languages);
		PersonalActivity.selectLanguage(activity, LocaleLoader.getInstance().getVersion());
	}
}
