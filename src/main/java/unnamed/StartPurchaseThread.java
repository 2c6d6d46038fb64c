/*
 * Launches the purchase flow for one SKU on its own thread. It goes through getHelper, so nothing
 * happens before billing setup has succeeded. Exceptions from the launch are caught and logged,
 * and the caller has already received 0 from startThuPurchase.
 */
package unnamed;

import javax.microedition.midlet.AppCtrl;

class StartPurchaseThread extends Thread {
    final BillingManager owner;
    final String sku;

    StartPurchaseThread(BillingManager owner, String sku) {
        this.owner = owner;
        this.sku = sku;
    }

    @Override
    public void run() {
        try {
            BillingManager.logStub("!!!!! Market.startThuPurchase: " + this.sku);
            IabHelper helper = this.owner.getHelper();
            if (helper != null) {
                helper.launchFlow(AppCtrl.x, this.sku, false, "");
            }
        } catch (Exception e) {
            BillingManager.logStub("!!!!! Market.startThuPurchase  exc=" + e);
            if (javax.microedition.midlet.p.a)
                e.printStackTrace();
        }
    }
}
