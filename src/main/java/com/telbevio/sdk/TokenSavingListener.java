/*
 * Wraps a caller's listener for sign-in: on success it stores the response's token through
 * ZeeSdk.setToken before forwarding. Errors are forwarded unchanged, and a null callback is
 * skipped.
 */
package com.telbevio.sdk;

final class TokenSavingListener implements ResponseListener 
{
	private ZeeSdk owner;
	private final ResponseListener callback;
	TokenSavingListener(ZeeSdk owner, ResponseListener callback)
	{
		this.owner = owner;
		this.callback = callback; 
	}

	@Override
	public final void onSuccess(ApiResponse response) 
	{
		owner.setToken(((TokenResponse)response).getToken());

		if (callback != null)
		{
			callback.onSuccess(response);
		}
	}

	@Override
	public final void onError(ApiResponse response) 
	{
		if (callback != null)
		{
			callback.onError(response);
		}
	}
}
