/*
 * Reacts to the reply for a profile save. On success it shows the personal_updated_success toast
 * and then calls the activity's onProfileUpdated. On error it shows the server's error code and
 * message.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.widget.Toast;

import com.telbevio.sdk.activity.PersonalActivity;

public final class PersonalUpdateListener implements ResponseListener
{
    private PersonalActivity activity;

    public PersonalUpdateListener(PersonalActivity personalactivity)
    {
        activity = personalactivity;
    }

    public final void onSuccess(ApiResponse apiresponse)
    {
        Context context = PersonalActivity.getActivityContext(activity);
        Toast.makeText(context, ResourceHelper.getString(context, "personal_updated_success"), Toast.LENGTH_LONG).show();
        activity.onProfileUpdated(context);
    }

    public final void onError(ApiResponse apiresponse)
    {
    	ErrorMessages.showError(apiresponse.getErrorCode(), apiresponse.getErrorMessage(), activity.getApplicationContext());
    }
}
