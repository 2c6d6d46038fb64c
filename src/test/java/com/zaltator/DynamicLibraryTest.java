/*
 * Tests how actions on the library activity's page plugin reach the game through the SDK. Grants
 * and a promotion issued while the game is away wait for ZaltatorSDK.onResume and then arrive
 * once, whether Flow's listener or the game's own ZaltatorEventHandler takes them. A grant made
 * while the game is resumed arrives at once, and a tracked event reaches the backend and the page.
 */
package com.zaltator;

import static host.TestSupport.await;
import host.AppRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrorel.game.farmfrenzy.freemium.FreemiumMarket;
import com.jalrorel.game.farmfrenzy.freemium.ResourcesCache;
import com.jalrorel.game.farmfrenzy.freemium.ZaltatorEventHandler;

import javax.microedition.lcdui.ThreadUtils;
import javax.microedition.midlet.AppCtrl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(AppRunner.class)
public class DynamicLibraryTest {
	/**
	 * The name under which Flow.call looks up the library activity's Cordova plugin.
	 */
	private static final String PLUGIN = "ZaltatorDynamicLibraryWebApp";
	private Flow flow;

	@After
	public void stop() {
		ZaltatorSDK.onPause(flow.game);
		flow.backend.stop();
	}

	@Test
	public void pendingGrantsAndPromotionReachTheGameOnceOnResume() throws Exception {
		flow = new Flow(true);
		Activity library = Robolectric.buildActivity(ZaltatorDynamicLibraryActivity.class).setup().get();
		Flow.call(library, PLUGIN, "grantCredits", new JSONObject("{amount:50}"));
		Flow.call(library, PLUGIN, "grantSku", new JSONObject("{skuOfProductToGrant:'farm_dog'}"));
		Flow.call(library, PLUGIN, "showPromotion", new JSONObject("{pageToLoad:'index.html#promo'}"));

		// The three actions were queued while the game was not resumed, and this resume delivers
		// them.
		ZaltatorSDK.onResume(flow.game);
		// The listener records onIncomingNotification as "notification " plus the intent's
		// notification_type extra, so the promotion shows up as type 31.
		await(() -> flow.listener.got("credits 50") && flow.listener.got("sku farm_dog") && flow.listener.got("notification 31"));
		// listener.data holds the intent of the latest notification, which here is the
		// promotion's, so it carries the pageToLoad.
		assertEquals("index.html#promo", flow.listener.data.getStringExtra("pageToLoad"));
		// A second pause and resume must not deliver the grants again, and the counts below check
		// that each came only once.
		ZaltatorSDK.onPause(flow.game);
		ZaltatorSDK.onResume(flow.game);
		await(() -> flow.backend.events.contains("HostApp_Grant_Credits_Succeeded"));
		assertEquals(1, Collections.frequency(flow.listener.calls, "credits 50"));
		assertEquals(1, Collections.frequency(flow.listener.calls, "sku farm_dog"));
	}

	@Test
	public void pendingGrantsReachTheGamesOwnHandlerOnce() throws Exception {
		flow = new Flow(true);
		Activity library = Robolectric.buildActivity(ZaltatorDynamicLibraryActivity.class).setup().get();
		Flow.call(library, PLUGIN, "grantCredits", new JSONObject("{amount:50}"));
		Flow.call(library, PLUGIN, "grantSku", new JSONObject("{skuOfProductToGrant:'farm_dog'}"));
		// The game's market registers its own ZaltatorEventHandler, as its loading does.
		AppCtrl.activity = flow.game;
		ResourcesCache.put("MT3", "1");
		ThreadUtils.publicKey = "GPBPK";
		FreemiumMarket market = FreemiumMarket.getInstance();
		assertTrue(market.setupBilling(new String[] {"farm_dog"}, new int[1]));
		try {
			// The game's handler has replaced Flow's listener, so from here grants are checked by
			// the events the backend logs rather than by listener calls.
			assertTrue(ZaltatorManager.getInstance().getListener() instanceof ZaltatorEventHandler);
			ZaltatorSDK.onResume(flow.game);
			// The handler only checks the amount and hands the SKU to the market's onMessage; the
			// SDK logs a grant as succeeded once the game's handler has taken it.
			await(() -> flow.backend.events.contains("HostApp_Grant_Credits_Succeeded") && flow.backend.events.contains("HostApp_Grant_Sku_Succeeded"));
			ZaltatorSDK.onPause(flow.game);
			ZaltatorSDK.onResume(flow.game);
			int[] ticks = {0};
			// The condition is true only on its 31st evaluation, so await polls that many times,
			// which leaves time for a repeated grant to be logged before counting.
			await(() -> ++ticks[0] > 30);
			assertEquals(1, Collections.frequency(flow.backend.events, "HostApp_Grant_Credits_Succeeded"));
			assertEquals(1, Collections.frequency(flow.backend.events, "HostApp_Grant_Sku_Succeeded"));
		} finally {
			// The market is disposed even when an assertion fails, so it does not carry into the
			// next test.
			market.dispose();
		}
	}

	@Test
	public void grantWhileTheGameRunsReachesItAtOnce() throws Exception {
		flow = new Flow(true);
		// The game is resumed before the grant, so no later resume is needed for the grant to
		// arrive.
		ZaltatorSDK.onResume(flow.game);
		Activity library = Robolectric.buildActivity(ZaltatorDynamicLibraryActivity.class).setup().get();
		Flow.call(library, PLUGIN, "grantCredits", new JSONObject("{amount:20}"));
		await(() -> flow.listener.got("credits 20"));
	}

	@Test
	public void trackedEventsReachTheBackendAndTheLibraryPage() throws Exception {
		flow = new Flow(true);
		ZaltatorSDK.track("levelUp", new JSONObject("{level:3}"));
		await(() -> flow.backend.events.contains("levelUp"));
		Activity library = Robolectric.buildActivity(ZaltatorDynamicLibraryActivity.class).setup().get();
		// Flow.send turns null args into an empty JSON array. The message is the levelUp event as
		// JSON, which was tracked before the page opened.
		JSONObject event = new JSONObject(Flow.call(library, PLUGIN, "listenForEvents", null).getMessage());
		assertEquals("levelUp", event.getString("eventName"));
		assertEquals(3, event.getJSONObject("parameters").getInt("level"));
	}
}
