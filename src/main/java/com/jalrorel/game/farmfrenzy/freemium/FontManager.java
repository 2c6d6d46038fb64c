package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Hashtable;

/**
 * The toolkit's fonts by name ("face/variant"), made once from the layer's fonts: headline red
 * and bold, date grey and small, main text black, Droid_Sans_w white (button labels), the news
 * rows' unread (bold), read (grey) and body styles.
 */
public class FontManager {
    private static final Hashtable<String, Font> fonts = new Hashtable<String, Font>();

    public static synchronized Font get(String name) {
        Font f = fonts.get(name);
        if (f == null) {
            String face = name.substring(0, name.indexOf('/') < 0 ? name.length() : name.indexOf('/'));
            if (face.equals("YCHeadlineRed")) f = new Font(1, 16, 0xFFC62828);
            else if (face.equals("YCDate")) f = new Font(0, 8, 0xFF757575);
            else if (face.equals("Droid_Sans_w")) f = new Font(1, 0, 0xFFFFFFFF);
            else if (face.equals("YCNewsUnread")) f = new Font(1, 0, 0xFF212121);
            else if (face.equals("YCNewsRead")) f = new Font(0, 0, 0xFF616161);
            else f = new Font(0, 0, 0xFF000000);
            fonts.put(name, f);
        }
        return f;
    }
}
