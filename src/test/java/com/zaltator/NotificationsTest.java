/*
 * Tests the notifications the SDK hands the game after a purchase is shared. On resume, an unpaid
 * purchase arrives as notification type 30, and the choice on its screen sends the game to the
 * shop or into a flow for a promoted SKU. A purchase the test marks paid arrives as a paid
 * notification with billing extras, and getPurchases lists it. The game's own market refuses that
 * paid notification when its signature check fails.
 */
package com.zaltator;

import static host.TestSupport.await;
import host.AppRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.jalrorel.game.farmfrenzy.freemium.FreemiumMarket;
import com.jalrorel.game.farmfrenzy.freemium.GameState;
import com.jalrorel.game.farmfrenzy.freemium.ResourcesCache;

import javax.microedition.lcdui.ThreadUtils;
import javax.microedition.midlet.AppCtrl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(AppRunner.class)
public class NotificationsTest {
	private Flow flow;

	@After
	public void stop() {
		ZaltatorSDK.onPause(flow.game);
		flow.backend.stop();
	}

	private BackendStandIn.Purchase sharedPurchase() throws Exception {
		flow = new Flow(true);
		PrimaryActivity primary = flow.purchase("coins_100");
		Flow.share(primary, false);
		return flow.backend.purchases.get(primary.purchaseId);
	}

	@Test
	public void notPaidYetNotificationOpensTheScreenWhichReachesTheShop() throws Exception {
		BackendStandIn.Purchase purchase = sharedPurchase();
		ZaltatorSDK.onResume(flow.game);
		await(() -> flow.listener.got("notification 30"));

		ZaltatorSDK.showNotification(flow.game, flow.listener.data);
		PrimaryActivity screen = flow.open(PrimaryActivity.class);
		// For this unpaid, shared purchase, the screen's statusReady answer is "2".
		assertEquals("2", Flow.page(screen, "statusReady", null).getMessage());
		Flow.page(screen, "closeNotification", new JSONObject("{nextScreen:2}"));
		// Robolectric only records started services, so the service that closeNotification started
		// is run here by hand, and only then does the backend mark the purchase handled.
		Intent handled = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(SendOnlyIntentService.class, handled).create().get().onHandleIntent(handled);
		await(() -> purchase.handled);
		await(screen::isFinishing);
		// Handing the finished screen's result back to the SDK produces both goToShop and closed
		// on the listener.
		flow.result(screen, ZaltatorSDK.REQUEST_NOTIFICATION);
		await(() -> flow.listener.got("goToShop"));
		assertTrue(flow.listener.got("closed"));
	}

	@Test
	public void buyChoiceOfTheScreenStartsTheZaltatorFlow() throws Exception {
		sharedPurchase();
		ZaltatorSDK.onResume(flow.game);
		await(() -> flow.listener.got("notification 30"));
		ZaltatorSDK.showNotification(flow.game, flow.listener.data);
		PrimaryActivity screen = flow.open(PrimaryActivity.class);
		Flow.page(screen, "statusReady", null);
		// nextScreen 3 leads the game into a flow for the promoted SKU coins_500, not for the
		// shared coins_100.
		Flow.page(screen, "closeNotification", new JSONObject("{nextScreen:3, promotedProductSku:'coins_500'}"));
		await(screen::isFinishing);
		flow.result(screen, ZaltatorSDK.REQUEST_NOTIFICATION);
		await(() -> flow.listener.got("startZaltatorFlow coins_500"));
	}

	@Test
	public void paidPurchaseReachesTheGameAsABillingResult() throws Exception {
		BackendStandIn.Purchase purchase = sharedPurchase();
		// Marking the purchase paid makes the next resume report it as a paid notification with
		// code -1.
		flow.backend.paidByTest.add(purchase.id);
		ZaltatorSDK.onResume(flow.game);
		await(() -> flow.listener.got("paid -1"));
		assertEquals(0, flow.listener.data.getIntExtra("RESPONSE_CODE", -1));
		assertEquals("coins_100", new JSONObject(flow.listener.data.getStringExtra("INAPP_PURCHASE_DATA")).getString("productId"));

		Bundle[] purchases = new Bundle[1];
		// getPurchases runs on its own thread and writes into the one-element array. The join
		// makes that result visible before the assertion.
		Thread query = new Thread(() -> purchases[0] = ZaltatorSDK.getPurchases(flow.game));
		query.start();
		query.join();
		assertEquals("[coins_100]", purchases[0].getStringArrayList("INAPP_PURCHASE_ITEM_LIST").toString());
	}

	@Test
	public void gameRefusesAPaidNotificationWithoutAValidSignature() throws Exception {
		flow = new Flow(true);
		// The SKU comes from the same freeGoodsKeys that the market is set up with below.
		PrimaryActivity primary = flow.purchase(GameState.freeGoodsKeys[7]);
		Flow.share(primary, false);
		flow.backend.paidByTest.add(primary.purchaseId);
		// The game's market registers its own ZaltatorEventHandler, as its loading does.
		AppCtrl.activity = flow.game;
		ResourcesCache.put("MT3", "1");
		ThreadUtils.publicKey = "GPBPK";
		// The queue is emptied first, so the size checked after the refusal counts only this
		// test's entries.
		GameState.pendingQueue.removeAllElements();
		FreemiumMarket market = FreemiumMarket.getInstance();
		assertTrue(market.setupBilling(GameState.freeGoodsKeys, new int[14]));
		try {
			ZaltatorSDK.onResume(flow.game);
			// The stand-in's data_signature is empty: the game's signature check refuses it.
			await(() -> ShadowLog.getLogsForTag("IabHelper").stream().anyMatch(l -> l.msg.contains("verification FAILED")));
			assertEquals(0, GameState.pendingQueue.size());
			// After refusing the notification, the game starts no activity for a result.
			assertNull(shadowOf(flow.game).getNextStartedActivityForResult());
		} finally {
			market.dispose();
		}
	}
}
