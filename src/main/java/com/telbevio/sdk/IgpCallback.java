package com.telbevio.sdk;

import android.util.Log;

/**
 * Wraps the caller's callback for point submissions from RequestManager.sendPoints. It logs each
 * outcome and forwards it if the wrapped callback is non-null.
 */
final class IgpCallback implements ApiCallback {
	private ApiCallback callback;
	
	public IgpCallback(ApiCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onSuccess(ApiResponse response) {
		// A success restarts sendPoints' timeout window and clears the shared totals. On error
		// they are kept, so the next sendPoints call adds to them.
		RequestManager.lastSendTime.setToNow();
		RequestManager.points = 0;
		RequestManager.accumulatedTime = 0;
		Log.e("ZRRequestManager", "igp success");
		if (callback != null) {
			callback.onSuccess(response);
		}
	}

	@Override
	public final void onError(ApiResponse response) {
		Log.e("ZRRequestManager", "igp fail: error="+response.getErrorCode());
		if (callback != null) {
			callback.onError(response);
		}
	}
}
