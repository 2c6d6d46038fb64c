// Stand-in for the layer's (obfuscated) game-statistics service, which AppCtrl holds as w.n (its
// type is never named; not in the tree, not served). MonetizationHelper starts it with the game's
// settings (ENABLE_PROP, WJ, URL_PROP) and stops it at exit; nothing hands it events, so it sends
// nothing.
package javax.microedition.midlet;

public final class Stats {
    public final Stats n = this;

    /** Stops the service. */
    public void a() {
    }

    /** Starts the service: on or off, the WJ option, and the URL events would go to. */
    public void a(boolean enabled, boolean wj, String url) {
    }
}
