/*
 * Connects the web page in a Cordova WebView to the hosting PrimaryActivity. execute matches each
 * action string to a handler, and most handlers first check that the host is a PrimaryActivity,
 * answering error code 6 when it is not. Quick handlers read or write state on the activity, such
 * as the selected contact, barter id, selfie and share URL, and answer at once. Slower handlers
 * give a Cordova thread-pool task this plugin and the call, then reply NO_RESULT with
 * keep-callback set so the call stays open for that task's later answer. Flow-ending handlers
 * start SendOnlyIntentService with an action and purchase id, then post a FinishActivityTask with
 * a result code to the main thread. SMS sending uses startActivityForResult, and the returned
 * result starts SmsSentTask.
 */
package com.zaltator;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;

import java.io.File;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova creates one instance of this plugin, so both callback fields below are shared by every
 * action the page calls on it.
 */
public class ZaltatorWebApp extends CordovaPlugin {
	
	/**
	 * The public string constants are the action names the page passes to execute; each maps to
	 * exactly one handler there.
	 */
	public static final String STATUS_READY = "statusReady";
	public static final String MARKETING_READY = "marketingReady";
	public static final String CLOSE_NOTIFICATION = "closeNotification";
	public static final String NOTIFICATION_PURCHASE_ID = "getNotificationPurchaseId";
	public static final String NOTIFICATION_PRODUCT_ID = "getNotificationProductId";
	public static final String NOTIFICATION_PURCHASE_DATA = "getNotificationPurchaseData";
	public static final String NOTIFICATION_DATA_SIGNATURE = "getNotificationDataSignature";
	/**
	 * Values written under the POST_NOTIFICATION_SCREEN extra by buildNextScreenIntent.
	 */
	private static final int POST_NOTIFICATION_SCREEN_DEFAULT = 1;
	private static final int POST_NOTIFICATION_SCREEN_SECONDARY = 2;
	/**
	 * Values the page may send as "nextScreen" to closeNotification; buildNextScreenIntent maps
	 * each one to a POST_NOTIFICATION_SCREEN value.
	 */
	private static final int NEXT_SCREEN_DEFAULT = 1;
	private static final int NEXT_SCREEN_SECONDARY = 2;
	private static final int NEXT_SCREEN_PROMOTED_PRODUCT = 3;
	/**
	 * Numeric codes passed to callbackContext.error so the page can tell failures apart; handlers
	 * here send 5 for bad or missing arguments and 6 when the host is not a PrimaryActivity.
	 */
	private static final int ERROR_GENERIC = 1;
	private static final int ERROR_NETWORK = 2;
	private static final int ERROR_SERVER = 3;
	private static final int ERROR_NOT_FOUND = 4;
	private static final int ERROR_INVALID_ARGUMENTS = 5;
	private static final int ERROR_WRONG_ACTIVITY = 6;
	/**
	 * Contact kinds the page sends to selectContact and gets back from getSelectedContact, so both
	 * directions use the same numbers.
	 */
	private static final int CONTACT_TYPE_EMAIL = 1;
	private static final int CONTACT_TYPE_PHONE = 2;
	private static final int CONTACT_TYPE_OTHER = 3;
	/**
	 * Preference key that checkFirstRun reads with a default of true and then sets to false.
	 */
	private static final String IS_FIRST_KEY = "is_first";
	/**
	 * Request code that ties the SMS activity started by sendSmsViaActivity to the check in
	 * onActivityResult; both places must use the same value.
	 */
	private static final int REQUEST_CODE_SEND_SMS = 100;
	public static final String GET_DEVICE_METADATA = "getDeviceMetadata";
	public static final String IS_FIRST_RUN = "isFirstRun";
	public static final String GET_GOOGLE_USER_ID = "getGoogleUserId";
	public static final String GET_APP_ICON = "getAppIcon";
	public static final String GET_LOCALE = "getLocale";
	public static final String TRACK_EVENT = "trackEvent";
	public static final String PURCHASE_READY = "purchaseReady";
	public static final String GET_PRODUCT_DETAILS = "getProductDetails";
	public static final String GET_ASSOCIATED_PARENTS = "getAssociatedParents";
	public static final String SELECTED_CONTACT = "selectedContact";
	public static final String CHOSE_BARTER = "choseBarter";
	public static final String TOOK_SELFIE = "tookSelfie";
	public static final String GET_SHARING_APPS = "getSharingApps";
	public static final String SHARE = "share";
	public static final String GET_SHARE_URL = "getShareUrl";
	public static final String GET_SCREENSHOT_URI = "getScreenshotUri";
	public static final String GET_SELECTED_CONTACT = "getSelectedContact";
	public static final String GET_SELECTED_BARTER_ID = "getSelectedBarterId";
	public static final String GET_SELFIE_URI = "getSelfieUri";
	public static final String CANCEL_FLOW = "cancelFlow";
	public static final String CLOSE_FLOW = "closeFlow";
	public static final String OVERWRITE_PURCHASE = "overwritePurchase";
	public static final String GET_PURCHASE_ID = "getPurchaseId";
	public static final String GET_EXISTING_PURCHASE_ID = "getExistingPurchaseId";
	public static final String GET_NOTIFICATION_REPLY_OPTION_ID = "getNotificationReplyOptionId";
	public static final String GET_NOTIFICATION_CONTACT_NAME = "getNotificationContactName";
	/**
	 * The share call whose request was already resent once after an invalid token; a second
	 * rejection answers it with an error.
	 */
	CallbackContext tokenRetriedCall = null;
	/**
	 * The pending page call kept for later answers, stored by purchaseReady, getAssociatedParents,
	 * statusReady and marketingReady, each one replacing the last. startUploadService and the
	 * non-PrimaryActivity branch of onActivityResult answer it without a null check, so one of
	 * those handlers must have run first. finishFlow hands it to closeFlow. Handler parameters of
	 * the same name shadow it, so only the this.callbackContext assignments change it.
	 */
	CallbackContext callbackContext = null;

