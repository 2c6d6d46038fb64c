/*
 * Receives the billing service binding for an IabHelper. On connect it stores the service
 * interface, marks setup done and reports RESULT_OK to the optional listener; on disconnect it
 * clears the service.
 */
package com.zaltator;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * Connects IabHelper to the billing service and ends its setup.
 */
final class IabServiceConnection implements ServiceConnection {
	final IabHelper helper;
	final IabHelper.OnIabSetupFinishedListener listener;

	IabServiceConnection(IabHelper helper, IabHelper.OnIabSetupFinishedListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// A helper disposed before the bind completes gets no service, and its listener gets no
		// callback.
		if (helper.disposed) {
			return;
		}
		helper.service = IInAppBillingService.Stub.asInterface(binder);
		helper.setupDone = true;
		if (listener != null) {
			listener.onIabSetupFinished(new IabResult(IabHelper.RESULT_OK));
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		helper.service = null;
	}
}
