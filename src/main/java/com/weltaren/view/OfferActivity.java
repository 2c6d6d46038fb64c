package com.weltaren.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.weltaren.Weltaren;
import com.weltaren.WeltarenServer;

/**
 * Opens an offer: follows its click URL, which tells the server the offer was taken, to where it
 * ends (a store page or a web page), hands that to the device and closes.
 * Extras: "clickURL", "conversionType" (the ordinal of the offer's WeltarenAdType).
 */
public class OfferActivity extends Activity
{
	private static final String TAG = "OfferActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.addView(new ProgressBar(this), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
		setContentView(root);
		String clickUrl = getIntent().getStringExtra("clickURL");
		if (Weltaren.verbose)
			Log.i(TAG, "offer type " + getIntent().getIntExtra("conversionType", -1) + ": " + clickUrl);
		new AsyncTask<String, Void, String>()
		{
			@Override
			protected String doInBackground(String... url)
			{
				try
				{
					return WeltarenServer.followRedirects(url[0]);
				}
				catch (Exception e)
				{
					if (Weltaren.verbose)
						Log.i(TAG, "offer failed: " + e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(String target)
			{
				if (target != null)
				{
					try
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
					}
					catch (ActivityNotFoundException e)
					{
						if (Weltaren.verbose)
							Log.i(TAG, "nothing opens " + target);
					}
				}
				finish();
			}
		}.execute(clickUrl);
	}
}
