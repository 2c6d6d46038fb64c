package com.jalrorel.game.farmfrenzy.freemium;

/** A widget that takes pointer input and can be placed by an anchor point. */
public class Control extends Widget {
    protected boolean collapsed = false;

    public Control(int w, int h) {
        super(w, h);
    }

    /** Places the control so that the anchor point (MIDP anchor bits) lies at x, y. */
    public void setPosition(int x, int y, int anchor) {
        setPosition(ButtonParams.anchorX(x, getWidth(), anchor), ButtonParams.anchorY(y, getHeight(), anchor));
    }

    /** A release at x, y in the control's own coordinates. */
    public void handlePointer(int x, int y) {
    }

    @Override
    public void release(int px, int py) {
        if (collapsed) {
            return;
        }
        handlePointer(px, py);
    }

    /** Hides the control: it no longer draws nor takes input. */
    public void collapse() {
        collapsed = true;
    }

    public void resize(int w, int h) {
        layout(w, h);
    }
}
