package com.jalrorel.game.farmfrenzy.freemium;

import javax.microedition.lcdui.Graphics;

/**
 * The toolkit's animations by id, drawn as plain placeholders: one solid shape per frame (frames
 * of one animation differ in shade). 12, 13, 14: a button's normal, pressed and disabled face;
 * 17, 19: the buy and more icons; 22: the action icon; 25: the download link (four frames);
 * 35: the strip under the news list.
 */
public class AnimationRenderer {
    // id, width, height, frames, colour
    private static final int[][] ANIMS = {
        {12, 200, 34, 1, 0xFF2E7D32},
        {13, 200, 34, 1, 0xFF66BB6A},
        {14, 200, 34, 1, 0xFF9E9E9E},
        {17, 24, 24, 1, 0xFFFF9800},
        {19, 24, 24, 1, 0xFF1E88E5},
        {22, 16, 16, 1, 0xFFFFC107},
        {25, 48, 48, 4, 0xFFD32F2F},
        {35, 16, 20, 1, 0xFF8D6E63},
    };
    private static final int[] UNKNOWN = {0, 16, 16, 1, 0xFFFF00FF};

    private static int[] anim(int id) {
        for (int[] a : ANIMS) if (a[0] == id) return a;
        return UNKNOWN;
    }

    public static int frameCount(int id) {
        return anim(id)[3];
    }

    public static int frameWidth(int id, int frame) {
        return anim(id)[1];
    }

    public static int frameHeight(int id, int frame) {
        return anim(id)[2];
    }

    public static void drawFrame(Graphics g, int x, int y, int id, int frame) {
        int[] a = anim(id);
        int shade = (frame % a[3]) * 0x20;
        int c = a[4];
        g.setColor(0xFF000000 | Math.min(255, (c >> 16 & 0xFF) + shade) << 16 | (c & 0xFFFF));
        g.fillRect(x, y, a[1], a[2]);
        if (id == 25) {
            g.setColor(0xFFFFFFFF);
            g.drawString("Get", x + a[1] / 2, y + a[2] / 2, 2 | 1);
        }
    }
}
