/*
 * Caches a successful user-info response as Gson JSON in the profile's session-id field, where
 * ZeeSdk.getUserInfo reads it back; errors keep the previous cache.
 */
package com.telbevio.sdk;

import com.google.gson.Gson;

final class UserInfoListener implements ResponseListener
{
	private ZeeSdk owner;
	UserInfoListener(ZeeSdk owner) {
		this.owner = owner;
	}

	@Override
	public final void onSuccess(ApiResponse response) 
	{
		Gson gson = new Gson();
		String json = gson.toJson((PointsResponse)response);

		owner.profile.setSessionId(json);
	}

	@Override
	public final void onError(ApiResponse response) {}
}
