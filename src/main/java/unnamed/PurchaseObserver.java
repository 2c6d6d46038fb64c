/*
 * Receives callbacks from the Amazon in-app purchasing SDK on behalf of the owning
 * AmazonPurchaser. The chain starts when the SDK reports availability, which requests the user id.
 * A successful user id response asks the purchaser for purchase updates and starts its polling
 * thread. Purchase and update responses are handed to new threads running PurchaseRunnable or
 * PurchaseUpdatesTask, so the callback itself returns without doing that work.
 */
package unnamed;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;

import javax.microedition.midlet.AppCtrl;

final class PurchaseObserver extends BasePurchasingObserver {
    final AmazonPurchaser purchaser;

    public PurchaseObserver(AmazonPurchaser amazonPurchaser) {
        super(AppCtrl.x);
        this.purchaser = amazonPurchaser;
    }

    @Override
    public void onItemDataResponse(final ItemDataResponse response) {
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse response) {
        try {
            if (javax.microedition.midlet.p.a) {
                javax.microedition.lcdui.aq.a("!!! AmazonAppstorePurchaser.onPurchaseResponse() status: "
                        + response.getPurchaseRequestStatus(), false);
            }

            PurchaseRecord record = this.purchaser.toPurchaseResult(response);
            // When toPurchaseResult returns null, nothing is passed on to a worker thread.
            if (record != null) {
                new Thread(new PurchaseRunnable(this, record)).start();
                // yield gives the new thread a chance to start before the callback returns.
                Thread.yield();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
        if (javax.microedition.midlet.p.a) {
            javax.microedition.lcdui.aq.a("!!!! AmazonAppstorePurchaser.onPurchaseUpdatesResponse(" + response + ")",
                    false);
        }

        new Thread(new PurchaseUpdatesTask(this, response)).start();
        Thread.yield();
    }

    @Override
    public void onGetUserIdResponse(GetUserIdResponse response) {
        try {
            GetUserIdResponse.GetUserIdRequestStatus userIdRequestStatus = response.getUserIdRequestStatus();
            if (javax.microedition.midlet.p.a) {
                javax.microedition.lcdui.aq.a("!!! AmazonAppstorePurchaser.onGetUserIdResponse(" + response
                        + ") status: " + userIdRequestStatus + " /  id: " + response.getUserId(), false);
            }

            // On any other status nothing further is requested, so purchase updates and polling
            // are not started from this path.
            if (userIdRequestStatus == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
                this.purchaser.requestPurchaseUpdates(response.getUserId());
                this.purchaser.startPollingThread();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onSdkAvailable(boolean available) {
        if (javax.microedition.midlet.p.a) {
            javax.microedition.lcdui.aq.a("!!!! AmazonAppstorePurchaser.onSdkAvailable(" + available + ")", false);
        }

        PurchasingManager.initiateGetUserIdRequest();
    }
}
