package com.zaltator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains methods to use Zaltator services.
 */
public class ZaltatorSDK {

	/** Activity result obtained when the user cancelled a purchase */
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	/** Activity result obtained when an error occured */
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	/** Activity result obtained when google play billing is not available */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/** Activity result obtained when the product was purchased successfully */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/** Activity result obtained when the product is already owned */
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	/** Activity result obtained when the product is not owned */
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	/** Activity result obtained when the product is unavailable */
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	/** Activity result obtained when the client code is incorrect */
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	/** Request code used for authentication */
	public static final int RC_AUTH = 16126;

	static final int REQUEST_PURCHASE = 16125;
	static final int REQUEST_SHOW_METHODS = 16123;
	static final int REQUEST_NOTIFICATION = 16124;

	private static void handlePurchaseResult(int resultCode) {
		ZaltatorListener listener = ZaltatorManager.getInstance().getListener();
		if (listener == null) {
			MyLog.logWarning("ZaltatorSDK: handlePurchaseResult do nothing. listener is null");
		} else {
			listener.onPurchaseRequestSent(resultCode == Activity.RESULT_OK);
		}
	}

	private static void handleShowMethodsResult(final Activity activity, final int resultCode, final Intent data) {
		ZaltatorListener listener = ZaltatorManager.getInstance().getListener();
		if (listener == null) {
			MyLog.logWarning("ZaltatorSDK: handleShowMethodsResult do nothing. listener is null");
		} else {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			Runnable runnable = new MenuResultTask(resultCode, listener, data, activity);
			mainHandler.post(runnable);
		}
	}

	private static void handleNotificationResult(Intent data) {
		ZaltatorListener listener = ZaltatorManager.getInstance().getListener();
		if (listener == null) {
			MyLog.logWarning("ZaltatorSDK: handleNotificationResult do nothing. listener is null");
		} else {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			Runnable postNotificationAction = new PostNotificationAction(listener, data);
			mainHandler.post(postNotificationAction);
		}
	}

	/**
	 * Use this method to recored an event when the user enter your shop.
	 */
	public static void enterShopEvent() {
		try {
			track("shopEntered", null);
		} catch (Exception e) {
		}
	}

	/**
	 * Call this method to get all the purchases of a specified buyer.
	 *
	 * @param context
	 *            the context of the call
	 */
	public static Bundle getPurchases(Context context) {
		return ZaltatorManager.getInstance().getPurchases(context);
	}

	/**
	 * Call this method in your activity's or fragment's onActivityResult
	 * implementation, to allow Zaltator to update the state of the activities
	 * it launched.
	 *
	 * @return true if the activity result was handled by our SDK.
	 */
	public static boolean handleActivityResult(final Activity activity, int requestCode, int resultCode, final Intent data) {
		try {
			MyLog.logVerbose("ZaltatorSDK: handleActivityResult called with requestCode: " + requestCode);

			if (requestCode == REQUEST_SHOW_METHODS) {
				ZaltatorListener listener = ZaltatorManager.getInstance().getListener();
				if (listener == null) {
					MyLog.logWarning("ZaltatorSDK: handleShowMethodsResult do nothing. listener is null");
				} else {
					Handler mainHandler = new Handler(Looper.getMainLooper());
					Runnable runnable = new MenuResultTask(resultCode, listener, data, activity);
					mainHandler.post(runnable);
				}
			} else if (requestCode == REQUEST_NOTIFICATION) {
				ZaltatorListener listener = ZaltatorManager.getInstance().getListener();
				if (listener == null) {
					MyLog.logWarning("ZaltatorSDK: handleNotificationResult do nothing. listener is null");
				} else {
					Handler mainHandler = new Handler(Looper.getMainLooper());
					Runnable postNotificationAction = new PostNotificationAction(listener, data);
					mainHandler.post(postNotificationAction);
				}
			} else if (requestCode == REQUEST_PURCHASE) {
				ZaltatorListener listener = ZaltatorManager.getInstance().getListener();
				if (listener == null) {
					MyLog.logWarning("ZaltatorSDK: handlePurchaseResult do nothing. listener is null");
				} else {
					listener.onPurchaseRequestSent(resultCode == Activity.RESULT_OK);
				}
			} else {
				MyLog.logVerbose("ZaltatorSDK: activity result was not handled by Zaltator");

				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("packageName", activity.getPackageName());
					jsonObject.put("activityName", activity.getClass().getName());
					jsonObject.put("requestCode", requestCode);
					jsonObject.put("resultCode", resultCode);

					if (data != null && data.getExtras() != null) {
						Bundle dataExtras = data.getExtras();
						Set<String> keys = dataExtras.keySet();
						for (String key : keys) {
							Object object = dataExtras.get(key);
							if (object != null) {
								jsonObject.put(key, object.toString());
							} else {
								jsonObject.put(key, "");
							}
						}
					}

					track("handleActivityResult", jsonObject);
				} catch (Exception e) {
					MyLog.logError("ZaltatorSDK: Could not create HANDLE_ACTIVITY_RESULT event parameters", e);
				}

				return false;
			}
		} catch (Exception e) {
			MyLog.logErrorWithExtra("ZaltatorSDK: exception while handling activity result", e, Integer.toString(requestCode));
		}

