package javax.microedition.lcdui;

/**
 * The name under which parts of the game call ThreadUtils' logging and sleeping.
 */
public class DebugLog extends ThreadUtils {
}
