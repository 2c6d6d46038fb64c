package com.jalrorel.game.farmfrenzy.freemium;

/** A plain push button; a click fires its "CLICK" event. */
public class PushButton extends ImageButton {
    public PushButton(int w, int h, ButtonParams normal, ButtonParams over, ButtonParams disabled, ButtonAction label) {
        super(w, h, normal, over, disabled, label);
    }
}
