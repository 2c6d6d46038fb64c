package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Reads a stored value for TextInputField from the current source: read sets result to
 * {paths, source, the source's text (null without a source)}.
 */
public class ResourceReader {
    public static Object source = null;
    public Object result = null;
    private final String[] paths;

    public ResourceReader(String[] paths) {
        this.paths = paths;
    }

    public void read() {
        result = new Object[] {paths, source, source == null ? null : String.valueOf(source)};
    }
}
