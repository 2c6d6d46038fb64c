package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * A text label in a w by h box at x, y, wrapped to the box width. Layout 2 sets the lines from
 * the box's top left; any other layout centres them in the box.
 */
public class ButtonAction extends Widget {
    protected final String text;
    protected final Font font;
    protected final int layout;

    public ButtonAction(String text, Font font, int x, int y, int w, int h, int layout) {
        super(w, h);
        this.text = text == null ? "" : text;
        this.font = font;
        this.layout = layout;
        setPosition(x, y);
    }

    /** The label's extent under its top, as the news rows read it (NewsTab: the body's height). */
    @Override
    public int getX() {
        return getHeight();
    }

    /** Height of text wrapped to width w in font. */
    public static int measureHeight(String text, Font font, int w) {
        return wrap(text, font, w).size() * font.font.getHeight();
    }

    /** Splits text at spaces and newlines into lines no wider than w (a longer word stays whole). */
    protected static Vector<String> wrap(String text, Font font, int w) {
        Vector<String> lines = new Vector<String>();
        if (text == null) return lines;
        for (String para : text.split("\n")) {
            String line = "";
            for (String word : para.trim().split(" +")) {
                String next = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && font.font.stringWidth(next) > w) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = next;
                }
            }
            lines.addElement(line);
        }
        return lines;
    }

    @Override
    public void paint(Graphics g) {
        Vector<String> lines = wrap(text, font, getWidth());
        int lh = font.font.getHeight();
        boolean left = (layout & 2) != 0;
        int ty = left ? y : y + (getHeight() - lines.size() * lh) / 2;
        g.setFont(font.font);
        g.setColor(font.color);
        for (int i = 0; i < lines.size(); i++) {
            g.drawString(lines.elementAt(i), left ? x : x + getWidth() / 2, ty + i * lh, left ? 20 : 17);
        }
    }
}
