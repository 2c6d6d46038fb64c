/*
 * Connects to the Google Play in-app billing service and fetches product details for SKU lists.
 * startSetup binds through an IabServiceConnection built from this helper and the listener, or
 * reports RESULT_BILLING_UNAVAILABLE at once when no service answers. queryInventoryAsync runs a
 * QueryInventoryTask on a new thread with a Handler for the caller's thread, and getSkuDetails2
 * does the blocking lookup through the service field. After dispose, checkNotDisposed makes
 * startSetup and queryInventoryAsync throw.
 */
package com.zaltator;

import com.android.vending.billing.IInAppBillingService;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

final class IabHelper {

	/**
	 * Response codes as the billing service returns them in a bundle's RESPONSE_CODE entry;
	 * getSkuDetails2 compares against RESULT_OK.
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_UNAVAILABLE = 4;
	public static final int RESULT_DEVELOPER_ERROR = 5;
	public static final int RESULT_ERROR = 6;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	public static final int ERROR_BASE = -1000;
	public static final int ERROR_REMOTE = -1001; 

	/**
	 * Bundle keys and item types passed to or read from the billing service.
	 */
	public static final String RESPONSE_CODE_KEY = "RESPONSE_CODE";

	public static final String DETAILS_LIST_KEY = "DETAILS_LIST";

	public static final String BUY_INTENT_KEY = "BUY_INTENT";

	public static final String INAPP_PURCHASE_DATA_KEY = "INAPP_PURCHASE_DATA";

	public static final String INAPP_DATA_SIGNATURE_KEY = "INAPP_DATA_SIGNATURE";

	public static final String INAPP_CONTINUATION_TOKEN_KEY = "INAPP_CONTINUATION_TOKEN";

	public static final String INAPP_TYPE = "inapp";

	public static final String SUBS_TYPE = "subs";

	public static final String ITEM_ID_LIST_KEY = "ITEM_ID_LIST";


	IInAppBillingService service;

	ServiceConnection serviceConnection;
	
	Context context;

	boolean setupDone = false;
	boolean disposed = false;

    public IabHelper(Context context) {
		// Keeping the application context means the helper holds no reference to a short-lived
		// Activity and can still bind and unbind later.
		this.context = context.getApplicationContext();
	}
    
    
	/**
	 * A missing code counts as RESULT_OK, an Integer is used as is, a Long is narrowed by cast,
	 * and any other type throws.
	 */
	private static int getResponseCodeFromBundle(Bundle bundle) {
		Object responseCode = bundle.get(RESPONSE_CODE_KEY);
		int result = 0;

		if (responseCode == null) {
			MyLog.logVerbose("Bundle with null response code, assuming OK (known issue)");
		} else if (responseCode instanceof Integer) {
			result = ((Integer) responseCode).intValue();
		} else if (responseCode instanceof Long) {
			result = (int) ((Long) responseCode).longValue();
		} else {
			MyLog.logVerbose("Unexpected type for bundle response code.");
			MyLog.logVerbose(responseCode.getClass().getName());
			throw new RuntimeException("Unexpected type for bundle response code: " + responseCode.getClass().getName());
		}
		return result;
	}

	ArrayList<String> getSkuDetails2(String itemType, List<String> moreSkus) throws RemoteException {
		// Drops duplicate SKUs while keeping first-seen order, so [a, b, a] is sent as [a, b]; a
		// null list throws a NullPointerException.
		ArrayList<String> uniqueItemList = new ArrayList<String>(moreSkus.size());
		for (String item : moreSkus) {
			if (!uniqueItemList.contains(item))
				uniqueItemList.add(item);
		}

		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList(ITEM_ID_LIST_KEY, uniqueItemList);
		// Blocking call at billing API version 3; a RemoteException propagates to the caller.
		Bundle skuDetails = service.getSkuDetails(3, 
				context.getPackageName(), itemType,
				querySkus);
		ArrayList<String> response;

		// Null comes back for an error code, for no list with RESULT_OK, and for an empty list;
		// callers cannot tell these apart.
		if (!skuDetails.containsKey(DETAILS_LIST_KEY)) {
			int responseCode = getResponseCodeFromBundle(skuDetails);
			if (responseCode != RESULT_OK) {
				MyLog.logVerbose("IabHelper: getSkuDetails() failed: " + responseCode);
			} else {
				MyLog.logVerbose("IabHelper: getSkuDetails() returned a bundle with neither an error nor a detail list.");
			}
			response = null;
		} else {
			ArrayList<String> ownedSkus = skuDetails.getStringArrayList(DETAILS_LIST_KEY);
			if (ownedSkus != null && ownedSkus.size() > 0) {
				MyLog.logVerbose("IabHelper: getSkuDetails() returned a response list in size: " + ownedSkus.size());
				response = ownedSkus;
			} else {
				MyLog.logVerbose("IabHelper: getSkuDetails() returned an empty list");
				response = null;
			}
		}
		return response;
	}

	private void dispose() {
		MyLog.logVerbose("IabHelper: Disposing.");
		setupDone = false;
		if (serviceConnection != null) {
			MyLog.logVerbose("IabHelper: Unbinding from service.");
			// Unbinding happens before context is cleared below, since it needs the context.
			if (context != null) context.unbindService(serviceConnection);
		}
		disposed = true;
		context = null;
		serviceConnection = null;
		service = null;
	}

	private void checkNotDisposed() {
		if (disposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
	}


	public final void startSetup(final OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		if (setupDone) throw new IllegalStateException("IAB helper is already set up.");

		serviceConnection = new IabServiceConnection(this, listener);
		
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// Binds only when some service answers the intent; otherwise the listener is called
		// synchronously on this thread.
		if (!context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
			context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		else {
			listener.onIabSetupFinished(new IabResult(IabHelper.RESULT_BILLING_UNAVAILABLE));
		}

	}

	public final void queryInventoryAsync(List<String> moreSkus, QueryInventoryFinishedListener listener) {
		// Created on the calling thread before the task starts, so that thread must have a Looper.
		final Handler handler = new Handler();
		checkNotDisposed();
		
		Thread t = new Thread(new QueryInventoryTask(this, moreSkus, listener, handler));
		t.start();
	}


	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(ArrayList<String> inventory);
	}


}
