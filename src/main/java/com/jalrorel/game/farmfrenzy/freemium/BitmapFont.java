/*
 * Draws and measures text either with bitmap glyphs cut from a font image or with the platform
 * font. loadFont reads a glyph table (characters, atlas positions, advances) from a .dat stream
 * beside font_0.png, and the five-argument overload can also prerender GameState.charTable into an
 * outlined atlas. renderText and measureWidth choose a path from GameConfig.useAlternateLayout,
 * useCache and the shared flag GameState.nameAltFlag, and both reset that flag from the ILANG
 * setting before returning. Characters missing from the map are skipped, and '~' and '|' take no
 * width.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.DataInputStream;
import javax.microedition.lcdui.ConfigStore;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.BaseMidlet;

public final class BitmapFont {
    static int black = 0;
    /**
     * 0xFFFFFF, the fill colour for platform-font text; black is its outline.
     */
    static int white = 16777215;
    /**
     * Cache order of characters; index i here matches cacheX[i], cacheY[i] and cacheWidth[i].
     */
    public String charMap;
    /**
     * Concatenated strings read from the .dat file; index i is used with glyphX[i], glyphY[i] and
     * glyphAdvance[i].
     */
    public String charsFromFile;
    /**
     * Subtracted from the height when opts bit 64 raises text on the glyph paths.
     */
    public int baseOffset = 2;
    private int cacheX[];
    private int cacheY[];
    private byte cacheWidth[];
    /**
     * Outlined atlas built by the five-argument loadFont; used only when useCache is set and the
     * flag is clear.
     */
    private GameImage cacheImage;
    private GameImage glyphImage;
    private int[] glyphX, glyphY;
    /**
     * lineHeight is read only by the alternate-layout format and the five-argument loadFont;
     * otherwise it keeps its default of 0.
     */
    private byte glyphAdvance[], lineHeight;
    /**
     * Extra pixels added after every drawn glyph, but not after spaces.
     */
    int spacing = 0;
    private int spaceWidth = 2;
    /**
     * Becomes true only through the five-argument loadFont with useCache true.
     */
    private boolean useCache = false;

    /**
     * Does nothing unless GameState.nameAltFlag is set. The alternate-layout format carries
     * lineHeight and per-glyph x and y; the other format carries only advances and places the
     * glyphs side by side in one row. All errors are swallowed, so a failed load leaves earlier
     * values in place.
     */
    public void loadFont(BaseMidlet kvs, String keyPrefix) {
        if (GameState.nameAltFlag) {
            try {
                glyphImage = GameImage.loadFile(keyPrefix + "font_0.png");
                DataInputStream dis;
                String mapString = keyPrefix + "font_0.dat";
                StringBuffer sb = new StringBuffer();
                dis = new DataInputStream(MonetizationHelper.openAsset(mapString));
                try {
                    int i, count;
                    if (GameConfig.useAlternateLayout) {
                        // The count is read unsigned, so up to 255 glyphs; the other header bytes
                        // are signed.
                        count = dis.readByte() & 0xFF;
                        spacing = dis.readByte();
                        spaceWidth = dis.readByte();
                        baseOffset = dis.readByte();
                        lineHeight = dis.readByte();
                        glyphX = new int[count];
                        glyphY = new int[count];
                        glyphAdvance = new byte[count];
                        for (i = 0; i < count; i++) {
                            sb.append(dis.readUTF());
                            glyphX[i] = dis.readInt();
                            glyphY[i] = dis.readInt();
                            glyphAdvance[i] = dis.readByte();
                        }
                    } else {
                        count = dis.readByte() & 0xFF;
                        spacing = dis.readByte();
                        spaceWidth = dis.readByte();
                        baseOffset = dis.readByte();
                        // One extra slot so the running x after the last glyph still fits.
                        glyphX = new int[(count + 1)];
                        glyphAdvance = new byte[(count + 1)];
                        for (i = 0; i < count; i++) {
                            sb.append(dis.readUTF());
                            glyphAdvance[i] = dis.readByte();
                            // Running sum of advances, e.g. advances 5 and 3 give glyphX 0, 5 and
                            // 8.
                            glyphX[i + 1] = glyphX[i] + glyphAdvance[i];
                        }
                    }
                    dis.close();
                } catch (Exception e) {
                }
                // Set even after a read error, so the map then holds only the characters read
                // before it.
                charsFromFile = sb.toString();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * On the platform-font layout the clip is first widened to the full screen, so a clip left by
     * earlier drawing cannot cut the text.
     */
    public void draw(Graphics g, String text, int x, int y, int opts) {
        if (g != null) {
            if (!GameConfig.useAlternateLayout) {
                g.setClipRect(0, 0, GameState.screenWidth, GameState.screenHeight);
            }
            renderText(g, text, x, y, opts);
        }
    }

    /**
     * Option bits: 1 centres on x (width 40 moves x left by 20), 8 right-aligns, 32 raises by the
     * full height, and 64 raises by the height minus baseOffset, or by half the height on the
     * platform-font path. The branch is chosen as in measureWidth, so both use the same advances.
     */
    public void renderText(Graphics g, String text, int x, int y, int opts) {
        int x2;
        int i;
        // From ILANG 9 upward the flag is recomputed from LevelMap.isDigitString(text) whenever it
        // is clear.
        if (ResourcesCache.getInt("ILANG", 0) >= 9 && !GameState.nameAltFlag) {
            GameState.nameAltFlag = LevelMap.isDigitString(text);
        }
        if (GameConfig.useAlternateLayout) {
            if (!this.useCache || GameState.nameAltFlag) {
                // GameState's clip is narrowed to each glyph cell and must go back to these values
                // after every glyph.
                int savedClipX = GameState.clipX;
                int savedClipY = GameState.clipY;
                int savedClipWidth = GameState.clipWidth;
                int savedClipHeight = GameState.clipHeight;
                if ((opts & 1) == 1) {
                    x -= measureWidth(text) >> 1;
                }
                if ((opts & 8) == 8) {
                    x -= measureWidth(text);
                }
                if ((opts & 64) == 64) {
                    y -= getHeight() - baseOffset;
                }
                if ((opts & 32) == 32) {
                    y -= getHeight();
                }
                i = 0;
                while (i < text.length()) {
                    if (text.charAt(i) == ' ') {
                        x2 = x + spaceWidth;
                    } else if (text.charAt(i) == '~' || text.charAt(i) == '|') {
                        x2 = x;
                    } else {
                        int charIndex = charsFromFile.indexOf(text.charAt(i));
                        if (charIndex != -1) {
                            // Narrowing the clip to the glyph cell and shifting the source by
                            // (clipX - x) copies only the visible part of a glyph that is partly
                            // clipped on the left or top.
                            GameState.intersectClipRect(x, y, glyphAdvance[charIndex], lineHeight);
                            MonetizationHelper.paintPart(g, glyphImage, (GameState.clipX - x) + glyphX[charIndex], (GameState.clipY - y) + glyphY[charIndex], GameState.clipWidth, GameState.clipHeight, GameState.clipX, GameState.clipY);
                            GameState.setClipRect(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
                            x2 = (glyphAdvance[charIndex] + x) + spacing;
                        } else {
                            // Characters missing from the map advance nothing.
                            x2 = x;
                        }
                    }
                    i++;
                    x = x2;
                }
            } else {
                int savedClipX = GameState.clipX;
                int savedClipY = GameState.clipY;
                int savedClipWidth = GameState.clipWidth;
                int savedClipHeight = GameState.clipHeight;
                if ((opts & 1) == 1) {
                    x -= measureWidth(text) >> 1;
                }
                if ((opts & 8) == 8) {
                    x -= measureWidth(text);
                }
                if ((opts & 64) == 64) {
                    y -= getHeight() - baseOffset;
                }
                if ((opts & 32) == 32) {
                    y -= getHeight();
                }
                i = 0;
                while (i < text.length()) {
                    if (text.charAt(i) == ' ') {
                        x += spaceWidth;
                    } else if (text.charAt(i) != '~' && text.charAt(i) != '|') {
                        int charIndex2 = charMap.indexOf(text.charAt(i));
                        if (charIndex2 != -1) {
                            // The cell is lineHeight + 2 tall to hold the one-pixel outline above
                            // and below.
                            GameState.intersectClipRect(x, y, cacheWidth[charIndex2], lineHeight + 2);
                            MonetizationHelper.paintPart(g, cacheImage, (GameState.clipX - x) + cacheX[charIndex2], (GameState.clipY - y) + cacheY[charIndex2], GameState.clipWidth, GameState.clipHeight, GameState.clipX, GameState.clipY);
                            GameState.setClipRect(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
                            x = (cacheWidth[charIndex2] + x) + spacing;
                        }
                    }
                    i++;
                }
            }
        } else if (!GameState.nameAltFlag) {
            int newOpts = opts & 1;
            try {
                if (newOpts == 1) {
                    x -= measureWidth(text) >> 1;
                }
                if ((opts & 8) == 8) {
                    x -= measureWidth(text);
                }
                if ((opts & 64) == 64) {
                    y -= getHeight() >> 1;
                }
                if ((opts & 32) == 32) {
                    y -= getHeight();
                }
                // outline first, then the text on top
                g.setColor(black);
                // Anchor 20 is TOP | LEFT in MIDP, so x and y mark the top-left corner.
                g.drawString(text, x - 1, y, 20);
                g.drawString(text, x, y - 1, 20);
                g.drawString(text, x+1, y, 20);
                g.drawString(text, x, y+1, 20);
                g.setColor(white);
                g.drawString(text, x, y, 20);
            } catch (Exception e) {
            }
        } else if (GameState.nameAltFlag) {
            int savedClipX = g.getClipX();
            int savedClipY = g.getClipY();
            int savedClipWidth = g.getClipWidth();
            int savedClipHeight = g.getClipHeight();
            if ((opts & 1) == 1) {
                x -= measureWidth(text) >> 1;
                GameState.nameAltFlag = true;
            }
            if ((opts & 8) == 8) {
                x -= measureWidth(text);
                GameState.nameAltFlag = true;
            }
            if ((opts & 64) == 64) {
                y -= getHeight() - baseOffset;
            }
            if ((opts & 32) == 32) {
                y -= getHeight();
            }
            i = 0;
            while (i < text.length()) {
                if (text.charAt(i) == ' ') {
                    x += spaceWidth;
                } else if (text.charAt(i) != '~' && text.charAt(i) != '|') {
                    int charIndex3 = charsFromFile.indexOf(text.charAt(i));
                    if (charIndex3 != -1) {
                        // The cell height is the whole strip image height, since this format has
                        // no lineHeight.
                        g.intersectClipRect(x, y, glyphAdvance[charIndex3], glyphImage.getHeight());
                        g.drawImage(glyphImage, x - glyphX[charIndex3], y, 20);
                        g.setClipRect(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
                        x = (glyphAdvance[charIndex3] + x) + spacing;
                    }
                }
                i++;
            }
        }
        // After every call the flag is true for ILANG below 9 and false otherwise, whatever the
        // text set it to.
        GameState.nameAltFlag = ResourcesCache.getInt("ILANG", 0) < 9;
    }

    public int getHeight() {
        // lineHeight on the alternate layout; otherwise the platform font height when the flag is
        // clear, or the glyph strip's full height when it is set.
        return GameConfig.useAlternateLayout ? lineHeight : !GameState.nameAltFlag ? ConfigStore.getDefault().getHeight() : glyphImage.getHeight();
    }

    /**
     * Sums the advances renderText would use: spaceWidth for a space, and a glyph's width plus
     * spacing for each known glyph. E.g. spaceWidth 2, spacing 1 and "A B" with both advances 5
     * gives 5+1+2+5+1 = 14.
     */
    public int measureWidth(String text) {
        int i;
        boolean z = true;
        boolean z2 = false;
        if (ResourcesCache.getInt("ILANG", 0) >= 9 && !GameState.nameAltFlag) {
            GameState.nameAltFlag = LevelMap.isDigitString(text);
        }
        int width;
        if (GameConfig.useAlternateLayout) {
            width = 0;
            for (i = 0; i < text.length(); i++) {
                if (text.charAt(i) == ' ') {
                    width += spaceWidth;
                } else if (!(text.charAt(i) == '~' || text.charAt(i) == '|')) {
                    int charIndex;
                    if (!this.useCache || GameState.nameAltFlag) {
                        charIndex = charsFromFile.indexOf(text.charAt(i));
                    } else {
                        charIndex = charMap.indexOf(text.charAt(i));
                    }
                    if (charIndex != -1) {
                        // The width array matches the map chosen at 291: cacheWidth for the atlas,
                        // glyphAdvance for the file glyphs.
                        width = ((width + (this.useCache && !GameState.nameAltFlag ? this.cacheWidth[charIndex] : this.glyphAdvance[charIndex])) + spacing);
                    }
                }
            }
        } else {
            // Platform font: the width comes from stringWidth, and the method returns early after
            // resetting the flag.
            if (!GameState.nameAltFlag) {
                width = ConfigStore.getDefault().stringWidth(text);
                if (ResourcesCache.getInt("ILANG", 0) < 9) {
                    z2 = true;
                }
                GameState.nameAltFlag = z2;
                return width;
            } else if (GameState.nameAltFlag) {
                width = 0;
                for (i = 0; i < text.length(); i++) {
                    if (text.charAt(i) == ' ') {
                        width += spaceWidth;
                    } else if (!(text.charAt(i) == '~' || text.charAt(i) == '|')) {
                        int charIndex2 = charsFromFile.indexOf(text.charAt(i));
                        if (charIndex2 != -1) {
                            width = (width + glyphAdvance[charIndex2]) + spacing;
                        }
                    }
                }
            } else {
                width = 0;
            }
        }
        // The same reset as at the end of renderText: true below ILANG 9, false otherwise.
        if (ResourcesCache.getInt("ILANG", 0) >= 9) {
            z = false;
        }
        GameState.nameAltFlag = z;
        return width;
    }

    /**
     * Always reads the alternate-layout table, whatever the flags. When useCache is true it also
     * renders each character of GameState.charTable with the platform font, outline colour first
     * and fill on top, into a 1024x1024 transparent atlas, and records each character's cell for
     * renderText.
     */
    public void loadFont(BaseMidlet kvs, String keyPrefix, boolean useCache, int fill, int outline) {
        int count;
        int i;
        try {
            glyphImage = GameImage.loadFile(keyPrefix + "font_0.png");
            DataInputStream dis;
            String mapString = keyPrefix + "font_0.dat";
            StringBuffer sb = new StringBuffer();
            dis = new DataInputStream(MonetizationHelper.openAsset(mapString));
            try {
                count = dis.readByte() & 0xFF;
                spacing = dis.readByte();
                spaceWidth = dis.readByte();
                baseOffset = dis.readByte();
                lineHeight = dis.readByte();
                glyphX = new int[count];
                glyphY = new int[count];
                glyphAdvance = new byte[count];
                for (i = 0; i < count; i++) {
                    sb.append(dis.readUTF());
                    glyphX[i] = dis.readInt();
                    glyphY[i] = dis.readInt();
                    glyphAdvance[i] = dis.readByte();
                }
                dis.close();
            } catch (Exception e) {
            }
            charsFromFile = sb.toString();
        } catch (Exception e2) {
        }
        if (useCache) {
            int curx;
            this.useCache = useCache;
            this.charMap = new String(GameState.charTable);
            count = this.charMap.length();
            this.cacheX = new int[count];
            this.cacheY = new int[count];
            this.cacheWidth = new byte[count];
            ConfigStore st = new ConfigStore(64, 0, this.lineHeight - 2);
            st.paint.setTextSize((float) this.lineHeight);
            // render every character of the table, outlined, into a 1024x1024 atlas
            this.cacheImage = GameImage.createTransparent(1024, 1024);
            Graphics g = this.cacheImage.getGraphics();
            g.setFont(st);
            // Starting at the right edge makes the first character open a row, which puts cury at
            // 4.
            int curx2 = 1024;
            int cury = -1;
            for (i = 0; i < this.charMap.length(); i++) {
                char character = this.charMap.charAt(i);
                int characterWidth = st.stringWidth(String.valueOf(character));
                // A character that would pass x 1024 starts a new row at x 4, lineHeight + 8
                // lower; e.g. lineHeight 20 gives rows at y 4, 32 and 60.
                if (curx2 + characterWidth > 1024) {
                    curx = 4;
                    if (cury == -1) {
                        cury = 4;
                    } else {
                        cury += this.lineHeight + 8;
                    }
                } else {
                    curx = curx2;
                }
                g.setColor(outline);
                g.drawChar(character, curx - 1, cury, 20);
                g.drawChar(character, curx, cury - 1, 20);
                g.drawChar(character, curx+1, cury, 20);
                g.drawChar(character, curx, cury+1, 20);
                g.setColor(fill);
                g.drawChar(character, curx, cury, 20);
                // The cell starts one pixel up and left and is two pixels wider to include the
                // outline; e.g. width 10 drawn at curx 4 gives cacheX 3 and cacheWidth 12.
                this.cacheX[i] = curx - 1;
                this.cacheY[i] = cury - 1;
                this.cacheWidth[i] = (byte) (characterWidth + 2);
                // Leaves a gap after each glyph so outlines don't touch: the next one starts at 4
                // + 10 + 4 = 18.
                curx2 = ((curx + characterWidth) + 4);
            }
        }
    }
}
