package com.jalrorel.game.farmfrenzy.freemium;

/** The value a lookup (TextInputField.lookupValue) found; defaultSource is what ResourceReader reads when no other source is set. */
public class InputEvent {
    public static Object defaultSource = null;
    public Object result = null;
}
