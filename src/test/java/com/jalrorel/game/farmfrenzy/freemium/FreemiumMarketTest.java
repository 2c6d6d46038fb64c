package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import host.AppRunner;

import javax.microedition.lcdui.ThreadUtils;
import javax.microedition.midlet.AppCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The game's market as the game sets it up: no billing service answers here, so buying ends
 * "not set up" and nothing is granted; the alternative payment opens Zaltator's methods menu;
 * a paid, checked result that reaches the market (played here by the test) grants the item; an
 * SMS purchase that is never confirmed expires.
 */
@RunWith(AppRunner.class)
public class FreemiumMarketTest {
    private FreemiumMarket market;

    @Before
    public void setUp() {
        AppCtrl.activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourcesCache.put("MT3", "1");
        // Billing starts only with the store's public key (the GPBPK setting); no store checks it here.
        ThreadUtils.publicKey = "GPBPK";
        GameState.pendingQueue.removeAllElements();
        market = FreemiumMarket.getInstance();
        // As the game's loading sets it up: the 14 products, the last three consumable (coins).
        assertTrue(market.setupBilling(GameState.freeGoodsKeys, new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1}));
    }

    @After
    public void tearDown() {
        market.dispose();
    }

    @Test
    public void buyingWithoutAStoreFailsAndGrantsNothing() {
        assertEquals(1, market.startPurchase(GameState.freeGoodsKeys[7]));
        market.restorePurchases();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, GameState.pendingQueue.size());
    }

    @Test
    public void alternativePaymentOpensTheMethodsMenu() {
        market.startPurchaseFlow(GameState.freeGoodsKeys[7], false, "");
        Intent menu = shadowOf(AppCtrl.activity).getNextStartedActivity();
        assertEquals("com.zaltator.ProxyActivity", menu.getComponent().getClassName());
    }

    @Test
    public void aPaidResultGrantsTheItem() throws Exception {
        String sku = GameState.freeGoodsKeys[7];
        // The test plays the store: a successful, checked purchase of a non-consumable item.
        market.onIabPurchaseFinished(new IabResult(0, "paid"), new Purchase("inapp", "{\"productId\":\"" + sku + "\"}", "sig"));
        long end = System.currentTimeMillis() + 2000;
        while (GameState.pendingQueue.size() == 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        new PurchaseQueueRunner().run();
        assertEquals(2, GameState.levelData[7]);
    }

    @Test
    public void unpaidSmsPurchaseExpiresAfterTwentyChecks() {
        AltPurchaseHandler.pendingPurchases.addElement(new RecordEntry(7, "tx1", false));
        for (int i = 0; i < 19; i++) {
            new PendingPurchaseChecker().run();
        }
        assertEquals(1, AltPurchaseHandler.pendingPurchases.size());
        new PendingPurchaseChecker().run();
        assertEquals(0, AltPurchaseHandler.pendingPurchases.size());
        assertEquals(0, GameState.pendingQueue.size());
    }
}
