/*
 * Starts a restore: it marks the restore as running, empties the stored SKU list, then posts
 * RestoreRunnable to the UI thread. This order means the query result finds no stored SKUs.
 */
package unnamed;

import javax.microedition.midlet.AppCtrl;

class RestoreThread extends Thread {
    final BillingManager owner;

    RestoreThread(BillingManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.helper != null) {
            BillingManager.inRestore = true;
            this.owner.clearPurchases();
            RestoreRunnable runnable = new RestoreRunnable(this);
            AppCtrl.x.runOnUiThread(runnable);
        }
    }
}
