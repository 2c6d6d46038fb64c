// Stand-in for the obfuscated online-menu and ad library bundled with the layer (not in the tree,
// not served): its overlay. There is no ad or menu service here, so the overlay never shows,
// draws nothing and takes no key.
package javax.microedition.c;

import javax.microedition.lcdui.Graphics;

public final class m {
    private m() {
    }

    /** Set-up with the game's ids and language. */
    public static void a(int gameId, int provId, int portId, String version, String langId, int flags) {
    }

    /** Draws the overlay over the game. */
    public static void a(Graphics g) {
    }

    /** True while the overlay covers the game. */
    public static boolean c() {
        return false;
    }

    /** A key pressed (0) or released (1) by a player; true when the overlay took it. */
    public static boolean a(int action, int player) {
        return false;
    }

    /** True when an ad of the type (0 interstitial, 1 banner, 2 rewarded) may be shown. */
    public static boolean a(int type, int first, int second) {
        return false;
    }

    /** Shows an ad if one is ready; true when shown. */
    public static boolean a() {
        return false;
    }
}
