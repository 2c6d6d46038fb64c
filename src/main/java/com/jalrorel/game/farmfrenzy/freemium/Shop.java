package com.jalrorel.game.farmfrenzy.freemium;

/**
 * A screen of the news toolkit, shown by the window manager (Constants). Its named windows are
 * widgets drawn over it.
 */
public class Shop extends Widget {
    protected Constants manager;
    protected static final int shownState = 1, hiddenState = 0;
    protected int state = hiddenState;

    public Shop() {
        super(0, 0);
    }

    protected void applyState(int state, Object arg) {
        this.state = state;
    }

    public Widget findWindow(String name) {
        return findChild(name);
    }

    public void removeWindow(String name) {
        removeChild(name);
    }

    /** BACK: true when the screen took it. */
    public boolean handleBackPressed() {
        return false;
    }

    /** A drag by dx, dy pixels; true when the screen scrolled. */
    public boolean scrollBy(int dx, int dy) {
        return false;
    }

    public void onResize(int width, int height) {
        layout(width, height);
    }

    public void onShow(boolean animated) {
        applyState(shownState, null);
    }

    public void onHide() {
        applyState(hiddenState, null);
    }
}
