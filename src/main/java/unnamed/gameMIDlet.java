/*
 * Connects the framework's lifecycle callbacks to the game. a() runs the one-time setup on its
 * first call and then resumes billing and loading. b() pauses the game unless the grid or scores
 * are showing. a(boolean) releases sound, dialogs, the HUD, ads and other resources once, then
 * destroys billing and calls c(). State lives in statics, and the constructor sets instance, which
 * the setup passes to GameScreen2.
 */
package unnamed;

import javax.microedition.midlet.AppCtrl;

public class gameMIDlet extends javax.microedition.midlet.o {
    public static GameScreen2 game;
    public static boolean stopped = false;
    public static gameMIDlet instance;
    /**
     * firstStart keeps the setup block in a() to a single run even when a() is called again.
     */
    private static boolean firstStart = true;
    public static String version;
    public int loadCount;

    public gameMIDlet() {
        this.loadCount = 1;
        instance = this;
    }

    @Override
    public void a() {
        if (firstStart) {
            // Falls back to "1.0" when the property is absent.
            version = this.a("MIDlet-Version");
            if (version == null) {
                version = "1.0";
            }

            firstStart = false;
            // authBytes is turned from a byte array into a String here, decoded with the platform
            // default charset; the cast requires that it still holds a byte array, so this can run
            // only once.
            GameScreen2.authBytes = new String((byte[]) ((byte[]) GameScreen2.authBytes));
            GameBridge.initApp();
            // game is created after GameBridge.initApp and before initCounters, the sound setup
            // and the j.a(this).a call that receives it.
            game = new GameScreen2(instance);
            GameScreen2.initCounters();
            SoundManager.init();
            javax.microedition.lcdui.j.a(this).a(game);
            if (AppCtrl.h) {
                GameBridge.postRequest("nofilter", "unused", "app_start", null, (String[][]) null);
            }
        }

        GameBridge.confirmTkn();
        GameBridge.confirmAmazon();
        // Billing calls happen only when GameScreen2.statusText is non-null; b() and a(boolean)
        // use the same test.
        if (GameScreen2.statusText != null) {
            BillingManager.getInstance().onResume();
        }

        game.startLoading();
    }

    @Override
    public void b() {
        if (GameScreen2.statusText != null) {
            BillingManager.getInstance().onPause();
        }

        // Nothing is paused once showGrid has been set, while showScores is set, or before game
        // exists.
        if (!GameScreen2.showGrid && !GameScreen2.showScores && game != null) {
            game.pauseGame();
            this.d();
        }

    }

    @Override
    public void a(boolean unconditional) {
        // showGrid is set on the first call, so any later call skips the release steps and only
        // repeats the billing destroy and c().
        if (!GameScreen2.showGrid) {
            GameScreen2.showGrid = true;
            SoundManager.release();
            AwardDialog.shutdown(true);
            if (AppCtrl.h) {
                GameBridge.postRequest("nofilter", "unused", "app_stop1", null, (String[][]) null);
            }

            // Progress is saved after sound and dialogs are released but before the HUD panel and
            // the ads are torn down.
            game.saveProgress();
            if (GameScreen2.hudPanel != null) {
                GameScreen2.hudPanel.stop();
                GameScreen2.hudPanel.dispose();
            }

            GameScreen2.hudPanel = null;
            GameBridge.destroyAds();
            if (GameScreen2.tknEnabled) {
                GameBridge.deinitTkn();
            }

            if (GameScreen2.admobEnabled) {
                AdBanner.waitUntilHidden();
            }

            System.gc();
        }

        if (GameScreen2.statusText != null) {
            BillingManager.getInstance().destroy();
        }

        this.c();
    }

    @Override
    public boolean equals(Object value) {
        boolean flag;
        try {
            if (value == null) {
                flag = false;
            } else {
                // A null argument is never equal; otherwise the result comes from
                // GameScreen2.putCounter, and the superclass equals is used only when that call
                // throws.
                flag = GameScreen2.putCounter(value);
            }
        } catch (Exception e) {
            flag = super.equals(value);
        }

        return flag;
    }
}
