package javax.microedition.lcdui;

import javax.microedition.midlet.AppCtrl;
import javax.microedition.midlet.BaseMidlet;

/**
 * MIDP Canvas. The game view (MidletView) sets its size, hands it keys and pointer events, and
 * the layer's frame loop (AppCtrl) paints it through render each frame while it is current.
 */
public abstract class GameScreen extends Displayable {
    public static final int UP = 1;
    public static final int DOWN = 6;
    public static final int LEFT = 2;
    public static final int RIGHT = 5;
    public static final int FIRE = 8;
    /** The midlet whose lifecycle does nothing; BaseMidlet sets it. */
    public static BaseMidlet placeholderMidlet;
    public int width;
    public int height;

    protected abstract void paint(Graphics g);

    /** Paints this canvas with g (the view's or the GL renderer's graphics). */
    public void render(Graphics g) {
        paint(g);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setFullScreenMode(boolean mode) {
    }

    /** Each frame repaints the current canvas, so a request needs nothing more. */
    public void repaint() {
    }

    /** Paints now, when this is the current canvas. */
    public void serviceRepaints() {
        if (AppCtrl.getDisplay() == this && AppCtrl.gameView != null) {
            AppCtrl.gameView.render(this);
        }
    }

    /**
     * Game action of a key code: the DPAD codes (19 to 23) and keys 2, 4, 6, 8 and 5 give UP,
     * LEFT, RIGHT, DOWN and FIRE; others give 0.
     */
    public int getGameAction(int keyCode) {
        switch (keyCode) {
            case 19:
            case 50:
                return UP;
            case 20:
            case 56:
                return DOWN;
            case 21:
            case 52:
                return LEFT;
            case 22:
            case 54:
                return RIGHT;
            case 23:
            case 53:
                return FIRE;
            default:
                return 0;
        }
    }

    public void keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    public void pointerPressed(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
    }

    public void pointerDragged(int x, int y) {
    }

    public void sizeChanged(int w, int h) {
    }

    public void focusChanged(boolean focused) {
    }

    public void onFocus() {
    }
}
