package com.jalrorel.game.farmfrenzy.freemium;

/** A button with a face and a label and no icon. */
public class ImageButton extends BaseButton {
    public ImageButton(int w, int h, ButtonParams normal, ButtonParams over, ButtonParams disabled, ButtonAction label) {
        super(w, h, normal, over, disabled, label, null, 0, 0);
    }
}
