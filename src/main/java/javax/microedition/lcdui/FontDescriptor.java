package javax.microedition.lcdui;

/**
 * A named font entry; BaseMidlet installs one as ConfigStore.defaultInstance and compares
 * property keys with the current entry's key.
 */
public class FontDescriptor {
    private final String key;
    public final boolean bold;
    public final int size;
    public final int style;

    public FontDescriptor(String key, boolean bold, int size, int style) {
        this.key = key;
        this.bold = bold;
        this.size = size;
        this.style = style;
    }

    public String getKey() {
        return key;
    }
}
