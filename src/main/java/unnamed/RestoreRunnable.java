/*
 * Runs on the UI thread for RestoreThread and starts the restore inventory query with the
 * manager's queryListener. If starting the query throws, inRestore is cleared so a later
 * restorePurchases can try again.
 */
package unnamed;

class RestoreRunnable implements Runnable {
    final RestoreThread thread;

    RestoreRunnable(RestoreThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        if (this.thread.owner.helper != null)
            try {
                this.thread.owner.helper.queryInventoryAsync(this.thread.owner.queryListener);
            } catch (Exception e) {
                BillingManager.inRestore = false;
                BillingManager.logStub("!!!!! Market.restorePurchases exc = " + e);
                if (javax.microedition.midlet.p.a)
                    e.printStackTrace();
            }
    }
}
