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

	/** The activity the pending click belongs to; passed on to the new activity when the device rotates. */
	private OfferActivity[] owner;

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		return owner;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.addView(new ProgressBar(this), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
		setContentView(root);
		owner = (OfferActivity[]) getLastNonConfigurationInstance();
		if (owner != null)
		{
			owner[0] = this;
			return;
		}
		owner = new OfferActivity[] { this };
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
						owner[0].startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
					}
					catch (ActivityNotFoundException e)
					{
						if (Weltaren.verbose)
							Log.i(TAG, "nothing opens " + target);
					}
				}
				owner[0].finish();
			}
		}.execute(clickUrl);
	}
}
