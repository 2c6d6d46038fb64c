package com.zaltator;

import static host.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: a game-side activity with the SDK, the backend stand-in, and the page's part (the
 * web view runs no script here, so plugin actions are called through Cordova's plugin manager).
 */
final class Flow {
	final BackendStandIn backend;
	final Activity game;
	final Listener listener = new Listener();

	Flow(boolean googleAccount) throws Exception {
		backend = BackendStandIn.start();
		Field account = ZaltatorAccount.class.getDeclaredField("instance");
		account.setAccessible(true);
		account.set(null, null);
		if (googleAccount) {
			shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("player@example.com", "com.google"));
		}
		game = Robolectric.buildActivity(Activity.class).setup().get();
		ZaltatorSDK.onCreate(game, listener);
	}

	/** The activity the game started for a result, created and resumed. */
	<T extends Activity> T open(Class<T> type) {
		Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands an SDK activity's result back to the SDK, as the game's onActivityResult does. */
	boolean result(Activity activity, int requestCode) {
		return ZaltatorSDK.handleActivityResult(game, requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
	}

	/** A purchase flow the game started, with the purchase created at the backend. */
	PrimaryActivity purchase(String sku) throws Exception {
		ZaltatorSDK.startPurchase(game, sku, false, "");
		PrimaryActivity primary = open(PrimaryActivity.class);
		page(primary, "purchaseReady", null);
		return primary;
	}

	/** The page's share action, which ends the flow. */
	static void share(PrimaryActivity primary, boolean sendToContact) throws Exception {
		List<PluginResult> shared = send(primary, "ZaltatorWebApp", "share", new JSONObject().put("sendToContact", sendToContact));
		await(primary::isFinishing);
		assertEquals(PluginResult.Status.OK.ordinal(), shared.get(0).getStatus());
		assertEquals(Activity.RESULT_OK, shadowOf(primary).getResultCode());
	}

	/** Runs a page action and waits for its answer. */
	static PluginResult call(Activity activity, String service, String action, JSONObject args) throws Exception {
		List<PluginResult> results = send(activity, service, action, args);
		await(() -> {
			synchronized (results) {
				return !results.isEmpty();
			}
		});
		return results.get(0);
	}

	/** Runs a page action; its answers arrive in the list. */
	static List<PluginResult> send(Activity activity, String service, String action, JSONObject args) throws Exception {
		CordovaWebView webView = (CordovaWebView) activity.findViewById(100);
		final List<PluginResult> results = new ArrayList<PluginResult>();
		CallbackContext callback = new CallbackContext("test", webView) {
			@Override
			public void sendPluginResult(PluginResult result) {
				if (result.getStatus() != PluginResult.Status.NO_RESULT.ordinal()) {
					synchronized (results) {
						results.add(result);
					}
				}
			}
		};
		webView.pluginManager.getPlugin(service).execute(action, args == null ? new JSONArray() : new JSONArray().put(args), callback);
		return results;
	}

	static PluginResult page(Activity activity, String action, JSONObject args) throws Exception {
		return call(activity, "ZaltatorWebApp", action, args);
	}

	/** What the SDK told the game. */
	static final class Listener extends ZaltatorListener {
		final List<String> calls = new ArrayList<String>();
		volatile Intent data;

		private void on(String call) {
			synchronized (calls) {
				calls.add(call);
			}
		}

		boolean got(String call) {
			synchronized (calls) {
				return calls.contains(call);
			}
		}

		public void onSuccess() { on("onSuccess"); }
		public void onFailure() { on("onFailure"); }
		public void onIncomingPaidNotification(int code, Intent data) { this.data = data; on("paid " + code); }
		public void onIncomingNotification(Intent data) { this.data = data; on("notification " + data.getIntExtra("notification_type", 0)); }
		public void onNotificationClosed() { on("closed"); }
		public void goToShop() { on("goToShop"); }
		public void startZaltatorFlow(String sku) { on("startZaltatorFlow " + sku); }
		public void onPurchaseRequestSent(boolean result) { on("sent " + result); }
		public void onMenuSelectedGooglePlay(String sku, String type, String payload) { on("google " + sku + " " + type); }
		public void onMenuCancelled() { on("cancelled"); }
		public void grantCredits(int amount) { on("credits " + amount); }
		public void grantSku(String sku) { on("sku " + sku); }
	}
}
