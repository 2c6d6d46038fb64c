package com.telbevio.sdk;

import com.telbevio.sdk.activity.RewardsActivity;

/**
 * Listener for item selection in RewardsActivity
 */
public final class RewardsSelectListener implements ValueCallback {

    /**
     * Activity
     */
    private RewardsActivity activity;

    /**
     * Constructor
     *
     * @param activity1 Activity
     */
    public RewardsSelectListener(RewardsActivity activity1) {
        activity = activity1;
    }

    /**
     * Called when user selects an item
     *
     * @param data selected index
     */
    @Override
    public final void onResult(Object data) {
        // The index is passed on unchecked, so a null result reaches the activity as null.
        Integer idx = (Integer) data;
        RewardsActivity.onRewardSelected(activity, idx);
    }
}
