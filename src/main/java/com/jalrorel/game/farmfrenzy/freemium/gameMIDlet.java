/*
 * MIDlet entry point that runs the game through the platform lifecycle. The first startApp reads
 * the version, converts the stored key, and sets up monetization, game state, counters and
 * localization before showing the game screen. Every startApp then calls confirmTkn and
 * confirmAmazon, resumes the market if present and prepares loading. pauseApp pauses the market
 * and the game. destroyApp runs its shutdown steps once, guarded by GameState.isExiting, then
 * disposes the market and calls notifyCallback, while equals hands a non-null argument to
 * GameState.storeSessionKey.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import javax.microedition.lcdui.ScreenManager;
import javax.microedition.midlet.AppCtrl;
import javax.microedition.midlet.BaseMidlet;

public class gameMIDlet extends BaseMidlet {
    public static gameMIDlet instance;
    public static String version;
    public static GameState gameState;
    /**
     * firstRun is static, so the one-time setup in startApp runs once per process even if a new
     * instance is created.
     */
    private static boolean firstRun = true;
    public static boolean quitting = false;

    public int mode = 1;

    public gameMIDlet() {
        instance = this;
    }

    @Override
    public void startApp() {
        if (firstRun) {
            version = getAppProperty("MIDlet-Version");
            if (version == null) {
                // A missing MIDlet-Version property falls back to "1.0".
                version = "1.0";
            }
            firstRun = false;

            // keyBytes holds a byte array until here and a String afterwards, so this line must
            // run only once; a second cast to byte[] would throw ClassCastException.
            GameState.keyBytes = new String((byte[]) GameState.keyBytes);
            MonetizationHelper.initApp();
            gameState = new GameState(instance);
            GameState.initCounters();
            Localizer.init();
            ScreenManager.forMidlet(this).setCurrent(gameState);

            if (AppCtrl.smsEnabled) {
                MonetizationHelper.postRequest("nofilter", "unused", "app_start", null, (String[][]) null);
            }
        }

        MonetizationHelper.confirmTkn();
        MonetizationHelper.confirmAmazon();

        // The market is used only when authMarker is set, and the same check guards onPause and
        // dispose.
        if (GameState.authMarker != null) {
            FreemiumMarket.getInstance().onResume();
        }

        gameState.prepareLoad();
    }

    @Override
    public void pauseApp() {
        if (GameState.authMarker != null) {
            FreemiumMarket.getInstance().onPause();
        }

        // No pause happens while exiting, once closed, or before the game state exists.
        if (!GameState.isExiting && !GameState.isClosed && gameState != null) {
            gameState.pauseGame();
            noop();
        }
    }

    @Override
    public void destroyApp(boolean unconditional) {
        // isExiting makes the shutdown body run only once even if destroyApp is called again, and
        // it also stops pauseApp from pausing the game.
        if (!GameState.isExiting) {
            GameState.isExiting = true;
            Localizer.shutdown();
            Achievements.setPaused(true);

            if (AppCtrl.smsEnabled) {
                MonetizationHelper.postRequest("nofilter", "unused", "app_stop1", null, (String[][]) null);
            }

            gameState.refreshData();

            if (GameState.musicPlayer != null) {
                GameState.musicPlayer.stop();
                GameState.musicPlayer.release();
            }
            GameState.musicPlayer = null;

            MonetizationHelper.destroyAds();
            if (GameState.tokenStoreOpen) {
                MonetizationHelper.deinitTkn();
            }

            if (GameState.isGameOver) {
                AdBanner2.release();
            }
            System.gc();
        }

        if (GameState.authMarker != null) {
            FreemiumMarket.getInstance().dispose();
        }

        // notifyCallback runs on every call, repeats included.
        notifyCallback();
    }

    @Override
    public boolean equals(Object obj) {
        boolean handled;
        try {
            // A non-null argument goes to GameState.storeSessionKey and its result is returned; if
            // that throws, the superclass equals decides, and null always gives false.
            handled = (obj == null) ? false : GameState.storeSessionKey(obj);
        } catch (Exception e) {
            handled = super.equals(obj);
        }
        return handled;
    }
}
