/*
 * Loads a packed binary level resource into static tables and draws from them. loadLevel reads six
 * offset tables from the level header and builds image regions, layer lists, multi-part animations
 * and either pattern lists or per-screen layouts, then drops the raw bytes. Drawing flows
 * downward: the screen, dialog and pattern painters choose animations and frames, drawAnimParts
 * and its variants expand a frame into parts, and drawFrameClipped paints one region from an image
 * slot that loadImages fills. frameStates, currentScreen, needsRefresh and pendingTransition carry
 * animation frames and timed state changes from one drawScreen call to the next, so a screen must
 * be drawn repeatedly to animate. Camera, hit-test, text-wrapping and geometry helpers read the
 * same region and animation tables, so most of them need a prior loadLevel, and the layout
 * adjusters edit loaded part offsets until the next load.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.AppCtrl;

/**
 * All state is static, so only one level is loaded at a time, and each loadLevel replaces every
 * table the previous level built.
 */
public final class LevelRenderer
{
    /**
     * Indexed [group][entry]. drawFrameClipped draws the slot image shifted by (type, index), so
     * type and index locate the region inside its image, value is its width and weight its height.
     */
    public static Quad[][]                 regions;
    /**
     * Map size in the same units as the screen, used by updateCamera to clamp scrolling. It is
     * read only for scene modes other than 0, 5, 6 and 7; otherwise it keeps the value from the
     * previous load.
     */
    public static int                      mapWidth;
    public static int                      mapHeight;
    /**
     * Layer lists indexed [layer][entry]. kind and posX select a region group and entry; posY is
     * used as the x offset and speed as the y offset, added to the shift that drawLayer receives.
     */
    private static Projectile[][]          shots;
    /**
     * Animations indexed [animation][frame][part], with part fields used as in shots. A frame
     * stored with zero parts stays null, and the draw, size and hit helpers count it as having no
     * parts.
     */
    private static Projectile[][][]        animCells;
    /**
     * Filled only for levels whose name ends in b.l or c.l. row names the animation, col and cost
     * give its position, and drawPatterns shows only entries whose flag is 1.
     */
    private static Cell[]                  patterns;
    /**
     * One LevelData per screen for the other levels. waves are layer placements, bonusWaves are
     * animated sprites, events are text items, and delays holds the ten values copied into
     * pendingTransition.
     */
    private static LevelData[]             screens;
    /**
     * Raw level bytes, kept only while loadLevel runs. readByte and readShort walk through them
     * using readPos.
     */
    private static byte[]                  buffer;
    private static int                     readPos;
    /**
     * Falls from 100 to -100 over 180 entries. acosIndex searches it for the pair of neighbouring
     * entries that brackets a value.
     */
    private static final int[]             cosTable;
    /**
     * Six tables of buffer positions from the level header. Table 0 locates region groups, 1
     * layers, 2 animations, 4 patterns or screens, and 5 the map size.
     */
    private static int[][]                 offsets;
    /**
     * Eight (dx, dy) offsets that cursorIndex cycles through to move the slot 5 sprite on the
     * settings screen, one step per draw.
     */
    private static final int[][]           textAligns;
    /**
     * Position in textAligns. drawScreen and drawSettingsScreen advance it and wrap it back to 0
     * after index 7.
     */
    private static int                     cursorIndex;
    /**
     * Zero turns trimming off. A positive value is a y line and a negative value is the negated x
     * line beyond which drawFrameClipped cuts regions off.
     */
    public static int                      clipLimit;
    /**
     * Next frame index for each sprite slot, keyed by bonus wave or pattern index. It is cleared
     * on load and whenever a different screen is drawn, so animations restart at frame 0.
     */
    private static int[]                   frameStates;
    /**
     * Screen drawn last. It starts at -1, so the first draw of any screen resets frames and loads
     * that screen's transition values.
     */
    private static int                     currentScreen;
    /**
     * Set when the drawn screen changes. drawScreen then copies the screen's delays into
     * pendingTransition once and clears the flag.
     */
    private static boolean                 needsRefresh;
    /**
     * Ten values copied from the current screen's delays. drawScreen counts slot 9 down on each
     * call while slot 8 names a state.
     */
    public static int[]                    pendingTransition;
    /**
     * Top-left of the visible part of the map, recomputed by updateCamera. It goes negative only
     * when the map is smaller than the screen and gets centred.
     */
    public static int                      scrollX;
    public static int                      scrollY;
    /**
     * Point the camera currently follows. updateCamera moves it toward targetX and targetY by at
     * most followSpeed per call.
     */
    private static int                     cameraX;
    private static int                     cameraY;
    /**
     * Size of the followed target, set by setView. Half the gap between screen and view size is
     * subtracted from the camera point, so a target of this size sits centred.
     */
    private static int                     viewWidth;
    private static int                     viewHeight;
    /**
     * Largest camera step per update. A value of 0 makes setCameraTarget jump straight to the
     * target.
     */
    private static int                     followSpeed;
    /**
     * View mode given to setCameraTarget. When it changes, targetZoom is recomputed for modes 0, 1
     * and 2.
     */
    private static int                     viewMode;
    private static int                     targetX;
    private static int                     targetY;
    private static int                     zoom;
    /**
     * Horizontal value chosen by view mode. With screen width 480 and view width 32 it is 224 in
     * mode 0, 448 in mode 1 and 0 in mode 2.
     */
    private static int                     targetZoom;
    /**
     * Image slot per region group when appFlag is set. Row 1 serves scene mode 1, row 2 mode 3,
     * row 3 mode 4 and row 0 every other mode; -1 means the group is not drawn. Each row covers
     * groups 0 to 10.
     */
    private static int[][]                 dirMap     = { { -1, 1, 2, 3, 4, 5, 6, 7, 8, -1, -1 }, { -1, 3, 4, 5, 6, 7, 8, -1, -1, -1, -1 }, { -1, 2, 9, -1, -1, -1, -1, -1, -1, -1, -1 }, { -1, 2, 4, 5, 6, 7, 8, -1, -1, -1, -1 } };
    
    static {
        // Only the outer array of six slots is made here, one per header table; loadLevel fills
        // the inner arrays on each load.
        LevelRenderer.offsets = new int[6][];
        textAligns = new int[][] { { 0, 9 }, { 4, 5 }, { 11, 0 }, { 18, 5 }, { 22, 9 }, { 18, 5 }, { 11, 0 }, { 4, 5 } };
        LevelRenderer.cursorIndex = 0;
        LevelRenderer.clipLimit = 0;
        // 160 sprite slots shared by drawScreen, the settings and online painters, and
        // drawPatterns, which index it by wave or pattern number. A screen or pattern list must
        // therefore have at most 160 entries.
        LevelRenderer.frameStates = new int[160];
        LevelRenderer.currentScreen = -1;
        LevelRenderer.needsRefresh = true;
        LevelRenderer.pendingTransition = new int[10];
        LevelRenderer.scrollX = 0;
        LevelRenderer.scrollY = 0;
        LevelRenderer.cameraX = 0;
        LevelRenderer.cameraY = 0;
        LevelRenderer.viewWidth = 0;
        LevelRenderer.viewHeight = 0;
        LevelRenderer.followSpeed = 0;
        LevelRenderer.viewMode = 0;
        LevelRenderer.targetX = 0;
        LevelRenderer.targetY = 0;
        LevelRenderer.zoom = 0;
        LevelRenderer.targetZoom = 0;
        cosTable = new int[] { 100, 100, 99, 99, 99, 99, 99, 99, 99, 98, 98, 98, 97, 97, 97, 96, 96, 95, 95, 94, 93, 93, 92, 92, 91, 90, 89, 89, 88, 87, 86, 85, 84, 83, 82, 81, 80, 79, 78, 77, 76, 75, 74, 73, 71, 70, 69, 68, 66, 65, 64, 62, 61, 60, 58, 57, 55, 54, 53, 51, 50, 48, 46, 45, 43, 42, 40, 39, 37, 35, 34, 32, 30, 29, 27, 25, 24, 22, 20, 19, 17, 15, 13, 12, 10, 8, 7, 5, 3, 1, 0, -1, -3, -5, -6, -8, -10, -12, -13, -15, -17, -18, -20, -22, -24, -25, -27, -29, -30, -32, -34, -35, -37, -38, -40, -42, -43, -45, -46, -48, -49, -51, -52, -54, -55, -57, -58, -60, -61, -62, -64, -65, -66, -68, -69, -70, -71, -73, -74, -75, -76, -77, -78, -79, -80, -81, -82, -83, -84, -85, -86, -87, -88, -89, -89, -90, -91, -91, -92, -93, -93, -94, -95, -95, -96, -96, -96, -97, -97, -98, -98, -98, -99, -99, -99, -99, -99, -99, -99, -100 };
    }
    
    /**
     * Drops every level table so the previous level's memory can be reclaimed, then calls
     * System.gc() and pauses through GameScreen2.asleepFor(50L). Drawing after this, without a new
     * loadLevel, meets null tables.
     */
    public static void unload() {
        LevelRenderer.buffer = null;
        LevelRenderer.regions = null;
        LevelRenderer.shots = null;
        LevelRenderer.animCells = null;
        LevelRenderer.screens = null;
        LevelRenderer.patterns = null;
        System.gc();
        GameScreen2.asleepFor(50L);
    }
    
