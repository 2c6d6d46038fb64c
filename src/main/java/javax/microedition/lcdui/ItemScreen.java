package javax.microedition.lcdui;

/**
 * MIDP Form: a displayable holding screen items; stateListener hears their changes.
 */
public class ItemScreen extends Displayable {
    public ItemStateListener stateListener = null;
}
