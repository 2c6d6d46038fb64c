/*
 * When run, calls ZaltatorSDK.onResume and then tracks the gameInitialized event. An exception
 * from either is logged and swallowed, so tracking is skipped if onResume throws.
 */
package unnamed;

import com.zaltator.ZaltatorSDK;

import javax.microedition.midlet.AppCtrl;

class ZaltatorResumeTask implements Runnable {
    ZaltatorResumeTask(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        BillingManager.logStub("!!! ZaltatorSDK.onResume");
        try {
            ZaltatorSDK.onResume(AppCtrl.x);
            ZaltatorSDK.track("gameInitialized", null);
        } catch (Exception e) {
            BillingManager.logStub("!!! ZaltatorSDK.onResume " + e);
        }
    }

    final BillingManager manager;
}
