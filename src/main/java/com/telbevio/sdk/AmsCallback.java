/*
 * Wraps the caller's callback for requests sent by RequestManager.sendAmsRequest. It logs each
 * outcome, with the error code on failure, then forwards it; a null wrapped callback only gets the
 * log.
 */
package com.telbevio.sdk;

import android.util.Log;

final class AmsCallback implements ApiCallback {
	private ApiCallback callback;
	
	public AmsCallback(ApiCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onSuccess(ApiResponse response) {
		Log.e("ZRRequestManager", "ams success");
		if (callback != null) {
			callback.onSuccess(response);
		}
	}

	@Override
	public final void onError(ApiResponse response) {
		Log.e("ZRRequestManager", "ams fail: error="+response.getErrorCode());
		if (callback != null) {
			callback.onError(response);
		}
	}
}
