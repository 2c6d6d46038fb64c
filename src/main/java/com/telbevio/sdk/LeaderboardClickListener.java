/*
 * Opens the leaderboard screen when a view is clicked, starting the activity from the clicked
 * view's own context.
 */
package com.telbevio.sdk;

import android.content.Intent;
import android.view.View;

import com.telbevio.sdk.activity.LeaderboardActivity;
import com.telbevio.sdk.ui.TopMenu;

public final class LeaderboardClickListener implements View.OnClickListener {
	public LeaderboardClickListener(TopMenu menu) {
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(v.getContext(), LeaderboardActivity.class);
		v.getContext().startActivity(intent);
	}
}
