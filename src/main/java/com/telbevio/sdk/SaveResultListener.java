/*
 * Handles the reply to a save request. On success it stores any non-blank token in the ZeeSdk
 * instance and sends FlyerHandler message 18 with the result value as arg1. On error it sends
 * message -1 carrying the response.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.ui.FlyerHandler;

public final class SaveResultListener implements ResponseListener {
    private FlyerHandler handler;

    public SaveResultListener(FlyerHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        ResultResponse result = (ResultResponse) response;
        String token = result.getToken();
        // A blank or missing token leaves the stored token unchanged.
        if(ReflectiveCall.isNotEmpty(token)) {
            ZeeSdk.getInstance().setToken(token);
        }
        // The value travels as the int arg1 with no object attached, and getValue must be non-null
        // for the unboxing.
        this.handler.sendMessage(this.handler.obtainMessage(18, result.getValue().intValue(), 0));
    }

	@Override
	public final void onError(ApiResponse response) {
        this.handler.sendMessage(this.handler.obtainMessage(-1, response));
	}
}
