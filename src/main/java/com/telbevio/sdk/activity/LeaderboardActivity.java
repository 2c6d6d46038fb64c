/*
 * Shows the leaderboard as a scrolling list inside the bar screen and starts loading it. onCreate
 * builds the adapter and list, opens a progress dialog, then sends a leaders request from offset 0
 * with a listener bound to this activity. The listener reaches the adapter and dialog only through
 * the two static getters, so both are created before the request is sent.
 */
package com.telbevio.sdk.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.telbevio.sdk.LeaderboardAdapter;
import com.telbevio.sdk.LeaderboardLoadListener;
import com.telbevio.sdk.LeadersRequest;
import com.telbevio.sdk.ProgressDialog2;
import com.telbevio.sdk.RequestManager;

/**
 * The leaderboard: players by points
 */
public class LeaderboardActivity extends BarActivity {
    private LeaderboardAdapter adapter;
    private ProgressDialog2 progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new LeaderboardAdapter(this);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        content.addView(list);
        // The dialog is opened before the request goes out, so it is already showing by the time
        // the listener can look it up.
        progressDialog = ProgressDialog2.createAndShow(this);
        LeadersRequest request = new LeadersRequest();
        // Offset 0 asks for the list from its first entry.
        request.setOffset(0);
        request.addListener(new LeaderboardLoadListener(this));
        RequestManager.getInstance().sendRequest(request);
    }

    public static LeaderboardAdapter getAdapter(LeaderboardActivity activity) {
        return activity.adapter;
    }

    public static ProgressDialog2 getProgressDialog(LeaderboardActivity activity) {
        return activity.progressDialog;
    }
}
