/*
 * Runnable that builds and shows a DirectTap full-screen ad on AppCtrl's activity. Once show
 * returns, it clears AppCtrl.fullScreenAdPending.
 */
package javax.microedition.midlet;

import com.directtap.DirectTap;

class DirectTapShowTask implements Runnable {
    final AppCtrl controller;

    DirectTapShowTask(AppCtrl _destination) {
        this.controller = _destination;
    }

    @Override // java.lang.Runnable
    public void run() {
        DirectTap.FullScreen screen = new DirectTap.FullScreen(AppCtrl.activity);
        screen.show();
        AppCtrl.fullScreenAdPending = false;
    }
}
