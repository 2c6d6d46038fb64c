/*
 * The constructor records whichever canvas is current at that moment and takes its size, or the
 * device size; setCurrentScreen later either shows this canvas or hands the display back to that
 * recorded one. Each paint draws the current Shop first and then the windows over it, in the order
 * they were added. Pointer events tell a tap from a drag by a move of more than eight pixels.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.GameScreen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.ScreenManager;
import javax.microedition.midlet.AppCtrl;

/**
 * The news toolkit's window manager: a layer canvas that shows the current toolkit screen with
 * the manager's windows over it, in place of the canvas that was current when it opened. A tap
 * goes to the screen as a release, a drag scrolls it, BACK goes to its handleBackPressed. With no
 * current screen the canvas before it is shown again.
 */
public class Constants extends GameScreen {
    private static final int KEY_BACK = 1048560;
    private final Displayable previous;
    private final Hashtable<String, Widget> windows = new Hashtable<String, Widget>();
    /**
     * Keeps the adding order that the Hashtable lacks; adding one name twice lists it twice, and
     * both entries draw the window added last.
     */
    private final Vector<String> windowNames = new Vector<String>();
    protected Shop current = null;
    private int pressX, pressY, lastY;
    private boolean dragging;

    public Constants() {
        previous = ScreenManager.forMidlet(AppCtrl.midlet).getCurrent();
        // A previous canvas whose width is not yet above zero falls back to the device size.
        if (previous instanceof GameScreen && ((GameScreen) previous).width > 0) {
            width = ((GameScreen) previous).width;
            height = ((GameScreen) previous).height;
        } else {
            width = AppCtrl.deviceWidth;
            height = AppCtrl.deviceHeight;
        }
    }

    public int getScreenWidth() { return width; }
    public int getScreenHeight() { return height; }

    public void addWindow(String name, Widget window, int x, int y) {
        window.setPosition(x, y);
        windows.put(name, window);
        windowNames.addElement(name);
    }

    public Widget findWindow(String name) {
        return windows.get(name);
    }

    public Shop getCurrentScreen() {
        return current;
    }

    public void setCurrentScreen(Shop screen) {
        current = screen;
        ScreenManager display = ScreenManager.forMidlet(AppCtrl.midlet);
        if (screen == null) {
            display.setCurrent(previous);
            return;
        }
        // The screen gets onShow before this canvas becomes current.
        screen.onShow(false);
        display.setCurrent(this);
    }

    @Override
    protected void paint(Graphics g) {
        Shop s = current;
        if (s == null) return;
        s.draw(g);
        for (int i = 0; i < windowNames.size(); i++) {
            Widget w = windows.get(windowNames.elementAt(i));
            // Each window draws in its own coordinates; translating back restores the origin for
            // the next one.
            g.translate(w.getX(), w.getY());
            w.draw(g);
            g.translate(-w.getX(), -w.getY());
        }
    }

    @Override
    public void pointerPressed(int x, int y) {
        pressX = x;
        pressY = lastY = y;
        dragging = false;
    }

    @Override
    public void pointerDragged(int x, int y) {
        // Pressing at y 100 and moving to 105 scrolls nothing, but lastY becomes 105; moving on to
        // 110 passes the threshold and scrolls by 105 - 110 = -5.
        if (Math.abs(y - pressY) > 8 || Math.abs(x - pressX) > 8) dragging = true;
        if (dragging && current != null) current.scrollBy(0, lastY - y);
        lastY = y;
    }

    @Override
    public void pointerReleased(int x, int y) {
        // A release that ends a drag reaches no screen.
        if (!dragging && current != null) current.release(x, y);
        dragging = false;
    }

    @Override
    public void keyPressed(int key) {
        if (key == KEY_BACK && current != null) current.handleBackPressed();
    }

    @Override
    public void sizeChanged(int w, int h) {
        if (current != null) current.onResize(w, h);
    }
}
