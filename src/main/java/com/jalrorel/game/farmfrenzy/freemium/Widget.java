package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * Base of the news toolkit: a rectangle of posX by posY pixels (its size) at x, y in its parent,
 * with named children drawn over it and a table of event listeners.
 */
public class Widget {
    public Widget parent;
    /** Width and height. */
    protected int posX, posY;
    protected int x, y;
    /** What a window shows (Shop.findWindow). */
    public Widget content;
    public final Events events = new Events();
    private final Vector<String> childNames = new Vector<String>();
    private final Hashtable<String, Widget> children = new Hashtable<String, Widget>();

    public Widget(int w, int h) {
        posX = w;
        posY = h;
    }

    public int getWidth() { return posX; }
    public int getHeight() { return posY; }
    public int getX() { return x; }
    public int getY() { return y; }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void layout(int w, int h) {
        posX = w;
        posY = h;
    }

    public void paint(Graphics g) {
    }

    /** Paints this widget, then its children at their places. */
    public void draw(Graphics g) {
        paint(g);
        for (int i = 0; i < childNames.size(); i++) {
            Widget c = children.get(childNames.elementAt(i));
            g.translate(c.x, c.y);
            c.draw(g);
            g.translate(-c.x, -c.y);
        }
    }

    public synchronized void addChild(String name, Widget child, int x, int y) {
        removeChild(name);
        child.parent = this;
        child.setPosition(x, y);
        children.put(name, child);
        childNames.addElement(name);
    }

    public Widget findChild(String name) {
        return children.get(name);
    }

    public synchronized void removeChild(String name) {
        if (children.remove(name) != null) childNames.removeElement(name);
    }

    /**
     * A release at px, py (in this widget's coordinates): the topmost child under it takes it,
     * else this widget fires "CLICK" with the message as ARG_MSG.
     */
    public void release(int px, int py) {
        for (int i = childNames.size() - 1; i >= 0; i--) {
            Widget c = children.get(childNames.elementAt(i));
            if (px >= c.x && px < c.x + c.getWidth() && py >= c.y && py < c.y + c.getHeight()) {
                c.release(px - c.x, py - c.y);
                return;
            }
        }
        Hashtable<String, Object> args = new Hashtable<String, Object>();
        args.put("ARG_MSG", new Message(2, px, py));
        events.fire("CLICK", this, args);
    }

    /** Listeners by event name. */
    public static class Events {
        private final Hashtable<String, Vector<CommandListener>> listeners = new Hashtable<String, Vector<CommandListener>>();

        public synchronized void register(String event, CommandListener l) {
            Vector<CommandListener> v = listeners.get(event);
            if (v == null) listeners.put(event, v = new Vector<CommandListener>());
            v.addElement(l);
        }

        public void fire(String event, Widget source, Hashtable args) {
            Vector<CommandListener> v = listeners.get(event);
            if (v == null) return;
            for (int i = 0; i < v.size(); i++) v.elementAt(i).onCommand(source, args);
        }
    }
}
