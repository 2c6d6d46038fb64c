package com.telbevio.sdk;

import com.telbevio.sdk.activity.PersonalActivity;

/**
 * Listener for items selection (used on city selection)
 */
final class PersonalCitySelectListener implements ValueCallback {

    /**
     * Click listener to call for
     */
    private PersonalCityClickListener clickListener;

    /**
     * Constructor
     *
     * @param clickListener1 Click listener to call for
     */
    PersonalCitySelectListener(PersonalCityClickListener clickListener1) {
        clickListener = clickListener1;
    }

    /**
     * Called when user selects an item from the list dialog
     *
     * @param data selected index
     */
    @Override
    public final void onResult(Object data) {
        Integer which = (Integer) data;
        // A null result means nothing was chosen, and the profile and label stay unchanged.
        if (which != null) {
            PersonalActivity.getProfile(clickListener.activity).setCityIndex(which);
            // The index is read against the cities of the profile's current region, so that region
            // must be the one whose cities the dialog showed.
            PersonalActivity.getProfile(clickListener.activity).setCityId(PersonalActivity.getRegions().get(PersonalActivity.getProfile(clickListener.activity).getRegionIndex())
                                                             .getCities().get(which).getId());
            PersonalActivity.getCityView(clickListener.activity).setText(
                    PersonalActivity.getRegions().get(PersonalActivity.getProfile(clickListener.activity).getRegionIndex())
                                    .getCities().get(which).toString());
        }
    }
}
