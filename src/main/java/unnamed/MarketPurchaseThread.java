/*
 * Starts a store purchase for one SKU on its own thread: run gets the manager's helper and
 * launches its purchase flow, passing the manager along. A null helper skips the launch, and
 * exceptions are logged, with a stack trace only when p.a is set.
 */
package unnamed;

import javax.microedition.midlet.AppCtrl;

class MarketPurchaseThread extends Thread {
    MarketPurchaseThread(BillingManager manager, final String sku) {
        this.manager = manager;
        this.sku = sku;
    }

    @Override
    public void run() {
        try {
            BillingManager.logStub("!!!!! Market.startPurchase: " + sku);
            final IabHelper helper = manager.getHelper();
            if(helper != null) {
                helper.launchPurchaseFlow(AppCtrl.x, sku, 10011, manager, "");
            }
        } catch (Exception e) {
            BillingManager.logStub("!!!!! Market.startPurchase  exc=" + e);
            if(javax.microedition.midlet.p.a) {
                e.printStackTrace();
            }
        }
    }

    final BillingManager manager;
    final String sku;
}
