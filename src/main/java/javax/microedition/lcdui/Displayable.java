package javax.microedition.lcdui;

/**
 * MIDP Displayable: what ScreenManager shows. showNotify and hideNotify tell it when it becomes
 * or stops being the current one.
 */
public abstract class Displayable {
    protected void showNotify() {
    }

    protected void hideNotify() {
    }
}
