/*
 * Drives IabHelper under Robolectric twice: once with no billing service to bind, and once with
 * PaidService registered through the shadow package manager and shadow application so that binding
 * the billing intent yields that binder. Each test starts setup with a lambda that keeps the
 * IabResult in a field. It then checks what the helper reports through listeners, return values or
 * exceptions. In the second test setup must succeed before queryInventory and launchPurchaseFlow
 * run, and handleActivityResult gets a hand-built reply Intent under the request code the purchase
 * was launched with.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import host.AppRunner;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's billing helper: with no billing service it ends set-up "unavailable" and refuses to
 * buy; a service that answers "paid" gets nothing delivered unless the store's signature checks.
 */
@RunWith(AppRunner.class)
public class IabHelperTest {
    /**
     * The same string goes into the service's intent filter and into the Intent mapped to
     * PaidService, so both registrations describe one bind request.
     */
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    /**
     * Purchase JSON used both by the restore path (getPurchases) and by the buy reply; its
     * productId matches the sku "coins1" that the test buys.
     */
    private static final String PAID = "{\"orderId\":\"1\",\"productId\":\"coins1\",\"purchaseToken\":\"t1\"}";

    /**
     * Set only by listener lambdas, so each stays null until its callback runs; JUnit builds a new
     * instance per test, so no value leaks between tests.
     */
    private IabResult setupResult;
    private IabResult purchaseResult;
    private Purchase purchased;

    @Test
    public void withoutBillingServiceSetupEndsUnavailableAndNothingCanBeBought() {
        // setup() takes the activity through create, start and resume, so the helper gets a live
        // Activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IabHelper helper = new IabHelper(activity, "key");
        // The assertions read setupResult at once with no looper idle, so the failing result must
        // arrive during this call.
        helper.startSetup(r -> setupResult = r);

        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, setupResult.getResponseCode());
        assertTrue(setupResult.isFailure());
        try {
            // Expected to throw IllegalStateException; reaching fail means a purchase flow began
            // without billing.
            helper.launchPurchaseFlow(activity, "coins1", 10011, (r, p) -> purchased = p, "");
            fail("a purchase started without billing");
        } catch (IllegalStateException expected) {
        }
        // The purchase listener never ran, so purchased keeps its initial null.
        assertNull(purchased);
    }

    /** A billing service of the test only: it answers every question "paid", with a signature that is not the store's. */
    static final class PaidService extends Binder implements IInAppBillingService {
        /**
         * Returning this lets a caller that asks the bound binder for its local interface get
         * PaidService directly instead of a proxy.
         */
        @Override public IInterface queryLocalInterface(String descriptor) { return this; }
        @Override public IBinder asBinder() { return this; }
        /**
         * 0 is the code treated as success here and in RESPONSE_CODE below; the setup success in
         * the second test depends on it.
         */
        @Override public int isBillingSupported(int v, String pkg, String type) { return 0; }
        @Override public Bundle getSkuDetails(int v, String pkg, String type, Bundle skus) { return new Bundle(); }
        @Override public Bundle getBuyIntent(int v, String pkg, String sku, String type, String payload) {
            Bundle b = new Bundle();
            b.putInt(IabHelper.RESPONSE_CODE, 0);
            Application app = RuntimeEnvironment.getApplication();
            // A PendingIntent for a plain Activity is enough for the helper to start; recent
            // Android versions require a mutability flag, hence FLAG_IMMUTABLE.
            b.putParcelable(IabHelper.RESPONSE_BUY_INTENT, PendingIntent.getActivity(app, 0, new Intent(app, Activity.class), PendingIntent.FLAG_IMMUTABLE));
            return b;
        }
        @Override public Bundle getPurchases(int v, String pkg, String type, String token) {
            Bundle b = new Bundle();
            // The three lists run in parallel: index 0 of each describes the same purchase of
            // "coins1", with a signature that does not verify against the key "key".
            b.putStringArrayList(IabHelper.RESPONSE_INAPP_ITEM_LIST, list("coins1"));
            b.putStringArrayList(IabHelper.RESPONSE_INAPP_PURCHASE_DATA_LIST, list(PAID));
            b.putStringArrayList(IabHelper.RESPONSE_INAPP_SIGNATURE_LIST, list("c2lnbmVk"));
            return b;
        }
        @Override public int consumePurchase(int v, String pkg, String token) { return 0; }

        private static ArrayList<String> list(String s) {
            ArrayList<String> l = new ArrayList<String>();
            l.add(s);
            return l;
        }
    }

    @Test
    public void paidAnswerWithoutTheStoresSignatureDeliversNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName("com.android.vending", "BillingService");
        // The service must be known to the package manager and must match the bind action before
        // the shadow application can answer bindService with PaidService.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(BIND));
        Intent bind = new Intent(BIND).setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, new PaidService());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IabHelper helper = new IabHelper(activity, "key");
        helper.startSetup(r -> setupResult = r);
        // Idling the main looper delivers the service connection, and only then does setup report
        // its result.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setupResult.isSuccess());

        // The restore path: owned items whose signature fails are not listed.
        try {
            // Asks for owned items without sku details; a signature failure makes this throw
            // IabException instead of returning an inventory.
            helper.queryInventory(false, null);
            fail("an unsigned purchase was listed");
        } catch (IabException e) {
            assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, e.getResult().getResponseCode());
        }

        // The request code 10011 must match the one given to handleActivityResult below, or the
        // reply is not taken as this purchase's.
        helper.launchPurchaseFlow(activity, "coins1", 10011, (r, p) -> { purchaseResult = r; purchased = p; }, "");
        // Builds the reply the store activity would return: success code, the PAID JSON and the
        // same unverifiable signature.
        Intent data = new Intent();
        data.putExtra(IabHelper.RESPONSE_CODE, 0);
        data.putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, PAID);
        data.putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, "c2lnbmVk");
        // True means the helper accepted the request code as its own and handled the reply.
        assertTrue(helper.handleActivityResult(10011, Activity.RESULT_OK, data));

        assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, purchaseResult.getResponseCode());
        // Verification failed, so the listener got no Purchase.
        assertNull(purchased);
    }
}