	/**
	 * Builds an SMS intent for the contact's phone number and text. On KitKat and later it uses
	 * ACTION_SENDTO with an "smsto:" URI and is pinned to the default SMS app when one is set.
	 * Earlier versions get an ACTION_VIEW intent with the MMS/SMS type. The contact must have a
	 * phone number. The intent is returned without being started.
	 */
	private static Intent buildSmsIntent(Activity activity, ContactItem contact, String text) {
		Intent intent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			MyLog.logVerbose("ZaltatorWebApp: building 'sendto' style intent (kitkat). Target: " + contact.getPhoneNumber());
			Uri uri = Uri.parse("smsto:" + contact.getPhoneNumber());
			intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.setData(uri);
			
			// getDefaultSmsPackage can return null when no default SMS app is set; the intent is
			// left unpinned then, so any matching app may handle it.
			String defaultApplication = Telephony.Sms.getDefaultSmsPackage(activity);
			if (defaultApplication != null) {
				MyLog.logVerbose("ZaltatorWebApp: adding package specific info to intent. SMS app: " + defaultApplication);
				intent.setPackage(defaultApplication);
			}
		} else {
			MyLog.logVerbose("ZaltatorWebApp: building 'view' style intent. Target: " + contact.getPhoneNumber());
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("sms:" + contact.getPhoneNumber()));
			intent.setType("vnd.android-dir/mms-sms");
		}

		// Only activities matching with MATCH_DEFAULT_ONLY are counted, which is how startActivity
		// resolves an implicit intent.
		List<ResolveInfo> candidateActivities = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		MyLog.logVerbose(String.format("ZaltatorWebApp: potential activities: %s", candidateActivities));
		boolean hasCandidates = candidateActivities.size() > 0;
		// Fall back to a plain "sms:" view intent when no handler or too many handlers match
		if ((!hasCandidates) || (candidateActivities.size() > 3)) {
			MyLog.logVerbose("ZaltatorWebApp: Building old style intent.");
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("sms:" + contact.getPhoneNumber()));
		}
		// The number and text are put under several extra keys, so an SMS app finds them under
		// whichever of these keys it reads.
		intent.putExtra("address", contact.getPhoneNumber());
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra("sms_body", text);
		intent.putExtra("exit_on_sent", true);
		
		return intent;
	}
	
	/**
	 * Turns the page's closeNotification arguments into the result intent. A "nextScreen" of 1 or
	 * 2 maps to the matching screen value. A value of 3 also carries "promotedProductSku". Any
	 * other number adds no extras at all.
	 */
	private static Intent buildNextScreenIntent(JSONObject data) {
		Intent intent = new Intent();
		Bundle params = new Bundle();
		try {
			// A missing or non-integer "nextScreen" throws here, and the catch writes the default
			// screen 1.
			switch (data.getInt("nextScreen")) {
			case NEXT_SCREEN_DEFAULT:
				params.putInt("com.zaltator.intent.EXTRAS.POST_NOTIFICATION_SCREEN", POST_NOTIFICATION_SCREEN_DEFAULT);
				break;
			case NEXT_SCREEN_SECONDARY:
				params.putInt("com.zaltator.intent.EXTRAS.POST_NOTIFICATION_SCREEN", POST_NOTIFICATION_SCREEN_SECONDARY);
				break;
			case NEXT_SCREEN_PROMOTED_PRODUCT:
				// The screen value is put before the SKU is read. If the SKU is missing, getString
				// throws and the catch replaces the 3 with the default 1, so the intent ends up
				// with screen 1 and no SKU.
				params.putInt("com.zaltator.intent.EXTRAS.POST_NOTIFICATION_SCREEN", NEXT_SCREEN_PROMOTED_PRODUCT);
				params.putString("com.zaltator.intent.EXTRAS.POST_NOTIFICATION_SKU", data.getString("promotedProductSku"));
				break;
			}
		} catch (JSONException e) {
			MyLog.logError("ZaltatorWebApp: Could not build next screen data.", e);
			params.putInt("com.zaltator.intent.EXTRAS.POST_NOTIFICATION_SCREEN", POST_NOTIFICATION_SCREEN_DEFAULT);
		}
		intent.putExtras(params);
		return intent;
	}

	/**
	 * Asks SendOnlyIntentService to upload the selfie with the activity's upload URL and purchase
	 * id. It answers the stored callbackContext field, not any call passed in, with OK once the
	 * service start is requested; this does not wait for the upload to finish.
	 */
	private void startUploadService() {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			PrimaryActivity primaryActivity = (PrimaryActivity) activity;
			ComponentName component = new ComponentName(primaryActivity.getPackageName(), SendOnlyIntentService.class.getName());
			Intent intent2 = new Intent("com.zaltator.intent.ACTION.UPLOAD");
			intent2.setComponent(component);
			intent2.putExtra("file_path", primaryActivity.getSelfieUri());
			intent2.putExtra("upload_url", primaryActivity.uploadUrl);
			intent2.putExtra("purchase_id", primaryActivity.purchaseId);
			primaryActivity.startService(intent2);
			callbackContext.sendPluginResult(new PluginResult(Status.OK));
		} else {
			callbackContext.sendPluginResult(new PluginResult(Status.ERROR));
		}
	}

	/**
	 * Runs FinishActivityTask on the main looper, because the result is posted from page calls and
	 * thread-pool tasks that may not be on the UI thread. Status -1 equals Activity.RESULT_OK and
	 * 0 equals RESULT_CANCELED.
	 */
	private void postResult(final Activity activity, final int status, final Intent data) {
		new Handler(Looper.getMainLooper()).post(new FinishActivityTask(this, data, activity, status));
	}

	/**
	 * Starts the associated-contacts lookup without storing a call or sending NO_RESULT, unlike
	 * getAssociatedParents.
	 */
	private void fetchAssociatedParents(PrimaryActivity primaryActivity) {
		cordova.getThreadPool().execute(new GetAssociatedContactsTask(this, primaryActivity));
	}

	/**
	 * Gives DeviceMetadataTask the activity and the call, then keeps the call open. The task is
	 * queued before NO_RESULT is sent, so the order depends on the pool, but keep-callback lets
	 * the task's answer arrive either way.
	 */
	private void getDeviceMetadata(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			cordova.getThreadPool().execute(new DeviceMetadataTask(this, activity, callbackContext));
			PluginResult result = new PluginResult(Status.NO_RESULT);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * Forwards "eventName" (required) and "parameters" to ZaltatorSDK.track. optJSONObject gives
	 * null when parameters are missing or not an object, so only a missing eventName fails, with
	 * error 5.
	 */
	private static void trackEvent2(JSONObject args, CallbackContext callbackContext) {
		MyLog.logInfo("ZaltatorWebApp: trackEvent() - STARTED");
		try {
			ZaltatorSDK.track(args.getString("eventName"), args.optJSONObject("parameters"));
			callbackContext.success();
			
			MyLog.logInfo("ZaltatorWebApp: trackEvent() - FINISHED");
		} catch (JSONException e) {
			callbackContext.error(ERROR_INVALID_ARGUMENTS);
			MyLog.logError("ZaltatorWebApp: trackEvent() finished with errors.", e);
		}
	}

	/**
	 * Does the same as buildSmsIntent, using the activity's selected contact and shareText, and
	 * starts the intent for a result with REQUEST_CODE_SEND_SMS. A contact must already be
	 * selected, because getPhoneNumber is called on it directly.
	 */
	void sendSmsViaActivity(PrimaryActivity primaryActivity) {
		ContactItem contact = primaryActivity.getSelectedContact();
		String text = primaryActivity.shareText;
		Intent intent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			MyLog.logVerbose("ZaltatorWebApp: building 'sendto' style intent (kitkat). Target: " + contact.getPhoneNumber());
			Uri uri = Uri.parse("smsto:" + contact.getPhoneNumber());
			intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.setData(uri);
			
			String defaultApplication = Telephony.Sms.getDefaultSmsPackage(primaryActivity);
			if (defaultApplication != null) {
				MyLog.logVerbose("ZaltatorWebApp: adding package specific info to intent. SMS app: " + defaultApplication);
				intent.setPackage(defaultApplication);
			}
		} else {
			MyLog.logVerbose("ZaltatorWebApp: building 'view' style intent. Target: " + contact.getPhoneNumber());
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("sms:" + contact.getPhoneNumber()));
			intent.setType("vnd.android-dir/mms-sms");
		}

		List<ResolveInfo> candidateActivities = primaryActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		MyLog.logVerbose(String.format("ZaltatorWebApp: potential activities: %s", candidateActivities));
		boolean hasCandidates = candidateActivities.size() > 0;
		// Fall back to a plain "sms:" view intent when no handler or too many handlers match
		if ((!hasCandidates) || (candidateActivities.size() > 3)) {
			MyLog.logVerbose("ZaltatorWebApp: Building old style intent.");
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("sms:" + contact.getPhoneNumber()));
		}
		intent.putExtra("address", contact.getPhoneNumber());
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra("sms_body", text);
		intent.putExtra("exit_on_sent", true);
		// When the SMS app returns, Cordova delivers its result to this plugin's onActivityResult,
		// which goes on to fetchPurchaseDetails.
		cordova.startActivityForResult(this, intent, REQUEST_CODE_SEND_SMS);
	}

	/**
	 * Answers 1 on the first call ever and 0 after that. The flag is written as false on every
	 * call. apply saves it asynchronously, and a read made right after still sees false through
	 * the same preferences object.
	 */
	private void checkFirstRun(CallbackContext callbackContext) {
		SharedPreferences sharedPreferences = AppUtils.getPreferences(cordova.getActivity());
		boolean isFirstRun = sharedPreferences.getBoolean(IS_FIRST_KEY, true);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(IS_FIRST_KEY, false);
		editor.apply();
		callbackContext.success(isFirstRun ? 1 : 0);
	}

	/**
	 * Stores the page's chosen contact on the activity. "type", "contactName" and "identifier" are
	 * required and "uri" is optional. The identifier becomes the email for type 1 or the phone
	 * number for type 2. Any other type, or a missing field, answers error 5 and leaves the
	 * earlier selection in place.
	 */
	private void selectContact(JSONObject arguments, CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			PrimaryActivity primaryActivity = (PrimaryActivity) activity;
			try {
				int type = arguments.getInt("type");
				String name = arguments.getString("contactName");
				String identifier = arguments.getString("identifier");
				String imageUri = arguments.has("uri") ? arguments.getString("uri") : null;
				ContactItem selectedContact = new ContactItem(name, imageUri);
				if (type == CONTACT_TYPE_EMAIL) {
					selectedContact.setEmail(identifier);
					primaryActivity.setSelectedContact(selectedContact);
					callbackContext.success();
				} else if (type == CONTACT_TYPE_PHONE) {
					selectedContact.setPhoneNumber(identifier);
					primaryActivity.setSelectedContact(selectedContact);
					callbackContext.success();
				} else {
					callbackContext.error(ERROR_INVALID_ARGUMENTS);
				}
			} catch (JSONException e) {
				callbackContext.error(ERROR_INVALID_ARGUMENTS);
			}
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * Runs SmsSentTask off the main thread after the SMS activity returns. The task is given this
	 * plugin, so it can reach the stored call.
	 */
	void fetchPurchaseDetails(PrimaryActivity primaryActivity) {
		cordova.getThreadPool().execute(new SmsSentTask(this, primaryActivity));
	}

	/**
	 * GetGoogleUserIdTask gets the plugin and the call but not the activity; the host check here
	 * only decides whether the task runs.
	 */
	private void getGoogleUserId(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			cordova.getThreadPool().execute(new GetGoogleUserIdTask(this, callbackContext));
			PluginResult result = new PluginResult(Status.NO_RESULT);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * Stores the required "barterId" string on the activity. getSelectedBarterId later reads it
	 * back, and answers error 5 until this has been called.
	 */
	private void chooseBarter(JSONObject arguments, CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			PrimaryActivity primaryActivity = (PrimaryActivity)activity;
			try {
				primaryActivity.setSelectedBarterId(arguments.getString("barterId"));
				callbackContext.success();
			} catch (JSONException e) {
				callbackContext.error(ERROR_INVALID_ARGUMENTS);
			}
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * The next two methods start the two share paths on the thread pool. Each task is given this
	 * plugin, so it can end the flow through finishFlow.
	 */
	void shareViaZaltator(PrimaryActivity primaryActivity) {
		cordova.getThreadPool().execute(new ShareViaZaltatorTask(this, primaryActivity));
	}

	void shareVia3rdParty(PrimaryActivity primaryActivity) {
		cordova.getThreadPool().execute(new ShareVia3rdPartyTask(this, primaryActivity));
	}

	/**
	 * Ends the flow once the request has been shared: the page's pending share call gets OK and
	 * the activity returns RESULT_OK with the SKU, as closeFlow does.
	 */
	void finishFlow() {
		closeFlow(callbackContext);
	}

	/**
	 * Answers a "file:" URI for app_icon.png in the app's base folder. It does not check that the
	 * file exists.
	 */
	private void getAppIconUri(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			File imageFile = new File(AppUtils.getBaseFolder(activity), "app_icon.png");
			callbackContext.success(imageFile.toURI().toString());
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * "selfieUri" and the integers x, y, width and height are all required. If one is missing,
	 * setSelfie is not called and the page gets error 5.
	 */
	private void captureSelfie(JSONObject arguments, CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			PrimaryActivity primaryActivity = (PrimaryActivity) activity;
			try {
				primaryActivity.setSelfie(arguments.getString("selfieUri"), 
					arguments.getInt("x"), arguments.getInt("y"), 
					arguments.getInt("width"), arguments.getInt("height"));
				callbackContext.success();
			} catch (JSONException e) {
				callbackContext.error(ERROR_INVALID_ARGUMENTS);
			}
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * GetLocaleTask answers the call later; until then the call is kept open.
	 */
	private void getLocale(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			cordova.getThreadPool().execute(new GetLocaleTask(this, callbackContext));
			PluginResult result = new PluginResult(Status.NO_RESULT);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * The page's share arguments go unchanged to SendToContactTask, which answers this call later.
	 * The tokenRetriedCall field lets a second rejected token end this call with an error.
	 */
	private void share(JSONObject arguments, CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			PrimaryActivity primaryActivity = (PrimaryActivity) activity;
			cordova.getThreadPool().execute(new SendToContactTask(this, callbackContext, arguments, primaryActivity));
			PluginResult result = new PluginResult(Status.NO_RESULT);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * Stores the call in the shared field before queueing ActivityStatusTask, so the task and
	 * later flow steps can answer it.
	 */
	private void purchaseReady(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			this.callbackContext = callbackContext;
			cordova.getThreadPool().execute(new ActivityStatusTask(this));
			PluginResult result = new PluginResult(Status.NO_RESULT);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * If a purchase exists, asks SendOnlyIntentService to cancel it. The optional "reason" is
	 * attached only when present. The call is then answered with success, and the activity is
	 * finished with result 0 and no data, whether or not a purchase id was set.
	 */
	private void cancelFlow(JSONObject arguments, CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			PrimaryActivity primaryActivity = (PrimaryActivity) activity;
			String purchaseId = primaryActivity.purchaseId;
			if (purchaseId != null) {
				ComponentName component = new ComponentName(primaryActivity.getPackageName(), SendOnlyIntentService.class.getName());
				Intent intent2 = new Intent("com.zaltator.intent.ACTION.CANCEL");
				intent2.setComponent(component);
				intent2.putExtra("purchase_id", purchaseId);
				try {
					intent2.putExtra("cancel_reason", arguments.getString("reason"));
				} catch (JSONException e) {
				}
				primaryActivity.startService(intent2);
			}
			callbackContext.success();
			postResult(primaryActivity, 0, null);
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * Marks the shown notification's purchase as handled through SendOnlyIntentService when there
	 * is a notification. It then answers success and finishes the activity with RESULT_OK and the
	 * next-screen intent built from the page's arguments.
	 */
	private void closeNotification(JSONObject arguments, CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			PrimaryActivity primaryActivity = (PrimaryActivity) activity;
			Notification notification = primaryActivity.getNotification();
			if (notification != null) {
				ComponentName serviceName = new ComponentName(primaryActivity.getPackageName(), SendOnlyIntentService.class.getName());
				Intent intent = new Intent("com.zaltator.intent.ACTION.HANDLE");
				intent.setComponent(serviceName);
				intent.putExtra("purchase_id", notification.getPurchaseId());
				primaryActivity.startService(intent);
			}
			callbackContext.success();
			postResult(primaryActivity, -1, buildNextScreenIntent(arguments));
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * GetProductDetailsTask gets the activity and the call, and answers later.
	 */
	private void getProductDetails(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			cordova.getThreadPool().execute(new GetProductDetailsTask(this, activity, callbackContext));
			PluginResult result = new PluginResult(Status.NO_RESULT);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * Stores the call in the shared field as well as giving the task the plugin, so the associated
	 * contacts can be answered to this page call.
	 */
	private void getAssociatedParents(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			PrimaryActivity primaryActivity = (PrimaryActivity) activity;
			this.callbackContext = callbackContext;
			cordova.getThreadPool().execute(new GetAssociatedContactsTask(this, primaryActivity));
			PluginResult result = new PluginResult(Status.NO_RESULT);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * The only asynchronous handler here with no host check; GetSharingAppsTask runs for any
	 * activity.
	 */
	private void getSharingApps(CallbackContext callbackContext) {
		cordova.getThreadPool().execute(new GetSharingAppsTask(this, callbackContext));
		PluginResult result = new PluginResult(Status.NO_RESULT);
		result.setKeepCallback(true);
		callbackContext.sendPluginResult(result);
	}

	/**
	 * Gives back the selection in the same shape selectContact takes: an email, if set, wins over
	 * a phone number as the identifier, with type 1 or 2 to match. If nothing is selected, the
	 * page gets error 5.
	 */
	private void getSelectedContact(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			ContactItem contact = ((PrimaryActivity) activity).getSelectedContact();
			if (contact == null) {
				callbackContext.error(ERROR_INVALID_ARGUMENTS);
			} else {
				JSONObject args = new JSONObject();
				try {
					if (contact.getEmail() != null) {
						args.put("type", CONTACT_TYPE_EMAIL);
						args.put("identifier", contact.getEmail());
					} else {
						args.put("type", CONTACT_TYPE_PHONE);
						args.put("identifier", contact.getPhoneNumber());
					}
					args.put("name", contact.getName());
					args.put("uri", contact.getUri());
				} catch (JSONException e) {
					MyLog.logError("ZaltatorWebApp: getProductDetails error", e);
					callbackContext.error(ERROR_INVALID_ARGUMENTS);
				}
				callbackContext.success(args);
			}
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * Answers the barter id stored by chooseBarter, or error 5 while none is set.
	 */
	private void getSelectedBarterId(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			String barterId = ((PrimaryActivity)activity).getSelectedBarterId();
			if (barterId == null) {
				callbackContext.error(ERROR_INVALID_ARGUMENTS);
			} else {
				callbackContext.success(barterId);
			}
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * Answers the selfie URI stored by captureSelfie, or error 5 while none is set.
	 */
	private void getSelfieUri(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			String selfiePath = ((PrimaryActivity) activity).getSelfieUri();
			if (selfiePath == null) {
				callbackContext.error(ERROR_INVALID_ARGUMENTS);
			} else {
				callbackContext.success(selfiePath);
			}
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * Answers the activity's shareUrl as it is, even when it is null.
	 */
	private void getShareUrl(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			callbackContext.success(((PrimaryActivity)activity).shareUrl);
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * Answers screen.jpg in the base folder as a plain path, not the "file:" URI form that
	 * getAppIconUri returns.
	 */
	private void getScreenshotUri(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			File baseFolder = AppUtils.getBaseFolder((PrimaryActivity) activity);
			File screenshotFile = new File(baseFolder, "screen.jpg");
			callbackContext.success(screenshotFile.toString());
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * Answers success, then finishes the activity with RESULT_OK and the product's SKU in the SKU
	 * extra. The activity's product must be set, because its sku is read directly.
	 */
	private void closeFlow(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			PrimaryActivity primaryActivity = (PrimaryActivity) activity;
			callbackContext.success();
			Intent intent = new Intent();
			intent.putExtra("com.zaltator.intent.EXTRAS.SKU", primaryActivity.product.sku);
			postResult(primaryActivity, -1, intent);
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * Resets purchaseState to 0, starts OverwritePurchaseTask with true, and queues an "overwrite"
	 * analytics event. The page gets success right away, before the task finishes.
	 */
	private void overwritePurchase(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			PrimaryActivity primaryActivity = (PrimaryActivity) activity;
			primaryActivity.purchaseState = 0;
			new PrimaryActivity.OverwritePurchaseTask(primaryActivity).execute(new Boolean[] { Boolean.valueOf(true) });
			RequestQueueManager.getInstance(primaryActivity).add(AnalyticsEventFactory.createActionEvent(primaryActivity, "overwrite"));
			callbackContext.success();
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * The handlers from here to statusReady share one pattern: each gives its own task the plugin,
	 * the activity and the call, then keeps the call open until that task answers.
	 */
	private void getPurchaseId(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			cordova.getThreadPool().execute(new GetActivityDataTask(this, activity, callbackContext));
			PluginResult result = new PluginResult(Status.NO_RESULT);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	private void getExistingPurchaseId(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			cordova.getThreadPool().execute(new ExistingPurchaseIdTask(this, activity, callbackContext));
			PluginResult result = new PluginResult(Status.NO_RESULT);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	private void getNotificationReplyOptionId(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			cordova.getThreadPool().execute(new GetNotificationResultTask(this, activity, callbackContext));
			PluginResult result = new PluginResult(Status.NO_RESULT);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	private void getNotificationContactName(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			cordova.getThreadPool().execute(new GetNotificationDetailsTask(this, activity, callbackContext));
			
			PluginResult result = new PluginResult(Status.NO_RESULT);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	private void getNotificationPurchaseId(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			cordova.getThreadPool().execute(new GetNotificationIdTask(this, activity, callbackContext));
			PluginResult result = new PluginResult(Status.NO_RESULT);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	private void getNotificationProductId(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			cordova.getThreadPool().execute(new GetNotificationTypeTask(this, activity, callbackContext));
			PluginResult result = new PluginResult(Status.NO_RESULT);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	private void getNotificationPurchaseData(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			cordova.getThreadPool().execute(new GetNotificationPurchaseDataTask(this, activity, callbackContext));
			PluginResult result = new PluginResult(Status.NO_RESULT);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	private void getNotificationDataSignature(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			cordova.getThreadPool().execute(new GetNotificationExtraTask(this, activity, callbackContext));
			PluginResult result = new PluginResult(Status.NO_RESULT);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * Stores the call in the shared field, then queues NotificationStatusTask with only the
	 * plugin, so the task can reach the call only through that field.
	 */
	private void statusReady(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			this.callbackContext = callbackContext;
			cordova.getThreadPool().execute(new NotificationStatusTask(this));
			PluginResult result = new PluginResult(Status.NO_RESULT);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}

	/**
	 * Same pattern as statusReady, using CheckActivityStateTask.
	 */
	private void marketingReady(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		if (activity instanceof PrimaryActivity) {
			this.callbackContext = callbackContext;
			cordova.getThreadPool().execute(new CheckActivityStateTask(this));
			PluginResult result = new PluginResult(Status.NO_RESULT);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
		} else {
			callbackContext.error(ERROR_WRONG_ACTIVITY);
		}
	}
	
	@Override
	public boolean execute(String action, JSONArray data, final CallbackContext callbackContext) {
		try {
			MyLog.logVerbose("ZaltatorWebApp: action received: " + action);
			if (GET_DEVICE_METADATA.equals(action)) {
				getDeviceMetadata(callbackContext);
				return true;
			}
			if (IS_FIRST_RUN.equals(action)) {
				checkFirstRun(callbackContext);
				return true;
			}
			if (GET_GOOGLE_USER_ID.equals(action)) {
				getGoogleUserId(callbackContext);
				return true;
			}
			if (GET_APP_ICON.equals(action)) {
				getAppIconUri(callbackContext);
				return true;
			}
			if (GET_LOCALE.equals(action)) {
				getLocale(callbackContext);
				return true;
			}
			if (TRACK_EVENT.equals(action)) {
				// The actions that read data.getJSONObject(0) throw when the page sends no first
				// argument. That throw goes to the catch below, which also closes the activity.
				trackEvent2(data.getJSONObject(0), callbackContext);
				return true;
			}
			if (CLOSE_NOTIFICATION.equals(action)) {
				closeNotification(data.getJSONObject(0), callbackContext);
				return true;
			}
			if (PURCHASE_READY.equals(action)) {
				purchaseReady(callbackContext);
				return true;
			}
			if (GET_PRODUCT_DETAILS.equals(action)) {
				getProductDetails(callbackContext);
				return true;
			}
			if (GET_ASSOCIATED_PARENTS.equals(action)) {
				getAssociatedParents(callbackContext);
				return true;
			}
			if (SELECTED_CONTACT.equals(action)) {
				selectContact(data.getJSONObject(0), callbackContext);
				return true;
			}
			if (CHOSE_BARTER.equals(action)) {
				chooseBarter(data.getJSONObject(0), callbackContext);
				return true;
			}
			if (TOOK_SELFIE.equals(action)) {
				captureSelfie(data.getJSONObject(0), callbackContext);
				return true;
			}
			if (GET_SHARING_APPS.equals(action)) {
				getSharingApps(callbackContext);
				return true;
			}
			if (SHARE.equals(action)) {
				share(data.getJSONObject(0), callbackContext);
				return true;
			}
			if (GET_SELECTED_CONTACT.equals(action)) {
				getSelectedContact(callbackContext);
				return true;
			}
			if (GET_SELFIE_URI.equals(action)) {
				getSelfieUri(callbackContext);
				return true;
			}
			if (GET_SELECTED_BARTER_ID.equals(action)) {
				getSelectedBarterId(callbackContext);
				return true;
			}
			if (GET_SHARE_URL.equals(action)) {
				getShareUrl(callbackContext);
				return true;
			}
			if (GET_SCREENSHOT_URI.equals(action)) {
				getScreenshotUri(callbackContext);
				return true;
			}
			if (CANCEL_FLOW.equals(action)) {
				cancelFlow(data.getJSONObject(0), callbackContext);
				return true;
			}
			if (CLOSE_FLOW.equals(action)) {
				closeFlow(callbackContext);
				return true;
			}
			if (OVERWRITE_PURCHASE.equals(action)) {
				overwritePurchase(callbackContext);
				return true;
			}
			if (GET_PURCHASE_ID.equals(action)) {
				getPurchaseId(callbackContext);
				return true;
			}
			if (GET_EXISTING_PURCHASE_ID.equals(action)) {
				getExistingPurchaseId(callbackContext);
				return true;
			}
			if (GET_NOTIFICATION_REPLY_OPTION_ID.equals(action)) {
				getNotificationReplyOptionId(callbackContext);
				return true;
			}
			if (GET_NOTIFICATION_CONTACT_NAME.equals(action)) {
				getNotificationContactName(callbackContext);
				return true;
			}
			if (NOTIFICATION_PURCHASE_ID.equals(action)) {
				getNotificationPurchaseId(callbackContext);
				return true;
			}
			if (NOTIFICATION_PRODUCT_ID.equals(action)) {
				getNotificationProductId(callbackContext);
				return true;
			}
			if (NOTIFICATION_PURCHASE_DATA.equals(action)) {
				getNotificationPurchaseData(callbackContext);
				return true;
			}
			if (NOTIFICATION_DATA_SIGNATURE.equals(action)) {
				getNotificationDataSignature(callbackContext);
				return true;
			}
			if (STATUS_READY.equals(action)) {
				statusReady(callbackContext);
				return true;
			}
			if (MARKETING_READY.equals(action)) {
				marketingReady(callbackContext);
				return true;
			}
			MyLog.logAndReport("ZaltatorWebApp: unknown action: " + action);
			callbackContext.error("Invalid action");
			return false;
		} catch (Exception e) {
			MyLog.logError("ZaltatorWebApp: exception while handling action: " + action, e);
			callbackContext.error(e.getMessage());
			postResult(cordova.getActivity(), 0, null);
		}
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This must match the request code given to startActivityForResult in sendSmsViaActivity.
		// The result code is ignored, so SmsSentTask runs whatever the SMS app reports.
		if (requestCode == REQUEST_CODE_SEND_SMS) {
			Activity activity = cordova.getActivity();
			if (activity instanceof PrimaryActivity) {
				fetchPurchaseDetails((PrimaryActivity)activity);
			} else {
				// Answers the stored field, not a call from this result, so it needs an earlier
				// handler to have set that field.
				callbackContext.sendPluginResult(new PluginResult(Status.ERROR));
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyLog.logVerbose("onDestroy called");
	}
}