    // Reads a resource into a buffer of the given size (36000 bytes when -1); read errors leave the buffer as it is.
    public static byte[] readResource(final String s, final int n) {
        // Level files longer than the buffer are cut off. For a shorter file, readFully stops with
        // an EOFException that the empty catch absorbs, so the bytes read stay in place and the
        // rest of the array stays zero.
        final byte[] array = new byte[(n == -1) ? 36000 : n];
        DataInputStream dataInputStream = null;
        try {
            dataInputStream = new DataInputStream(GameBridge.openAsset(s));
            dataInputStream.readFully(array);
            dataInputStream.close();
            // Setting the stream to null after a successful close keeps the finally block from
            // closing it a second time.
            dataInputStream = null;
        }
        catch (Exception ex) {}
        finally {
            // A stream is still set here only when opening worked but reading or closing threw.
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                }
                catch (IOException ex2) {}
            }
        }
        return array;
    }
    
    /**
     * Parses the level named s, which readResource reads, and records i as GameScreen2.sceneMode.
     * The scene mode later decides whether the map size is read and how region groups map to image
     * slots. Each section is found by jumping readPos to a position listed in the header, so
     * sections can appear in any order in the file.
     */
    public static void loadLevel(final String s, final int i) {
        // Old tables are cleared first. Any table this level does not define (layers, animations,
        // patterns or screens) therefore stays null.
        unload();
        LevelRenderer.buffer = readResource(s, -1);
        GameScreen2.sceneMode = i;
        LevelRenderer.readPos = 0;
        GameBridge.showAdIfNeeded();
        for (int j = 0; j < LevelRenderer.offsets.length; ++j) {
            // Each header table is an unsigned count byte followed by that many big-endian shorts.
            // For example, bytes 02 00 10 01 00 give a table with positions 16 and 256.
            LevelRenderer.offsets[j] = new int[readByte()];
            for (int k = 0; k < LevelRenderer.offsets[j].length; ++k) {
                LevelRenderer.offsets[j][k] = readShort();
            }
        }
        // Region groups: each begins with a short count followed by four shorts per region. Table
        // 0 is read without a null or length check, so every level must provide it.
        LevelRenderer.regions = new Quad[LevelRenderer.offsets[0].length][];
        for (int l = 0; l < LevelRenderer.offsets[0].length; ++l) {
            LevelRenderer.readPos = LevelRenderer.offsets[0][l];
            final int short1 = readShort();
            LevelRenderer.regions[l] = new Quad[short1];
            for (int n = 0; n < short1; ++n) {
                final Quad quad = new Quad();
                quad.type = readShort();
                quad.index = readShort();
                quad.value = readShort();
                quad.weight = readShort();
                LevelRenderer.regions[l][n] = quad;
            }
        }
        // Layers: each begins with a byte count, then each entry is a kind byte followed by three
        // shorts.
        if (LevelRenderer.offsets[1] != null && LevelRenderer.offsets[1].length > 0) {
            LevelRenderer.shots = new Projectile[LevelRenderer.offsets[1].length][];
            for (int n2 = 0; n2 < LevelRenderer.offsets[1].length; ++n2) {
                LevelRenderer.readPos = LevelRenderer.offsets[1][n2];
                // readByte gives 0 to 255, and the byte cast keeps only the low eight bits when it
                // is stored in kind.
                final int byte1 = readByte();
                LevelRenderer.shots[n2] = new Projectile[byte1];
                for (int n4 = 0; n4 < byte1; ++n4) {
                    final Projectile shot = new Projectile();
                    shot.kind = (byte)readByte();
                    shot.posX = readShort();
                    shot.posY = readShort();
                    shot.speed = readShort();
                    LevelRenderer.shots[n2][n4] = shot;
                }
            }
        }
        if (LevelRenderer.offsets[2] != null && LevelRenderer.offsets[2].length > 0) {
            // Animations: a byte frame count, then for each frame a byte part count followed by
            // parts of one byte and three shorts each.
            LevelRenderer.animCells = new Projectile[LevelRenderer.offsets[2].length][][];
            for (int n5 = 0; n5 < LevelRenderer.offsets[2].length; ++n5) {
                LevelRenderer.readPos = LevelRenderer.offsets[2][n5];
                final int byte2 = readByte();
                LevelRenderer.animCells[n5] = new Projectile[byte2][];
                for (int n7 = 0; n7 < byte2; ++n7) {
                    // A frame with a zero part count is left null instead of getting an empty
                    // array.
                    final int byte3 = readByte();
                    if (byte3 > 0) {
                        LevelRenderer.animCells[n5][n7] = new Projectile[byte3];
                        for (int n9 = 0; n9 < byte3; ++n9) {
                            final Projectile animCell = new Projectile();
                            animCell.kind = (byte)readByte();
                            animCell.posX = readShort();
                            animCell.posY = readShort();
                            animCell.speed = readShort();
                            LevelRenderer.animCells[n5][n7][n9] = animCell;
                        }
                    }
                }
            }
        }
        // Names ending in b.l or c.l keep one pattern list at the first table 4 position. Other
        // levels keep one screen layout at each table 4 position.
        if (s.endsWith("b.l") || s.endsWith("c.l")) {
            if (LevelRenderer.offsets[4] != null && LevelRenderer.offsets[4].length > 0) {
                LevelRenderer.readPos = LevelRenderer.offsets[4][0];
                final int byte4 = readByte();
                LevelRenderer.patterns = new Cell[byte4];
                for (int n12 = 0; n12 < byte4; ++n12) {
                    final Cell pattern = new Cell();
                    pattern.row = readByte();
                    pattern.col = readShort();
                    pattern.cost = readShort();
                    pattern.flag = (byte)readByte();
                    LevelRenderer.patterns[n12] = pattern;
                }
            }
        }
        else if (LevelRenderer.offsets[4] != null && LevelRenderer.offsets[4].length > 0) {
            // Every screen layout is a list of waves, then a list of bonus waves, then a list of
            // events, each list preceded by a count byte.
            LevelRenderer.screens = new LevelData[LevelRenderer.offsets[4].length];
            for (int n13 = 0; n13 < LevelRenderer.offsets[4].length; ++n13) {
                final LevelData screen = new LevelData();
                LevelRenderer.readPos = LevelRenderer.offsets[4][n13];
                final int byte5 = readByte();
                // A wave record is a byte, an anchor byte, a height short, and two position
                // shorts. The height is only used when the anchor is 1, in which case the second
                // position is measured from the bottom of the screen.
                if (byte5 > 0) {
                    screen.waves = new Triple[byte5];
                    for (int n15 = 0; n15 < byte5; ++n15) {
                        final Triple triple = new Triple();
                        final int[] array = new int[3];
                        array[0] = readByte();
                        final int n16 = readByte();
                        final int n17 = readShort();
                        array[1] = readShort();
                        array[2] = readShort();
                        if (n16 == 1) {
                            // For example, screenHeight 480, stored height 40 and stored value 20
                            // give 420, so the item's bottom edge sits 20 above the bottom of the
                            // screen.
                            array[2] = GameScreen.screenHeight - n17 - array[2];
                        }
                        triple.x = array[0];
                        triple.y = array[1];
                        triple.z = array[2];
                        screen.waves[n15] = triple;
                    }
                }
                // Bonus waves use the same record layout and the same bottom anchoring as waves.
                final int byte6 = readByte();
                if (byte6 > 0) {
                    screen.bonusWaves = new Triple[byte6];
                    for (int n18 = 0; n18 < byte6; ++n18) {
                        final Triple triple2 = new Triple();
                        final int[] array2 = new int[3];
                        array2[0] = readByte();
                        final int n19 = readByte();
                        final int n20 = readShort();
                        array2[1] = readShort();
                        array2[2] = readShort();
                        if (n19 == 1) {
                            array2[2] = GameScreen.screenHeight - n20 - array2[2];
                        }
                        triple2.x = array2[0];
                        triple2.y = array2[1];
                        triple2.z = array2[2];
                        screen.bonusWaves[n18] = triple2;
                    }
                }
                // An event record is a kind byte, a text id byte, two position shorts, then four
                // bytes for the anchor, placement flag, width code and level.
                final int byte7 = readByte();
                if (byte7 > 0) {
                    screen.events = new Record[byte7];
                    for (int n21 = 0; n21 < byte7; ++n21) {
                        final Record event = new Record();
                        event.kind = (byte)readByte();
                        event.timeLeft = readByte();
                        event.x = readShort();
                        event.y = readShort();
                        event.flagA = (byte)readByte();
                        event.flagB = (byte)readByte();
                        event.score = readByte();
                        event.level = (byte)readByte();
                        screen.events[n21] = event;
                    }
                    // The ten delay bytes are present only when the screen has at least one event.
                    // A screen without events keeps delays null.
                    screen.delays = new int[10];
                    for (int n22 = 0; n22 < 10; ++n22) {
                        screen.delays[n22] = readByte();
                    }
                }
                LevelRenderer.screens[n13] = screen;
            }
        }
        // The map size section is read only outside scene modes 0, 5, 6 and 7. In those modes
        // mapWidth and mapHeight keep their earlier values.
        if (GameScreen2.sceneMode != 0 && GameScreen2.sceneMode != 5 && GameScreen2.sceneMode != 6 && GameScreen2.sceneMode != 7) {
            LevelRenderer.readPos = LevelRenderer.offsets[5][0];
            LevelRenderer.mapWidth = readShort();
            LevelRenderer.mapHeight = readShort();
        }
        // Every sprite animation of the new level starts at frame 0.
        for (int n23 = 0; n23 < LevelRenderer.frameStates.length; ++n23) {
            LevelRenderer.frameStates[n23] = 0;
        }
        // The raw bytes are not needed after this point, and readByte must not run again until the
        // next load.
        LevelRenderer.buffer = null;
        // Layout-specific corrections for the b.l level. They run after parsing so that they edit
        // the freshly built parts, and they index fixed animations, frames and parts that the file
        // must contain. For example, layoutV 6 with screenWidth 360 moves parts 0 and 1 of
        // animation 22 left by 40.
        if (s.endsWith("b.l")) {
            if (LayoutConfig.layoutV == 9) {
                LevelRenderer.animCells[21][0][4].posY = 189;
            }
            if (LayoutConfig.layoutV == 6) {
                LevelRenderer.animCells[22][0][4].posY = 94;
            }
            if (LayoutConfig.layoutV == 6 && GameScreen2.screenWidth < 400) {
                LevelRenderer.animCells[22][0][0].posY -= 400 - GameScreen2.screenWidth;
                LevelRenderer.animCells[22][0][1].posY -= 400 - GameScreen2.screenWidth;
            }
            if (LayoutConfig.layoutV == 10) {
                LevelRenderer.animCells[22][0][0].posY -= 5;
                LevelRenderer.animCells[22][0][1].posY -= 5;
                LevelRenderer.animCells[22][0][4].posY += 20;
                LevelRenderer.animCells[22][0][5].posY += 20;
            }
            if (LayoutConfig.layoutV == 11 && GameScreen2.screenWidth > 800) {
                LevelRenderer.animCells[22][0][0].posY += GameScreen2.screenWidth - 800;
                LevelRenderer.animCells[22][0][1].posY += GameScreen2.screenWidth - 800;
            }
            if (LayoutConfig.layoutV == 12) {
                LevelRenderer.animCells[22][0][0].posY += 220;
                LevelRenderer.animCells[22][0][1].posY += 220;
                LevelRenderer.animCells[22][0][1].speed = 324;
                LevelRenderer.animCells[22][0][4].speed += 90;
                LevelRenderer.animCells[22][0][5].posY += 195;
                LevelRenderer.animCells[22][0][5].speed += 90;
            }
            if (LayoutConfig.layoutV == 9) {
                LevelRenderer.animCells[8][0][7].posY += 25;
                LevelRenderer.animCells[8][0][7].speed = 0;
            }
        }
    }
    
    /**
     * Fills image slots from the top index down to 1, slot i from /img/ plus (char)(i + 97) plus
     * .png, so slot 1 reads b.png. appFlag raises the top slot from 6 to 9 and also loads slot 0
     * from back.png. A missing image leaves its slot unchanged, and drawFrameClipped skips slots
     * that are null.
     */
    public static void loadImages() {
        int n;
        if (LayoutConfig.appFlag) {
            n = 9;
        }
        else {
            n = 6;
        }
        for (int i = n; i >= 1; --i) {
            try {
                GameScreen2.buttonSlots[i] = Image.createImage("/img/" + (char)(i + 97) + ".png");
            }
            catch (Exception ex) {}
        }
        if (LayoutConfig.appFlag) {
            try {
                GameScreen2.buttonSlots[0] = Image.createImage("/img/back.png");
            }
            catch (Exception ex2) {}
        }
    }
    
    static boolean hasKey(final Hashtable hashtable, final String s, final int n) {
        return false;
    }
    
    static int lookupKey(final Hashtable hashtable, final String s, final int n) {
        return -101;
    }
    
    /**
     * Left-pads the decimal form with zeros up to n2 characters; longer numbers come back whole.
     * For example, (7, 2) gives 07 and (123, 2) gives 123.
     */
    public static String padLong(final long n, final int n2) {
        final String string = new Long(n).toString();
        String s = "";
        if (string.length() < n2) {
            for (int i = 0; i < n2 - string.length(); ++i) {
                s += "0";
            }
        }
        return s + string;
    }
    
    /**
     * Replaces c with s2, searching again from the start after each replacement; with b set, only
     * the first occurrence changes. For example, ("a b c", ' ', "^", false) gives a^b^c, which
     * drawWrappedText then breaks into three lines.
     */
    public static String replaceChar(final String s, final char c, final String s2, final boolean b) {
        int n = s.indexOf(c);
        String substring = s;
        while (n != -1) {
            substring = substring.substring(0, n) + s2 + substring.substring(n + 1);
            if (b) {
                break;
            }
            n = substring.indexOf(c);
        }
        return substring;
    }
    
    /**
     * Formats milliseconds as two-digit minutes and seconds. Minutes do not wrap at an hour:
     * 125000 gives 02:05 and 3700000 gives 61:40.
     */
    public static String formatTime(final long n) {
        final int n2 = (int)(n / 1000L);
        final int n3 = n2 / 60;
        return padLong(n3, 2) + ":" + padLong(n2 - n3 * 60, 2);
    }
    
    /**
     * Returns the unsigned byte at readPos, in the range 0 to 255, and advances readPos by one.
     */
    private static int readByte() {
        return LevelRenderer.buffer[LevelRenderer.readPos++] & 0xFF;
    }
    
    /**
     * Big-endian unsigned 16-bit value. Java evaluates the left operand first, so the high byte is
     * read first: bytes 01 2C give 300.
     */
    private static int readShort() {
        return (readByte() << 8) + readByte();
    }
    
    /**
     * Draws entry n2 of region group n at (n3, n4) without trimming its width or height.
     */
    public static void drawFrame(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        drawFrameClipped(graphics, n, n2, n3, n4, -1, -1, 0, 0);
    }
    
    /**
     * Draws one region: n is the group, n2 the entry, (n3, n4) the destination, and n7 and n8
     * shrink the width and height. The group is first turned into an image slot n9, through dirMap
     * when appFlag is set or through a per-scene-mode remap otherwise, and a slot of -1 ends the
     * call.
     */
    public static void drawFrameClipped(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
        int n9 = n;
        // For example, scene mode 3 uses row 2 of dirMap, where group 1 maps to slot 2 and group 2
        // to slot 9.
        if (LayoutConfig.appFlag) {
            if (GameScreen2.sceneMode == 1) {
                n9 = LevelRenderer.dirMap[1][n];
            }
            else if (GameScreen2.sceneMode == 3) {
                n9 = LevelRenderer.dirMap[2][n];
            }
            else if (GameScreen2.sceneMode == 4) {
                n9 = LevelRenderer.dirMap[3][n];
            }
            else {
                n9 = LevelRenderer.dirMap[0][n];
            }
            // When slot 1 is reached on this path, entry 0 draws GameScreen2.currentScreen2 at the
            // destination divided by 1.25 (x 500 becomes 400) and returns. Of the other entries,
            // only 22 to 25, 28 and 30 to 32 go on to be drawn.
            if (n9 == 1) {
                if (n2 == 0) {
                    javax.microedition.lcdui.t.B = true;
                    javax.microedition.lcdui.t.C = 1024.0f;
                    javax.microedition.lcdui.t.D = 602.0f;
                    javax.microedition.lcdui.t.h = true;
                    graphics.drawImage(GameScreen2.currentScreen2, (int)(n3 / 1.25f), (int)(n4 / 1.25f), 20);
                    GameBridge.disableLcdPanel();
                    return;
                }
                if (n2 != 28) {
                    if (n2 < 30 || n2 > 32) {
                        if (n2 < 22 || n2 > 25) {
                            return;
                        }
                    }
                }
            }
        }
        else if (GameScreen2.sceneMode == 1) {
            if (n9 == 2) {
                n9 = 4;
            }
            else if (n9 == 3) {
                n9 = 5;
            }
        }
        else if (GameScreen2.sceneMode == 3) {
            if (n9 == 1) {
                n9 = 2;
            }
            else if (n9 == 2) {
                n9 = 6;
            }
        }
        else if (GameScreen2.sceneMode == 4) {
            if (n9 == 1) {
                n9 = 2;
            }
            else if (n9 == 2) {
                n9 = 4;
            }
        }
        else if (GameScreen2.sceneMode == 5) {
            if (n9 == 1) {
                n9 = 2;
            }
            else if (n9 == 3) {
                n9 = 4;
            }
        }
        if (n9 == -1) {
            return;
        }
        // The rectangle is read using the group n, not the remapped slot: the region geometry
        // comes from the group, and the pixels come from the slot's image.
        final int type = LevelRenderer.regions[n][n2].type;
        final int index = LevelRenderer.regions[n][n2].index;
        int value = LevelRenderer.regions[n][n2].value;
        int weight = LevelRenderer.regions[n][n2].weight;
        // The trims shrink the region from its right and bottom. For example, drawDialogAt passes
        // a height trim of 24 for a 32-high tile, which is then drawn 8 high.
        if (n7 != 0) {
            value -= n7;
        }
        if (n8 != 0) {
            weight -= n8;
        }
        // With clipLimit 300, a region at y 280 that is 40 high keeps 20 rows. With clipLimit
        // -200, a region at x 190 that is 30 wide keeps 10 columns. A region starting at or past
        // the line is skipped entirely.
        if (LevelRenderer.clipLimit != 0) {
            if (LevelRenderer.clipLimit > 0) {
                if (n4 >= LevelRenderer.clipLimit) {
                    return;
                }
                if (n4 + weight > LevelRenderer.clipLimit) {
                    weight = LevelRenderer.clipLimit - n4;
                }
            }
            else {
                if (n3 >= -LevelRenderer.clipLimit) {
                    return;
                }
                if (n3 + value > -LevelRenderer.clipLimit) {
                    value = -LevelRenderer.clipLimit - n3;
                }
            }
        }
        // The region's offset and size, together with the destination, go to GameBridge.paintPart.
        // Slot 0 is never drawn on this path.
        if (LayoutConfig.appFlag) {
            if (n9 > 0 && GameScreen2.buttonSlots[n9] != null) {
                GameBridge.paintPart(graphics, GameScreen2.buttonSlots[n9], type, index, value, weight, n3, n4);
            }
        }
        else {
            // The whole slot image is drawn shifted by (type, index), so the region's top-left
            // corner lands on (n3, n4), with b calls sized to the region around it. With
            // GameScreen2.clipping set, the four values read beforehand are passed back to b;
            // otherwise b gets the full screen size.
            int n11 = 0;
            int n12 = 0;
            int n13 = 0;
            int n14 = 0;
            if (GameScreen2.clipping) {
                n11 = graphics.a();
                n12 = graphics.b();
                n13 = graphics.c();
                n14 = graphics.d();
            }
            if (n9 > 0) {
                if (GameScreen2.clipping) {
                    graphics.a(n3, n4, value, weight);
                }
                else {
                    graphics.b(n3, n4, value, weight);
                }
                if (GameScreen2.buttonSlots[n9] != null) {
                    graphics.drawImage(GameScreen2.buttonSlots[n9], n3 - type, n4 - index, 20);
                }
                if (GameScreen2.clipping) {
                    graphics.b(n11, n12, n13, n14);
                }
                else {
                    graphics.b(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
                }
            }
        }
    }
    
    /**
     * Draws every entry of layer n shifted by (n2, n3). Each entry carries its own group, region
     * and position, and the layer table must have been loaded.
     */
    public static void drawLayer(final Graphics graphics, final int n, final int n2, final int n3) {
        for (int i = 0; i < LevelRenderer.shots[n].length; ++i) {
            final byte kind = LevelRenderer.shots[n][i].kind;
            final int posX = LevelRenderer.shots[n][i].posX;
            final int n4 = LevelRenderer.shots[n][i].posY + n2;
            final int n5 = LevelRenderer.shots[n][i].speed + n3;
            // On layouts 14, 15 and 12 with screens narrower than 960, 1280 and 1024, the entry
            // for region 346 of group 3 in scene mode 1 is moved left by GameScreen2.offsetX.
            if (LayoutConfig.layoutV == 14 && GameScreen2.screenWidth < 960 && posX == 346 && kind == 3 && GameScreen2.sceneMode == 1) {
                drawFrame(graphics, kind, posX, n4 - GameScreen2.offsetX, n5);
            }
            else if (LayoutConfig.layoutV == 15 && GameScreen2.screenWidth < 1280 && posX == 346 && kind == 3 && GameScreen2.sceneMode == 1) {
                drawFrame(graphics, kind, posX, n4 - GameScreen2.offsetX, n5);
            }
            else if (LayoutConfig.layoutV == 12 && GameScreen2.screenWidth < 1024 && posX == 346 && kind == 3 && GameScreen2.sceneMode == 1) {
                drawFrame(graphics, kind, posX, n4 - GameScreen2.offsetX, n5);
            }
            else {
                drawFrame(graphics, kind, posX, n4, n5);
            }
        }
    }
    
    /**
     * Centres a box of width n and height n2 and draws it with drawDialogAt, returning the
     * unscaled top-left corner. The y position adds half of the leftover n2 mod layoutEh: height
     * 480, n2 200 and layoutEh 32 give leftover 8 and y ((4 + 280) >> 1) = 142. An n4 of -1 raises
     * the box by 15 and uses style 0; any other n4 is passed on as the style.
     */
    public static int[] drawDialog(final Graphics graphics, final int n, final int n2, final String s, final int n3, final int n4, final boolean b) {
        int n5 = 0;
        final int[] array = new int[2];
        final int n6 = n2 - n2 / LayoutConfig.layoutEh * LayoutConfig.layoutEh;
        array[0] = GameScreen2.screenWidth - n >> 1;
        array[1] = (n6 >> 1) + (GameScreen2.screenHeight - n2) >> 1;
        if (n4 == -1) {
            array[1] -= 15;
        }
        else {
            n5 = n4;
        }
        // On appFlag devices that GameBridge.isScreenTooSmall flags, the box is drawn at the
        // position from GameBridge.scaleCoords, between enableLcdPanel and disableLcdPanel, while
        // callers still receive the unscaled corner.
        if (!LayoutConfig.appFlag || !GameBridge.isScreenTooSmall()) {
            drawDialogAt(graphics, n, n2, s, n3, n5, array, b);
        }
        else {
            GameBridge.enableLcdPanel();
            final int[] scaleCoords = GameBridge.scaleCoords(array, n, n2);
            drawDialogAt(graphics, n, n2, s, n3, n5, scaleCoords, b);
            GameBridge.disableLcdPanel();
        }
        return array;
    }
    
    /**
     * Builds the box from layoutEh-square tiles taken from frames of animation n3. Frames 0 and 1
     * (9 and 10 when style n4 is 1) are the top corners, 2 and 3 the bottom corners, 4 and 6 run
     * along the top and bottom, 7 and 5 down the left and right sides, and 8 fills the middle.
     */
    public static int[] drawDialogAt(final Graphics graphics, final int n, final int n2, final String s, final int n3, final int n4, final int[] array, final boolean b) {
        final int n5 = n2 - n2 / LayoutConfig.layoutEh * LayoutConfig.layoutEh;
        int n6 = 0;
        if (n4 == 1) {
            n6 = 9;
        }
        int n7 = 0;
        drawAnim(graphics, n3, n6 + n7++, array[0], array[1]);
        drawAnim(graphics, n3, n6 + n7++, array[0] + n - LayoutConfig.layoutEh, array[1]);
        drawAnim(graphics, n3, 2, array[0] + n - LayoutConfig.layoutEh, array[1] + n2 - LayoutConfig.layoutEh);
        drawAnim(graphics, n3, 3, array[0], array[1] + n2 - LayoutConfig.layoutEh);
        final int n8 = array[1] + n2 - LayoutConfig.layoutEh;
        // The right-hand corners are placed at n - layoutEh, so they close each row however the
        // width divides. For example, width 200 with layoutEh 32 gives 200 / 32 - 2 = 4 edge tiles
        // between them.
        final int l = n / LayoutConfig.layoutEh - 2;
        for (int i = 0; i < l; ++i) {
            drawAnim(graphics, n3, 4, array[0] + (i + 1) * LayoutConfig.layoutEh, array[1]);
            drawAnim(graphics, n3, 6, array[0] + (i + 1) * LayoutConfig.layoutEh, array[1] + n2 - LayoutConfig.layoutEh);
        }
        // Without appFlag, a leftover height adds one full extra row of side and fill tiles, which
        // overlaps the bottom row.
        int j = n2 / LayoutConfig.layoutEh - 2;
        if (!LayoutConfig.appFlag && n5 != 0) {
            ++j;
        }
        for (int k = 0; k < j; ++k) {
            drawAnim(graphics, n3, 7, array[0], array[1] + (k + 1) * LayoutConfig.layoutEh);
            drawAnim(graphics, n3, 5, array[0] + n - LayoutConfig.layoutEh, array[1] + (k + 1) * LayoutConfig.layoutEh);
        }
        for (int n9 = 0; n9 < l; ++n9) {
            for (int n10 = 0; n10 < j; ++n10) {
                drawAnim(graphics, n3, 8, array[0] + (n9 + 1) * LayoutConfig.layoutEh, array[1] + (n10 + 1) * LayoutConfig.layoutEh);
            }
        }
        // With appFlag the leftover becomes a trimmed row instead. Height 200 with layoutEh 32
        // gives j 4, an extra row at offset 160 and a height trim of 192 - 168 = 24, so the row is
        // 8 high and ends where the bottom row starts.
        if (LayoutConfig.appFlag && n5 != 0) {
            drawAnimParts(graphics, n3, 7, array[0], array[1] + (j + 1) * LayoutConfig.layoutEh, -1, -1, -1, 0, array[1] + (j + 2) * LayoutConfig.layoutEh - n8);
            drawAnimParts(graphics, n3, 5, array[0] + n - LayoutConfig.layoutEh, array[1] + (j + 1) * LayoutConfig.layoutEh, -1, -1, -1, 0, array[1] + (j + 2) * LayoutConfig.layoutEh - n8);
            for (int n11 = 0; n11 < l; ++n11) {
                drawAnimParts(graphics, n3, 8, array[0] + (n11 + 1) * LayoutConfig.layoutEh, array[1] + (j + 1) * LayoutConfig.layoutEh, -1, -1, -1, 0, array[1] + (j + 2) * LayoutConfig.layoutEh - n8);
            }
        }
        // A title s adds a header image. Without b it is animation 36 at frame 0 or 1, chosen by
        // GameScreen2.blinkOn. With b, the layout picks animation 12 or 15 (raised by 50 more for
        // layouts 15 and 17), and layouts not listed draw no header. The text is drawn centred
        // over the box, 8 above its top.
        if (s != null) {
            if (!b) {
                drawAnim(graphics, 36, (GameScreen2.blinkOn ? 1 : 0) + 0, array[0] + (n - LayoutConfig.layoutEo >> 1), array[1] - LayoutConfig.layoutFUpperU);
            }
            else if (LayoutConfig.layoutV != 9 && LayoutConfig.layoutV != 12 && LayoutConfig.layoutV != 13 && LayoutConfig.layoutV != 14) {
                if (LayoutConfig.layoutV == 15 || LayoutConfig.layoutV == 17) {
                    drawAnim(graphics, 12, 0, array[0] + (n - LayoutConfig.layoutCUpperC >> 1), array[1] - LayoutConfig.layoutFUpperU - 50);
                }
                else if (LayoutConfig.layoutV == 11) {
                    drawAnim(graphics, 12, 0, array[0] + (n - LayoutConfig.layoutCUpperC >> 1), array[1] - LayoutConfig.layoutFUpperU);
                }
                else if (LayoutConfig.layoutV == 10) {
                    drawAnim(graphics, 15, 0, array[0] + (n - LayoutConfig.layoutCUpperC >> 1), array[1] - LayoutConfig.layoutFUpperU);
                }
                else if (LayoutConfig.layoutV == 6) {
                    drawAnim(graphics, 15, 0, array[0] + (n - LayoutConfig.layoutCUpperC >> 1), array[1] - LayoutConfig.layoutFUpperU);
                }
            }
            else {
                drawAnim(graphics, 12, 0, array[0] + (n - LayoutConfig.layoutCUpperC >> 1), array[1] - LayoutConfig.layoutFUpperU);
            }
            GameScreen2.fonts[0].drawString(graphics, s, array[0] + (n >> 1), array[1] - 8, 17);
        }
        return array;
    }
    
    /**
     * Draws every part of frame n2 of animation n at (n3, n4) and returns the next frame index.
     * Callers store that index in frameStates so the sprite animates.
     */
    public static int drawAnim(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        return drawAnimDefault(graphics, n, n2, n3, n4, -1, -1);
    }
    
    /**
     * Passes limits of -1 and trims of 0, so every part is drawn at full size.
     */
    public static int drawAnimDefault(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        return drawAnimParts(graphics, n, n2, n3, n4, -1, -1, -1, 0, 0);
    }
    
    // Draws the first parts of an animation frame and returns the index of the next frame.
    public static int drawAnimParts(final Graphics graphics, final int n, int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8, final int n9) {
        // A frame number past the end restarts at 0, so an index left over from a longer animation
        // stays usable.
        final int length = LevelRenderer.animCells[n].length;
        if (n2 >= length) {
            n2 = 0;
        }
        final int n10 = (LevelRenderer.animCells[n][n2] == null) ? 0 : LevelRenderer.animCells[n][n2].length;
        // A part limit n7 of -1, or any limit not below the part count, draws all parts. For
        // example, 5 parts with n7 2 draws parts 0 and 1.
        final int i = (n7 == -1 || n7 >= n10) ? n10 : n7;
        int n11 = 0;
        while (n11 < i) {
            drawFrameClipped(graphics, LevelRenderer.animCells[n][n2][n11].kind, LevelRenderer.animCells[n][n2][n11].posX, LevelRenderer.animCells[n][n2][n11].posY + n3, LevelRenderer.animCells[n][n2][n11].speed + n4, n5, n6, n8, n9);
            ++n11;
        }
        // The next frame wraps around: with 3 frames, frame 0 gives 1 and frame 2 gives 0.
        n2 = ((length - 1 > n2) ? (n2 + 1) : 0);
        return n2;
    }
    
    /**
     * Runs the hit test against frame 0 of animation n at the touch point (n2, n3).
     */
    public static int hitTest(final int n, final int n2, final int n3) {
        return hitTestFrame(n, 0, n2, n3);
    }
    
    /**
     * Rectangles here are corner pairs {left, top, right, bottom}. The result keeps the larger
     * left and top and the smaller right and bottom, and is null when it has no area. {0,0,10,10}
     * and {5,5,20,20} give {5,5,10,10}; {0,0,5,5} and {5,0,9,5} only touch and give null.
     */
    public static int[] intersect(final int[] array, final int[] array2) {
        final int[] array3 = new int[4];
        Label_0023: {
            Label_0021: {
                if (array[0] >= array2[0]) {
                    break Label_0021;
                }
                array3[0] = array2[0];
                break Label_0023;
            }
            array3[0] = array[0];
        }
        if (array[1] < array2[1]) {
            array3[1] = array2[1];
        }
        else {
            array3[1] = array[1];
        }
        if (array[2] > array2[2]) {
            array3[2] = array2[2];
        }
        else {
            array3[2] = array[2];
        }
        if (array[3] > array2[3]) {
            array3[3] = array2[3];
        }
        else {
            array3[3] = array[3];
        }
        return (array3[0] >= array3[2] || array3[1] >= array3[3]) ? null : array3;
    }
    
    /**
     * Area of a corner-pair rectangle; it comes out zero or negative when the corners are swapped.
     */
    public static int area(final int[] array) {
        return (array[2] - array[0]) * (array[3] - array[1]);
    }
    
    /**
     * Square around a touch point, returned as a corner pair. An n3 above 0 gives half-size n3 >>
     * 1; anything else gives half-size 15. For example, touchRect(100, 200, 0) gives {85, 185,
     * 115, 215}.
     */
    public static int[] touchRect(final int n, final int n2, int n3) {
        int n4;
        if (n3 > 0) {
            n4 = n3 >> 1;
        }
        else {
            n4 = 15;
        }
        n3 = n - n4;
        final int n5 = n2 - n4;
        final int n6 = n + n4;
        n4 += n2;
        return new int[] { n3, n5, n6, n4 };
    }
    
    // Returns the part of the frame that covers the touch point most, or -1.
    public static int hitTestFrame(final int n, final int n2, final int n3, final int n4) {
        // The frame index is not wrapped here, unlike in drawAnimParts, so frame n2 must exist.
        final int n5 = (LevelRenderer.animCells[n][n2] == null) ? 0 : LevelRenderer.animCells[n][n2].length;
        int result = -1;
        final int[] a = touchRect(n3, n4, 0);
        final int[] array = new int[4];
        int n6 = 0;
        for (int i = 0; i < n5; ++i) {
            final byte kind = LevelRenderer.animCells[n][n2][i].kind;
            final int posX = LevelRenderer.animCells[n][n2][i].posX;
            final int posY = LevelRenderer.animCells[n][n2][i].posY;
            int n7 = LevelRenderer.animCells[n][n2][i].speed;
            // Each part's box starts at its offsets and takes its region's width and height.
            // Offsets (40, 60) with a 100 by 20 region give {40, 60, 140, 80}.
            final int[] array2 = { LevelRenderer.regions[kind][posX].value, LevelRenderer.regions[kind][posX].weight };
            // In game states 6 and 11, part 1 of the animation recorded in sprite slot 0 is tested
            // at y screenHeight - layoutBn instead of its stored offset.
            if ((GameScreen2.gameState == 6 || GameScreen2.gameState == 11) && GameScreen2.spriteIds[0] == n && i == 1) {
                n7 = GameScreen2.screenHeight - LayoutConfig.layoutBn;
            }
            array[0] = posY;
            array[1] = n7;
            array[2] = array2[0] + posY;
            array[3] = n7 + array2[1];
            final int[] a2 = intersect(array, a);
            if (a2 != null) {
                final int b = area(array);
                final int b2 = area(a2);
                if (b2 <= 0) {
                    continue;
                }
                // The score is the share of the part that the touch covers, scaled by 65536 before
                // dividing to keep precision. A 30-square touch inside a 100 by 20 part covers 600
                // of 2000, giving 19660 * 100 = 1966000. Only a strictly higher score replaces the
                // result, so earlier parts win ties.
                final long n8 = b2 * 65536L / b * 100L;
                if (n8 <= n6) {
                    continue;
                }
                n6 = (int)n8;
                result = i;
            }
        }
        return result;
    }
    
    /**
     * Checks three squares around (n, n2), given as {x, y, width, height}, against the rectangle.
     * The first is offset by layoutDUpperM and sized layoutDUpperN, the second offset by N and
     * sized O, the third offset by O and sized P. The result is true as soon as one square
     * overlaps.
     */
    public static boolean isNear(final int n, final int n2, final int[] array) {
        return overlaps(array, new int[] { n - LayoutConfig.layoutDUpperM, n2 - LayoutConfig.layoutDUpperM, LayoutConfig.layoutDUpperN, LayoutConfig.layoutDUpperN }) || overlaps(array, new int[] { n - LayoutConfig.layoutDUpperN, n2 - LayoutConfig.layoutDUpperN, LayoutConfig.layoutDUpperO, LayoutConfig.layoutDUpperO }) || overlaps(array, new int[] { n - LayoutConfig.layoutDUpperO, n2 - LayoutConfig.layoutDUpperO, LayoutConfig.layoutDUpperP, LayoutConfig.layoutDUpperP });
    }
    
    /**
     * Absolute position of each part of a frame placed at (n3, n4), taking posY as x and speed as
     * y. The frame index wraps to 0 as in drawAnimParts, and a frame with no parts gives an empty
     * array.
     */
    public static int[][] getPartPositions(final int n, int n2, final int n3, final int n4) {
        if (n2 >= LevelRenderer.animCells[n].length) {
            n2 = 0;
        }
        final int n5 = (LevelRenderer.animCells[n][n2] == null) ? 0 : LevelRenderer.animCells[n][n2].length;
        final int[][] array = new int[n5][2];
        for (int i = 0; i < n5; ++i) {
            array[i][0] = LevelRenderer.animCells[n][n2][i].posY + n3;
            array[i][1] = LevelRenderer.animCells[n][n2][i].speed + n4;
        }
        return array;
    }
    
    /**
     * Extent of a frame measured from its origin: the largest x offset plus region width, and the
     * largest y offset plus region height. Because it starts from {0, 0}, negative offsets never
     * shrink it; one part at (-10, 5) with a 30 by 20 region gives {20, 25}.
     */
    public static int[] getFrameSize(final int n, final int n2) {
        final int[] array = { 0, 0 };
        int n3 = n2;
        if (n2 >= LevelRenderer.animCells[n].length) {
            n3 = 0;
        }
        final int length = (LevelRenderer.animCells[n][n3] == null) ? 0 : LevelRenderer.animCells[n][n3].length;
        for (int i = 0; i < length; ++i) {
            final int posY = LevelRenderer.animCells[n][n3][i].posY;
            final int speed = LevelRenderer.animCells[n][n3][i].speed;
            final byte kind = LevelRenderer.animCells[n][n3][i].kind;
            final int posX = LevelRenderer.animCells[n][n3][i].posX;
            final int value = LevelRenderer.regions[kind][posX].value;
            final int weight = LevelRenderer.regions[kind][posX].weight;
            if (array[0] < posY + value) {
                array[0] = posY + value;
            }
            if (array[1] < speed + weight) {
                array[1] = speed + weight;
            }
        }
        return array;
    }
    
    // Rectangles are {x, y, width, height}; compares centre distances with half sizes.
    public static boolean overlaps(final int[] array, final int[] array2) {
        // Halving with >> drops odd pixels, and edges that only touch do not count. {0,0,10,10}
        // and {10,0,10,10} have a centre gap of 10 and half-sizes summing to 10, so they do not
        // overlap.
        int n = array[0] + (array[2] >> 1) - (array2[0] + (array2[2] >> 1));
        if (n < 0) {
            n = -n;
        }
        if ((array[2] >> 1) + (array2[2] >> 1) <= n) {
            return false;
        }
        int n2 = array[1] + (array[3] >> 1) - (array2[1] + (array2[3] >> 1));
        if (n2 < 0) {
            n2 = -n2;
        }
        return (array[3] >> 1) + (array2[3] >> 1) > n2;
    }
    
    // '^' forces a line break; '|' and '~' mark break points inside long words, a '~' break shows a hyphen.
    public static int drawWrappedText(final Graphics graphics, final String s, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        // Draws s in font n at (n2, n3) with anchor n4, wrapping to width n5 and adding n6 to each
        // line step, and returns the number of lines drawn. Text that fits, or has no space and no
        // marker, is drawn in one call and counts as 1. When ILANG is 9, spaces are never break
        // points, so each paragraph is one word split only by markers or by cutting characters.
        final BitmapFont bitmapFont = GameScreen2.fonts[n];
        int n7 = 0;
        if (ResourceTable.getInt("ILANG", 0) == 9) {
            n7 = 1;
        }
        int n8;
        // The wrap path runs when the text is too wide and can be broken, or whenever a marker is
        // present, even if the text would fit.
        if ((bitmapFont.stringWidth(s) >= n5 && (s.indexOf(" ", 0) != -1 || n7 != 0)) || s.indexOf('^', 0) != -1 || s.indexOf('~', 0) != -1 || s.indexOf('|', 0) != -1) {
            final String[] a = ResourceTable.split(s, '^');
            int lineY = 0;
            n8 = 0;
            for (int i = 0; i < a.length; ++i) {
                String s2 = a[i];
                int n9 = 0;
                int start = 0;
                int n11 = 0;
                String s3 = "";
                // n9 becomes 1 on the paragraph's last word. start is where the next word begins,
                // s3 is the line being built, and n11 is its width.
                while (n9 != 1) {
                    int n10 = s2.indexOf(' ', start);
                    if (n7 != 0) {
                        n10 = -1;
                    }
                    if (n10 == -1) {
                        n10 = s2.length();
                        n9 = 1;
                    }
                    String substring = s2.substring(start, n10);
                    // Width of the line if the word joins it, counting a separating space unless
                    // the line is still empty.
                    final int n12 = (n11 == 0) ? (n11 + bitmapFont.stringWidth(substring)) : (n11 + bitmapFont.stringWidth(" " + substring));
                    if (n12 <= n5) {
                        s3 = ((n11 == 0) ? (s3 + substring) : (s3 + " " + substring));
                        if (n9 == 1) {
                            // A '`' left behind by a '~' cut is turned into the visible hyphen,
                            // but only at the end of a drawn line.
                            if (s3.endsWith("`")) {
                                s3 = s3.substring(0, s3.length() - 1) + "-";
                            }
                            ++n8;
                            bitmapFont.drawString(graphics, s3, n2, n3 + lineY, n4);
                            lineY += bitmapFont.getHeight() + bitmapFont.lineSpacing + n6;
                            n11 = n12;
                        }
                        else {
                            n11 = n12;
                        }
                    }
                    else {
                        // The word does not fit: the line built so far is drawn first, and the
                        // word starts a new line.
                        if (bitmapFont.stringWidth(s3) > 0) {
                            if (s3.endsWith("`")) {
                                s3 = s3.substring(0, s3.length() - 1) + "-";
                            }
                            ++n8;
                            bitmapFont.drawString(graphics, s3, n2, n3 + lineY, n4);
                            lineY += bitmapFont.getHeight() + bitmapFont.lineSpacing + n6;
                        }
                        int n13 = bitmapFont.stringWidth(substring);
                        // A word wider than a whole line is shortened in place until it fits: cut
                        // at its last '|', or else change its last '~' to '`' and cut after it, or
                        // else drop one character at a time. Scanning then resumes at the cut, so
                        // the remainder is handled as the next word, and n9 is reset because the
                        // paragraph is not finished.
                        if (n13 > n5) {
                            while (n13 > n5) {
                                String part = s2.substring(start, n10);
                                if (part.startsWith("~") || part.startsWith("|")) {
                                    ++start;
                                    part = s2.substring(start, n10);
                                }
                                if (part.lastIndexOf('|') != -1) {
                                    n10 = part.lastIndexOf('|') + start;
                                }
                                else if (part.lastIndexOf('~') != -1) {
                                    final int n14 = part.lastIndexOf('~') + start;
                                    s2 = s2.substring(0, n14) + "`" + s2.substring(n14 + 1);
                                    n10 = n14 + 1;
                                }
                                else {
                                    --n10;
                                }
                                substring = s2.substring(start, n10);
                                n13 = bitmapFont.stringWidth(substring);
                                n9 = 0;
                            }
                            --n10;
                        }
                        // The shortened piece, or the whole word, begins the new line. If it was
                        // the paragraph's last word, it is drawn immediately.
                        n11 = bitmapFont.stringWidth(substring);
                        if (n9 == 1) {
                            if (substring.endsWith("`")) {
                                s3 = substring.substring(0, substring.length() - 1) + "-";
                            }
                            else {
                                s3 = substring;
                            }
                            ++n8;
                            bitmapFont.drawString(graphics, s3, n2, n3 + lineY, n4);
                            lineY += bitmapFont.getHeight() + bitmapFont.lineSpacing + n6;
                        }
                        else {
                            s3 = substring;
                        }
                    }
                    start = n10 + 1;
                }
            }
        }
        else {
            bitmapFont.drawString(graphics, s, n2, n3, n4);
            n8 = 1;
        }
        return n8;
    }
    
    /**
     * Draws screen n once per call: its layers, then each animated sprite under per-screen rules,
     * then its texts, and finally advances the screen's timed state change. It also writes
     * GameScreen2.pendingEventCode, pageIndex, fontIndex, spriteIds and gameState, so it carries
     * part of the menu logic. It must run every frame for animations and the countdown to advance.
     */
    public static void drawScreen(final Graphics graphics, final int n) {
        // An exception while drawing layers is absorbed, so the sprites and texts are still drawn.
        try {
            if (LevelRenderer.screens[n].waves != null) {
                for (int length = LevelRenderer.screens[n].waves.length, i = 0; i < length; ++i) {
                    drawLayer(graphics, LevelRenderer.screens[n].waves[i].x, LevelRenderer.screens[n].waves[i].y, LevelRenderer.screens[n].waves[i].z);
                }
            }
        }
        catch (Exception ex) {}
        final int n2 = (LevelRenderer.screens[n].bonusWaves == null) ? 0 : LevelRenderer.screens[n].bonusWaves.length;
        // Switching screens restarts every sprite at frame 0 and asks for the new screen's
        // transition values.
        if (LevelRenderer.currentScreen != n) {
            for (int j = 0; j < LevelRenderer.frameStates.length; ++j) {
                LevelRenderer.frameStates[j] = 0;
            }
            LevelRenderer.currentScreen = n;
            LevelRenderer.needsRefresh = true;
        }
        for (int k = 0; k < n2; ++k) {
            // Sprite entry fields are animation id, x and y. They are copied so the adjustments
            // below do not change the loaded layout.
            final int[] array = { LevelRenderer.screens[n].bonusWaves[k].x, LevelRenderer.screens[n].bonusWaves[k].y, LevelRenderer.screens[n].bonusWaves[k].z };
            boolean b = true;
            // For layout 15 below 1280 by 800, and layout 12 below 1024 by 600, some sprites on
            // screens 0 to 6 and 10 are drawn here at the origin or scaled, and b is cleared so
            // the general draw below skips them. Other sprites only get their position moved by 3
            // or by twice offsetY.
            if (LayoutConfig.layoutV == 15 && (GameScreen2.screenHeight < 800 || GameScreen2.screenWidth < 1280)) {
                if (array[0] == 2 && ((n >= 0 && n <= 6) || n == 10)) {
                    drawAnim(graphics, 2, 0, 0, 0);
                    b = false;
                }
                if (array[0] == 5 && ((n >= 0 && n <= 6) || n == 10)) {
                    if ((n == 2 || n == 10) && GameScreen2.bonusFlag) {
                        if (GameScreen2.hideHud) {
                            drawAnimExcept(graphics, 5, 0, 0, 0, 14);
                        }
                        else {
                            drawAnim(graphics, 5, 0, 0, 0);
                        }
                    }
                    else {
                        drawAnim(graphics, 5, 0, 0, 0);
                    }
                    b = false;
                }
                if (array[0] == 12 && ((n >= 0 && n <= 6) || n == 10)) {
                    final int[] array2 = array;
                    final int n3 = 1;
                    array2[n3] -= 3;
                    final int[] array3 = array;
                    final int n4 = 2;
                    array3[n4] += GameScreen2.offsetY << 1;
                }
                if (array[0] == 35 && n == 10) {
                    drawAnim(graphics, 35, 0, 0, 0);
                    b = false;
                }
                if (array[0] == 32 && n == 6) {
                    final int[] array4 = array;
                    final int n5 = 2;
                    array4[n5] += GameScreen2.offsetY << 1;
                }
            }
            if (LayoutConfig.layoutV == 12 && (GameScreen2.screenHeight < 600 || GameScreen2.screenWidth < 1024)) {
                if (array[0] == 2 && ((n >= 0 && n <= 6) || n == 10)) {
                    GameScreen2.drawScaledAnim(graphics, 2);
                    b = false;
                }
                if (array[0] == 5 && ((n >= 0 && n <= 6) || n == 10)) {
                    if ((n == 2 || n == 10) && GameScreen2.bonusFlag) {
                        if (GameScreen2.hideHud) {
                            GameScreen2.drawScaledAnimSkipping(graphics, 5, 14);
                        }
                        else {
                            GameScreen2.drawScaledAnimSkipping(graphics, 5, -1);
                        }
                    }
                    else {
                        GameScreen2.drawScaledAnimSkipping(graphics, 5, -1);
                    }
                    b = false;
                }
                if (array[0] == 12 && ((n >= 0 && n <= 6) || n == 10)) {
                    final int[] array5 = array;
                    final int n6 = 2;
                    array5[n6] -= GameScreen2.offsetY << 1;
                }
                if (array[0] == 35 && n == 10) {
                    GameScreen2.drawScaledAnimSkipping(graphics, 35, -1);
                    b = false;
                }
                if (array[0] == 32 && n == 6) {
                    final int[] array6 = array;
                    final int n7 = 2;
                    array6[n7] -= GameScreen2.offsetY << 1;
                }
            }
            // The frame to draw is normally the stored next frame. Several rules below replace it
            // with a fixed frame to show selection or state.
            int n8 = LevelRenderer.frameStates[k];
            // On screen 3, with a positive ConfigKeys.lastSeed and contact numbers present, the
            // listed slots are skipped entirely for these layouts (slots above 3 on layout 9,
            // above 4 on layout 6, all slots on 10, 11 and 12): nothing is drawn and spriteIds is
            // not updated for them.
            if (ConfigKeys.lastSeed > 0L && n == 3 && GameScreen2.contactNumbers != null && ((k > 3 && LayoutConfig.layoutV == 9) || (k > 4 && LayoutConfig.layoutV == 6) || LayoutConfig.layoutV == 10 || LayoutConfig.layoutV == 11 || LayoutConfig.layoutV == 12)) {}
            else {
                // A selected button becomes a pending event. On screen 0 the code is the button
                // number plus 11, set only when nothing is pending. On screen 2 buttons 0 to 4
                // give 6, 8, 11, 7 and 12.
                if (GameScreen2.selectedButton != -1) {
                    if (GameScreen2.pendingEventCode == -1 && n == 0) {
                        GameScreen2.pendingEventCode = GameScreen2.selectedButton + 11;
                    }
                    if (n == 2) {
                        if (GameScreen2.selectedButton == 0) {
                            GameScreen2.pendingEventCode = 6;
                        }
                        if (GameScreen2.selectedButton == 1) {
                            GameScreen2.pendingEventCode = 8;
                        }
                        if (GameScreen2.selectedButton == 2) {
                            GameScreen2.pendingEventCode = 11;
                        }
                        if (GameScreen2.selectedButton == 3) {
                            GameScreen2.pendingEventCode = 7;
                        }
                        if (GameScreen2.selectedButton == 4) {
                            GameScreen2.pendingEventCode = 12;
                        }
                    }
                }
                // Button slots on screens 0, 4, 5, 6, 8 and 9 show frame 1 when their slot number
                // equals the pending event, and frame 0 otherwise. Slot 10 shows frame 8 while not
                // paused, and frame 1 when paused with event 16 pending.
                if ((n == 0 && k >= 9 && k <= 15) || (n == 4 && k == 3) || (n == 5 && k == 3) || (n == 6 && k == 3) || (n == 8 && k == 3) || (n == 9 && k == 3)) {
                    n8 = 0;
                    if (GameScreen2.pendingEventCode == k) {
                        n8 = 1;
                    }
                    if (k == 10) {
                        if (!GameScreen2.isPaused) {
                            n8 = 8;
                        }
                        else if (GameScreen2.pendingEventCode == 16) {
                            n8 = 1;
                        }
                    }
                }
                // Screen 2 slots 6 to 8 and 11 and up show frame 6, or frame 7 when selected. With
                // PROZVUK 1 on layout 11, GameScreen2.pendingEventCode itself is renumbered first:
                // 8 becomes 7 and 12 becomes 8.
                if (n == 2 && ((k >= 6 && k <= 8) || k >= 11)) {
                    n8 = 6;
                    if (ResourceTable.getInt("PROZVUK", 0) == 1 && LayoutConfig.layoutV == 11) {
                        if (GameScreen2.pendingEventCode == 8) {
                            GameScreen2.pendingEventCode = 7;
                        }
                        else if (GameScreen2.pendingEventCode == 12) {
                            GameScreen2.pendingEventCode = 8;
                        }
                        if (GameScreen2.pendingEventCode == k) {
                            n8 = 7;
                        }
                    }
                    else if (GameScreen2.pendingEventCode == k) {
                        n8 = 7;
                    }
                }
                // The listed slots show frame 1 only while selectedButton is 101.
                if ((n == 1 && k == 3) || (n == 2 && k == 3) || (n == 3 && k == 3) || ((n == 4 || n == 5 || n == 8 || n == 9) && k == 3) || (n == 6 && k == 9) || (n == 4 && k == 11)) {
                    if (GameScreen2.selectedButton == 101) {
                        n8 = 1;
                    }
                    else {
                        n8 = 0;
                    }
                }
                // These slots are hidden on their screens; the next rule also hides screen 2 slots
                // 4 to 8 and 11 and up while bonusFlag is set.
                if ((n == 1 && (k == 4 || k == 5)) || (n == 2 && k > 3 && k < 5) || (n == 6 && (k == 1 || k == 4 || k == 8))) {
                    b = false;
                }
                if (n == 2 && (k > 3 && k < 9 || k >= 11) && GameScreen2.bonusFlag) {
                    b = false;
                }
                // Each draw of screen 2 moves cursorIndex one step through textAligns, wrapping
                // after 8 steps. The sprite itself is drawn by the dedicated block further down.
                if (n == 2 && k == 5) {
                    ++LevelRenderer.cursorIndex;
                    if (LevelRenderer.cursorIndex >= LevelRenderer.textAligns.length) {
                        LevelRenderer.cursorIndex = 0;
                    }
                    b = false;
                }
                // On screen 0, slot 1 is drawn at frame 0. Slots 11 and up, and slot 10, appear
                // only when their scoreBuffer entry (k - 11, or entry 5 for slot 10) equals 4.
                if (n == 0) {
                    if (k == 1) {
                        n8 = 0;
                    }
                    if (k >= 11 && GameScreen2.scoreBuffer[k - 11] != 4) {
                        b = false;
                    }
                    if (k == 10 && GameScreen2.scoreBuffer[5] != 4) {
                        b = false;
                    }
                }
                // x moves left by offsetX depending on screen and slot. For example, on screen 0
                // slot 6 moves by 2 * offsetX, slot 2 stays put, and the other slots move by
                // offsetX.
                int n9 = array[1];
                int n10 = array[2];
                if (n == 0) {
                    if (k != 2 && k != 6) {
                        n9 -= GameScreen2.offsetX;
                    }
                    if (k == 6) {
                        n9 -= GameScreen2.offsetX << 1;
                    }
                }
                else if (n == 1 || n == 2 || n == 3) {
                    if (k != 1) {
                        n9 -= GameScreen2.offsetX;
                    }
                    if (k == 2 || k == 3) {
                        n9 -= GameScreen2.offsetX;
                    }
                    if (n == 2 && !GameScreen2.bonusFlag && LayoutConfig.layoutV == 15 && GameScreen2.screenWidth < 1280 && array[0] == 7) {
                        n9 -= 8;
                    }
                }
                if (n == 6) {
                    if (k >= 3 && k <= 9) {
                        n9 -= GameScreen2.offsetX;
                    }
                    if (k == 3 || k == 9) {
                        n9 -= GameScreen2.offsetX;
                    }
                }
                if (n == 4 || n == 5 || n == 8 || n == 9) {
                    if (k >= 2) {
                        n9 -= GameScreen2.offsetX;
                    }
                    if (k == 3 || k == 2) {
                        n9 -= GameScreen2.offsetX;
                    }
                }
                if (n == 10 && k == 1) {
                    n9 -= GameScreen2.offsetX << 1;
                }
                // On screen 10, slot 2 shows frame 1 only when GameScreen2.dataCountDb is 0. Slots
                // 3 and up are not drawn; slots 3 and 4 pass their animation id to pageIndex and
                // fontIndex.
                if (n == 10) {
                    if (k == 2) {
                        n8 = ((GameScreen2.dataCountDb == 0) ? 1 : 0);
                    }
                    if (k >= 3) {
                        if (k == 3) {
                            GameScreen2.pageIndex = array[0];
                        }
                        if (k == 4) {
                            GameScreen2.fontIndex = array[0];
                        }
                        b = false;
                    }
                }
                if (n == 11) {
                    n8 = 0;
                    if (k < 6 && k == GameScreen2.pendingEventCode) {
                        n8 = 1;
                    }
                    if (k == 6 && GameScreen2.selectedButton == 101) {
                        n8 = 1;
                    }
                }
                // While bonusFlag and hideHud are both set, screen 2 hides every slot after the
                // first two (after the first three on the layouts listed besides 9).
                if (n == 2 && GameScreen2.bonusFlag && GameScreen2.hideHud && (((k > 1 && LayoutConfig.layoutV == 9) || (k > 2 && LayoutConfig.layoutV == 11) || (k > 2 && LayoutConfig.layoutV == 10) || (k > 2 && LayoutConfig.layoutV == 6) || (k > 2 && (LayoutConfig.layoutV == 12 || LayoutConfig.layoutV == 14 || LayoutConfig.layoutV == 15 || LayoutConfig.layoutV == 17))))) {
                    b = false;
                }
                // Slot 9 on screen 0 is always shown, overriding any earlier hiding.
                if (n == 0 && k == 9) {
                    b = true;
                }
                if (n == 0 && k == 15 && !ResourceTable.extraItemShown && !ResourceTable.extraItemAltLabel) {
                    b = false;
                }
                if (LayoutConfig.layoutV == 6 || LayoutConfig.layoutV == 9 || LayoutConfig.layoutV == 10 || LayoutConfig.layoutV == 13) {
                    if (GameScreen2.firstRun2 && n == 0 && array[0] == 10) {
                        b = false;
                    }
                }
                else if (GameScreen2.firstRun2 && n == 0 && array[0] == 7) {
                    b = false;
                }
                int n11;
                // n11 is the final x. On screen 0, layouts 6 and 11 put slot 9 at 0 and place slot
                // 8 a fixed distance from the right edge.
                if (n == 0 && k == 9 && (LayoutConfig.layoutV == 6 || LayoutConfig.layoutV == 11)) {
                    n11 = 0;
                }
                else {
                    n11 = n9;
                }
                if (n == 0 && k == 8 && LayoutConfig.layoutV == 11) {
                    n11 = GameScreen2.screenWidth - 70;
                }
                if (n == 0 && k == 8 && LayoutConfig.layoutV == 6) {
                    n11 = GameScreen2.screenWidth - 46;
                }
                if (n == 0 && array[0] == 1 && n8 == 0 && LayoutConfig.layoutV == 15) {
                    n10 -= 48;
                }
                // Without ResourceTable.fullArtwork, some sprites are drawn part by part (parts 1
                // and 2 only), and a few combinations draw nothing. With fullArtwork, part 0 is
                // also drawn at x 0. On screen 2 with the HUD hidden, animations 5 and 42 leave
                // out part 14 (part 13 on layout 14). The last returned frame is stored so the
                // sprite advances.
                if (b) {
                    if (n8 == -99) {
                        if (LayoutConfig.layoutV != 10) {
                            graphics.drawImage(GameScreen2.infoLabel, GameScreen2.screenWidth >> 1, LevelRenderer.animCells[array[0]][1][0].speed + n10, 17);
                        }
                        else {
                            graphics.drawImage(GameScreen2.infoLabel, LevelRenderer.animCells[array[0]][1][0].posY + n11, LevelRenderer.animCells[array[0]][1][0].speed + n10, 20);
                        }
                    }
                    else if (!ResourceTable.fullArtwork) {
                        if (LayoutConfig.layoutV == 15 && (GameScreen2.screenHeight < 800 || GameScreen2.screenWidth < 1280) && n == 0 && array[0] == 6) {
                            LevelRenderer.frameStates[k] = drawAnimPart(graphics, array[0], n8, n11 - GameScreen2.offsetX, n10 + (GameScreen2.offsetY << 1), 1);
                            LevelRenderer.frameStates[k] = drawAnimPart(graphics, array[0], n8, n11 - GameScreen2.offsetX, n10 + (GameScreen2.offsetY << 1), 2);
                        }
                        else if (LayoutConfig.layoutV == 12 && (GameScreen2.screenHeight < 600 || GameScreen2.screenWidth < 1024) && n == 0 && array[0] == 6) {
                            LevelRenderer.frameStates[k] = drawAnimPart(graphics, array[0], n8, n11 - GameScreen2.offsetX, n10 + (GameScreen2.offsetY << 1), 1);
                            LevelRenderer.frameStates[k] = drawAnimPart(graphics, array[0], n8, n11 - GameScreen2.offsetX, n10 + (GameScreen2.offsetY << 1), 2);
                        }
                        else if (LayoutConfig.layoutV == 14 && GameScreen2.screenWidth < 960 && n == 0 && array[0] == 6) {
                            LevelRenderer.frameStates[k] = drawAnimPart(graphics, array[0], n8, n11 - GameScreen2.offsetX, n10, 1);
                            LevelRenderer.frameStates[k] = drawAnimPart(graphics, array[0], n8, n11 - GameScreen2.offsetX, n10, 2);
                        }
                        else if (LayoutConfig.layoutV == 11 && n == 0 && array[0] == 6) {}
                        else if ((LayoutConfig.layoutV == 12 || LayoutConfig.layoutV == 14 || LayoutConfig.layoutV == 15 || LayoutConfig.layoutV == 17) && n == 0 && array[0] == 6) {
                            LevelRenderer.frameStates[k] = drawAnimPart(graphics, array[0], n8, n11, n10, 1);
                            LevelRenderer.frameStates[k] = drawAnimPart(graphics, array[0], n8, n11, n10, 2);
                        }
                        else if (LayoutConfig.layoutV == 9 && n == 0 && array[0] == 9) {
                            LevelRenderer.frameStates[k] = drawAnimPart(graphics, array[0], n8, n11, n10, 1);
                        }
                        else if (LayoutConfig.layoutV == 10 && n == 0 && array[0] == 9) {
                            LevelRenderer.frameStates[k] = drawAnimPart(graphics, array[0], n8, n11, n10, 2);
                        }
                        else if (LayoutConfig.layoutV == 13 && n == 0 && array[0] == 9) {
                            LevelRenderer.frameStates[k] = drawAnimPart(graphics, array[0], n8, n11, n10, 1);
                            LevelRenderer.frameStates[k] = drawAnimPart(graphics, array[0], n8, n11, n10, 2);
                        }
                        else if (LayoutConfig.layoutV == 6 && n == 0 && array[0] == 9) {}
                        else if (n == 2 && GameScreen2.bonusFlag && GameScreen2.hideHud && (array[0] == 5 || array[0] == 42)) {
                            if (LayoutConfig.layoutV == 12 || LayoutConfig.layoutV == 15 || LayoutConfig.layoutV == 17) {
                                LevelRenderer.frameStates[k] = drawAnimExcept(graphics, array[0], n8, n11, n10, 14);
                            }
                            else if (LayoutConfig.layoutV == 14) {
                                LevelRenderer.frameStates[k] = drawAnimExcept(graphics, array[0], n8, n11, n10, 13);
                            }
                            else {
                                LevelRenderer.frameStates[k] = drawAnim(graphics, array[0], n8, n11, n10);
                            }
                        }
                        else if (n == 10 && LayoutConfig.layoutV == 15 && GameScreen2.screenHeight == 720 && array[0] == 42) {
                            LevelRenderer.frameStates[k] = drawAnimExcept(graphics, array[0], n8, n11, n10, 14);
                        }
                        else {
                            LevelRenderer.frameStates[k] = drawAnim(graphics, array[0], n8, n11, n10);
                        }
                    }
                    else if (n == 0 && array[0] == 6 && LayoutConfig.layoutV == 15 && (GameScreen2.screenHeight < 800 || GameScreen2.screenWidth < 1280)) {
                        LevelRenderer.frameStates[k] = drawAnimPart(graphics, array[0], n8, 0, n10 + (GameScreen2.offsetY << 1), 0);
                        LevelRenderer.frameStates[k] = drawAnimPart(graphics, array[0], n8, n11 - GameScreen2.offsetX, n10 + (GameScreen2.offsetY << 1), 1);
                        LevelRenderer.frameStates[k] = drawAnimPart(graphics, array[0], n8, n11 - GameScreen2.offsetX, n10 + (GameScreen2.offsetY << 1), 2);
                    }
                    else if (n == 0 && array[0] == 6 && LayoutConfig.layoutV == 12 && (GameScreen2.screenHeight < 600 || GameScreen2.screenWidth < 1024)) {
                        LevelRenderer.frameStates[k] = drawAnimPart(graphics, array[0], n8, 0, n10 + (GameScreen2.offsetY << 1), 0);
                        LevelRenderer.frameStates[k] = drawAnimPart(graphics, array[0], n8, n11 - GameScreen2.offsetX, n10 + (GameScreen2.offsetY << 1), 1);
                        LevelRenderer.frameStates[k] = drawAnimPart(graphics, array[0], n8, n11 - GameScreen2.offsetX, n10 + (GameScreen2.offsetY << 1), 2);
                    }
                    else if (n == 2 && GameScreen2.bonusFlag && GameScreen2.hideHud && (array[0] == 5 || array[0] == 42)) {
                        if (LayoutConfig.layoutV == 12 || LayoutConfig.layoutV == 15 || LayoutConfig.layoutV == 17) {
                            LevelRenderer.frameStates[k] = drawAnimExcept(graphics, array[0], n8, n11, n10, 14);
                        }
                        else if (LayoutConfig.layoutV == 14) {
                            LevelRenderer.frameStates[k] = drawAnimExcept(graphics, array[0], n8, n11, n10, 13);
                        }
                        else {
                            LevelRenderer.frameStates[k] = drawAnim(graphics, array[0], n8, n11, n10);
                        }
                    }
                    else if (n == 10 && LayoutConfig.layoutV == 15 && GameScreen2.screenHeight == 720 && array[0] == 42) {
                        LevelRenderer.frameStates[k] = drawAnimExcept(graphics, array[0], n8, n11, n10, 14);
                    }
                    else {
                        LevelRenderer.frameStates[k] = drawAnim(graphics, array[0], n8, n11, n10);
                    }
                }
                // Screen 0 slots whose scoreBuffer value is 1 to 3 are drawn again at frame value
                // + 1, at the unadjusted y. Slot 15 is drawn only when the extra item is shown or
                // has its alternate label.
                if (n == 0 && !GameScreen2.firstRun2 && k >= 11 && GameScreen2.scoreBuffer[k - 11] != 0 && GameScreen2.scoreBuffer[k - 11] < 4 && (ResourceTable.extraItemShown || ResourceTable.extraItemAltLabel || k != 15)) {
                    LevelRenderer.frameStates[k] = drawAnim(graphics, array[0], GameScreen2.scoreBuffer[k - 11] + 1, n11, array[2]);
                }
                if (n == 0 && !GameScreen2.firstRun2 && k == 10 && GameScreen2.scoreBuffer[5] != 0 && GameScreen2.scoreBuffer[5] < 4) {
                    LevelRenderer.frameStates[k] = drawAnim(graphics, array[0], GameScreen2.scoreBuffer[5] + 1, n11, array[2]);
                }
                // With ResourceTable.licensed, slot 1 on screen 0 also draws frame 3 at
                // GameScreen2.keyHeld with text T145 below it, then draws a variant at
                // layoutAUpperY. With WLOG, ZN or zn set and an infoLabel image, the image goes at
                // the offsets of a chosen part of frame 1 or 2 per layout; otherwise frame 2 is
                // used when ILANG is non-zero, else frame 1.
                if (n == 0 && k == 1) {
                    if (ResourceTable.licensed) {
                        drawAnim(graphics, array[0], 3, GameScreen2.keyHeld[0], GameScreen2.keyHeld[1]);
                        GameScreen2.fonts[1].drawString(graphics, ResourceTable.get("T145"), GameScreen2.keyHeld[0] + (GameScreen2.keyHeld[2] >> 1), GameScreen2.keyHeld[1] + LayoutConfig.layoutBc, 17);
                    }
                    int n12;
                    if (LayoutConfig.layoutV == 6) {
                        n12 = 4;
                    }
                    else {
                        n12 = 0;
                    }
                    if ((ResourceTable.getInt("WLOG", 0) == 1 || ResourceTable.getInt("ZN", 0) == 1 || ResourceTable.getInt("zn", 0) == 1) && GameScreen2.infoLabel != null) {
                        if (LayoutConfig.layoutV == 9) {
                            final boolean b2 = ResourceTable.getInt("ILANG", 1) != 0;
                            drawAnim(graphics, array[0], b2 ? 2 : 1, array[1] - GameScreen2.offsetX + n12, LayoutConfig.layoutAUpperY);
                            graphics.drawImage(GameScreen2.infoLabel, array[1] - GameScreen2.offsetX + LevelRenderer.animCells[array[0]][2][0].posY + n12, LayoutConfig.layoutAUpperY + LevelRenderer.animCells[array[0]][2][0].speed, 20);
                        }
                        else if (LayoutConfig.layoutV == 10) {
                            drawAnimExcept(graphics, array[0], 1, array[1] - GameScreen2.offsetX + n12, LayoutConfig.layoutAUpperY, 0);
                            graphics.drawImage(GameScreen2.infoLabel, array[1] - GameScreen2.offsetX + LevelRenderer.animCells[array[0]][1][0].posY + n12, LayoutConfig.layoutAUpperY + LevelRenderer.animCells[array[0]][1][0].speed, 20);
                        }
                        else if (LayoutConfig.layoutV == 11) {
                            drawAnim(graphics, array[0], 1, array[1] - GameScreen2.offsetX + n12, LayoutConfig.layoutAUpperY);
                            graphics.drawImage(GameScreen2.infoLabel, array[1] - GameScreen2.offsetX + LevelRenderer.animCells[array[0]][1][0].posY + n12, LayoutConfig.layoutAUpperY + LevelRenderer.animCells[array[0]][1][0].speed, 20);
                        }
                        else if (LayoutConfig.layoutV == 14) {
                            graphics.drawImage(GameScreen2.infoLabel, array[1] - GameScreen2.offsetX + LevelRenderer.animCells[array[0]][1][0].posY + n12, LayoutConfig.layoutAUpperY + LevelRenderer.animCells[array[0]][1][0].speed, 20);
                            drawAnimPart(graphics, array[0], 1, array[1] - GameScreen2.offsetX + n12, LayoutConfig.layoutAUpperY, 1);
                        }
                        else if (LayoutConfig.layoutV == 12) {
                            graphics.drawImage(GameScreen2.infoLabel, array[1] - GameScreen2.offsetX + LevelRenderer.animCells[array[0]][1][0].posY + n12, LayoutConfig.layoutAUpperY + LevelRenderer.animCells[array[0]][1][0].speed, 20);
                            drawAnimPart(graphics, array[0], 1, array[1] - GameScreen2.offsetX + n12, LayoutConfig.layoutAUpperY, 1);
                        }
                        else if (LayoutConfig.layoutV == 15) {
                            graphics.drawImage(GameScreen2.infoLabel, array[1] - GameScreen2.offsetX + LevelRenderer.animCells[array[0]][1][0].posY + n12, LayoutConfig.layoutAUpperY + LevelRenderer.animCells[array[0]][1][0].speed, 20);
                            drawAnimPart(graphics, array[0], 1, array[1] - GameScreen2.offsetX + n12, LayoutConfig.layoutAUpperY, 1);
                        }
                        else {
                            drawAnimPart(graphics, array[0], 1, array[1] - GameScreen2.offsetX + n12, LayoutConfig.layoutAUpperY, 1);
                            graphics.drawImage(GameScreen2.infoLabel, array[1] - GameScreen2.offsetX + LevelRenderer.animCells[array[0]][1][2].posY + n12, LayoutConfig.layoutAUpperY + LevelRenderer.animCells[array[0]][1][2].speed, 20);
                        }
                    }
                    else {
                        drawAnim(graphics, array[0], (ResourceTable.getInt("ILANG", 1) != 0) ? 2 : 1, array[1] - GameScreen2.offsetX + n12, LayoutConfig.layoutAUpperY);
                    }
                }
                // Screen 2's moving sprite in slot 5, skipped while bonusFlag is set or on layout
                // 2: frame 9, or ILANG + 3 when several languages exist, drawn at the current
                // textAligns offset. colorBytes can add frame 0 and a frame that alternates
                // between 1 and 2 with animTick2.
                if (n == 2 && k == 5 && !GameScreen2.bonusFlag && LayoutConfig.layoutV != 2) {
                    final int n13 = LevelRenderer.textAligns[LevelRenderer.cursorIndex][0] + array[1] - GameScreen2.offsetX;
                    final int n14 = LevelRenderer.textAligns[LevelRenderer.cursorIndex][1] + array[2];
                    int n15 = 9;
                    if (GameScreen2.languageCount > 1) {
                        n15 = ResourceTable.getInt("ILANG", 0) + 3;
                    }
                    LevelRenderer.frameStates[k] = drawAnim(graphics, array[0], n15, n13, n14);
                    if (GameScreen2.colorBytes[0] == 1 || GameScreen2.colorBytes[3] == 1) {
                        drawAnim(graphics, array[0], 0, n13, n14);
                    }
                    if (GameScreen2.colorBytes[1] == 1) {
                        drawAnim(graphics, array[0], GameScreen2.animTick2 % 2 + 1, n13, n14);
                    }
                }
                // spriteIds is reallocated whenever its length differs from this screen's sprite
                // count, which drops the old entries. It then records each slot's animation id.
                if (GameScreen2.spriteIds == null || (GameScreen2.spriteIds != null && GameScreen2.spriteIds.length != n2)) {
                    GameScreen2.spriteIds = new int[n2];
                }
                GameScreen2.spriteIds[k] = array[0];
            }
        }
        // Softkey icons: screen 3 shows icon 0 when lastSeed is set, the state is signed and a
        // fifth contact number exists, and icon 1 when initialized without lastSeed. Screen 1
        // shows icon 1 while ResourceTable.checkCount is positive.
        if (n == 3) {
            if (ConfigKeys.lastSeed > 0L) {
                if (GameScreen2.contactNumbers != null && GameScreen2.contactNumbers[4] != null && ResourceTable.signed) {
                    drawSoftkeyIcon(graphics, 0);
                }
            }
            else if (ResourceTable.initialized) {
                drawSoftkeyIcon(graphics, 1);
            }
        }
        if (n == 1 && ResourceTable.checkCount > 0) {
            drawSoftkeyIcon(graphics, 1);
        }
        if (GameScreen2.debugFlag && n == 0) {
            graphics.drawImage(GameScreen2.titleLabel, GameScreen2.screenWidth - 3, 3, 24);
        }
        // Text item fields: kind selects the font, timeLeft is the text id looked up as T plus the
        // id, flagA is the anchor, and score is the wrap width.
        final int n16 = (LevelRenderer.screens[n].events == null) ? 0 : LevelRenderer.screens[n].events.length;
        for (int l = 0; l < n16; ++l) {
            if (LayoutConfig.layoutV != 2 || n != 6 || l == 3) {
                byte kind = LevelRenderer.screens[n].events[l].kind;
                final int timeLeft = LevelRenderer.screens[n].events[l].timeLeft;
                int x = LevelRenderer.screens[n].events[l].x;
                int n17 = LevelRenderer.screens[n].events[l].y;
                int flagA = LevelRenderer.screens[n].events[l].flagA;
                final int flagB = LevelRenderer.screens[n].events[l].flagB;
                int n18 = LevelRenderer.screens[n].events[l].score;
                final int level = LevelRenderer.screens[n].events[l].level;
                if (LayoutConfig.layoutV == 15 && GameScreen2.screenHeight < 800 && n >= 1 && n <= 6) {
                    n17 += GameScreen2.offsetY << 1;
                }
                if (LayoutConfig.layoutV == 12 && GameScreen2.screenHeight < 600 && n >= 1 && n <= 6 && !(n == 6 && l == 1) && n17 >= 50) {
                    n17 += GameScreen2.offsetY << 1;
                }
                // Widths are stored in single bytes, so three codes stand for larger widths: 255
                // means 1000, 247 means 275 and 250 means 300.
                if (n18 == 255) {
                    n18 = 1000;
                }
                if (n18 == 247) {
                    n18 = 275;
                }
                if (n18 == 250) {
                    n18 = 300;
                }
                // flagB places the text: 3 to 5 measure y from the bottom, 1 and 4 add half the
                // screen width to x, and 2 and 5 measure x from the right edge. On a 480-wide
                // screen, x 30 with flagB 2 gives 450.
                if (flagB >= 3) {
                    n17 = GameScreen.screenHeight - n17;
                }
                if (flagB == 1 || flagB == 4) {
                    x += GameScreen.screenWidth >> 1;
                }
                if (flagB == 2 || flagB == 5) {
                    x = GameScreen.screenWidth - x;
                }
                int n19 = -1;
                boolean b3 = true;
                if (LayoutConfig.layoutV == 12 && timeLeft == 59) {
                    n18 = 380;
                }
                if (LayoutConfig.layoutV == 15 && GameScreen2.screenWidth < 1280 && n == 2 && !GameScreen2.bonusFlag && timeLeft != 2) {
                    x -= 50;
                }
                if (LayoutConfig.layoutV == 12 && GameScreen2.screenWidth < 1024 && n == 2 && !GameScreen2.bonusFlag && timeLeft != 2) {
                    x -= GameScreen2.offsetX;
                }
                if (LayoutConfig.layoutV == 14 && GameScreen2.screenWidth < 960 && n == 2 && !GameScreen2.bonusFlag && timeLeft != 2) {
                    x -= GameScreen2.offsetX;
                }
                // Text 119 is hidden while GameScreen2.statusText, another GameScreen2 flag or
                // AppCtrl.h is set.
                if ((GameScreen2.statusText != null || GameScreen2.amazonStore || AppCtrl.h) && timeLeft == 119) {
                    b3 = false;
                }
                // Per-layout position and width changes for texts 119 and 135 and for texts 120 to
                // 126.
                if (LayoutConfig.layoutV == 6) {
                    if (timeLeft == 119 || timeLeft == 135) {
                        n18 += n18 >> 1;
                        x = (GameScreen2.screenWidth >> 1) + GameScreen2.offsetX + 20;
                    }
                    if (timeLeft >= 120 && timeLeft <= 126) {
                        n18 += 10;
                        x -= 10;
                    }
                }
                if (LayoutConfig.layoutV == 11) {
                    if (timeLeft == 119 || timeLeft == 135) {
                        n18 = GameScreen2.screenWidth - 300;
                        x = 230;
                        flagA = 20;
                    }
                    if (timeLeft >= 120 && timeLeft <= 126) {
                        n18 += 10;
                        x -= 10;
                    }
                }
                if (LayoutConfig.layoutV == 12) {
                    if (timeLeft == 119 || timeLeft == 135) {
                        n18 = GameScreen2.screenWidth - 300;
                        x = 230;
                        flagA = 20;
                    }
                    if (timeLeft >= 120 && timeLeft <= 126) {
                        n18 += 10;
                        n17 += 20;
                        x -= 5;
                    }
                }
                if (LayoutConfig.layoutV == 12 && GameScreen2.screenHeight < 600) {
                    if (timeLeft == 119 || timeLeft == 135) {
                        n17 -= 600 - GameScreen2.screenHeight;
                        n18 += 80;
                    }
                }
                if (LayoutConfig.layoutV == 14) {
                    if (timeLeft == 119 || timeLeft == 135) {
                        n18 = GameScreen2.screenWidth - 300;
                        x = 230;
                        flagA = 20;
                    }
                    if (timeLeft >= 120 && timeLeft <= 126) {
                        n18 += 10;
                        x -= 5;
                        n17 += 20;
                    }
                }
                if (LayoutConfig.layoutV == 15) {
                    if (timeLeft == 119 || timeLeft == 135) {
                        n18 = GameScreen2.screenWidth - 300;
                        x = 230;
                        flagA = 20;
                    }
                    if (timeLeft >= 120 && timeLeft <= 126) {
                        n18 += 10;
                        x -= 5;
                        n17 += 70;
                    }
                }
                if (LayoutConfig.layoutV == 15 && GameScreen2.screenHeight < 800) {
                    if (timeLeft == 119 || timeLeft == 135) {
                        n17 -= 40;
                        n18 += 80;
                    }
                }
                if (GameScreen2.firstRun2 && n == 0) {
                    b3 = false;
                }
                if (ResourceTable.getInt("ILANG", 0) == 9 && LayoutConfig.layoutV == 3 && ResourceTable.getInt("ILANG", 0) == 9 && timeLeft >= 74 && timeLeft <= 81) {
                    x = 77;
                    n18 = 98;
                }
                // The string defaults to T plus the id. Screen 0 text 1 uses M8 instead, and
                // screen 2 builds its setting lines from LANG, NA and names looked up as T plus
                // (colorBytes value + 114).
                String string = ResourceTable.get("T" + timeLeft);
                if (n == 0 && timeLeft == 1) {
                    string = ResourceTable.get("M8");
                }
                int n20 = 0;
                int n21 = 0;
                if (n == 2) {
                    if (l == 1) {
                        string = ResourceTable.get("LANG");
                    }
                    else if (l == 2) {
                        if (GameScreen2.colorBytes[3] == -1) {
                            string = string + " " + ResourceTable.get("NA");
                        }
                        else {
                            string = string + " " + ResourceTable.get("T" + (GameScreen2.colorBytes[3] + 114));
                        }
                    }
                    else if (l == 3) {
                        if (GameScreen2.flashOn) {
                            string = string + " " + ResourceTable.get("T" + (GameScreen2.colorBytes[1] + 114));
                        }
                        else {
                            string = string + " " + ResourceTable.get("NA");
                        }
                    }
                    else if (l == 4) {
                        string = string + " " + ResourceTable.get("T" + (GameScreen2.colorBytes[0] + 114));
                    }
                    if ((LayoutConfig.layoutV == 11 || LayoutConfig.layoutV == 6) && !GameScreen2.bonusFlag && l != 0) {
                        n20 = 0 - GameScreen2.offsetX;
                    }
                }
                if ((n == 2 && l > 0 && GameScreen2.bonusFlag) || (n == 1 && l == 0)) {
                    b3 = false;
                }
                if (n == 2 && timeLeft == 2 && GameScreen2.bonusFlag && GameScreen2.hideHud) {
                    b3 = false;
                }
                if (n == 6) {
                    if (l == 0) {
                        if (GameScreen2.dataLength == 7) {
                            string = ResourceTable.get("FREE7");
                        }
                        else if (GameScreen2.dataLength == 8) {
                            string = ResourceTable.get("FREE9");
                        }
                        else if (GameScreen2.dataLength == 9) {
                            string = ResourceTable.get("FREE11");
                        }
                        else {
                            string = ResourceTable.get("T" + (GameScreen2.dataLength + 120));
                        }
                        if (LayoutConfig.layoutV == 3 && GameScreen2.screenHeight < 200) {
                            n21 = -8;
                        }
                        if (LayoutConfig.layoutV == 11) {
                            n21 += 15;
                        }
                    }
                    else if (l == 1) {
                        if (GameScreen2.dataLength == 7) {
                            string = ResourceTable.get("FREE8");
                        }
                        else if (GameScreen2.dataLength == 8) {
                            string = ResourceTable.get("FREE10");
                        }
                        else if (GameScreen2.dataLength == 9) {
                            string = ResourceTable.get("FREE12");
                        }
                        else {
                            string = ResourceTable.get("T" + (GameScreen2.dataLength + 127));
                        }
                    }
                    else if (l == 2) {
                        if (GameScreen2.buyStates[GameScreen2.dataLength] == 0) {
                            b3 = false;
                        }
                        if (GameScreen2.buyStates[GameScreen2.dataLength] == 2) {
                            string = ResourceTable.get("T135");
                        }
                        if (GameScreen2.buyStates[GameScreen2.dataLength] == 2 && GameScreen2.dataLength >= 7) {
                            b3 = false;
                        }
                    }
                    else if (l == 4) {
                        string = string + " " + new Integer(GameScreen2.priceList[1]).toString();
                        if (GameScreen2.buyStates[GameScreen2.dataLength] != 2 || GameScreen2.dataLength < 4 || GameScreen2.dataLength >= 7) {
                            b3 = false;
                        }
                        if (LayoutConfig.layoutV == 15) {
                            n21 = 25;
                        }
                        else if (LayoutConfig.layoutV == 11) {
                            n21 = -30;
                        }
                    }
                    if (l <= 4) {
                        n20 = -GameScreen2.offsetX;
                    }
                    if (l == 4 && LayoutConfig.layoutV == 11) {
                        n20 -= 90;
                    }
                }
                else {
                    n21 = 0;
                }
                // Screen 0 texts other than 6 appear only when their scoreBuffer entry is 4, and
                // text 4 there also needs the extra item to be shown or labelled.
                if (n == 0 && (l != 6 && GameScreen2.scoreBuffer[l] != 4)) {
                    b3 = false;
                }
                if ((n == 3 || n == 10) && l != 0) {
                    n20 = -GameScreen2.offsetX;
                }
                if (LayoutConfig.layoutV == 15 && GameScreen2.screenWidth < 1280 && timeLeft == 116 && n == 6) {
                    n20 = 0;
                }
                if ((n == 4 || n == 5) && LayoutConfig.layoutV == 10) {
                    n19 = -5;
                }
                if (l != 0 && (n == 4 || n == 5 || n == 8 || n == 9)) {
                    n20 = -GameScreen2.offsetX;
                }
                if (n == 2 && l == 1 && ResourceTable.getInt("ILANG", 0) == 9 && ResourceTable.getInt("NEA", 0) == 0) {
                    string = "a";
                }
                if (n == 2 && l == 5) {
                    string = GameScreen2.sprites[GameScreen2.selectedItem].label;
                }
                if (n == 10 && l == 1) {
                    kind = 4;
                }
                if (n == 0 && l == 4 && ResourceTable.extraItemAltLabel) {
                    string = ResourceTable.get("T47");
                }
                // On screen 3 with lastSeed and contact numbers, texts 4 and 151 are replaced by
                // contact numbers 0 and 1, the second centred and wrapped to layoutFUpperG with
                // half a font height of extra spacing. No other texts are drawn in that case.
                if ((n != 0 || l != 4 || ResourceTable.extraItemShown || ResourceTable.extraItemAltLabel) && b3) {
                    if (n == 3) {
                        if (ConfigKeys.lastSeed <= 0L || GameScreen2.contactNumbers == null) {
                            drawWrappedText(graphics, string, kind, x + n20, n17 + n21, flagA, n18, n19);
                        }
                        else {
                            if (timeLeft == 4) {
                                drawWrappedText(graphics, GameScreen2.contactNumbers[0], kind, x + n20, n17 + n21, flagA, n18, n19);
                            }
                            if (timeLeft == 151) {
                                drawWrappedText(graphics, GameScreen2.contactNumbers[1], kind, GameScreen2.screenWidth >> 1, n17 + n21, flagA, LayoutConfig.layoutFUpperG, GameScreen2.fonts[kind].getHeight() >> 1);
                            }
                        }
                    }
                    else {
                        drawWrappedText(graphics, string, kind, x + n20, n17 + n21, flagA, n18, n19);
                    }
                }
            }
        }
        // Runs once after a screen change, so the countdown starts from the new screen's own
        // values.
        if (LevelRenderer.needsRefresh) {
            for (int n22 = 0; n22 < 10; ++n22) {
                // A screen without delays gets no timed state change (slot 8 = 255).
                if (LevelRenderer.screens[n].delays == null) {
                    LevelRenderer.pendingTransition[n22] = (n22 == 8) ? 255 : 0;
                }
                else {
                    LevelRenderer.pendingTransition[n22] = LevelRenderer.screens[n].delays[n22];
                }
            }
            LevelRenderer.needsRefresh = false;
        }
        // Slot 8 holds the next game state (255 = none), slot 9 the frames left before switching.
        if (LevelRenderer.pendingTransition[8] != 255) {
            // Counts down on every call. A delay of 30 switches the state on the 30th call, and
            // each further call while slot 8 stays set assigns the same state again.
            if (--LevelRenderer.pendingTransition[9] <= 0) {
                GameScreen2.gameState = LevelRenderer.pendingTransition[8];
                GameBridge.refreshAds();
            }
        }
    }
    
    /**
     * Draws layer 0 scrolled by (-n, -n2), then every pattern with flag 1 at its position minus
     * the scroll. With appFlag, the layer is drawn only on calls where b is set. Patterns of
     * animation 4 are skipped on b calls unless GameScreen2.playerJumping. Frames are tracked in
     * frameStates by pattern index.
     */
    public static void drawPatterns(final Graphics graphics, final int n, final int n2, final boolean b) {
        if (LayoutConfig.appFlag) {
            if (b) {
                drawLayer(graphics, 0, -n, -n2);
            }
        }
        else {
            drawLayer(graphics, 0, -n, -n2);
        }
        for (int i = 0; i < LevelRenderer.patterns.length; ++i) {
            final int row = LevelRenderer.patterns[i].row;
            final int col = LevelRenderer.patterns[i].col;
            final int cost = LevelRenderer.patterns[i].cost;
            final byte flag = LevelRenderer.patterns[i].flag;
            final int n3 = LevelRenderer.frameStates[i];
            if (flag == 1 && (GameScreen2.playerJumping || !b || row != 4)) {
                LevelRenderer.frameStates[i] = drawAnim(graphics, row, n3, col - n, cost - n2);
            }
        }
    }
    
    /**
     * Sets where the camera heads. With followSpeed 0 the camera jumps there at once; otherwise
     * updateCamera moves it in steps. A new view mode recomputes targetZoom from the view width,
     * and modes other than 0 to 2 leave targetZoom unchanged.
     */
    public static void setCameraTarget(final int n, final int n2, final int n3) {
        if (LevelRenderer.followSpeed == 0) {
            LevelRenderer.targetX = n;
            LevelRenderer.targetY = n2;
            LevelRenderer.cameraX = n;
            LevelRenderer.cameraY = n2;
        }
        else {
            LevelRenderer.targetX = n;
            LevelRenderer.targetY = n2;
        }
        if (LevelRenderer.viewMode != n3) {
            LevelRenderer.viewMode = n3;
            if (LevelRenderer.viewMode == 0) {
                LevelRenderer.targetZoom = GameScreen2.screenWidth - LevelRenderer.viewWidth >> 1;
            }
            else if (LevelRenderer.viewMode == 1) {
                LevelRenderer.targetZoom = GameScreen2.screenWidth + 0 - LevelRenderer.viewWidth;
            }
            else if (LevelRenderer.viewMode == 2) {
                LevelRenderer.targetZoom = 0;
            }
        }
    }
    
    /**
     * setView should run before setCameraTarget, because viewWidth feeds targetZoom and
     * followSpeed decides whether the camera snaps. Storing viewMode here means a following
     * setCameraTarget with the same mode does not recompute targetZoom.
     */
    public static void setView(final int n, final int n2, final int n3, final int n4) {
        LevelRenderer.viewWidth = n;
        LevelRenderer.viewHeight = n2;
        LevelRenderer.followSpeed = n3;
        LevelRenderer.viewMode = n4;
    }
    
    // Moves a value from n towards n2 by at most n3.
    public static int approach(final int n, int n2, final int n3) {
        // With step 8: 10 toward 50 gives 18, toward 12 gives 12, and toward -5 gives 2. With step
        // 0, the result is n whenever the two values differ.
        if (n2 != n) {
            if (n2 > n) {
                if (n2 > n + n3) {
                    n2 = n + n3;
                }
            }
            else if (n2 < n && n2 < n - n3) {
                n2 = n - n3;
            }
        }
        return n2;
    }
    
    /**
     * Moves the camera one step, then derives scrollX and scrollY so a target of size viewWidth by
     * viewHeight at the camera point sits centred, clamped to the map. It should run once per
     * frame after the target is set.
     */
    public static void updateCamera() {
        if (LevelRenderer.zoom != LevelRenderer.targetZoom) {
            LevelRenderer.zoom = approach(LevelRenderer.zoom, LevelRenderer.targetZoom, 0);
        }
        if (LevelRenderer.cameraX != LevelRenderer.targetX) {
            LevelRenderer.cameraX = approach(LevelRenderer.cameraX, LevelRenderer.targetX, LevelRenderer.followSpeed);
        }
        // For example, cameraX 500, screen width 480 and view width 32 give 500 - 224 = 276; on a
        // 640-wide map the upper clamp of 160 applies.
        if ((LevelRenderer.scrollX = LevelRenderer.cameraX - (GameScreen2.screenWidth - LevelRenderer.viewWidth >> 1)) < 0) {
            LevelRenderer.scrollX = 0;
        }
        if (LevelRenderer.scrollX > LevelRenderer.mapWidth - GameScreen2.screenWidth) {
            LevelRenderer.scrollX = LevelRenderer.mapWidth - GameScreen2.screenWidth;
        }
        if (LevelRenderer.cameraY != LevelRenderer.targetY) {
            LevelRenderer.cameraY = approach(LevelRenderer.cameraY, LevelRenderer.targetY, LevelRenderer.followSpeed);
        }
        if ((LevelRenderer.scrollY = LevelRenderer.cameraY - (GameScreen2.screenHeight - LevelRenderer.viewHeight >> 1)) < 0) {
            LevelRenderer.scrollY = 0;
        }
        if (LevelRenderer.scrollY > LevelRenderer.mapHeight - GameScreen2.screenHeight) {
            LevelRenderer.scrollY = LevelRenderer.mapHeight - GameScreen2.screenHeight;
        }
        // A map smaller than the screen is centred instead, overriding both clamps. For example,
        // width 400 on a 480-wide screen gives scrollX -40.
        if (LevelRenderer.mapWidth < GameScreen2.screenWidth) {
            LevelRenderer.scrollX = LevelRenderer.mapWidth - GameScreen2.screenWidth >> 1;
        }
        if (LevelRenderer.mapHeight < GameScreen2.screenHeight) {
            LevelRenderer.scrollY = LevelRenderer.mapHeight - GameScreen2.screenHeight >> 1;
        }
    }
    
    // Point at step n5 of n4 on the way from (n3, n4... ) start (n2, n3) to end (n, n1).
    public static int[] interpolate(final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        // The start is (n3, n4), the end is (n, n2), and the result is step n6 of n5. End (100,
        // 50), start (0, 0) and step 1 of 4 give (25, 12). An n5 of 0 returns the start.
        final int[] array = new int[2];
        if (n5 == 0) {
            array[0] = n3;
            array[1] = n4;
        }
        else {
            array[0] = (n - n3) * n6 / n5 + n3;
            array[1] = (n2 - n4) * n6 / n5 + n4;
        }
        return array;
    }
    
    // Angle in degrees whose cosine (scaled by 100) matches the value.
    private static int acosIndex(final int n) {
        int n2;
        for (n2 = 0; n2 < 179; ++n2) {
            // Returns the first index whose entry and the next entry bracket n. A value of 100
            // gives 0, 0 gives 89 and -100 gives 178; a value no pair brackets falls back to 0.
            if (LevelRenderer.cosTable[n2] >= n && LevelRenderer.cosTable[n2 + 1] <= n) {
                return n2;
            }
        }
        n2 = 0;
        return n2;
    }
    
    // Integer square root by Newton's method.
    public static int sqrt(final int n) {
        if (n > 0) {
            int n2 = n;
            int n3 = n;
            while (true) {
                // Repeats until the estimate stops falling. For example, 10 goes 10, 5, 3, 3 and
                // returns 3, and sqrt(10000) is 100; zero or negative input returns 0.
                n2 = n2 + n / n2 >> 1;
                if (n3 <= n2) {
                    return n3;
                }
                n3 = n2;
            }
        }
        return 0;
    }
    
    /**
     * Angle of the direction from (n, n2) to (n3, n4), measured from the negative x direction
     * using acosIndex; identical points give 0. A target straight left gives 0 and straight up
     * (smaller y) gives 89. Directions with larger y are mirrored to 360 minus the angle, so
     * straight down gives 271.
     */
    public static int angleBetween(final int n, final int n2, final int n3, final int n4) {
        int n5;
        if (n == n3 && n2 == n4) {
            n5 = 0;
        }
        else {
            final int n6 = n3 - n;
            final int n7 = n4 - n2;
            n5 = acosIndex((-100 * n6 + 0 * n7) * 100 / (sqrt(10000) * sqrt(n6 * n6 + n7 * n7)));
            if (0 * n6 + -100 * n7 < 0) {
                n5 = 360 - n5;
            }
        }
        return n5;
    }
    
    /**
     * True when every character of s belongs to the allowed set; with GameScreen2.flagDc the set
     * drops K and X, and an empty string passes. In scene mode 5, every string is rejected.
     */
    public static boolean isValidCode(final String s) {
        if (GameScreen2.sceneMode != 5) {
            String s2 = "0123456789K/[]$:X+a";
            if (GameScreen2.flagDc) {
                s2 = "0123456789/[]$:+a";
            }
            for (int length = s.length(), i = 0; i < length; ++i) {
                if (s2.indexOf(s.charAt(i)) < 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * Reduced painter for screen 2. It draws the layers and only sprite slots 1, 2 and, on some
     * layouts, 10, plus slot 5's cursor sprite, and only the first text with id 2, showing the
     * ONLINE string. It sets needsRefresh on a screen change but does not consume it or run the
     * countdown; drawScreen does that. Layer errors are not absorbed here.
     */
    public static void drawSettingsScreen(final Graphics graphics) {
        if (LevelRenderer.screens[2].waves != null) {
            for (int length = LevelRenderer.screens[2].waves.length, i = 0; i < length; ++i) {
                drawLayer(graphics, LevelRenderer.screens[2].waves[i].x, LevelRenderer.screens[2].waves[i].y, LevelRenderer.screens[2].waves[i].z);
            }
        }
        final int n = (LevelRenderer.screens[2].bonusWaves == null) ? 0 : LevelRenderer.screens[2].bonusWaves.length;
        if (LevelRenderer.currentScreen != 2) {
            for (int j = 0; j < LevelRenderer.frameStates.length; ++j) {
                LevelRenderer.frameStates[j] = 0;
            }
            LevelRenderer.currentScreen = 2;
            LevelRenderer.needsRefresh = true;
        }
        for (int k = 0; k < n; ++k) {
            final int[] array = { LevelRenderer.screens[2].bonusWaves[k].x, LevelRenderer.screens[2].bonusWaves[k].y, LevelRenderer.screens[2].bonusWaves[k].z };
            if (LayoutConfig.layoutV == 15 && (GameScreen2.screenHeight < 800 || GameScreen2.screenWidth < 1280)) {
                if (array[0] == 2) {
                    drawAnim(graphics, 2, 0, 0, 0);
                }
                if (array[0] == 5) {
                    drawAnimExcept(graphics, 5, 0, 0, 0, 14);
                }
                if (GameScreen2.screenWidth < 1280 && array[0] == 12) {
                    final int[] array2 = array;
                    final int n2 = 1;
                    array2[n2] -= 3;
                }
            }
            if (LayoutConfig.layoutV == 12 && (GameScreen2.screenHeight < 600 || GameScreen2.screenWidth < 1024)) {
                if (array[0] == 2) {
                    GameScreen2.drawScaledAnim(graphics, 2);
                }
                if (array[0] == 5) {
                    GameScreen2.drawScaledAnimSkipping(graphics, 5, 14);
                }
                if (array[0] == 12) {
                    final int[] array3 = array;
                    final int n3 = 2;
                    array3[n3] -= GameScreen2.offsetY << 1;
                }
                if (array[0] == 32) {
                    final int[] array4 = array;
                    final int n4 = 2;
                    array4[n4] -= GameScreen2.offsetY << 1;
                }
            }
            final int n5 = LevelRenderer.frameStates[k];
            if (k == 5) {
                ++LevelRenderer.cursorIndex;
                if (LevelRenderer.cursorIndex >= LevelRenderer.textAligns.length) {
                    LevelRenderer.cursorIndex = 0;
                }
            }
            int n6 = array[1];
            final int n7 = array[2];
            if (k != 1) {
                n6 -= GameScreen2.offsetX;
            }
            if (k == 2 || k == 3) {
                n6 -= GameScreen2.offsetX;
            }
            boolean b3 = false;
            if (k == 1 || k == 2) {
                b3 = true;
            }
            if (k == 10 && LayoutConfig.layoutV == 6) {
                b3 = true;
            }
            if (k == 10 && (LayoutConfig.layoutV == 10 || LayoutConfig.layoutV == 11 || LayoutConfig.layoutV == 12 || LayoutConfig.layoutV == 14 || LayoutConfig.layoutV == 15 || LayoutConfig.layoutV == 17)) {
                b3 = true;
            }
            if (b3) {
                if (array[0] == 5 || array[0] == 42) {
                    if (LayoutConfig.layoutV == 12 || LayoutConfig.layoutV == 15) {
                        LevelRenderer.frameStates[k] = drawAnimExcept(graphics, array[0], n5, n6, n7, 14);
                    }
                    else if (LayoutConfig.layoutV == 14) {
                        LevelRenderer.frameStates[k] = drawAnimExcept(graphics, array[0], n5, n6, n7, 13);
                    }
                    else {
                        LevelRenderer.frameStates[k] = drawAnim(graphics, array[0], n5, n6, n7);
                    }
                }
                else {
                    LevelRenderer.frameStates[k] = drawAnim(graphics, array[0], n5, n6, n7);
                }
            }
            if (k == 5 && LayoutConfig.layoutV != 2 && !GameScreen2.firstRun2) {
                final int n8 = LevelRenderer.textAligns[LevelRenderer.cursorIndex][0] + array[1] - GameScreen2.offsetX;
                final int n9 = LevelRenderer.textAligns[LevelRenderer.cursorIndex][1] + array[2];
                int n10 = 9;
                if (GameScreen2.languageCount > 1) {
                    n10 = ResourceTable.getInt("ILANG", 0) + 3;
                }
                LevelRenderer.frameStates[k] = drawAnim(graphics, array[0], n10, n8, n9);
                if (GameScreen2.colorBytes[0] == 1 || GameScreen2.colorBytes[3] == 1) {
                    drawAnim(graphics, array[0], 0, n8, n9);
                }
                if (GameScreen2.colorBytes[1] == 1) {
                    drawAnim(graphics, array[0], GameScreen2.animTick2 % 2 + 1, n8, n9);
                }
            }
            if (GameScreen2.spriteIds == null || (GameScreen2.spriteIds != null && GameScreen2.spriteIds.length != n)) {
                GameScreen2.spriteIds = new int[n];
            }
            GameScreen2.spriteIds[k] = array[0];
        }
        final int n11 = (LevelRenderer.screens[2].events == null) ? 0 : LevelRenderer.screens[2].events.length;
        for (int l = 0; l < n11; ++l) {
            final byte kind = LevelRenderer.screens[2].events[l].kind;
            final int timeLeft = LevelRenderer.screens[2].events[l].timeLeft;
            int x = LevelRenderer.screens[2].events[l].x;
            int y = LevelRenderer.screens[2].events[l].y;
            final int flagA = LevelRenderer.screens[2].events[l].flagA;
            final int flagB = LevelRenderer.screens[2].events[l].flagB;
            int score = LevelRenderer.screens[2].events[l].score;
            if (score == 255) {
                score = 1000;
            }
            if (score == 247) {
                score = 275;
            }
            if (score == 250) {
                score = 300;
            }
            if (flagB >= 3) {
                y = GameScreen.screenHeight - y;
            }
            if (flagB == 1 || flagB == 4) {
                x += GameScreen.screenWidth >> 1;
            }
            if (flagB == 2 || flagB == 5) {
                x = GameScreen.screenWidth - x;
            }
            if (timeLeft == 2) {
                drawWrappedText(graphics, ResourceTable.get("ONLINE"), kind, x, y, flagA, score, -1);
                break;
            }
        }
    }
    
    /**
     * Screen 3 painter driven by GameScreen2.delay: value 4 shows a text list from
     * GameSettings.lines, 12 shows an entry list or an error text, and 13 shows contact numbers or
     * a long help text. Sprite slots 0 to 3 are drawn, plus slot 4 on the layouts listed, with
     * slot 3 at frame 1 while selectedButton is 101.
     */
    public static void drawOnlineScreen(final Graphics graphics) {
        if (LevelRenderer.screens[3].waves != null) {
            for (int length = LevelRenderer.screens[3].waves.length, i = 0; i < length; ++i) {
                drawLayer(graphics, LevelRenderer.screens[3].waves[i].x, LevelRenderer.screens[3].waves[i].y, LevelRenderer.screens[3].waves[i].z);
            }
        }
        final int n3 = (LevelRenderer.screens[3].bonusWaves == null) ? 0 : LevelRenderer.screens[3].bonusWaves.length;
        if (LevelRenderer.currentScreen != 3) {
            for (int j = 0; j < LevelRenderer.frameStates.length; ++j) {
                LevelRenderer.frameStates[j] = 0;
            }
            LevelRenderer.currentScreen = 3;
            LevelRenderer.needsRefresh = true;
        }
        for (int k = 0; k < n3; ++k) {
            boolean b = true;
            final int[] array = { LevelRenderer.screens[3].bonusWaves[k].x, LevelRenderer.screens[3].bonusWaves[k].y, LevelRenderer.screens[3].bonusWaves[k].z };
            if (LayoutConfig.layoutV == 15 && (GameScreen2.screenHeight < 800 || GameScreen2.screenWidth < 1280)) {
                if (array[0] == 2) {
                    drawAnim(graphics, 2, 0, 0, 0);
                    b = false;
                }
                if (array[0] == 5) {
                    drawAnim(graphics, 5, 0, 0, 0);
                    b = false;
                }
            }
            if (LayoutConfig.layoutV == 12 && (GameScreen2.screenHeight < 600 || GameScreen2.screenWidth < 1024)) {
                if (array[0] == 2) {
                    GameScreen2.drawScaledAnim(graphics, 2);
                    b = false;
                }
                if (array[0] == 5) {
                    GameScreen2.drawScaledAnimSkipping(graphics, 5, -1);
                    b = false;
                }
                if (GameScreen2.screenWidth < 1024 && array[0] == 12) {
                    final int[] array2 = array;
                    final int n4 = 1;
                    array2[n4] -= 3;
                }
            }
            int n5 = LevelRenderer.frameStates[k];
            if (k <= 3 || (k == 4 && (LayoutConfig.layoutV == 6 || LayoutConfig.layoutV == 10 || LayoutConfig.layoutV == 11 || LayoutConfig.layoutV == 12 || LayoutConfig.layoutV == 14 || LayoutConfig.layoutV == 15 || LayoutConfig.layoutV == 17))) {
                if (k == 3) {
                    if (GameScreen2.selectedButton == 101) {
                        n5 = 1;
                    }
                    else {
                        n5 = 0;
                    }
                }
                int n6 = array[1];
                final int n7 = array[2];
                if (k != 1) {
                    n6 -= GameScreen2.offsetX;
                }
                if (k == 2 || k == 3) {
                    n6 -= GameScreen2.offsetX;
                }
                if (GameScreen2.debugFlag && GameScreen2.delay == 13 && array[0] == 12) {
                    b = false;
                }
                if (b) {
                    LevelRenderer.frameStates[k] = drawAnim(graphics, array[0], n5, n6, n7);
                }
                if (GameScreen2.spriteIds == null || (GameScreen2.spriteIds != null && GameScreen2.spriteIds.length != n3)) {
                    GameScreen2.spriteIds = new int[n3];
                }
                GameScreen2.spriteIds[k] = array[0];
            }
        }
        // Softkey icon per sub-state. Value 4 shows icon 1. Value 13 shows icon 0 with lastSeed, a
        // signed state and a fifth contact number, or icon 1 when initialized without lastSeed.
        switch (GameScreen2.delay) {
            case 4: {
                drawSoftkeyIcon(graphics, 1);
                break;
            }
            case 13: {
                if (ConfigKeys.lastSeed > 0L) {
                    if (GameScreen2.contactNumbers != null && GameScreen2.contactNumbers[4] != null && ResourceTable.signed) {
                        drawSoftkeyIcon(graphics, 0);
                    }
                    break;
                }
                if (ResourceTable.initialized) {
                    drawSoftkeyIcon(graphics, 1);
                    break;
                }
                break;
            }
            default: {
                break;
            }
        }
        final int n8 = (LevelRenderer.screens[3].events == null) ? 0 : LevelRenderer.screens[3].events.length;
        for (int l = 0; l < n8; ++l) {
            final byte kind = LevelRenderer.screens[3].events[l].kind;
            final int timeLeft = LevelRenderer.screens[3].events[l].timeLeft;
            int x = LevelRenderer.screens[3].events[l].x;
            int y = LevelRenderer.screens[3].events[l].y;
            final int flagA = LevelRenderer.screens[3].events[l].flagA;
            final int flagB = LevelRenderer.screens[3].events[l].flagB;
            int n9 = LevelRenderer.screens[3].events[l].score;
            if (n9 == 255) {
                n9 = 1000;
            }
            if (n9 == 247) {
                n9 = 275;
            }
            if (n9 == 250) {
                n9 = 300;
            }
            if (flagB >= 3) {
                y = GameScreen.screenHeight - y;
            }
            if (flagB == 1 || flagB == 4) {
                x += GameScreen.screenWidth >> 1;
            }
            if (flagB == 2 || flagB == 5) {
                x = GameScreen.screenWidth - x;
            }
            int n11;
            if (l != 0) {
                n11 = -GameScreen2.offsetX;
            }
            else {
                n11 = 0;
            }
            // Text 4 is the heading: ONLINE in state 4; in state 12, ONLINE on an error, T161 for
            // online state 2, T0 otherwise; in state 13, contact number 0 or, outside debug mode,
            // T4.
            if (timeLeft == 4) {
                if (GameScreen2.delay == 4) {
                    drawWrappedText(graphics, ResourceTable.get("ONLINE"), kind, n11 + x, y + 0, flagA, n9, -1);
                }
                else if (GameScreen2.delay == 12) {
                    if (GameSettings.errorCode != 0) {
                        drawWrappedText(graphics, ResourceTable.get("ONLINE"), kind, n11 + x, y + 0, flagA, n9, -1);
                    }
                    else if (GameScreen2.onlineState == 2) {
                        drawWrappedText(graphics, ResourceTable.get("T161"), kind, n11 + x, y + 0, flagA, n9, -1);
                    }
                    else {
                        drawWrappedText(graphics, ResourceTable.get("T0"), kind, n11 + x, y + 0, flagA, n9, -1);
                    }
                }
                else if (GameScreen2.delay == 13) {
                    if (ConfigKeys.lastSeed > 0L && GameScreen2.contactNumbers != null) {
                        drawWrappedText(graphics, GameScreen2.contactNumbers[0], kind, n11 + x, y + 0, flagA, n9, -1);
                    }
                    else if (!GameScreen2.debugFlag) {
                        drawWrappedText(graphics, ResourceTable.get("T4"), kind, n11 + x, y + 0, flagA, n9, -1);
                    }
                }
            }
            if (timeLeft == 151) {
                String s;
                switch (GameScreen2.delay) {
                    case 12: {
                        if (GameSettings.errorCode != 0) {
                            s = ResourceTable.get("er" + GameSettings.errorCode);
                            break;
                        }
                        s = " ";
                        break;
                    }
                    case 13: {
                        if (ConfigKeys.lastSeed > 0L && GameScreen2.contactNumbers != null) {
                            s = GameScreen2.contactNumbers[1];
                            break;
                        }
                        if (!GameScreen2.debugFlag) {
                            // The help text for state 13 is joined from several T strings with '^'
                            // breaks. T154 and T69 are split further when wider than the screen
                            // minus two layoutY margins: T154 after its first '@', T69 at every
                            // space. With WLOG or ABO154 set, only T154 is shown.
                            final int n12 = GameScreen2.screenWidth - (LayoutConfig.layoutY << 1);
                            if (ResourceTable.getInt("WLOG", 0) != 1 && ResourceTable.getInt("ABO154", 0) != 1) {
                                final String s1 = ResourceTable.get("T151") + "^" + ResourceTable.get("T152");
                                final String s2 = s1 + "^" + ResourceTable.get("T59");
                                final String s3 = s2 + "^" + ResourceTable.get("T61");
                                final String s4 = s3 + "^" + ResourceTable.get("T153");
                                final String s5 = ((GameScreen2.fonts[0].stringWidth(ResourceTable.get("T154")) > n12) ? (s4 + "^" + replaceChar(ResourceTable.get("T154"), '@', "@^", true)) : (s4 + "^" + ResourceTable.get("T154"))) + "^" + ResourceTable.get("T67");
                                final String s6 = s5 + "^" + ResourceTable.get("T68");
                                final String s7 = ((GameScreen2.fonts[0].stringWidth(ResourceTable.get("T69")) > n12) ? (s6 + "^" + replaceChar(ResourceTable.get("T69"), ' ', "^", false)) : (s6 + "^" + ResourceTable.get("T69"))) + "^" + ResourceTable.get("T70");
                                s = s7 + " " + ResourceTable.get("T71");
                                break;
                            }
                            s = ResourceTable.get("T154");
                            break;
                        }
                        s = " ";
                        break;
                    }
                    default: {
                        s = " ";
                        break;
                    }
                }
                // State 4 draws listCount lines starting at lineOffset, one every layoutA. Region
                // 27 of group 2 (22 on layouts 3 and 4) is drawn above the list when it is
                // scrolled, and region 22 (19) below it when more lines follow.
                if (GameScreen2.delay == 4) {
                    int listTop = GameSettings.listTop;
                    for (int m = 0; m < GameSettings.listCount; ++m) {
                        GameScreen2.fonts[0].drawString(graphics, (String)GameSettings.lines.elementAt(GameSettings.lineOffset + m), LayoutConfig.layoutY, listTop, 20);
                        listTop += LayoutConfig.layoutA;
                    }
                    if (GameSettings.scrollable) {
                        if (GameSettings.lineOffset > 0) {
                            int n13 = 27;
                            if (LayoutConfig.layoutV == 3 || LayoutConfig.layoutV == 4) {
                                n13 = 22;
                            }
                            drawFrameClipped(graphics, 2, n13, (GameScreen2.screenWidth >> 1) - LayoutConfig.layoutH, GameSettings.listTop - LayoutConfig.layoutA - LayoutConfig.layoutI, 0, 0, 0, 0);
                        }
                        if (GameSettings.lineOffset + GameSettings.listCount < GameSettings.lines.size()) {
                            int n14 = 22;
                            if (LayoutConfig.layoutV == 3 || LayoutConfig.layoutV == 4) {
                                n14 = 19;
                            }
                            drawFrameClipped(graphics, 2, n14, (GameScreen2.screenWidth >> 1) - LayoutConfig.layoutH, listTop, 0, 0, 0, 0);
                        }
                    }
                }
                else if (GameScreen2.delay == 12 && GameSettings.errorCode == 0) {
                    // State 12 without an error draws visibleRows entries starting at rowOffset. A
                    // selected row first gets two graphics calls with the row rectangle; amount
                    // and badge are drawn right-anchored (24) only when positive, with the same
                    // markers above and below as state 4.
                    int listY = GameSettings.listY;
                    for (int n15 = 0; n15 < GameSettings.visibleRows; ++n15) {
                        if (((ListEntry)GameSettings.entries.elementAt(GameSettings.rowOffset + n15)).selected) {
                            graphics.a(18848);
                            graphics.d(LayoutConfig.layoutY, listY, GameScreen2.screenWidth - (LayoutConfig.layoutY << 1), LayoutConfig.layoutA);
                        }
                        if (((ListEntry)GameSettings.entries.elementAt(GameSettings.rowOffset + n15)).amount > 0) {
                            GameScreen2.fonts[0].drawString(graphics, "" + ((ListEntry)GameSettings.entries.elementAt(GameSettings.rowOffset + n15)).amount, GameSettings.countX, listY, 24);
                        }
                        GameScreen2.fonts[0].drawString(graphics, ((ListEntry)GameSettings.entries.elementAt(GameSettings.rowOffset + n15)).label, GameSettings.labelX, listY, 20);
                        if (((ListEntry)GameSettings.entries.elementAt(GameSettings.rowOffset + n15)).badge > 0) {
                            GameScreen2.fonts[0].drawString(graphics, "" + ((ListEntry)GameSettings.entries.elementAt(GameSettings.rowOffset + n15)).badge, GameSettings.valueX, listY, 24);
                        }
                        listY += LayoutConfig.layoutA;
                    }
                    if (GameSettings.hasMore) {
                        if (GameSettings.rowOffset > 0) {
                            int n16 = 27;
                            if (LayoutConfig.layoutV == 3 || LayoutConfig.layoutV == 4) {
                                n16 = 22;
                            }
                            drawFrameClipped(graphics, 2, n16, (GameScreen2.screenWidth >> 1) - LayoutConfig.layoutH, GameSettings.listY - LayoutConfig.layoutA - LayoutConfig.layoutI, 0, 0, 0, 0);
                        }
                        if (GameSettings.rowOffset + GameSettings.visibleRows < GameSettings.entries.size()) {
                            int n17 = 22;
                            if (LayoutConfig.layoutV == 3 || LayoutConfig.layoutV == 4) {
                                n17 = 19;
                            }
                            drawFrameClipped(graphics, 2, n17, (GameScreen2.screenWidth >> 1) - LayoutConfig.layoutH, listY, 0, 0, 0, 0);
                        }
                    }
                }
                else if (GameScreen2.delay == 13) {
                    // State 13 draws the wrapped help text across the screen minus its margins, or
                    // the subtitle image centred when debugFlag is set.
                    if (!GameScreen2.debugFlag) {
                        drawWrappedText(graphics, s, kind, GameScreen2.screenWidth >> 1, y + 0, flagA, GameScreen2.screenWidth - (LayoutConfig.layoutY << 1), 2);
                    }
                    else {
                        graphics.drawImage(GameScreen2.subtitleLabel, GameScreen2.screenWidth >> 1, GameScreen2.screenHeight >> 1, 3);
                    }
                }
                else {
                    drawWrappedText(graphics, s, kind, GameScreen2.screenWidth >> 1, y + 0, flagA, LayoutConfig.layoutFUpperG, GameScreen2.fonts[kind].getHeight() >> 1);
                }
            }
        }
    }
    
    /**
     * Paints one layoutW-square cell of GameScreen2.softkeyStrip at the bottom-left corner. Icon 0
     * uses the first cell, and other icons use the cell 2 * layoutW in (plus 20 with appFlag). A
     * selectedButton of 9101 moves to the next cell, so with layoutW 40 and appFlag a pressed icon
     * 1 reads from x 150.
     */
    public static void drawSoftkeyIcon(final Graphics graphics, final int n) {
        int n2 = 0;
        if (LayoutConfig.appFlag) {
            if (n != 0) {
                n2 = (LayoutConfig.layoutW << 1) + 20;
            }
            final int n3 = (GameScreen2.selectedButton == 9101) ? (n2 + (LayoutConfig.layoutW + 10)) : n2;
            // Paint failures, including a missing strip image, are absorbed.
            try {
                GameBridge.paintPart(graphics, GameScreen2.softkeyStrip, n3, 0, LayoutConfig.layoutW, LayoutConfig.layoutW, 0, GameScreen2.screenHeight - LayoutConfig.layoutW);
            }
            catch (Throwable ex) {}
        }
        else {
            int n3;
            if (n == 0) {
                n3 = 0;
            }
            else {
                n3 = LayoutConfig.layoutW << 1;
            }
            if (GameScreen2.selectedButton == 9101) {
                n3 += LayoutConfig.layoutW;
            }
            // The strip is drawn bottom-left anchored (36) at x -n3, so the chosen cell lands in
            // the square passed to b; b is then given the full screen.
            graphics.b(0, GameScreen2.screenHeight - LayoutConfig.layoutW, LayoutConfig.layoutW, LayoutConfig.layoutW);
            try {
                graphics.drawImage(GameScreen2.softkeyStrip, 0 - n3, GameScreen2.screenHeight, 36);
            }
            catch (Throwable ex) {}
            graphics.b(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
        }
    }
    
    /**
     * Draws only part n5 of frame n2 (wrapped to 0 when past the end) and returns the next frame
     * as drawAnim does; part n5 must exist in that frame. Callers that draw several parts of one
     * sprite store the last return, so the sprite advances one frame per call.
     */
    public static int drawAnimPart(final Graphics graphics, final int n, int n2, final int n3, final int n4, final int n5) {
        final int n6 = 0;
        final int length = LevelRenderer.animCells[n].length;
        if (n2 >= length) {
            n2 = 0;
        }
        if (LevelRenderer.animCells[n][n2] != null) {
            final int length2 = LevelRenderer.animCells[n][n2].length;
        }
        drawFrameClipped(graphics, LevelRenderer.animCells[n][n2][n5].kind, LevelRenderer.animCells[n][n2][n5].posX, LevelRenderer.animCells[n][n2][n5].posY + n3, LevelRenderer.animCells[n][n2][n5].speed + n4, -1, -1, 0, 0);
        return (length - 1 > n2) ? (n2 + 1) : n6;
    }
    
    /**
     * Like drawAnim, but skips part n5. A part index that is not in the frame leaves every part
     * drawn.
     */
    public static int drawAnimExcept(final Graphics graphics, final int n, int n2, final int n3, final int n4, final int n5) {
        final int length = LevelRenderer.animCells[n].length;
        if (n2 >= length) {
            n2 = 0;
        }
        final int n6 = (LevelRenderer.animCells[n][n2] == null) ? 0 : LevelRenderer.animCells[n][n2].length;
        for (int i = 0; i < n6; ++i) {
            final byte kind = LevelRenderer.animCells[n][n2][i].kind;
            final int posX = LevelRenderer.animCells[n][n2][i].posX;
            final int n7 = LevelRenderer.animCells[n][n2][i].posY + n3;
            final int n8 = LevelRenderer.animCells[n][n2][i].speed + n4;
            if (i != n5) {
                drawFrameClipped(graphics, kind, posX, n7, n8, -1, -1, 0, 0);
            }
        }
        return (length - 1 <= n2) ? 0 : (n2 + 1);
    }
    
    // Returns 0 when the touch point covers the button area, otherwise -1.
    public static int hitTestButton(final boolean b, final int n, final int n2, final int n3, final int n4) {
        int n5 = 0;
        if (LevelRenderer.animCells[n][0] != null) {
            final int length = LevelRenderer.animCells[n][0].length;
        }
        int result = -1;
        final int[] touch = touchRect(n2, n3, 0);
        final int[] array = new int[4];
        final byte kind = LevelRenderer.animCells[n][0][0].kind;
        final int posX = LevelRenderer.animCells[n][0][0].posX;
        // The button box is 100 wide, starting 20 right of the screen centre when n4 is 4 and 120
        // left of it otherwise. Its top and height come from part 0 of frame 0 and that part's
        // region; (n2, n3) is the touch point.
        if (n4 == 4) {
            array[0] = (GameScreen2.screenWidth >> 1) + 20;
        }
        else {
            array[0] = (GameScreen2.screenWidth >> 1) - 120;
        }
        array[1] = LevelRenderer.animCells[n][0][0].speed;
        array[2] = array[0] + 100;
        final int n6 = array[1];
        array[3] = LevelRenderer.regions[kind][posX].weight + n6;
        final int[] overlap = intersect(array, touch);
        if (overlap != null) {
            final int area1 = area(array);
            final int area2 = area(overlap);
            final long n7;
            if (area2 > 0 && (n7 = area2 * 65536L / area1 * 100L) > 0L) {
                final int n8 = (int)n7;
            }
            else {
                n5 = -1;
            }
            result = n5;
        }
        return result;
    }
    
    /**
     * Moves parts of animations 8 and 22 by offsetX and offsetY, or twice those, to fit a larger
     * screen. The changes accumulate in the loaded parts, so it must run only once per loadLevel;
     * offsetX 40 moves part 2 of animation 8 left by 80.
     */
    public static void adjustMenuLayout() {
        final int n = GameScreen2.offsetX << 1;
        final int n2 = n >> 1;
        final int n3 = GameScreen2.offsetY << 1;
        final int n4 = n3 >> 1;
        LevelRenderer.animCells[8][0][1].speed += n3;
        LevelRenderer.animCells[8][0][2].posY -= n;
        LevelRenderer.animCells[8][0][2].speed += n3;
        LevelRenderer.animCells[8][0][3].speed += n4;
        LevelRenderer.animCells[8][0][4].posY -= n2;
        LevelRenderer.animCells[8][0][5].posY -= n;
        LevelRenderer.animCells[8][0][5].speed += n4;
        LevelRenderer.animCells[8][0][6].posY -= n2;
        LevelRenderer.animCells[8][0][6].speed += n3;
        LevelRenderer.animCells[8][0][7].posY -= n;
        LevelRenderer.animCells[22][0][0].posY -= n;
        LevelRenderer.animCells[22][0][1].posY -= n;
        LevelRenderer.animCells[22][0][4].speed += n3;
        LevelRenderer.animCells[22][0][5].speed += n3;
    }
    
    /**
     * Overwrites the rectangles of eight entries in region group 1 with fixed values, which later
     * draws use until the next loadLevel rebuilds the regions. The group must have at least 33
     * entries.
     */
    public static void patchRegions() {
        LevelRenderer.regions[1][32].type = 0;
        LevelRenderer.regions[1][32].index = 2;
        LevelRenderer.regions[1][32].value = 340;
        LevelRenderer.regions[1][32].weight = 94;
        LevelRenderer.regions[1][28].type = 0;
        LevelRenderer.regions[1][28].index = 98;
        LevelRenderer.regions[1][28].value = 327;
        LevelRenderer.regions[1][28].weight = 93;
        LevelRenderer.regions[1][30].type = 329;
        LevelRenderer.regions[1][30].index = 98;
        LevelRenderer.regions[1][30].value = 76;
        LevelRenderer.regions[1][30].weight = 91;
        LevelRenderer.regions[1][31].type = 0;
        LevelRenderer.regions[1][31].index = 193;
        LevelRenderer.regions[1][31].value = 137;
        LevelRenderer.regions[1][31].weight = 53;
        LevelRenderer.regions[1][24].type = 139;
        LevelRenderer.regions[1][24].index = 193;
        LevelRenderer.regions[1][24].value = 10;
        LevelRenderer.regions[1][24].weight = 16;
        LevelRenderer.regions[1][23].type = 151;
        LevelRenderer.regions[1][23].index = 193;
        LevelRenderer.regions[1][23].value = 10;
        LevelRenderer.regions[1][23].weight = 15;
        LevelRenderer.regions[1][22].type = 163;
        LevelRenderer.regions[1][22].index = 193;
        LevelRenderer.regions[1][22].value = 10;
        LevelRenderer.regions[1][22].weight = 15;
        LevelRenderer.regions[1][25].type = 175;
        LevelRenderer.regions[1][25].index = 193;
        LevelRenderer.regions[1][25].value = 10;
        LevelRenderer.regions[1][25].weight = 14;
    }
    
    /**
     * Moves parts 0 to 5 of animation 0's first frame left by offsetX and down by offsetY. Part 6
     * moves down by twice offsetY, and part 7 moves left and down by twice the offsets. Parts 0 to
     * 4 of animation 13 move left by offsetX. The changes accumulate like those of
     * adjustMenuLayout.
     */
    public static void adjustMainMenuLayout() {
        final int n = GameScreen2.offsetX << 1;
        final int n2 = n >> 1;
        final int n3 = GameScreen2.offsetY << 1;
        final int n4 = n3 >> 1;
        for (int i = 0; i < 6; ++i) {
            LevelRenderer.animCells[0][0][i].posY -= n2;
            LevelRenderer.animCells[0][0][i].speed += n4;
        }
        LevelRenderer.animCells[0][0][6].speed += n3;
        LevelRenderer.animCells[0][0][7].posY -= n;
        LevelRenderer.animCells[0][0][7].speed += n3;
        for (int i = 0; i < 5; ++i) {
            LevelRenderer.animCells[13][0][i].posY -= n2;
        }
    }
    
    /**
     * Same as adjustMainMenuLayout, but parts 0 to 5 of animation 0 stay where they are.
     */
    public static void adjustMainMenuLayoutCompact() {
        final int n = GameScreen2.offsetX << 1;
        final int n2 = n >> 1;
        final int n3 = GameScreen2.offsetY << 1;
        final int n4 = n3 >> 1;
        LevelRenderer.animCells[0][0][6].speed += n3;
        LevelRenderer.animCells[0][0][7].posY -= n;
        LevelRenderer.animCells[0][0][7].speed += n3;
        for (int i = 0; i < 5; ++i) {
            LevelRenderer.animCells[13][0][i].posY -= n2;
        }
    }
    
    /**
     * For screens narrower than 960: parts 2, 5 and 7 of animation 8 move left by the shortfall
     * (106 on an 854-wide screen), and parts 4 and 6 move left by offsetX. A wider screen makes
     * the shortfall negative and moves them right.
     */
    public static void adjustMenuFor960() {
        LevelRenderer.animCells[8][0][2].posY -= 960 - GameScreen2.screenWidth;
        LevelRenderer.animCells[8][0][5].posY -= 960 - GameScreen2.screenWidth;
        LevelRenderer.animCells[8][0][7].posY -= 960 - GameScreen2.screenWidth;
        LevelRenderer.animCells[8][0][4].posY -= GameScreen2.offsetX;
        LevelRenderer.animCells[8][0][6].posY -= GameScreen2.offsetX;
    }
    
    /**
     * Moves part 7 of animation 0 left by 960 minus the screen width; the change lasts until the
     * next load.
     */
    public static void adjustMainMenuFor960() {
        LevelRenderer.animCells[0][0][7].posY -= 960 - GameScreen2.screenWidth;
    }
    
    /**
     * Moves part 7 of animation 0 left by 800 minus the screen width, so 720 gives 80.
     */
    public static void adjustMainMenuFor800() {
        LevelRenderer.animCells[0][0][7].posY -= 800 - GameScreen2.screenWidth;
    }
    
    /**
     * Moves parts 2, 5 and 7 of animation 8 left by 800 minus the screen width; calling it again
     * doubles the shift.
     */
    public static void adjustMenuFor800() {
        LevelRenderer.animCells[8][0][2].posY -= 800 - GameScreen2.screenWidth;
        LevelRenderer.animCells[8][0][5].posY -= 800 - GameScreen2.screenWidth;
        LevelRenderer.animCells[8][0][7].posY -= 800 - GameScreen2.screenWidth;
    }
}
