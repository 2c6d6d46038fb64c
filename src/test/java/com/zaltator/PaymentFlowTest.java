/*
 * Tests the purchase flows the game starts through the SDK, with Flow driving the activities and
 * page actions and the backend holding the purchases. The menu of methods leads to Google Play,
 * back to the game, or to a PrimaryActivity. There a purchase is created, shared by SMS or to
 * another app, reported when one is already open, replaced, or cancelled. Without a Google account
 * the flow ends in an error, and each flow ends with a listener call such as sent true or sent
 * false.
 */
package com.zaltator;

import static host.TestSupport.await;
import host.AppRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(AppRunner.class)
public class PaymentFlowTest {
	private Flow flow;

	@After
	public void stop() {
		flow.backend.stop();
	}

	/**
	 * Opens the menu of methods for coins_100 and clicks dialog item item, or cancels the dialog
	 * when item is negative. After handing the result back, it waits until the listener gains a
	 * call or the game starts another activity. Item 0 returns that PrimaryActivity and other
	 * items return null: choose(1) leaves "google coins_100 inapp" on the listener, and choose(-1)
	 * leaves "cancelled".
	 */
	private PrimaryActivity choose(int item) throws Exception {
		ZaltatorSDK.startMenuActivity(flow.game, "coins_100", "inapp", false, "payload");
		ProxyActivity proxy = flow.open(ProxyActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (item < 0) {
			dialog.cancel();
		} else {
			shadowOf(dialog).clickOnItem(item);
		}
		await(proxy::isFinishing);
		// The call count is taken before the result, so the wait below can tell when a new call
		// arrives.
		int calls = flow.listener.calls.size();
		assertTrue(flow.result(proxy, ZaltatorSDK.REQUEST_SHOW_METHODS));
		// peek leaves the started activity queued, so flow.open can take it next.
		await(() -> flow.listener.calls.size() > calls || shadowOf(flow.game).peekNextStartedActivityForResult() != null);
		return item == 0 ? flow.open(PrimaryActivity.class) : null;
	}

	@Test
	public void methodsDialogLeadsToGooglePlayOrBack() throws Exception {
		flow = new Flow(true);
		assertEquals(null, choose(1));
		assertTrue(flow.listener.calls.toString(), flow.listener.got("google coins_100 inapp"));
		choose(-1);
		assertTrue(flow.listener.got("cancelled"));
	}

	@Test
	public void zaltatorCreatesThePurchaseAndSendsItBySms() throws Exception {
		flow = new Flow(true);
		PrimaryActivity primary = choose(0);
		// An OK purchaseReady creates the purchase at the backend under primary.purchaseId.
		assertEquals(PluginResult.Status.OK.ordinal(), Flow.page(primary, "purchaseReady", null).getStatus());
		BackendStandIn.Purchase purchase = flow.backend.purchases.get(primary.purchaseId);
		assertEquals("coins_100", purchase.sku);
		assertTrue(Flow.page(primary, "getProductDetails", null).getMessage().contains("\"sku\":\"coins_100\""));

		Flow.page(primary, "selectedContact", new JSONObject("{type:2, contactName:'Mum', identifier:'+15550001'}"));
		// send is used rather than call because share answers only after the SMS activity's result
		// comes back, so its answer is read from the list once primary finishes.
		List<PluginResult> shared = Flow.send(primary, "ZaltatorWebApp", "share", new JSONObject("{sendToContact:true}"));
		await(() -> shadowOf(primary).peekNextStartedActivityForResult() != null);
		Intent sms = shadowOf(primary).getNextStartedActivityForResult().intent;
		assertEquals("+15550001", sms.getStringExtra("address"));
		// RESULT_OK from the SMS screen lets share complete, which finishes primary and marks the
		// purchase shared with the contact's number.
		shadowOf(primary).receiveResult(sms, Activity.RESULT_OK, null);
		await(primary::isFinishing);
		assertEquals(PluginResult.Status.OK.ordinal(), shared.get(0).getStatus());
		assertEquals("shared", purchase.status);
		assertEquals("+15550001", purchase.sharedWith);
		flow.result(primary, ZaltatorSDK.REQUEST_PURCHASE);
		assertTrue(flow.listener.got("sent true"));
	}

	@Test
	public void anotherAppShareMakesTheContactAZaltatorParent() throws Exception {
		flow = new Flow(true);
		PrimaryActivity first = flow.purchase("coins_100");
		Flow.page(first, "selectedContact", new JSONObject("{type:2, contactName:'Dad', identifier:'+15550002'}"));
		Flow.share(first, false);
		// A share without sendToContact records the contact's phone number.
		assertEquals("+15550002", flow.backend.purchases.get(first.purchaseId).sharedWith);

		PrimaryActivity second = flow.purchase("coins_500");
		JSONArray parents = new JSONArray(Flow.page(second, "getAssociatedParents", null).getMessage());
		assertEquals("+15550002", parents.getJSONObject(0).getString("contactPhone"));
		String zaltatorId = parents.getJSONObject(0).getString("contactZaltatorId");
		Flow.page(second, "selectedContact", new JSONObject("{type:2, contactName:'Dad', identifier:'+15550002'}"));
		Flow.share(second, true);
		// Shared with sendToContact true to a contact listed as a parent, the purchase records the
		// contact's Zaltator id instead of the number.
		assertEquals(zaltatorId, flow.backend.purchases.get(second.purchaseId).sharedWith);
		assertEquals("coins_500", shadowOf(second).getResultIntent().getStringExtra("com.zaltator.intent.EXTRAS.SKU"));
	}

	@Test
	public void anOpenPurchaseOfTheProductIsReportedAndCanBeReplaced() throws Exception {
		flow = new Flow(true);
		String first = flow.purchase("coins_100").purchaseId;
		ZaltatorSDK.startPurchase(flow.game, "coins_100", false, "");
		PrimaryActivity again = flow.open(PrimaryActivity.class);
		PluginResult ready = Flow.page(again, "purchaseReady", null);
		// A second purchaseReady for a product that already has an open purchase fails with
		// message "1".
		assertEquals(PluginResult.Status.ERROR.ordinal(), ready.getStatus());
		assertEquals("1", ready.getMessage());
		// The id comes back as a JSON string, and stripping the quotes leaves the bare id.
		assertEquals(first, Flow.page(again, "getExistingPurchaseId", null).getMessage().replace("\"", ""));

		// Overwriting cancels the first purchase, so a new purchaseReady then succeeds with a new
		// id.
		Flow.page(again, "overwritePurchase", null);
		assertEquals(PluginResult.Status.OK.ordinal(), Flow.page(again, "purchaseReady", null).getStatus());
		assertEquals("cancelled", flow.backend.purchases.get(first).status);
		assertEquals("created", flow.backend.purchases.get(again.purchaseId).status);
	}

	@Test
	public void cancellingTheFlowCancelsThePurchase() throws Exception {
		flow = new Flow(true);
		PrimaryActivity primary = flow.purchase("coins_100");
		Flow.page(primary, "cancelFlow", new JSONObject("{reason:'changed my mind'}"));
		Intent cancel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The cancel goes through SendOnlyIntentService, which Robolectric does not run by itself,
		// so it is handled here by hand.
		Robolectric.buildService(SendOnlyIntentService.class, cancel).create().get().onHandleIntent(cancel);
		BackendStandIn.Purchase purchase = flow.backend.purchases.get(primary.purchaseId);
		await(() -> "cancelled".equals(purchase.status));
		assertEquals("changed my mind", purchase.cancelReason);
		await(primary::isFinishing);
		flow.result(primary, ZaltatorSDK.REQUEST_PURCHASE);
		assertTrue(flow.listener.got("sent false"));
	}

	@Test
	public void withoutGoogleAccountTheFlowEndsInTheSdkError() throws Exception {
		flow = new Flow(false);
		ZaltatorSDK.startPurchase(flow.game, "coins_100", false, "");
		PrimaryActivity primary = flow.open(PrimaryActivity.class);
		// charAt(0) - '0' turns the message's first character into its digit, which must be 5.
		assertEquals(5, Flow.page(primary, "purchaseReady", null).getMessage().charAt(0) - '0');
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(primary.getString(R$string.error_accounts), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(primary::isFinishing);
		flow.result(primary, ZaltatorSDK.REQUEST_PURCHASE);
		assertTrue(flow.listener.got("sent false"));
		// The error comes before any purchase is created at the backend.
		assertTrue(flow.backend.purchases.isEmpty());
	}
}
