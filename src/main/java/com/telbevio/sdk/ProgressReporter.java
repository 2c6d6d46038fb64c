package com.telbevio.sdk;

import android.app.ProgressDialog;

public class ProgressReporter {
	ProgressDialog dialog;

	public ProgressReporter(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	public void setMax(int max) {
		// Negative maxima are clamped to 0.
		dialog.setMax(Math.max(max, 0));
	}

	public void advance(int offset) {
		dialog.incrementProgressBy(offset);
		try {
			// Pauses 10 ms per call, so with Downloader's 8192-byte chunks each chunk costs at
			// least that long. An interrupt is swallowed and its flag is cleared.
			Thread.sleep(10);
		} catch (InterruptedException e) {
		}
	}
}