		return true;
	}

	/**
	 * Call this method inside your listening activity onCreate method to
	 * allow Zaltator to show different content based on your listening
	 * activity's state.
	 *
	 * @param context
	 *            the context of the call
	 * @param listener
	 *            the listener for Zaltator events
	 */
	public static void onCreate(Context context, ZaltatorListener listener) {
		ZaltatorManager.initialize(context, listener);
	}

	/**
	 * Call this method inside your listening activity onPause method to
	 * allow Zaltator to show different content based on your listening
	 * activity's state.
	 *
	 * @param context
	 *            the context of the call
	 */
	public static void onPause(Context context) {
		ZaltatorDynamicLibraryManager.getInstance().getDynamicLibrary().onPause();
		NotificationsEngine.getInstance().unregister(context);
	}

	/**
	 * Call this method inside your listening activity onResume method to
	 * allow Zaltator to show different content based on your listening
	 * activity's state.
	 *
	 * @param context
	 *            the context of the call
	 */
	public static void onResume(Context context) {
		ZaltatorDynamicLibraryManager.getInstance().getDynamicLibrary().onResume();
		NotificationsEngine.getInstance().register(context);
	}

	/**
	 * Call this method to let ThumZapp shows the notification experience per
	 * the given data.
	 *
	 * @param activity
	 *            the activity that the SDK can interact with.
	 * @param data
	 *            the intent that desribe how the notification experience should
	 *            be shown.
	 */
	public static void showNotification(Activity activity, Intent data) {
		if (data == null) {
			MyLog.logWarning("ZaltatorSDK: ignoring showNotification request. data is null");
		} else {
			Bundle bundle = data.getExtras();

			ZaltatorManager.getInstance().showNotification(activity, bundle,
					Integer.valueOf(ZaltatorSDK.REQUEST_NOTIFICATION));
		}
	}

	/**
	 * Call this method to simulate a marketing notification.
	 */
	public static void simulatePromoNotification(Context context) {
		GcmBroadcastReceiver.showMarketingNotification(context);
	}

	/**
	 * Call this method to launch the item menu.
	 *
	 * @param activity
	 *            the activity used to obtain results during on ActivityResult
	 * @param appId
	 *            the app id
	 * @param gameUserId
	 *            the game user id
	 * @param customContent
	 *            the custom content
	 */
	public static void startMenuActivity(final Activity activity, String appId, String gameUserId, String customContent) {
		ZaltatorManager.getInstance().startMenuActivity(activity, appId, gameUserId, false, customContent);
	}

	/**
	 * Call this method to launch the item menu.
	 *
	 * @param activity
	 *            the activity used to obtain results during on ActivityResult
	 * @param appId
	 *            the app id
	 * @param gameUserId
	 *            the game user id
	 * @param sandboxMode
	 *            the flag specifying if sandbox mode is enabled
	 * @param customContent
	 *            the custom content
	 */
	public static void startMenuActivity(final Activity activity, String appId, String gameUserId, boolean sandboxMode, String customContent) {
		ZaltatorManager.getInstance().startMenuActivity(activity, appId, gameUserId, sandboxMode, customContent);
	}

	/**
	 * Call this method to start a purchase using Zaltator services.
	 *
	 * @param activity
	 *            the activity used to obtain results during on ActivityResult
	 * @param appId
	 *            the app id
	 * @param fullSku
	 *            the sku
	 */
	public static void startPurchase(Activity activity, String appId, String fullSku) {
		ZaltatorManager.getInstance().startPurchase(activity, appId, false, fullSku);
	}

	/**
	 * Call this method to start a purchase using Zaltator services.
	 *
	 * @param activity
	 *            the activity used to obtain results during on ActivityResult
	 * @param appId
	 *            the app id
	 * @param sandboxMode
	 *            the flag specifying if sandbox mode is enabled
	 * @param fullSku
	 *            the sku
	 */
	public static void startPurchase(Activity activity, String appId, boolean sandboxMode, String fullSku) {
		ZaltatorManager.getInstance().startPurchase(activity, appId, sandboxMode, fullSku);
	}

	/**
	 * Call this method once when the user clicks to buy a specific product.
	 *
	 * @param sku
	 *            the sku of the product for which the buy screen was opened.
	 */
	public static void startStorePurchaseEvent(String sku) {
		try {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("sku", sku);
			} catch (JSONException e) {
			}

			track("storeStarted", jsonObject);
		} catch (Exception e) {
		}
	}

	/**
	 * Call this method once when the user is not able to buy a product due to an error.
	 *
	 * @param reason
	 *            the reason why the store purchase failed
	 */
	public static void storePurchaseFailedEvent(ZaltatorSDK$StoreFailureReasons reason) {
		try {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("reason", reason);
			} catch (JSONException e) {
			}

			track("storeFailed", jsonObject);
		} catch (Exception e) {
		}
	}

	/**
	 * Call this method once when the user is not able to buy a product due to an error.
	 */
	public static void storePurchaseFailedEvent() {
		try {
			track("storeFailed", null);
		} catch (Exception e) {
		}
	}

	/**
	 * Call this method once when the user completes a purchase.
	 *
	 * @param sku
	 *            the sku for which the purchase took place.
	 */
	public static void storePurchaseSucceededEvent(String sku) {
		try {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("sku", sku);
			} catch (JSONException e) {
			}

			track("storeSuccess", jsonObject);
		} catch (Exception e) {
		}
	}

	/**
	 * Registers an event.
	 *
	 * @param eventName
	 *            the event name.
	 */
	public static void track(String eventName) {
		track(eventName, null);
	}

	/**
	 * Registers an event.
	 *
	 * @param eventName
	 *            the event name.
	 * @param jsonObject
	 *            the properties data.
	 */
	public static void track(String eventName, JSONObject jsonObject) {
		try {
			ZaltatorDynamicLibraryManager.getInstance().getDynamicLibrary().track(eventName, jsonObject);
		} catch (Exception e) {
		}
	}

	/**
	 * Call this method to show the marketing notification.
	 */
	public static void triggerPromo(Context context) {
		GcmBroadcastReceiver.showMarketingNotificationWithTest(context, false);
	}

}
