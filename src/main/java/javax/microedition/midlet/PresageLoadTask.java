/*
 * Runnable that passes the placement name "interstitial" and a new PresageAdListener to the object
 * returned by a_2.a().
 */
package javax.microedition.midlet;

import io.presage.a_2;

class PresageLoadTask implements Runnable {
    final AppCtrl controller;

    PresageLoadTask(AppCtrl _destination) {
        this.controller = _destination;
    }

    @Override // java.lang.Runnable
    public void run() {
        a_2.a().a("interstitial", new PresageAdListener(this));
    }
}
