package com.zaltator;

/**
 * Runs when the SMS app returns: the request went to the contact's phone through another app, so
 * the backend is told as for a third-party share, and that ends the flow.
 */
final class SmsSentTask implements Runnable {
	final ZaltatorWebApp webApp;
	final PrimaryActivity activity;

	SmsSentTask(ZaltatorWebApp webApp, PrimaryActivity activity) {
		this.webApp = webApp;
		this.activity = activity;
	}

	@Override
	public final void run() {
		new ShareVia3rdPartyTask(webApp, activity).run();
	}
}
