/*
 * Takes a loaded category collection of countries and sorts the groups and each group's
 * categories. It stores the result as PersonalActivity's countries, then selects the country and
 * region ids carried by the SortOrder given at construction.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.activity.PersonalActivity;

import java.util.Collections;

public final class PersonalDataCallback implements ResultCallback
{
	private PersonalActivity activity;
	private final SortOrder sortOrder;
	
	public PersonalDataCallback(PersonalActivity personalactivity, SortOrder sortorder)
	{
		activity = personalactivity;
		sortOrder = sortorder;
	}
	
	public final void onResult(Object obj)
	{
		CategoryCollection categories = (CategoryCollection)obj;
		Collections.sort(categories, new CategoryGroupComparator());

		for (CategoryGroup group : (CategoryCollection<CategoryGroup>) categories) {
			Collections.sort(group.getCategories(), new CategoryComparator());
		}
		
		// Stored only after all sorting is done, so the select calls that follow run once the
		// sorted list is in place.
		PersonalActivity.setCountries(categories);		
		PersonalActivity.selectCountry(activity, sortOrder.getCountryId());
		PersonalActivity.selectRegion(activity, sortOrder.getRegionId());
	}
}
