/*
 * Handles the server reply with the leaderboard. On success it marks the adapter as complete,
 * appends the returned entries and dismisses the progress dialog. On error it dismisses the dialog
 * and shows the server's error code and message.
 */
package com.telbevio.sdk;

import android.util.Log;

import com.telbevio.sdk.activity.LeaderboardActivity;

import java.util.ArrayList;

public final class LeaderboardLoadListener implements ResponseListener
{
	private LeaderboardActivity activity;
	
	public LeaderboardLoadListener(LeaderboardActivity leaderboardactivity)
	{
		this.activity = leaderboardactivity;
	}

	@Override
	public final void onSuccess(ApiResponse apiresponse)
	{
		Log.d("ZRMainActivity", "leaders загружены успешно");
		
		ArrayList<LeaderboardEntry> leaders = ((LeadersResponse)apiresponse).getLeaders();
		// Set whatever the number of entries, unlike the page-size check for featured offers, so
		// this single response ends the list.
		LeaderboardActivity.getAdapter(this.activity).setEndReached(true);
		LeaderboardActivity.getAdapter(this.activity).addItems(leaders);
		LeaderboardActivity.getProgressDialog(this.activity).dismiss();
	}

	@Override
	public final void onError(ApiResponse apiresponse)
	{
		Log.e("ZRMainActivity", "Ошибка загрузки leaders");
		LeaderboardActivity.getProgressDialog(this.activity).dismiss();		
		ErrorMessages.showError(apiresponse.getErrorCode(), apiresponse.getErrorMessage(), this.activity.getApplicationContext());	
	}
}
