package com.telbevio.sdk;

import com.telbevio.sdk.activity.SingleGameActivity;

/**
 * Single game callback
 */
public final class SingleGameCallback implements ApiCallback {

    /**
     * Activity
     */
    private SingleGameActivity activity;

    /**
     * Constructor
     *
     * @param activity1 Activity
     */
    public SingleGameCallback(SingleGameActivity activity1) {
        activity = activity1;
    }

    /**
     * Called when result has come from server
     *
     * @param response result
     */
    @Override
    public final void onSuccess(ApiResponse response) {
        // The response must be a GameResponse; any other type throws ClassCastException.
        activity.onGameResponse((GameResponse) response);
    }

    /**
     * Called when result with error has come from server
     *
     * @param response result
     */
    @Override
    public final void onError(ApiResponse response) {
        // On error only a message is shown, and the activity receives no call.
        ErrorMessages.showError(response.getErrorCode(), response.getErrorMessage(), activity.getApplicationContext());
    }
}
