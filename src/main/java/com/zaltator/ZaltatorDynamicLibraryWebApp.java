/*
 * Cordova plugin that exposes five actions to the web page. execute dispatches by action name.
 * Metadata and event listening run on Cordova's thread pool behind a kept callback, so their
 * runnables can answer later. Promotion, credits and SKU actions read their argument from the
 * first JSON object. Each of them stores a forced value on NotificationsEngine, sends a matching
 * broadcast, then reports success. Every action needs the host activity to be a
 * ZaltatorDynamicLibraryActivity.
 */
package com.zaltator;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZaltatorDynamicLibraryWebApp extends CordovaPlugin {

	public static final String ACTION_GET_DEVICE_METADATA = "getDeviceMetadata";
	public static final String ACTION_LISTEN_FOR_EVENTS = "listenForEvents";
	public static final String PARAM_EVENT_NAME = "eventName";
	public static final String PARAM_PARAMETERS = "parameters";

	public static final String ACTION_SHOW_PROMOTION = "showPromotion";
	public static final String PARAM_PAGE_TO_LOAD = "pageToLoad";

	public static final String ACTION_GRANT_CREDITS = "grantCredits";
	public static final String PARAM_AMOUNT = "amount";

	public static final String ACTION_GRANT_SKU = "grantSku";
	public static final String PARAM_SKU = "skuOfProductToGrant";

	/**
	 * Numeric codes are sent to the JavaScript error callback. Of these, this class sends 5 when
	 * an argument is missing or mistyped, and 6 when the host activity is of another type.
	 */
	private static final int ERROR_CODE_1 = 1;
	private static final int ERROR_CODE_2 = 2;
	private static final int ERROR_CODE_3 = 3;
	private static final int ERROR_CODE_4 = 4;
	private static final int ERROR_CODE_5 = 5;
	private static final int ERROR_CODE_6 = 6;

	private CallbackContext callbackContext = null;

	/**
	 * Posting to the main looper makes FinishActivityRunnable run on the UI thread even when this
	 * is called from a pool thread.
	 */
	private void postActivityResult(final Activity activity, final int resultCode, final Intent data) {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable runnable = new FinishActivityRunnable(this, data, activity, resultCode);
		mainHandler.post(runnable);
	}

	private void getDeviceMetadata(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof ZaltatorDynamicLibraryActivity) {
			cordova.getThreadPool().execute(new FetchInfoRunnable(this, activity, callbackContext));
			// NO_RESULT with keepCallback leaves the JavaScript callback registered, so
			// FetchInfoRunnable can deliver the real result later.
			PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
			pluginResult.setKeepCallback(true);
			callbackContext.sendPluginResult(pluginResult);
		} else {
			callbackContext.error(ERROR_CODE_6);
		}
	}

	private void showPromotion(JSONObject args, CallbackContext callbackContext) {
		MyLog.logVerbose("ZaltatorDynamicLibraryWebApp: showPromotion - START");

		Activity activity = cordova.getActivity();
		if (activity instanceof ZaltatorDynamicLibraryActivity) {
			try {
				ZaltatorDynamicLibraryActivity tdla = (ZaltatorDynamicLibraryActivity) activity;

				String pageToLoad = args.getString(PARAM_PAGE_TO_LOAD);

				// The page is recorded on the engine and also broadcast. success only means both
				// calls returned, not that a promotion was shown.
				NotificationsEngine.setForcePromo(tdla, pageToLoad);

				GcmBroadcastReceiver.sendPromoBroadcast(tdla, pageToLoad);
				callbackContext.success();
			} catch (JSONException e) {
				MyLog.logError("ZaltatorDynamicLibraryWebApp: showPromotion error", e);
				callbackContext.error(ERROR_CODE_5);
			}
		} else {
			callbackContext.error(ERROR_CODE_6);
		}

		MyLog.logVerbose("ZaltatorDynamicLibraryWebApp: showPromotion - END");
	}

	private void listenForEvents(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof ZaltatorDynamicLibraryActivity) {
			// As with metadata, the runnable keeps the callback and may report events to it
			// repeatedly.
			cordova.getThreadPool().execute(new ListenForEventsRunnable(this, callbackContext));
			PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
			pluginResult.setKeepCallback(true);
			callbackContext.sendPluginResult(pluginResult);
		} else {
			callbackContext.error(ERROR_CODE_6);
		}
	}

	private void grantCredits(JSONObject args, CallbackContext callbackContext) {
		MyLog.logVerbose("ZaltatorDynamicLibraryWebApp: grantCredits - START");

		Activity activity = cordova.getActivity();
		if (activity instanceof ZaltatorDynamicLibraryActivity) {
			try {
				ZaltatorDynamicLibraryActivity tdla = (ZaltatorDynamicLibraryActivity) activity;

				// A missing or non-numeric "amount" throws JSONException and is reported as code
				// 5.
				int amount = args.getInt(PARAM_AMOUNT);

				NotificationsEngine.setForceGrantCredits(tdla, amount);

				GcmBroadcastReceiver.sendGrantCreditsBroadcast(tdla, amount);
				callbackContext.success();
			} catch (JSONException e) {
				MyLog.logError("ZaltatorDynamicLibraryWebApp: grantCredits error", e);
				callbackContext.error(ERROR_CODE_5);
			}
		} else {
			callbackContext.error(ERROR_CODE_6);
		}

		MyLog.logVerbose("ZaltatorDynamicLibraryWebApp: grantCredits - END");
	}

	private void grantSku(JSONObject args, CallbackContext callbackContext) {
		MyLog.logVerbose("ZaltatorDynamicLibraryWebApp: grantSku - START");

		Activity activity = cordova.getActivity();
		if (activity instanceof ZaltatorDynamicLibraryActivity) {
			try {
				ZaltatorDynamicLibraryActivity tdla = (ZaltatorDynamicLibraryActivity) activity;

				// The SKU is read from the "skuOfProductToGrant" key, not from "sku".
				String sku = args.getString(PARAM_SKU);

				NotificationsEngine.setForceGrantSku(tdla, sku);

				GcmBroadcastReceiver.sendGrantSkuBroadcast(tdla, sku);
				callbackContext.success();
			} catch (JSONException e) {
				MyLog.logError("ZaltatorDynamicLibraryWebApp: grantSku error", e);
				callbackContext.error(ERROR_CODE_5);
			}
		} else {
			callbackContext.error(ERROR_CODE_6);
		}

		MyLog.logVerbose("ZaltatorDynamicLibraryWebApp: grantSku - END");
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		try {
			MyLog.logVerbose("ZaltatorDynamicLibraryWebApp: action received: " + action);

			if (ACTION_GET_DEVICE_METADATA.equals(action)) {
				getDeviceMetadata(callbackContext);
			} else if (ACTION_LISTEN_FOR_EVENTS.equals(action)) {
				listenForEvents(callbackContext);
			} else if (ACTION_SHOW_PROMOTION.equals(action)) {
				JSONObject actionArgs = args.getJSONObject(0);
				showPromotion(actionArgs, callbackContext);
			} else if (ACTION_GRANT_CREDITS.equals(action)) {
				JSONObject actionArgs = args.getJSONObject(0);
				grantCredits(actionArgs, callbackContext);
			} else if (ACTION_GRANT_SKU.equals(action)) {
				JSONObject actionArgs = args.getJSONObject(0);
				grantSku(actionArgs, callbackContext);
			} else {
				throw new IllegalArgumentException();
			}

			// This is true even when a helper reported code 5 or 6, because those helpers report
			// errors without throwing.
			return true;
		} catch (Exception e) {
			MyLog.logError("ZaltatorDynamicLibraryWebApp: exception while handling action: " + action, e);
			callbackContext.error(e.getMessage());
		}

		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		MyLog.logVerbose("ZaltatorDynamicLibraryWebApp: onDestroy() called");
	}

}
