/*
 * Handles the countries download. On success it stores the countries, and the version given at
 * construction, in PersonalActivity's static state, then passes the stored list to the optional
 * callback. On error it shows the server message as a toast.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.widget.Toast;

import com.telbevio.sdk.activity.PersonalActivity;

public final class PersonalCountryUpdateListener
    implements ResponseListener
{

    public final void onSuccess(ApiResponse apiresponse)
    {
        PersonalActivity.setCountries(((CountriesResponse)apiresponse).getCountries());
        // Saved after the list, so the recorded version goes with the list just stored.
        PersonalActivity.setCountriesVersion(version);
        // A null callback is allowed; the data is then only stored.
        if(callback != null)
            callback.onResult(PersonalActivity.getCountries());
    }

    public final void onError(ApiResponse apiresponse)
    {
        Toast.makeText(context, apiresponse.getErrorMessage(), Toast.LENGTH_LONG).show();
    }

    private final int version;
    private final ResultCallback callback;
    private final Context context;

    public PersonalCountryUpdateListener(int i, ResultCallback valuecallback, Context context)
    {
        version = i;
        callback = valuecallback;
        this.context = context;
    }
}
