/*
 * Handles the batched login reply for BarActivity. On success it reads the user-info part by its
 * request id. An unauthorized result clears the SDK token and starts the entry activity; otherwise
 * the bar's title, points and avatar are filled from the user and account parts. Errors are shown
 * through ErrorMessages with the stored context.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.content.Intent;

import com.telbevio.sdk.activity.BarActivity;

public final class LoginResponseListener implements ResponseListener {
    private BarActivity activity;
    private final Context context;
    private final AccountRequest accountRequest;
    private final UserInfoRequest userInfoRequest;

    public LoginResponseListener(BarActivity barActivity, UserInfoRequest userInfoRequest,
                                  Context context, AccountRequest accountRequest) {
        this.activity = barActivity;
        this.userInfoRequest = userInfoRequest;
        this.context = context;
        this.accountRequest = accountRequest;
    }

    @Override
    public final void onSuccess(ApiResponse rawResponse) {
        BatchResponse response = (BatchResponse)rawResponse;
        // Parts of the batch are looked up by request id, so these must be the same
        // UserInfoRequest and AccountRequest objects that were sent. The cast assumes the matching
        // response types.
        PointsResponse userResponse = (PointsResponse) response.getResponse(userInfoRequest.getRequestId(), PointsResponse.class);
        if (userResponse.isUnauthorized()) {
            ZeeSdk sdk = ZeeSdk.getInstance();
            sdk.clearToken();

            // The Intent is built from the stored context rather than the activity, using whatever
            // entry class TelbeVio reports.
            Intent intent = new Intent(context, TelbeVio.getEntryActivityClass());
            context.startActivity(intent);
        } else {
            activity.userPanel.titleView.setText(userResponse.getName());
            activity.pointsView.setPoints(userResponse.getPoints());
            AccountInfo accountInfo = (AccountInfo) response.getResponse(accountRequest.getRequestId(), AccountInfo.class);
            activity.userPanel.setAvatarUrl(accountInfo.getAvatarUrl());
        }
    }

    @Override
    public final void onError(ApiResponse response) {
        int errorCode = response.getErrorCode();
        String errorText = response.getErrorMessage();
        ErrorMessages.showError(errorCode, errorText, context);
    }
}
