/*
 * Reacts to a change in a sorting radio group on behalf of one option. It moves that option to the
 * top of the sorting adapter, sets its checked state, passes it with the adapter's sort group to
 * the owner activity's filter, and refreshes the list.
 */
package com.telbevio.sdk;

import android.widget.RadioGroup;

import com.telbevio.sdk.activity.OfferFilterActivity;

public final class OfferFilterRadioListener implements android.widget.RadioGroup.OnCheckedChangeListener
{
	private OfferFilterActivity.SortingAdapter sortingAdapter;
	private final SortingOption sortingOption;
	private final int buttonId;

	public OfferFilterRadioListener(OfferFilterActivity.SortingAdapter adapter, SortingOption sortingOption, int i)
	{
		sortingAdapter = adapter;
		this.sortingOption = sortingOption;
		buttonId = i;
	}

	@Override
	public final void onCheckedChanged(RadioGroup radioGroup, int i)
	{
		boolean isChecked = true;
		OfferFilterActivity.SortingAdapter adapter = sortingAdapter;
		// Выбранный вариант переносится в начало списка
		adapter.remove(sortingOption);
		adapter.insert(sortingOption, 0);
		// The option is checked only when the newly checked id equals this listener's buttonId.
		// For example, buttonId 3 with i 5 leaves it unchecked, yet it has still been moved to the
		// top.
		sortingOption.checked = i == buttonId ? isChecked : false;
		OfferFilterActivity.getFilter(OfferFilterActivity.SortingAdapter.getOwner(sortingAdapter)).setSortOption(sortingOption, OfferFilterActivity.SortingAdapter.getSortGroup(sortingAdapter));
		adapter.notifyDataSetChanged();
	}
}
