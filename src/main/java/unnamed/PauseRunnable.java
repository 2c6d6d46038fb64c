package unnamed;

import com.zaltator.ZaltatorSDK;

import javax.microedition.midlet.AppCtrl;

/**
 * Posted to the UI thread by onPause; a failure inside Zaltator is only logged.
 */
class PauseRunnable implements Runnable {
    final BillingManager owner;

    PauseRunnable(BillingManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        BillingManager.logStub("!!! ZaltatorSDK.onPause");
        try {
            ZaltatorSDK.onPause(AppCtrl.x);
        } catch (Exception e) {
            BillingManager.logStub("!!!  ZaltatorSDK.onPause()  " + e);
        }
    }
}
