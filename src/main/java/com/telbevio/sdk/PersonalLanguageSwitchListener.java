/*
 * Receives the outcome of a language load. On success it schedules the restart task on the UI
 * thread; on failure it shows the language-selection error toast.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.widget.Toast;

import com.telbevio.sdk.activity.PersonalActivity;

public final class PersonalLanguageSwitchListener implements LanguageChangeListener
{
    final PersonalActivity activity;

    public PersonalLanguageSwitchListener(PersonalActivity activity1)
    {
        activity = activity1;
    }

    public final void onLoaded()
    {
        // Posted with runOnUiThread so the finish and restart happen on the UI thread, whichever
        // thread reports the load.
        activity.runOnUiThread(new PersonalLanguageRestartTask(this));
    }
    
    public final void onFailed()
    {
        Context context = PersonalActivity.getActivityContext(activity);
        CharSequence messageText = ResourceHelper.getString(context, "toast_error_language_selection");
        Toast toast = Toast.makeText(activity, messageText, Toast.LENGTH_LONG);
        toast.show();
    }
}
