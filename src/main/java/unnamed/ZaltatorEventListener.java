/*
 * Paid notifications go through handleActivityResult, and SKU flows and Google Play menu picks
 * start purchases. Purchase-request outcomes become a StoreResult passed to onPurchaseFinished.
 * Credit and SKU grants are wrapped so that an exception is logged rather than thrown back into
 * the SDK.
 */
package unnamed;

import android.content.Intent;

import com.zaltator.ZaltatorListener;
import com.zaltator.ZaltatorSDK;

import javax.microedition.midlet.AppCtrl;

/**
 * Routes Zaltator SDK callbacks into BillingManager. Most callbacks only log.
 */
public class ZaltatorEventListener extends ZaltatorListener{
    BillingManager manager;
    public ZaltatorEventListener(BillingManager manager) {
        this.manager=manager;
    }

    @Override
    public void onSuccess() {
        BillingManager.logStub("!!! ZaltatorListener onSuccess() ");
    }

    @Override
    public void onFailure() {
        BillingManager.logStub("!!! ZaltatorListener onFailure() ");
    }

    @Override
    public void onIncomingPaidNotification(int resultCode, Intent intent) {
        BillingManager.logStub("!!! ZaltatorListener onIncomingPaidNotification() resultCode = " + resultCode);
        // A false return means the notification is not shown, whereas onIncomingNotification
        // always shows its intent.
        if(manager.handleActivityResult(resultCode, intent)) {
            ZaltatorSDK.showNotification(AppCtrl.x, intent);
        }
    }

    @Override
    public void onIncomingNotification(Intent intent) {
        BillingManager.logStub("!!! ZaltatorListener onIncomingNotification()");
        ZaltatorSDK.showNotification(AppCtrl.x, intent);
    }

    @Override
    public void onNotificationClosed() {
        BillingManager.logStub("!!! ZaltatorListener onNotificationClosed()");
    }

    @Override
    public void goToShop() {
        BillingManager.logStub("!!! ZaltatorListener goToShop()");
    }

    @Override
    public void startZaltatorFlow(String sku) {
        BillingManager.logStub("!!! ZaltatorListener startZaltatorFlow() sku = " + sku);
        // Zaltator-started flows always pass false and an empty payload.
        manager.startPurchaseFlow(sku, false,"");
    }

    @Override
    public void onPurchaseRequestSent(boolean isSuccess) {
        BillingManager.logStub("!!! ZaltatorListener onPurchaseRequestSent() success = " + isSuccess);
        // The code is 0 when the request was sent and 1 when it was not. The inventory handed on
        // is always null.
        StoreResult result = null;
        if (isSuccess){
            result = new StoreResult(0, "zaltator request was sent");
        }else {
            result = new StoreResult(1, "zaltator request was not sent");
        }
        manager.onPurchaseFinished(result, null);
    }

    @Override
    public void onMenuSelectedGooglePlay(String mPurchaseId, String cType, String cValue) {
        BillingManager.logStub("!!! ZaltatorListener onMenuSelectedGooglePlay() sku = " + mPurchaseId);
        // The menu's purchase id goes to launchPurchase, with cType and cValue passed through
        // unchanged.
        manager.launchPurchase(mPurchaseId, cType, cValue);
    }

    @Override
    public void onMenuCancelled() {
        BillingManager.logStub("!!! ZaltatorListener onMenuCancelled()");
    }

    @Override
    public void grantCredits(int amount) {
        BillingManager.logStub("!!! ZaltatorListener grantCredits() amount = " + amount);
        try {
            // If checkCredits throws, the catch logs the failure instead of letting it reach the
            // SDK, so the success line is logged only when the check completed.
            manager.checkCredits(amount);
            BillingManager.logStub("!!! ZaltatorListener grantCredits() grantCredits success  amount = " + amount);
        } catch (Exception e) {
            BillingManager.logStub("!!! ZaltatorListener grantCredits() grantCredits failed  amount = " + amount + "   " + e);
        }
    }

    @Override
    public void grantSku(String sku) {
        BillingManager.logStub("!!! ZaltatorListener grantSku() sku = " + sku);
        try {
            // The SKU grant goes through logDebug. As with grantCredits, an exception is logged
            // instead of being propagated.
            manager.logDebug(sku);
            BillingManager.logStub("!!! ZaltatorListener grantSku() grantSku success");
        } catch (Exception e) {
            BillingManager.logStub("!!! ZaltatorListener grantSku() grantSku failed   " + e);
        }

    }

}
