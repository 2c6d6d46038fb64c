/*
 * Routes a flyer-list reply to FlyerHandler as messages: code 17 carrying the FlyerListResponse,
 * or code -1 carrying the failed response.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.ui.FlyerHandler;

public final class FlyerDataListener implements ResponseListener {
    private FlyerHandler handler;

    public FlyerDataListener(FlyerHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        // Sending through the handler makes the receiver process the result on the handler's
        // looper thread.
        this.handler.sendMessage(this.handler.obtainMessage(17, (FlyerListResponse) response));
    }

	@Override
	public final void onError(ApiResponse response) {
        this.handler.sendMessage(this.handler.obtainMessage(-1, response));
	}
}
