/*
 * Handles the reply to a batched request that carries a points request and an account request, and
 * feeds the results into a TopMenuFragment. onSuccess finds each sub-response by the request id of
 * the request object this listener was built with, so both objects must be the ones placed in the
 * batch. An unauthorized points reply clears the stored token and starts the entry activity
 * instead of updating the fragment. Errors are shown through ErrorMessages using the fragment's
 * context.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.content.Intent;

import com.telbevio.sdk.fragment.TopMenuFragment;

public final class Buffer2 implements ApiCallback {
    private TopMenuFragment fragment;
    private final UserInfoRequest userInfoRequest;
    private final AccountRequest accountRequest;

    public Buffer2(TopMenuFragment fragment, UserInfoRequest userInfoRequest, AccountRequest accountRequest) {
        this.fragment = fragment;
        this.userInfoRequest = userInfoRequest;
        this.accountRequest = accountRequest;
    }

    @Override
    public final void onSuccess(ApiResponse apiResponse) {
        BatchResponse batchResponse = (BatchResponse) apiResponse;
        PointsResponse pointsResponse = (PointsResponse) batchResponse.getResponse(this.userInfoRequest.getRequestId(), PointsResponse.class);

        if (pointsResponse.isUnauthorized()) {
            Context context = TopMenuFragment.getContextOf(this.fragment);
            ZeeSdk.getInstance().clearToken();
            Intent intent = new Intent(context, TelbeVio.getEntryActivityClass());
            context.startActivity(intent);
        } else {
            this.fragment.setUserName(pointsResponse.getUserName());
            this.fragment.setPoints(Integer.valueOf(pointsResponse.getPoints()));

            // The account sub-response is read only when the points reply was authorized.
            AccountInfo accountInfo = (AccountInfo) batchResponse.getResponse(this.accountRequest.getRequestId(), AccountInfo.class);
            this.fragment.setAccount(accountInfo.getAccount());
        }
    }

    @Override
    public final void onError(ApiResponse apiResponse) {
        ErrorMessages.showError(
                apiResponse.getErrorCode(),
                apiResponse.getErrorMessage(),
                TopMenuFragment.getContextOf(this.fragment));
    }
}
