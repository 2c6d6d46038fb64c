/*
 * Runnable that creates a TelbeVio flyer card for AppCtrl's activity with the argument 291, then
 * loads it.
 */
package javax.microedition.midlet;

import com.telbevio.sdk.TelbeVio;

final class TelbeVioFlyerTask implements Runnable {
    TelbeVioFlyerTask() {
    }

    @Override // java.lang.Runnable
    public void run() {
        TelbeVio.createFlyerCard(AppCtrl.activity, 291).load();
    }
}
