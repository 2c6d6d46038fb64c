/*
 * Handles a languages download. On success it stores the languages in PersonalActivity's static
 * state and passes them to the optional callback. On error it shows the server message as a toast.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.widget.Toast;

import com.telbevio.sdk.activity.PersonalActivity;

public final class PersonalRegionUpdateListener
    implements ResponseListener
{

    public final void onSuccess(ApiResponse apiresponse)
    {
        PersonalActivity.setLanguages(((LanguagesResponse)apiresponse).getLanguages());
        // A null callback is allowed; the list is then only stored.
        if(callback != null)
            callback.onResult(PersonalActivity.getLanguages());
    }

    public final void onError(ApiResponse apiresponse)
    {
        Toast.makeText(context, apiresponse.getErrorMessage(), Toast.LENGTH_LONG).show();
    }

    private final ResultCallback callback;
    private final Context context;

    public PersonalRegionUpdateListener(ResultCallback valuecallback, Context context)
    {
        callback = valuecallback;
        this.context = context;
    }
}
