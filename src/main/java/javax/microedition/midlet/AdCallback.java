/*
 * Lifecycle callback; BaseMidlet.notifyCallback calls onDestroyed on the instance held in
 * AppCtrl.lifecycleListener.
 */
package javax.microedition.midlet;

public interface AdCallback {
    void onDestroyed();

    void onPaused();
}
