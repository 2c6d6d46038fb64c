package javax.microedition.lcdui;

/**
 * MIDP ItemStateListener: told when an item of its form changes.
 */
public interface ItemStateListener {
    void itemStateChanged(ScreenItem item);
}
