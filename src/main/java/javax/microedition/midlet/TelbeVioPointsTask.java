/*
 * Runnable that sends AppCtrl.telbeVioPoints to TelbeVio at most once per telbeVioInterval
 * seconds, and stamps telbeVioLastSent after each send. For example, an interval of 60 sends only
 * after at least 60000 ms. Zero points or zero interval sends nothing, and errors are ignored.
 */
package javax.microedition.midlet;

import com.telbevio.sdk.TelbeVio;

final class TelbeVioPointsTask implements Runnable {
    TelbeVioPointsTask() {
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            if (AppCtrl.telbeVioPoints > 0 && AppCtrl.telbeVioInterval > 0 && AppCtrl.telbeVioInterval * 1000 <= System.currentTimeMillis() - AppCtrl.telbeVioLastSent) {
                TelbeVio.sendPoints(AppCtrl.telbeVioPoints, AppCtrl.telbeVioInterval);
                AppCtrl.telbeVioLastSent = System.currentTimeMillis();
            }
        } catch (Exception e) {
        }
    }
}
