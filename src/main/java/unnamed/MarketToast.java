/*
 * Shows the given message as a short Android toast, prefixed with "Android market: ", when run.
 */
package unnamed;

import android.widget.Toast;

import javax.microedition.midlet.AppCtrl;

final class MarketToast implements Runnable {
    final String message;
    MarketToast(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(AppCtrl.x, "Android market: " + message, Toast.LENGTH_SHORT).show();
    }
}
