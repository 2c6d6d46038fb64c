/*
 * Fills the profile from a loaded points response. It copies the names, country, region, phone,
 * region index, gender, birthday and avatar URL into the activity's profile, then shows it. On
 * error it displays the server's error code and message.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.activity.PersonalActivity;

import java.util.Calendar;

public final class PersonalLoadListener implements ResponseListener
{
	private PersonalActivity activity;

	public PersonalLoadListener(PersonalActivity personalactivity)
	{
		activity = personalactivity;
	}

	public final void onSuccess(ApiResponse apiresponse)
	{
		PointsResponse pointsresponse = (PointsResponse)apiresponse;
		PersonalActivity.getProfile(activity).setFirstName(pointsresponse.getFirstName());
		PersonalActivity.getProfile(activity).setLastName(pointsresponse.getLastName());
		PersonalActivity.getProfile(activity).setCountryId(pointsresponse.getCountryId());
		PersonalActivity.getProfile(activity).setRegionId(pointsresponse.getRegionId());
		PersonalActivity.getProfile(activity).setPhone(pointsresponse.getPhone());
		PersonalActivity.getProfile(activity).setRegionIndex(pointsresponse.getRegionIndex());
		PersonalActivity.getProfile(activity).setGender(pointsresponse.getGender());
		
		// Without a birthday in the response, the profile keeps whatever birthday it held before.
		if(pointsresponse.getBirthday() != null) {
			// Calendar.getInstance starts from the current moment, so the stored millis carry the
			// current time of day.
			Calendar c = Calendar.getInstance();
			DateInfo d = pointsresponse.getBirthday();
			c.set(Calendar.YEAR, d.getYear());
            // The response month is 1-based while Calendar months start at 0; for example, March
            // arrives as 3 and is set as 2.
            c.set(Calendar.MONTH, d.getMonth() - 1);
            c.set(Calendar.DAY_OF_MONTH, d.getDay());
            PersonalActivity.getProfile(activity).setBirthday(c.getTimeInMillis());
		}	
		
		PersonalActivity.getProfile(activity).setAvatarUrl(pointsresponse.getAvatarUrl());
		// Shown only after every field, including the birthday, has been written.
		activity.showProfile(PersonalActivity.getProfile(activity));
	}
	
	public final void onError(ApiResponse apiresponse)
	{
		ErrorMessages.showError(apiresponse.getErrorCode(), apiresponse.getErrorMessage(), activity.getApplicationContext());
	}
}
