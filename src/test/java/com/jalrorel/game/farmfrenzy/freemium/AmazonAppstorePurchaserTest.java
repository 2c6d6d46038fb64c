package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import host.AppRunner;

import javax.microedition.midlet.AppCtrl;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Amazon purchases are kept in a record store and handed to the game for the signed-in user only.
 * The store stand-in never reports a purchase, so the test puts the paid record in itself.
 */
@RunWith(AppRunner.class)
public class AmazonAppstorePurchaserTest {

    @Test
    public void signedInUsersPurchaseIsDeliveredOnceAndOthersKept() {
        AppCtrl.activity = Robolectric.buildActivity(Activity.class).setup().get();
        AmazonAppstorePurchaser store = new AmazonAppstorePurchaser();
        store.requestPurchaseUpdates("user1");
        store.addPurchaseResult(new ScoreEntry(store, "user1", "free_goods_7", 0, -1));
        store.addPurchaseResult(new ScoreEntry(store, "user2", "free_goods_8", 0, -1));
        store.savePurchases();
        GameState.levelData[7] = 0;
        GameState.levelData[8] = 0;

        new PurchaseDispatcher(store).run();

        assertEquals(2, GameState.levelData[7]);
        assertNotEquals(2, GameState.levelData[8]);
        // what was left is saved: a new purchaser reads back only the other user's record
        AmazonAppstorePurchaser reloaded = new AmazonAppstorePurchaser();
        reloaded.init();
        assertEquals(1, reloaded.purchaseResults.size());
        assertEquals("free_goods_8", reloaded.purchaseResults.elementAt(0).tag);
    }

    @Test
    public void aStoreOpenedTwiceKeepsTheRecordsAddedThroughEither() throws Exception {
        AppCtrl.activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordStore first = RecordStore.openRecordStore("TWICE", true);
        RecordStore second = RecordStore.openRecordStore("TWICE", true);
        first.addRecord(new byte[] {1}, 0, 1);
        second.addRecord(new byte[] {2}, 0, 1);
        first.closeRecordStore();
        second.closeRecordStore();
        RecordStore reopened = RecordStore.openRecordStore("TWICE", false);
        assertEquals(1, reopened.getRecord(1)[0]);
        assertEquals(2, reopened.getRecord(2)[0]);
        reopened.closeRecordStore();
    }
}
