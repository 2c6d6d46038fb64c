/*
 * Reports the end of a flyer request to FlyerHandler: an empty message 16 on success, or message
 * -1 carrying the response on error.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.ui.FlyerHandler;

public final class FlyerDoneListener implements ResponseListener {
    private FlyerHandler handler;

    public FlyerDoneListener(FlyerHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        // The success response is not passed on; only the fact of success is.
        this.handler.sendEmptyMessage(16);
    }

	@Override
	public final void onError(ApiResponse response) {
        this.handler.sendMessage(this.handler.obtainMessage(-1, response));
	}
}
