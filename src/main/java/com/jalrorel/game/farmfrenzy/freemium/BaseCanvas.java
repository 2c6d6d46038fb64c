/*
 * A full-screen game canvas whose static fields hold touch, key, mode and screen-size values. Its
 * paint, key, size and visibility callbacks route work to MonetizationHelper, GameState,
 * ResourcesCache and gameMIDlet.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.GameScreen;
import javax.microedition.lcdui.ScreenManager;

public class BaseCanvas extends GameScreen {

    public static int touchX,touchY;
    public static int lastKey;
    public static int keyState;

    public BaseCanvas() {
        setFullScreenMode(true);
    }

    public static boolean enabled=true;
    public void tick()
    {
    }

    public static int mode = 2;

    public static int screenWidth = 640;
    public static int screenHeight= 360;

    @Override
    public void paint(Graphics g) {
        // renderOverlay, which is empty here, runs only when this check returns false.
        if(javax.microedition.c.m.c()==false) {
            renderOverlay(g);
        }

        if(MonetizationHelper.isOnlineMenuOpen()==false) {
            javax.microedition.c.m.a(g);
        }

        // Debug info is drawn only while GameState.connected is set.
        if(GameState.connected) {
            GameState.drawDebugInfo(g);
        }
    }

    public void renderOverlay(Graphics g) {

    }

    /**
     * serviceRepaints blocks until the queued repaint has been painted.
     */
    public void setupGame()
    {
        repaint();
        serviceRepaints();
    }

    public int playerId=0;

    /**
     * True when the property is set, whatever its value; any exception yields false.
     */
    public static boolean hasFlag(String s) {
        boolean has = false;
        try {
            has = gameMIDlet.instance.getAppProperty(s) != null;
        } catch (Exception e) {

        }
        return has;
    }

    @Override
    public void sizeChanged(int x, int y) {
        // Size changes are ignored while GameState.orientation is 0.
        if(GameState.orientation!=0) {
            ResourcesCache.handlePointer(x, y);
        }
    }

    @Override
    public void keyPressed(int key) {
        // Since && binds tighter than ||, the key is recorded when the online menu is open, or
        // when the check returns false and adOverride is unset.
        if (MonetizationHelper.isOnlineMenuOpen() || !javax.microedition.c.m.a(0, playerId) && !MonetizationHelper.adOverride) {
            MonetizationHelper.setLastKey(key);
        }
    }

    @Override
    public void keyReleased(int key) {
        if(MonetizationHelper.isOnlineMenuOpen()) {

        } else {
            if(!javax.microedition.c.m.a(1, playerId)){
                if (MonetizationHelper.adOverride) {
                }
            }
        }
    }

    @Override
    protected void hideNotify() {
        // Skipped while no game state exists; after pausing, the state is marked dirty.
        if(gameMIDlet.gameState!=null) {
            gameMIDlet.gameState.pauseGame();
            gameMIDlet.gameState.dirty=true;
        }
    }

    @Override
    protected void showNotify() {
        gameMIDlet.gameState.prepareLoad();
    }

    public static void showScreen(Displayable s) {
        ScreenManager.forMidlet(gameMIDlet.instance).setCurrent(s);
    }
}
