package javax.microedition.lcdui;

/**
 * MIDP Alert: a form whose items keep their titles (ScreenItem.setTitle refuses them).
 */
public class AlertScreen extends ItemScreen {
}
