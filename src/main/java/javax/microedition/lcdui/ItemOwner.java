/*
 * Empty marker interface; ScreenItem keeps one in its listener field.
 */
package javax.microedition.lcdui;

public interface ItemOwner {
}
