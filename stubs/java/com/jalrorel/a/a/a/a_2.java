// Stand-in for the publisher's (obfuscated) online-services client, which is not in the tree and
// not served. There is no online service here: the client never comes online and its online menu
// never opens.
package com.jalrorel.a.a.a;

import javax.microedition.midlet.BaseMidlet;

public final class a_2 {
    /** True once the online service is ready. */
    public static boolean a_3 = false;

    private String[] labels;
    private boolean menuOpen = false;

    private a_2() {
    }

    /** Creates the client for the game; the service is not reachable, so it stays offline. */
    public static a_2 a(BaseMidlet app, int gameId, String buildId, int portId, String deviceId, int provId, int screenWidth,
            String productVersion, String langId, int[] options, int offset, int menuY, int fontSize) {
        return new a_2();
    }

    /** The labels of the online menu's buttons. */
    public void a(String[] labels) {
        this.labels = labels;
    }

    /** Closes the online menu. */
    public void c() {
        menuOpen = false;
    }

    /** True while the online menu is open. */
    public boolean d() {
        return menuOpen;
    }
}
