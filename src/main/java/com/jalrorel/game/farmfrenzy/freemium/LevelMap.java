/*
 * Loads a packed binary level file into static tables and draws game screens, panels, map objects
 * and text from them. loadLevel reads a six-section header of record offsets and fills the frame
 * rectangles, placement layers, multi-part animations, and either screen descriptions or map
 * effect cells, plus the map size. drawTile is the single point that turns an atlas frame into
 * pixels; drawSprite and its variants walk the parts of one animation frame through it, and
 * drawLayer, drawPanel, drawScreen and drawMapObjects build whole views from those calls. All
 * state is static and shared, so loadLevel must have filled the tables before any draw, hit-test
 * or offset method runs, and unload empties them again. frameStates carries a per-entry animation
 * frame counter that the screen and map drawers advance on each call and clear when the screen
 * index changes; the camera methods keep a view position inside the map bounds.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.AppCtrl;

public final class LevelMap {

    /**
     * Source rectangles per atlas, indexed [atlas][frame]. left and top give the position in the
     * atlas image, while right and bottom are read by drawTile as the width and height of the
     * region.
     */
    public static IntQuad[][] frames;
    /**
     * Map size in pixels, read from section 5 only for level kinds other than 0, 5, 6 and 7; for
     * those kinds the previous values stay. updateCamera clamps cameraX and cameraY against these.
     */
    public static int mapWidth;
    public static int mapHeight;
    /**
     * Per layer, a list of placements in which kind is the atlas, amount the frame, cost the x
     * offset and duration the y offset; drawLayer draws them in order.
     */
    private static StatRecord[][]            layers;
    /**
     * Indexed [set][frame][part] and using the same field meaning as layers. A frame with no parts
     * in the file is left null, which the sprite helpers count as zero parts.
     */
    private static StatRecord[][][]          animations;
    /**
     * Map objects loaded only from files whose name ends in "b.l" or "c.l": x is the animation
     * set, y and weight the position, and flags 1 marks an object that drawMapObjects draws.
     */
    private static GridCell[]                effects;
    /**
     * Screen descriptions loaded from files with any other ending; drawScreen, drawOnlineMenu and
     * drawInfoScreen index into this by screen number.
     */
    private static LevelData[]               screens;
    /**
     * Raw file bytes, held only while loadLevel parses and set back to null at its end, so
     * readByte and readShort work only inside loadLevel.
     */
    private static byte[]                    data;
    /**
     * Cursor into data shared by readByte and readShort; loadLevel sets it to each record's start
     * offset before reading that record.
     */
    private static int                       readPos;
    // Cosine of 0..179 degrees, scaled by 100
    private static final int[] cosTable = {
           100,   100,   99,   99,   99,   99,   99,   99,   99,   98,   98,   98,   97,   97,   97, 
            96,    96,   95,   95,   94,   93,   93,   92,   92,   91,   90,   89,   89,   88,   87, 
            86,    85,   84,   83,   82,   81,   80,   79,   78,   77,   76,   75,   74,   73,   71, 
            70,    69,   68,   66,   65,   64,   62,   61,   60,   58,   57,   55,   54,   53,   51, 
            50,    48,   46,   45,   43,   42,   40,   39,   37,   35,   34,   32,   30,   29,   27, 
            25,    24,   22,   20,   19,   17,   15,   13,   12,   10,    8,    7,    5,    3,    1, 
             0,    -1,   -3,   -5,   -6,   -8,  -10,  -12,  -13,  -15,  -17,  -18,  -20,  -22,  -24, 
           -25,   -27,  -29,  -30,  -32,  -34,  -35,  -37,  -38,  -40,  -42,  -43,  -45,  -46,  -48, 
           -49,   -51,  -52,  -54,  -55,  -57,  -58,  -60,  -61,  -62,  -64,  -65,  -66,  -68,  -69, 
           -70,   -71,  -73,  -74,  -75,  -76,  -77,  -78,  -79,  -80,  -81,  -82,  -83,  -84,  -85, 
           -86,   -87,  -88,  -89,  -89,  -90,  -91,  -91,  -92,  -93,  -93,  -94,  -95,  -95,  -96, 
           -96,   -96,  -97,  -97,  -98,  -98,  -98,  -99,  -99,  -99,  -99,  -99,  -99,  -99,  -100
    };
    /**
     * One row per header section, each row holding 16-bit start offsets into data, one per record.
     * Row 0 is frames, 1 layers, 2 animations, 4 screens or effects, 5 map size; the parser does
     * not read row 3.
     */
    private static int[][]                   sectionCounts = new int [6][];
    /**
     * Eight (dx, dy) steps that the language flag on screen 2 cycles through, one step per draw,
     * so the flag traces a loop; step 2, for example, moves it 11 pixels right and 0 down.
     */
    private static final int[][] markerOffsets = {{0, 9}, {4, 5}, {11, 0}, {18, 5}, {22, 9}, {18, 5}, {11, 0}, {4, 5}};
    /**
     * Index into markerOffsets, advanced and wrapped to 0 whenever entry 5 of screen 2 is
     * processed by drawScreen or drawOnlineMenu.
     */
    private static int                       markerFrame      = 0;
    /**
     * Zero turns clipping off. A positive value is a y limit: tiles starting at or below it are
     * skipped and taller ones are cut to end there. A negative value is a negated x limit: with
     * -300, a 40-wide tile at x = 280 is cut to 20 and one at x = 300 is skipped.
     */
    public static int                       clipLimit             = 0;
    /**
     * Next animation frame per entry, indexed by secondary-entry position in the screen drawers
     * and by effect index in drawMapObjects, so a screen with more than 160 entries or a map with
     * more than 160 effects would index past the end.
     */
    private static int[]                    frameStates      = new int[160];
    /**
     * Screen index drawn last; when a drawer sees a different index it zeroes frameStates and sets
     * needsReset so the new screen starts its animations and state countdown fresh.
     */
    private static int                       currentScreen    = -1;
    private static boolean                   needsReset       = true;
    /**
     * Ten values copied from the current screen's indices on the first draw after a screen change.
     * Slot 8 is the screen state to switch to, with 255 meaning none, and slot 9 is a countdown in
     * draw calls.
     */
    public static  int[]                    screenState      = new int[10];
    /**
     * Top-left of the visible area in map coordinates, recomputed by updateCamera from the
     * smoothed follow point.
     */
    public static int                       cameraX          = 0;
    public static int                       cameraY          = 0;
    /**
     * Followed point that moves toward targetX and targetY by at most followSpeed per updateCamera
     * call.
     */
    private static int                       smoothX          = 0;
    private static int                       smoothY          = 0;
    /**
     * View size used to centre the followed point; the offset is half of screen size minus view
     * size.
     */
    private static int                       viewWidth        = 0;
    private static int                       viewHeight       = 0;
    /**
     * Maximum pixels the followed point moves per update; 0 makes setCameraTarget jump straight to
     * the new target.
     */
    private static int                       followSpeed      = 0;
    /**
     * Horizontal placement of the view: 0 centred, 1 right-aligned, 2 left-aligned;
     * setCameraTarget recomputes targetOffsetX only when this changes.
     */
    private static int                       cameraMode       = 0;
    private static int                       targetX          = 0;
    private static int                       targetY          = 0;
    /**
     * Horizontal view offset and the value it eases toward in updateCamera, chosen by cameraMode
     * in setCameraTarget.
     */
    private static int                       offsetX          = 0;
    private static int                       targetOffsetX    = 0;
    /**
     * Atlas-to-image-slot table for the alternate layout. The row is chosen by level kind (row 1
     * for kind 1, row 2 for kind 3, row 3 for kind 4, row 0 otherwise) and the column is the atlas
     * index; -1 means the atlas is not drawn. For kind 3, atlas 1 maps to slot 2.
     */
    private static int[][] tileTypes = {
        {-1, 1, 2, 3, 4, 5, 6, 7, 8, -1, -1},
        {-1, 3, 4, 5, 6, 7, 8, -1, -1, -1, -1},
        {-1, 2, 9, -1, -1, -1, -1, -1, -1, -1, -1},
        {-1, 2, 4, 5, 6, 7, 8, -1, -1, -1, -1}
    };

    /**
     * Reads a resource into a fixed-size buffer; a length of -1 allocates 36000 bytes. Any failure
     * is swallowed, so the caller always gets a buffer, which may be partly or wholly zero.
     */
    public static byte[] readFile(String path, int length) {
        DataInputStream dataInputStream = null;
        byte[] array = new byte[(length == -1) ? 36000 : length];
        try {
            dataInputStream = new DataInputStream(MonetizationHelper.openAsset(path));
            // readFully wants the whole buffer filled, so a file shorter than the buffer ends in
            // an EOFException caught below; the bytes read so far stay and the tail stays zero.
            dataInputStream.readFully(array);
        } catch (Exception ex) {
        } finally {
            // Closed in finally so the stream is released on both the success and the
            // swallowed-failure paths; an error while closing is ignored too.
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException ex3) {}
            }
        }
        return array;
    }

    /**
     * Parses a level file into the static tables. Every record is reached by setting readPos to an
     * offset from the header, so records may sit anywhere in the file. levelKind is stored before
     * parsing because drawTile and the map-size step read it, and per-layout adjustments are
     * applied at the end for "b.l" files.
     */
    public static void loadLevel(String input, int levelKind) {
        // Drops the previous level's tables first so the old and new data are not held at the same
        // time.
        unload();
        data = readFile(input, -1);
        GameState.levelKind = levelKind;
        readPos = 0;
        
        MonetizationHelper.showAdIfNeeded();

        // Header: for each of the six sections, one byte gives the record count and that many
        // 16-bit offsets follow. A first byte of 3 followed by 00 10, 00 40, 01 00 gives offsets
        // 16, 64 and 256.
        for (int i = 0; i < sectionCounts.length; ++i) {
            sectionCounts[i] = new int[readByte()];
            for (int j = 0; j < sectionCounts[i].length; ++j) {
                sectionCounts[i][j] = readShort();
            }
        }
        // Each frame-set record is a 16-bit count followed by that many rectangles of four 16-bit
        // values, 8 bytes each.
        frames = new IntQuad[sectionCounts[0].length][];
        for (int k = 0; k < sectionCounts[0].length; ++k) {
            // Jumps to this set's own record instead of reading on sequentially, so the order of
            // offsets in the header decides which set gets index k.
            readPos = sectionCounts[0][k];
            int frameCount = readShort();
            frames[k] = new IntQuad[frameCount];
            for (int l = 0; l < frameCount; ++l) {
                IntQuad fixedPoint = new IntQuad();
                fixedPoint.left   = readShort();
                fixedPoint.top    = readShort();
                fixedPoint.right  = readShort();
                fixedPoint.bottom = readShort();
                frames[k][l] = fixedPoint;
            }
        }
        // Each layer record is one count byte followed by placements of 7 bytes: atlas byte, then
        // frame, x and y as 16-bit values.
        if (sectionCounts[1] != null && sectionCounts[1].length > 0) {
            layers = new StatRecord[sectionCounts[1].length][];
            for (int layerIdx = 0; layerIdx < sectionCounts[1].length; ++layerIdx) {
                readPos = sectionCounts[1][layerIdx];
                int itemCount = readByte();
                layers[layerIdx] = new StatRecord[itemCount];
                for (int itemIdx = 0; itemIdx < itemCount; ++itemIdx) {
                    StatRecord stat = new StatRecord();
                    stat.kind     = (byte)readByte();
                    stat.amount   = readShort();
                    stat.cost     = readShort();
                    stat.duration = readShort();
                    layers[layerIdx][itemIdx] = stat;
                }
            }
        }
        // Each animation record holds a frame-count byte, and each frame holds a part-count byte
        // followed by 7-byte parts in the same layout as layer placements.
        if (sectionCounts[2] != null && sectionCounts[2].length > 0) {
            animations = new StatRecord[sectionCounts[2].length][][];
            for (int animIdx = 0; animIdx < sectionCounts[2].length; ++animIdx) {
                readPos = sectionCounts[2][animIdx];
                int frameCount = readByte();
                animations[animIdx] = new StatRecord[frameCount][];
                for (int frameIdx = 0; frameIdx < frameCount; ++frameIdx) {
                    int partCount = readByte();
                    // A zero part count leaves the frame slot null, and every reader computes a
                    // part count of 0 for such a frame.
                    if (partCount > 0) {
                        animations[animIdx][frameIdx] = new StatRecord[partCount];
                        for (int partIdx = 0; partIdx < partCount; ++partIdx) {
                            StatRecord anim = new StatRecord();
                            anim.kind     = (byte)readByte();
                            anim.amount   = readShort();
                            anim.cost     = readShort();
                            anim.duration = readShort();
                            animations[animIdx][frameIdx][partIdx] = anim;
                        }
                    }
                }
            }
        }
        
        // The file ending picks the meaning of section 4. Map files ending "b.l" or "c.l" read
        // only the first offset, as a list of 6-byte effect cells; other files read one screen per
        // offset.
        if (input.endsWith("b.l") || input.endsWith("c.l")) {
            if (sectionCounts[4] != null && sectionCounts[4].length > 0) {
                readPos = sectionCounts[4][0];
                int cellCount = readByte();
                effects = new GridCell[cellCount];
                for (int cellIdx = 0; cellIdx < cellCount; ++cellIdx) {
                    GridCell cell = new GridCell();
                    cell.x      = readByte();
                    cell.y      = readShort();
                    cell.weight = readShort();
                    cell.flags  = (byte)readByte();
                    effects[cellIdx] = cell;
                }
            }
        } else {
            if (sectionCounts[4] != null && sectionCounts[4].length > 0) {
                screens = new LevelData[sectionCounts[4].length];
                for (int screenIdx = 0; screenIdx < sectionCounts[4].length; ++screenIdx) {
                    LevelData screen = new LevelData();
                    readPos = sectionCounts[4][screenIdx];
                    // Primary entries are 8 bytes: layer index, from-bottom flag, a 16-bit height,
                    // then 16-bit x and y. The height is kept only for the bottom conversion.
                    int primaryCount = readByte();
                    if (primaryCount > 0) {
                        screen.primaryLayer = new Vec3[primaryCount];
                        for (int entryIdx = 0; entryIdx < primaryCount; ++entryIdx) {
                            Vec3 entry = new Vec3();
                            int[] values = new int[3];
                            values[0] = readByte();
                            int fromBottom = readByte();
                            int entryHeight = readShort();
                            values[1] = readShort();
                            values[2] = readShort();
                            // Turns a distance from the bottom into a top coordinate. On a
                            // 480-high screen, an entry 40 high stored at 10 lands at 480 - 40 -
                            // 10 = 430.
                            if (fromBottom == 1) {
                                values[2] = BaseCanvas.screenHeight - entryHeight - values[2];
                            }
                            entry.x = values[0];
                            entry.y = values[1];
                            entry.z = values[2];
                            screen.primaryLayer[entryIdx] = entry;
                        }
                    }
                    // Secondary entries use the same 8-byte layout but name an animation set
                    // instead of a layer; drawScreen animates these.
                    int secondaryCount = readByte();
                    if (secondaryCount > 0) {
                        screen.secondaryLayer = new Vec3[secondaryCount];
                        for (int entryIdx = 0; entryIdx < secondaryCount; ++entryIdx) {
                            Vec3 entry2 = new Vec3();
                            int[] values2 = new int[3];
                            values2[0] = readByte();
                            int fromBottom = readByte();
                            int entryHeight = readShort();
                            values2[1] = readShort();
                            values2[2] = readShort();
                            if (fromBottom == 1) {
                                values2[2] = BaseCanvas.screenHeight - entryHeight - values2[2];
                            }
                            entry2.x = values2[0];
                            entry2.y = values2[1];
                            entry2.z = values2[2];
                            screen.secondaryLayer[entryIdx] = entry2;
                        }
                    }
                    // Text records are 10 bytes: font, text id and width byte, 16-bit x and y,
                    // alignment, anchor and visible flag. The id and width are single bytes, so
                    // each is limited to 0..255.
                    int recordCount = readByte();
                    if (recordCount > 0) {
                        screen.records = new PackedRecord[recordCount];
                        for (int recordIdx = 0; recordIdx < recordCount; ++recordIdx) {
                            PackedRecord rec = new PackedRecord();
                            rec.kind     = (byte)readByte();
                            rec.amount   = readByte();
                            rec.cost     = readShort();
                            rec.duration = readShort();
                            rec.enabled  = (byte)readByte();
                            rec.locked   = (byte)readByte();
                            rec.level    = readByte();
                            rec.visible  = (byte)readByte();
                            screen.records[recordIdx] = rec;
                        }
                        // The 10 state bytes are present only when the screen has text records.
                        // Without records, indices stays null, and drawScreen then loads no
                        // state change for that screen.
                        screen.indices = new int[10];
                        for (int stateIdx = 0; stateIdx < 10; ++stateIdx) {
                            screen.indices[stateIdx] = readByte();
                        }
                    }
                    screens[screenIdx] = screen;
                }
            }
        }
        // Section 5 holds the map width and height as two 16-bit values; kinds 0, 5, 6 and 7 keep
        // whatever mapWidth and mapHeight were before.
        if (GameState.levelKind != 0 && GameState.levelKind != 5 && GameState.levelKind != 6 && GameState.levelKind != 7) {
            readPos = sectionCounts[5][0];
            mapWidth  = readShort();
            mapHeight = readShort();
        }
        // Clears the per-entry frame counters so every animation of the new level starts at frame
        // 0.
        for (int stateIdx = 0; stateIdx < frameStates.length; ++stateIdx) {
            frameStates[stateIdx] = 0;
        }
        // Releases the raw bytes; nothing after this point reads from data.
        data = null;
        // Per-layout position adjustments for "b.l" files, written straight into the parsed parts
        // of sets 8, 21 and 22. They are re-applied from the file values on every load, so they do
        // not pile up across reloads. On layout 6 with a 320-wide screen, parts 0 and 1 of set 22
        // move left by 400 - 320 = 80.
        if (input.endsWith("b.l")) {
            if (GameConfig.layoutValue22 == 9) {
                animations[21][0][4].cost = 189;
            }
            if (GameConfig.layoutValue22 == 6) {
                animations[22][0][4].cost = 94;
            }
            if (GameConfig.layoutValue22 == 6 && GameState.screenWidth < 400) {
                animations[22][0][0].cost -= 400 - GameState.screenWidth;
                animations[22][0][1].cost -= 400 - GameState.screenWidth;
            }
            if (GameConfig.layoutValue22 == 10) {
                animations[22][0][0].cost -= 5;
                animations[22][0][1].cost -= 5;
                animations[22][0][4].cost += 20;
                animations[22][0][5].cost += 20;
            }
            if (GameConfig.layoutValue22 == 11 && GameState.screenWidth > 800) {
                animations[22][0][0].cost += GameState.screenWidth - 800;
                animations[22][0][1].cost += GameState.screenWidth - 800;
            }
            if (GameConfig.layoutValue22 == 12) {
                animations[22][0][0].cost     += 220;
                animations[22][0][1].cost     += 220;
                animations[22][0][1].duration = 324;
                animations[22][0][4].duration += 90;
                animations[22][0][5].cost     += 195;
                animations[22][0][5].duration += 90;
            }
            if (GameConfig.layoutValue22 == 9) {
                animations[8][0][7].cost += 25;
                animations[8][0][7].duration = 0;
            }
        }
    }

    /**
     * Loads atlas images into GameState.activeCells slots 1 to 6, or 1 to 9 under the alternate
     * layout, counting down. The file name letter is index plus 97, so slot 1 reads "/img/b.png".
     * A slot whose load fails keeps its previous content.
     */
    public static void loadImages() {
        int index = (GameConfig.useAlternateLayout ? 9 : 6);
        while (index >= 1) {
            try {
                String ch = "/img/" + (char)(index + 97) + ".png";
                GameState.activeCells[index] = GameImage.loadFile(ch);
            } catch (Exception ex) {}
            --index;
        }
        // Slot 0 is filled from a separate background file only under the alternate layout.
        if (GameConfig.useAlternateLayout) {
            try {
                String ch= "/img/back.png";
                GameState.activeCells[0] = GameImage.loadFile(ch);
            } catch (Exception ex2) {}
        }
    }

    /**
     * Releases all parsed tables and the raw buffer, then runs the collector and pauses 50 ms.
     * After this, any draw or hit-test method that indexes frames, animations or screens needs a
     * new loadLevel first.
     */
    public static void unload() {
        data        = null;
        frames      = null;
        layers      = null;
        animations  = null;
        screens     = null;
        effects     = null;
        System.gc();
        GameState.sleepMillis(50L);
    }

    /**
     * Left-pads the decimal form of value with zeros up to width and never truncates: zeroPad(7,
     * 2) gives "07" and zeroPad(123, 2) gives "123".
     */
    public static String zeroPad(long value, int width) {
        String digits = new Long(value).toString();
        String padding = "";
        if (digits.length() < width) {
            for (int i = 0; i < width - digits.length(); ++i) {
                padding += "0";
            }
        }
        padding += digits;
        return padding;
    }

    /**
     * Formats milliseconds as minutes and seconds. 125000 ms is 125 s, so 2 minutes and 5 seconds,
     * giving "02:05"; minutes are not capped, so 6000000 ms gives "100:00".
     */
    public static String formatTime(long v) {
        int seconds = (int)(v / 1000L);
        int minutes = seconds / 60;
        return zeroPad(minutes, 2) + ":" + zeroPad(seconds - minutes * 60, 2);
    }

    /**
     * Masks with 0xFF so the byte is read unsigned, in the range 0..255, then advances the cursor.
     */
    private static int readByte() {
        return data[readPos++] & 0xFF;
    }

    /**
     * Big-endian unsigned 16-bit value; Java evaluates the left operand first, so the high byte is
     * read first. Bytes 0x01 0x2C give 256 + 44 = 300. No negative values can come back.
     */
    private static int readShort() {
        return (readByte() << 8) + readByte();
    }

    /**
     * Draws one whole atlas frame at (x, y), with no size cuts and the current clipLimit still
     * applied.
     */
    public static void drawFrame(Graphics g, int setIdx, int frameIdx, int x, int y) {
        drawTile(g, setIdx, frameIdx, x, y, -1, -1, 0, 0);
    }

    /**
     * Resolves the atlas to an image slot (kind), returns early when the slot is -1, then takes
     * the source rectangle, trims it by the cut sizes and clipLimit, and copies that part of the
     * slot image to (x, y). The rectangle comes from frames[atlas] while the pixels come from
     * activeCells[kind], so a remapped atlas reuses its own frame table on another image.
     */
    public static void drawTile(Graphics gfx, int atlas, int set, int x, int y, int cropId, int cropNeg, int cutW, int cutH) {
        int kind;
        // In the alternate layout the slot comes from the tileTypes row of the current level kind.
        if (GameConfig.useAlternateLayout) {
            if (GameState.levelKind == 1) {
                kind = tileTypes[1][atlas];
            } else if (GameState.levelKind == 3) {
                kind = tileTypes[2][atlas];
            } else if (GameState.levelKind == 4) {
                kind = tileTypes[3][atlas];
            } else {
                kind = tileTypes[0][atlas];
            }
            // Slot 1 is special in the alternate layout. Frame 0 is the big background, drawn on a
            // 1024 by 602 virtual canvas at the position divided by 1.25, so x = 500 lands at 400.
            // Other frames of that slot are drawn only when listed below.
            if (kind == 1) {
                if (set == 0) {
                    GlRenderer.useVirtualSize = true;
                    GlRenderer.virtualWidth   = 1024.0f;
                    GlRenderer.virtualHeight  = 602.0f;
                    GlRenderer.needsReset     = true;
                    gfx.drawImage(GameState.bigBackground, (int)(x / 1.25f), (int)(y / 1.25f), 20);
                    MonetizationHelper.disableVirtualSize();
                    return;
                }
                // Only these frames of the first atlas are drawn
                if (set != 28 && (set < 30 || set > 32) && (set < 22 || set > 25)) {
                    return;
                }
            }
        } else {
            // The standard layout remaps a few atlases per level kind and keeps the rest. For kind
            // 1, atlas 2 uses slot 4 and atlas 3 slot 5; for kind 4, atlas 1 uses slot 2 and atlas
            // 2 slot 4.
            if (GameState.levelKind == 1) {
                kind = ((atlas == 2) ? 4 : ((atlas == 3) ? 5 : atlas));
            } else if (GameState.levelKind == 3) {
                kind = ((atlas == 1) ? 2 : ((atlas == 2) ? 6 : atlas));
            } else if (GameState.levelKind == 4) {
                kind = ((atlas == 1) ? 2 : ((atlas == 2) ? 4 : atlas));
            } else if (GameState.levelKind == 5) {
                kind = ((atlas == 1) ? 2 : ((atlas == 3) ? 4 : atlas));
            } else {
                kind = atlas;
            }
        }

        if (kind != -1) {
            int left   = frames[atlas][set].left;
            int top    = frames[atlas][set].top;
            int width  = frames[atlas][set].right;
            int height = frames[atlas][set].bottom;

            // The cuts shrink the region from its right and bottom edges; drawPanelAt uses cutH to
            // draw a partial last row of a panel.
            if (cutW != 0) {
                width -= cutW;
            }
            if (cutH != 0) {
                height -= cutH;
            }

            // Applied after the cuts, so a tile already shortened by cutH can be shortened again
            // to end at the clip limit.
            if (clipLimit != 0) {
                if (clipLimit > 0) {
                    if (y >= clipLimit) return;
                    if (y + height > clipLimit) height = clipLimit - y;
                } else {
                    if (x >= -clipLimit) return;
                    if (x + width > -clipLimit) width = -clipLimit - x;
                }
            }

            // The alternate layout hands the region to paintPart and returns; slot 0 and slots
            // with no loaded image are skipped.
            if (GameConfig.useAlternateLayout) {
                if (kind > 0 && GameState.activeCells[kind] != null) {
                    MonetizationHelper.paintPart(gfx, GameState.activeCells[kind], left, top, width, height, x, y);
                }
                return;
            }

            int clipX = 0;
            int clipY = 0;
            int clipW = 0;
            int clipH = 0;

            // With GameState.clipping set, the current clip is saved and narrowed to the tile,
            // then put back afterwards. Without it, the clip is replaced by the tile and then
            // reset to the full screen, so any clip set by the caller is lost.
            if (GameState.clipping) {
                clipX = gfx.getClipX();
                clipY = gfx.getClipY();
                clipW = gfx.getClipWidth();
                clipH = gfx.getClipHeight();
            }
            if (kind > 0) {
                if (GameState.clipping) {
                    gfx.intersectClipRect(x, y, width, height);
                } else {
                    gfx.setClipRect(x, y, width, height);
                }
                if (GameState.activeCells[kind] != null) {
                    // Placing the whole image at (x - left, y - top) with anchor 20 (TOP | LEFT)
                    // puts the frame's top-left at (x, y), and the clip rectangle hides the rest
                    // of the atlas.
                    gfx.drawImage(GameState.activeCells[kind], x - left, y - top, 20);
                }
                if (GameState.clipping) {
                    gfx.setClipRect(clipX, clipY, clipW, clipH);
                } else {
                    gfx.setClipRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                }
            }
        }
    }

    /**
     * Draws every placement of a layer shifted by the origin. The three special cases move only
     * the atlas-3 frame-346 placement left by mapOffsetX on narrow screens of layouts 14, 15 and
     * 12 in level kind 1; all other placements are drawn at their stored position.
     */
    public static void drawLayer(Graphics g, int layerIdx, int originX, int originY) {
        for (int i = 0; i < layers[layerIdx].length; ++i) {
            byte kind     = layers[layerIdx][i].kind;
            int amount    = layers[layerIdx][i].amount;
            int posX      = layers[layerIdx][i].cost + originX;
            int duration  = layers[layerIdx][i].duration + originY;
            if (GameConfig.layoutValue22 == 14 && GameState.screenWidth < 960 && amount == 346 && kind == 3 && GameState.levelKind == 1) {
                drawFrame(g, kind, amount, posX - GameState.mapOffsetX, duration);
            } else if (GameConfig.layoutValue22 == 15 && GameState.screenWidth < 1280 && amount == 346 && kind == 3 && GameState.levelKind == 1) {
                drawFrame(g, kind, amount, posX - GameState.mapOffsetX, duration);
            } else if (GameConfig.layoutValue22 == 12 && GameState.screenWidth < 1024 && amount == 346 && kind == 3 && GameState.levelKind == 1) {
                drawFrame(g, kind, amount, posX - GameState.mapOffsetX, duration);
            } else {
                drawFrame(g, kind, amount, posX, duration);
            }
        }
    }

    /**
     * Centres a panel on the screen and draws it. remainder is height modulo the cell size, and
     * half of it is added before halving, which pushes the panel down slightly. With a 480 by 320
     * screen, a 200 by 130 panel and a 40-pixel cell, remainder is 10, x is (480 - 200) / 2 = 140
     * and y is (320 - 130 + 5) / 2 = 97.
     */
    public static int[] drawPanel(Graphics g, int width, int height, String label, int dataSet, int style, boolean b) {
        int panelStyle = 0;
        int[] array = new int[2];
        int remainder = height - height / GameConfig.layoutValue268 * GameConfig.layoutValue268;
        array[0] = GameState.screenWidth - width >> 1;
        array[1] = (GameState.screenHeight - height + (remainder >> 1) >> 1);
        // Style -1 lifts the panel 15 pixels and is drawn as style 0; any other style is passed
        // through unchanged.
        if (style == -1) {
            array[1] -= 15;
        } else {
            panelStyle = style;
        }
        // On small screens in the alternate layout the panel is drawn at scaled coordinates inside
        // a virtual-size pass, but the method still returns the unscaled position.
        if (GameConfig.useAlternateLayout && MonetizationHelper.isScreenTooSmall()) {
            MonetizationHelper.enableVirtualSize();
            int[] scaleCoords = MonetizationHelper.scaleCoords(array, width, height);
            drawPanelAt(g, width, height, label, dataSet, panelStyle, scaleCoords, b);
            MonetizationHelper.disableVirtualSize();
        } else {
            drawPanelAt(g, width, height, label, dataSet, panelStyle, array, b);
        }
        return array;
    }

    /**
     * Builds a nine-slice panel from frames of animation set dataSet: frames 0 and 1 are the top
     * corners (9 and 10 for style 1), 2 and 3 the bottom corners, 4 and 6 the top and bottom
     * edges, 7 and 5 the left and right edges, and 8 the fill. Each frame number is passed as the
     * frame index of drawSprite, which draws all parts of that frame.
     */
    public static int[] drawPanelAt(Graphics g, int width, int height, String label, int dataSet, int style, int[] array, boolean b) {
        int cell = GameConfig.layoutValue268;
        int remainder = height - height / cell * cell;
        int cornerFrame = 0;
        if (style == 1) cornerFrame = 9;
        drawSprite(g, dataSet, cornerFrame, array[0], array[1]);
        ++cornerFrame;
        drawSprite(g, dataSet, cornerFrame, array[0] + width - cell, array[1]);
        drawSprite(g, dataSet, 2, array[0] + width - cell, array[1] + height - cell);
        drawSprite(g, dataSet, 3, array[0], array[1] + height - cell);
        int bottomY = array[1] + height - cell;
        // Inner columns exclude the two corner cells: a 200-wide panel with a 40-pixel cell has 3.
        int columns = width / cell - 2;
        for (int i = 0; i < columns; ++i) {
            drawSprite(g, dataSet, 4, array[0] + (i + 1) * cell, array[1]);
            drawSprite(g, dataSet, 6, array[0] + (i + 1) * cell, array[1] + height - cell);
        }
        int rows = height / cell - 2;
        // In the standard layout a height that is not a multiple of the cell gets one extra full
        // row. The alternate layout instead draws a trimmed row further down.
        if (!GameConfig.useAlternateLayout && remainder != 0) {
            ++rows;
        }
        for (int j = 0; j < rows; ++j) {
            drawSprite(g, dataSet, 7, array[0], array[1] + (j + 1) * cell);
            drawSprite(g, dataSet, 5, array[0] + width - cell, array[1] + (j + 1) * cell);
        }
        for (int k = 0; k < columns; ++k) {
            for (int l = 0; l < rows; ++l) {
                drawSprite(g, dataSet, 8, array[0] + (k + 1) * cell, array[1] + (l + 1) * cell);
            }
        }
        // The trimmed row starts after the last full row and is cut so it ends at the top of the
        // bottom border. For height 130 and cell 40 there is 1 full row; the partial row starts at
        // y + 80, with a cut of (y + 120) - (y + 90) = 30, leaving 10 pixels that reach y + 90.
        if (GameConfig.useAlternateLayout && remainder != 0) {
            drawSpriteFull(
                g,
                dataSet,
                7,
                array[0],
                array[1] + (rows + 1) * cell,
                -1,
                -1,
                -1,
                0,
                array[1] + (rows + 2) * cell - bottomY
            );
            drawSpriteFull(
                g,
                dataSet,
                5,
                array[0] + width - cell,
                array[1] + (rows + 1) * cell,
                -1,
                -1,
                -1,
                0,
                array[1] + (rows + 2) * cell - bottomY
            );
            for (int m = 0; m < columns; ++m) {
                drawSpriteFull(
                    g,
                    dataSet,
                    8,
                    array[0] + (m + 1) * cell,
                    array[1] + (rows + 1) * cell,
                    -1,
                    -1,
                    -1,
                    0,
                    array[1] + (rows + 2) * cell - bottomY
                );
            }
        }
        // A label adds a title sprite above the panel, set 36 when b is false (frame 1 once
        // rewardShown is set) or a layout-specific set otherwise, and then draws the text centred
        // 8 pixels above the panel with anchor 17 (HCENTER | TOP).
        if (label != null) {
            if (!b) {
                int titleFrame = GameState.rewardShown ? 1 : 0;
                drawSprite(g, 36, titleFrame, array[0] + (width - GameConfig.layoutValue275 >> 1), array[1] - GameConfig.layoutValue359);
            } else if (GameConfig.layoutValue22 == 9 || GameConfig.layoutValue22 == 12 || GameConfig.layoutValue22 == 13 || GameConfig.layoutValue22 == 14) {
                drawSprite(g, 12, 0, array[0] + (width - GameConfig.layoutValue185 >> 1), array[1] - GameConfig.layoutValue359);
            } else if (GameConfig.layoutValue22 == 15 || GameConfig.layoutValue22 == 17) {
                drawSprite(g, 12, 0, array[0] + (width - GameConfig.layoutValue185 >> 1), array[1] - GameConfig.layoutValue359 - 50);
            } else if (GameConfig.layoutValue22 == 11) {
                drawSprite(g, 12, 0, array[0] + (width - GameConfig.layoutValue185 >> 1), array[1] - GameConfig.layoutValue359);
            } else if (GameConfig.layoutValue22 == 10) {
                drawSprite(g, 15, 0, array[0] + (width - GameConfig.layoutValue185 >> 1), array[1] - GameConfig.layoutValue359);
            } else if (GameConfig.layoutValue22 == 6) {
                drawSprite(g, 15, 0, array[0] + (width - GameConfig.layoutValue185 >> 1), array[1] - GameConfig.layoutValue359);
            }
            BitmapFont titleFont = GameState.fonts[0];
            int centerX = array[0] + (width >> 1);
            int centerY = array[1] - 8;
            int centerFlag = 17;
            titleFont.draw(g, label, centerX, centerY, centerFlag);
        }
        return array;
    }

    /**
     * Draws every part of one frame and returns the next frame index, for the caller to store as
     * its animation counter.
     */
    public static int drawSprite(Graphics g, int set, int frame, int x, int y) {
        return drawSpriteBase(g, set, frame, x, y, -1, -1);
    }

    /**
     * Forwards to drawSpriteFull with -1 crop values and no size cuts, whatever crop values it is
     * given.
     */
    public static int drawSpriteBase(Graphics g, int set, int frame, int x, int y, int cropId, int cropNeg) {
        return drawSpriteFull(g, set, frame, x, y, -1, -1, -1, 0, 0);
    }

    /**
     * Draws up to frameRepeat parts of one frame at an offset, where -1 or a value at or above the
     * part count means all parts. A frame index past the end is treated as 0. The return is the
     * following frame, wrapping to 0 after the last: with 4 frames, frame 3 returns 0 and frame 7,
     * treated as 0, returns 1.
     */
    public static int drawSpriteFull(Graphics g, int animSet, int startFrame, int posX, int posY, int cropId, int cropNeg, int frameRepeat, int shrinkX, int shrinkY) {
        int animLen = animations[animSet].length;
        if (startFrame >= animLen) {
            startFrame = 0;
        }

        int recordCount = (animations[animSet][startFrame] == null) ? 0 : animations[animSet][startFrame].length;

        if (frameRepeat == -1 || frameRepeat >= recordCount) {
            frameRepeat = recordCount;
        }

        for (int i = 0; i < frameRepeat; ++i) {
            StatRecord stat = animations[animSet][startFrame][i];
            int kind = stat.kind;
            int id = stat.amount;
            int sx = stat.cost + posX;
            int sy = stat.duration + posY;
            // The cut sizes are passed to every part, so a drawPanelAt partial row trims each part
            // of the frame by the same amount.
            drawTile(g, kind, id, sx, sy, cropId, cropNeg, shrinkX, shrinkY);
        }

        return ((animLen - 1 > startFrame) ? (startFrame + 1) : 0);
    }

    /**
     * Draws only one part of a frame and returns the next frame index in the same way as
     * drawSpriteFull. part must exist in that frame, since it is used as an index without checking
     * the part count.
     */
    public static int drawSpriteAt(Graphics g, int set, int frame, int x, int y, int part) {
        int wrapped = 0;
        int animLen = animations[set].length;
        if (frame >= animLen) {
            frame = 0;
        }
        int partCount;
        if (animations[set][frame] == null) {
            partCount = 0;
        } else {
            partCount = animations[set][frame].length;
        }
        StatRecord stat = animations[set][frame][part];
        byte kind     = stat.kind;
        int amount   = stat.amount;
        int drawX    = stat.cost + x;
        int dur      = stat.duration + y;
        drawTile(g, kind, amount, drawX, dur, -1, -1, 0, 0);
        if (animLen - 1 > frame) {
            ++frame;
        } else {
            frame = wrapped;
        }
        return frame;
    }

    /**
     * Draws every part of a frame except skipPart and returns the next frame index; a skipPart of
     * -1 or past the end draws all parts.
     */
    public static int drawSpritesExcept(Graphics g, int set, int frame, int x, int y, int skipPart) {
        int wrapped = 0;
        int animLen = animations[set].length;
        if (frame >= animLen) {
            frame = 0;
        }
        int partCount;
        if (animations[set][frame] == null) {
            partCount = 0;
        } else {
            partCount = animations[set][frame].length;
        }
        for (int i = 0; i < partCount; ++i) {
            StatRecord stat = animations[set][frame][i];
            byte kind     = stat.kind;
            int tmpId    = stat.amount;
            int tmpX     = stat.cost + x;
            int tmpY     = stat.duration + y;
            if (i != skipPart) {
                drawTile(g, kind, tmpId, tmpX, tmpY, -1, -1, 0, 0);
            }
        }
        if (animLen - 1 > frame) {
            ++frame;
        } else {
            frame = wrapped;
        }
        return frame;
    }

    /**
     * Hit-tests against frame 0 of a set, with (x, y) in the set's own coordinates because the
     * part offsets are not shifted by any drawing origin.
     */
    public static int findSprite(int set, int x, int y) {
        return findSpriteInFrame(set, 0, x, y);
    }

    /**
     * Intersects two rectangles given as {x0, y0, x1, y1}; an empty result, including rectangles
     * that only share an edge, returns null. {0,0,10,10} and {5,5,20,20} give {5,5,10,10}.
     */
    public static int[] intersectRects(int[] a, int[] b) {
        int[] result = new int[4];
        result[0] = ((a[0] < b[0]) ? b[0] : a[0]);
        result[1] = ((a[1] < b[1]) ? b[1] : a[1]);
        result[2] = ((a[2] > b[2]) ? b[2] : a[2]);
        result[3] = ((a[3] > b[3]) ? b[3] : a[3]);
        if (result[0] >= result[2] || result[1] >= result[3]) return null;
        return result;
    }

    /**
     * Area of an {x0, y0, x1, y1} rectangle as width times height.
     */
    public static int rectArea(int[] r) {
        return (r[2] - r[0]) * (r[3] - r[1]);
    }

    /**
     * Square around a point; a size of 0 or less gives a 30 by 30 square, the touch area used by
     * the hit tests. An odd size such as 11 gives half 5 and so a 10-wide square.
     */
    public static int[] centeredRect(int cx, int cy, int size) {
        int half;
        if (size > 0) {
            half = size >> 1;
        } else {
            half = 15;
        }
        return new int[] { cx - half, cy - half, cx + half, cy + half };
    }

    /**
     * Finds the part of a frame that the 30 by 30 touch square around (x, y) covers best. Each
     * part's box is its stored offset plus its frame size, and the score is the overlap divided by
     * the part's own area. A 20 by 20 part fully covered scores higher than a 40 by 40 part
     * covered by 30 by 30, so small parts win. Ties keep the earlier part; -1 means no part was
     * touched.
     */
    public static int findSpriteInFrame(int setIdx, int frameIdx, int x, int y) {
        int partCount;
        if (animations[setIdx][frameIdx] == null) {
            partCount = 0;
        } else {
            partCount = animations[setIdx][frameIdx].length;
        }

        int bestIdx = -1;
        int[] clickArea = centeredRect(x, y, 0);
        int[] tempRect = new int[4];
        int bestOverlap = 0;

        for (int i = 0; i < partCount; ++i) {
            int kind = animations[setIdx][frameIdx][i].kind;
            int amount = animations[setIdx][frameIdx][i].amount;
            int startX = animations[setIdx][frameIdx][i].cost;
            int startY = animations[setIdx][frameIdx][i].duration;
            int[] dimensions = { frames[kind][amount].right, frames[kind][amount].bottom };

            // On screen states 6 and 11, part 1 of the set drawn as the first screen entry is
            // tested at the screen bottom less layoutValue118, not at its stored y.
            if ((GameState.screenState == 6 || GameState.screenState == 11) &&
                GameState.frameIds[0] == setIdx && i == 1) {
                startY = GameState.screenHeight - GameConfig.layoutValue118;
            }

            tempRect[0] = startX;
            tempRect[1] = startY;
            tempRect[2] = startX + dimensions[0];
            tempRect[3] = startY + dimensions[1];
            int[] clipRect = intersectRects(tempRect, clickArea);

            if (clipRect != null) {
                int spriteSize = rectArea(tempRect);
                int clipSize = rectArea(clipRect);
                if (clipSize > 0) {
                    // The ratio is scaled by 65536 before the integer division so small fractions
                    // survive, then by 100. 900 of 1600 pixels gives 36864 * 100 = 3686400 and
                    // full cover gives 6553600, both within int range for the cast below.
                    long p = clipSize * 65536L / spriteSize * 100L;
                    if (p > bestOverlap) {
                        bestOverlap = (int)p;
                        bestIdx = i;
                    }
                }
            }
        }
        return bestIdx;
    }

    /**
     * Tests a rectangle in {x, y, w, h} form against three squares near (x, y), each offset and
     * sized by a different layout value, and reports true when any of them overlaps.
     */
    public static boolean touchesPoint(int x, int y, int[] rect) {
        int[] leftPost = {
            x - GameConfig.layoutValue247, y - GameConfig.layoutValue247,
            GameConfig.layoutValue248, GameConfig.layoutValue248
        };
        int[] middlePost = {
            x - GameConfig.layoutValue248, y - GameConfig.layoutValue248,
            GameConfig.layoutValue249, GameConfig.layoutValue249
        };
        int[] rightPost = {
            x - GameConfig.layoutValue249, y - GameConfig.layoutValue249,
            GameConfig.layoutValue250, GameConfig.layoutValue250
        };

        return rectsOverlap(rect, leftPost) || rectsOverlap(rect, middlePost) || rectsOverlap(rect, rightPost);
    }

    /**
     * Returns the position of each part of a frame after adding the origin, one {x, y} per part; a
     * frame past the end is treated as 0 and an empty frame gives an empty array.
     */
    public static int[][] spritePoints(int set, int frame, int originX, int originY) {
        int animLen = animations[set].length;
        if (frame >= animLen) {
            frame = 0;
        }
        int partCount;
        if (animations[set][frame] == null) {
            partCount = 0;
        } else {
            partCount = animations[set][frame].length;
        }
        int[][] array = new int[partCount][2];
        for (int i = 0; i < partCount; ++i) {
            array[i][0] = animations[set][frame][i].cost + originX;
            array[i][1] = animations[set][frame][i].duration + originY;
        }
        return array;
    }

    /**
     * Returns the extent from the frame's origin to the farthest right and bottom edges of its
     * parts. Parts at (0, 0) sized 30 by 20 and at (25, 10) sized 10 by 15 give {35, 25}. The
     * result starts at {0, 0}, so parts with negative offsets do not widen it to the left or top.
     */
    public static int[] frameSize(int set, int frame) {
        int[] array = {0, 0};
        int animLen = animations[set].length;
        if (frame >= animLen) {
            frame = 0;
        }
        int partCount;
        if (animations[set][frame] == null) {
            partCount = 0;
        } else {
            partCount = animations[set][frame].length;
        }
        for (int i = 0; i < partCount; ++i) {
            int partX = animations[set][frame][i].cost;
            int partY = animations[set][frame][i].duration;
            int kind = animations[set][frame][i].kind;
            int frameId = animations[set][frame][i].amount;
            int partWidth = frames[kind][frameId].right;
            int partHeight = frames[kind][frameId].bottom;
            if (array[0] < partX + partWidth) {
                array[0] = partX + partWidth;
            }
            if (array[1] < partY + partHeight) {
                array[1] = partY + partHeight;
            }
        }
        return array;
    }

    /**
     * Overlap test for {x, y, w, h} rectangles that compares the distance between centres on each
     * axis with the sum of half sizes, using strict less-than so touching edges do not count.
     * {0,0,10,10} and {8,0,10,10} have centres 8 apart in x, less than 5 + 5, and 0 apart in y, so
     * they overlap. Halving by shift rounds odd sizes down.
     */
    public static boolean rectsOverlap(int[] a, int[] b) {
        int dx = a[0] + (a[2] >> 1) - (b[0] + (b[2] >> 1));
        if (dx < 0) {
            dx = -dx;
        }
        return (a[2] >> 1) + (b[2] >> 1) > dx
                && (a[1] + (a[3] >> 1) - (b[1] + (b[3] >> 1)) < 0
                ? -(a[1] + (a[3] >> 1) - (b[1] + (b[3] >> 1)))
                : a[1] + (a[3] >> 1) - (b[1] + (b[3] >> 1))) < ((a[3] >> 1) + (b[3] >> 1));
    }

    /**
     * Draws text, wrapping it to maxWidth, and returns the number of lines drawn. '^' forces a
     * line break, '|' and '~' mark break points inside long words, and a '~' used as a break is
     * turned into '`', which is drawn as '-' at the end of a line. Each new line moves down by
     * font height plus baseOffset plus lineSpacing.
     */
    public static int drawWrappedText(Graphics g, String input, int fontIndex, int startX, int startY, int align, int maxWidth, int lineSpacing) {
        int lineCount = 0;
        BitmapFont font = GameState.fonts[fontIndex];
        // With ILANG equal to 9, spaces are not used as break points and the whole segment is
        // treated as one word, so wrapping comes only from splitting an overlong word.
        boolean autoSpace = (ResourcesCache.getInt("ILANG", 0) == 9);
        // && binds tighter than ||, so wrapping happens when the text is too wide and has a space
        // (or autoSpace is on), or when it contains any of '^', '~' or '|'. Text that is too wide
        // with no spaces or markers is drawn on one line.
        if (font.measureWidth(input) >= maxWidth && (input.indexOf(" ", 0) != -1 || autoSpace) ||
            input.indexOf('^', 0) != -1 || input.indexOf('~', 0) != -1 || input.indexOf('|', 0) != -1) {

            // Vertical offset of the next line below startY; it starts at 0 because lineCount is
            // still 0 here.
            int extraWidth = lineCount;
            String[] segments = ResourcesCache.split(input, '^');

            for (int i = 0; i < segments.length; ++i) {
                String segment = segments[i];
                boolean finished = false;
                int startIndex = 0;
                int lineWidth = 0;
                String lineText = "";

                while (!finished) {
                    int breakIndex = segment.indexOf(' ', startIndex);
                    if (autoSpace) {
                        breakIndex = -1;
                    }

                    // No further space means this word ends the segment, so the line must be drawn
                    // once the word is placed.
                    if (breakIndex == -1) {
                        breakIndex = segment.length();
                        finished = true;
                    }

                    String word = segment.substring(startIndex, breakIndex);
                    int nextWidth;

                    // After the first word, the width of the separating space is measured together
                    // with the word.
                    if (lineWidth == 0) {
                        nextWidth = lineWidth + font.measureWidth(word);
                    } else {
                        nextWidth = lineWidth + font.measureWidth(" " + word);
                    }

                    if (nextWidth <= maxWidth) {
                        if (lineWidth == 0) {
                            lineText = lineText + word;
                        } else {
                            lineText = lineText + " " + word;
                        }

                        // The last word of a segment fits, so the line is drawn now; a trailing
                        // '`' from a '~' break becomes a hyphen.
                        if (finished) {
                            if (lineText.endsWith("`")) {
                                lineText = lineText.substring(0, lineText.length() - 1) + "-";
                            }
                            ++lineCount;
                            font.draw(g, lineText, startX, startY + extraWidth, align);
                            extraWidth += font.getHeight() + font.baseOffset + lineSpacing;
                        } else {
                            lineWidth = nextWidth;
                        }
                    } else {
                        // The word does not fit, so the line built so far is drawn first, unless
                        // nothing has been placed on it yet.
                        if (font.measureWidth(lineText) > 0) {
                            if (lineText.endsWith("`")) {
                                lineText = lineText.substring(0, lineText.length() - 1) + "-";
                            }
                            ++lineCount;
                            font.draw(g, lineText, startX, startY + extraWidth, align);
                            extraWidth += font.getHeight() + font.baseOffset + lineSpacing;
                        }

                        int wordWidth = font.measureWidth(word);
                        // A word wider than maxWidth is cut down step by step: a leading marker is
                        // skipped, then the cut goes back to the last '|', or else to the last '~'
                        // (rewritten in the segment to '`' so it prints as a hyphen), or else
                        // drops one character. finished is cleared so the rest of the segment is
                        // processed after this piece.
                        if (wordWidth > maxWidth) {
                            // Break an overlong word at '|' or '~' markers, else character by character
                            while (wordWidth > maxWidth) {
                                String subword = segment.substring(startIndex, breakIndex);
                                if (subword.startsWith("~") || subword.startsWith("|")) {
                                    ++startIndex;
                                    subword = segment.substring(startIndex, breakIndex);
                                }
                                if (subword.lastIndexOf('|') != -1) {
                                    breakIndex = subword.lastIndexOf('|') + startIndex;
                                } else if (subword.lastIndexOf('~') != -1) {
                                    int splitIndex = subword.lastIndexOf('~') + startIndex;
                                    segments[i] = segments[i].substring(0, splitIndex) + "`" + segments[i].substring(splitIndex + 1);
                                    segment = segments[i];
                                    breakIndex = splitIndex + 1;
                                } else {
                                    --breakIndex;
                                }
                                word = segment.substring(startIndex, breakIndex);
                                wordWidth = font.measureWidth(word);
                                finished = false;
                            }
                            // Steps back one place so that startIndex = breakIndex + 1 resumes at
                            // the first character not yet placed when the cut came from a '~' or
                            // from dropping characters.
                            --breakIndex;
                        }

                        wordWidth = font.measureWidth(word);
                        // A last word that fit by itself on a new line is drawn at once; otherwise
                        // it becomes the start of the next line and its width is carried forward.
                        if (finished) {
                            if (word.endsWith("`")) {
                                lineText = word.substring(0, word.length() - 1) + "-";
                            } else {
                                lineText = word;
                            }
                            ++lineCount;
                            font.draw(g, lineText, startX, startY + extraWidth, align);
                            extraWidth += font.getHeight() + font.baseOffset + lineSpacing;
                        } else {
                            lineWidth = wordWidth;
                            lineText = word;
                        }
                    }

                    startIndex = breakIndex + 1;
                }
            }
        } else {
            font.draw(g, input, startX, startY, align);
            lineCount = 1;
        }
        return lineCount;
    }

    /**
     * Draws one menu screen. It draws the layers of the primary entries, then each secondary entry
     * as an animated sprite whose frame, visibility and x offset depend on screen, entry position,
     * layout and button state, then any corner icons, then the text records, and finally runs the
     * screen-state countdown. Entries keep their animation frame in frameStates by position, and
     * the animation set drawn at each position is written to GameState.frameIds for the hit test.
     */
    public static void drawScreen(Graphics g, int screenIndex) {
        // Exceptions from the layer pass are swallowed, so a failing primary entry stops the
        // remaining layers of this pass but not the rest of the screen.
        try {
            if (screens[screenIndex].primaryLayer != null) {
                for (int i = 0, count = screens[screenIndex].primaryLayer.length; i < count; ++i) {
                    drawLayer(g, screens[screenIndex].primaryLayer[i].x, screens[screenIndex].primaryLayer[i].y, screens[screenIndex].primaryLayer[i].z);
                }
            }
        } catch (Exception e) {
        }

        int secondaryCount = (screens[screenIndex].secondaryLayer == null) ? 0 : screens[screenIndex].secondaryLayer.length;

        // A screen change zeroes every animation counter and schedules the state reload at the end
        // of this method.
        if (currentScreen != screenIndex) {
            for (int k = 0; k < frameStates.length; ++k) {
                frameStates[k] = 0;
            }
            currentScreen = screenIndex;
            needsReset = true;
        }

        for (int i = 0; i < secondaryCount; ++i) {
            // Entry values: animation set, then x, then y.
            int[] drawInfo = new int[] {
                screens[screenIndex].secondaryLayer[i].x,
                screens[screenIndex].secondaryLayer[i].y,
                screens[screenIndex].secondaryLayer[i].z
            };

            boolean allowDraw = true;

            // On layout 15 below 1280 by 800, sets 2 and 5 on screens 0 to 6 and 10 are drawn at
            // the origin in place of their normal draw; set 5 leaves out part 14 on screens 2 and
            // 10 while registering. Set 12 and set 32 on screen 6 are moved down by twice
            // mapOffsetY.
            if (GameConfig.layoutValue22 == 15 && (GameState.screenHeight < 800 || GameState.screenWidth < 1280)) {
                if (drawInfo[0] == 2 &&
                    ((screenIndex >= 0 && screenIndex <= 6) || screenIndex == 10)) {
                    drawSprite(g, 2, 0, 0, 0);
                    allowDraw = false;
                }
                if (drawInfo[0] == 5 &&
                    ((screenIndex >= 0 && screenIndex <= 6) || screenIndex == 10)) {

                    // The double negation is true only on screen 2 or 10 with both flagSet and
                    // isRegistering set, which is when part 14 is left out.
                    if (!((screenIndex != 2 && screenIndex != 10) || !GameState.flagSet || !GameState.isRegistering)) {
                        drawSpritesExcept(g, 5, 0, 0, 0, 14);
                    } else {
                        drawSprite(g, 5, 0, 0, 0);
                    }
                    allowDraw = false;
                }
                if (drawInfo[0] == 12 &&
                    ((screenIndex >= 0 && screenIndex <= 6) || screenIndex == 10)) {
                    drawInfo[1] -= 3;
                    drawInfo[2] += GameState.mapOffsetY << 1;
                }
                if (drawInfo[0] == 35 && screenIndex == 10) {
                    drawSprite(g, 35, 0, 0, 0);
                    allowDraw = false;
                }
                if (drawInfo[0] == 32 && screenIndex == 6) {
                    drawInfo[2] += GameState.mapOffsetY << 1;
                }
            }
            // Layout 12 below 1024 by 600 draws sets 2, 5 and 35 through the scaled-sprite helpers
            // and moves sets 12 and 32 up, opposite to the layout 15 case.
            if (GameConfig.layoutValue22 == 12 && (GameState.screenHeight < 600 || GameState.screenWidth < 1024)) {
                if (drawInfo[0] == 2 &&
                    ((screenIndex >= 0 && screenIndex <= 6) || screenIndex == 10)) {
                    GameState.drawScaledSprite(g, 2);
                    allowDraw = false;
                }
                if (drawInfo[0] == 5 &&
                    ((screenIndex >= 0 && screenIndex <= 6) || screenIndex == 10)) {
                    if (screenIndex != 2 && screenIndex != 10 || !GameState.flagSet || !GameState.isRegistering) {
                        GameState.drawScaledSpriteExcept(g, 5, -1);
                    } else {
                        GameState.drawScaledSpriteExcept(g, 5, 14);
                    }
                    allowDraw = false;
                }
                if (drawInfo[0] == 12 &&
                    ((screenIndex >= 0 && screenIndex <= 6) || screenIndex == 10)) {
                    drawInfo[2] -= GameState.mapOffsetY << 1;
                }
                if (drawInfo[0] == 35 && screenIndex == 10) {
                    GameState.drawScaledSpriteExcept(g, 35, -1);
                    allowDraw = false;
                }
                if (drawInfo[0] == 32 && screenIndex == 6) {
                    drawInfo[2] -= GameState.mapOffsetY << 1;
                }
            }

            // Unless a rule below overrides it, the entry continues its own animation from the
            // stored counter.
            int curFrame = frameStates[i];

            // The entry is skipped entirely, with no draw and no frameIds record, on screen 3
            // while news is active and online messages exist, when the entry is after index 3 on
            // layout 9, after index 4 on layout 6, or on any entry for layouts 10, 11 and 12.
            if (OnlineSession.newsTime <= 0L || screenIndex != 3 || GameState.onlineMessages == null
                    || (i <= 3 || GameConfig.layoutValue22 != 9) && (i <= 4 || GameConfig.layoutValue22 != 6)
                    && GameConfig.layoutValue22 != 10 && GameConfig.layoutValue22 != 11 && GameConfig.layoutValue22 != 12) {
                // Turns a pressed button into a highlighted entry. On screen 0 the entry is the
                // button plus 11, set only when nothing is highlighted yet; on screen 2 buttons 0
                // to 4 map to entries 6, 8, 11, 7 and 12.
                if (GameState.pressedButton != -1) {
                    if (GameState.highlightIndex == -1 && screenIndex == 0) {
                        GameState.highlightIndex = GameState.pressedButton + 11;
                    }
                    if (screenIndex == 2) {
                        if (GameState.pressedButton == 0) {
                            GameState.highlightIndex = 6;
                        }
                        if (GameState.pressedButton == 1) {
                            GameState.highlightIndex = 8;
                        }
                        if (GameState.pressedButton == 2) {
                            GameState.highlightIndex = 11;
                        }
                        if (GameState.pressedButton == 3) {
                            GameState.highlightIndex = 7;
                        }
                        if (GameState.pressedButton == 4) {
                            GameState.highlightIndex = 12;
                        }
                    }
                }
                // Button entries show frame 0 normally and frame 1 when highlighted. Entry 10 on
                // screen 0 shows frame 8 while the option is off, and frame 1 when highlightIndex
                // is 16.
                if (screenIndex == 0 && i >= 9 && i <= 15 || screenIndex == 4 && i == 3 || screenIndex == 5 && i == 3
                        || screenIndex == 6 && i == 3 || screenIndex == 8 && i == 3 || screenIndex == 9 && i == 3) {
                    curFrame = 0;
                    if (GameState.highlightIndex == i) {
                        curFrame = 1;
                    }
                    if (i == 10) {
                        if (!GameState.optionEnabled) {
                            curFrame = 8;
                        } else if (GameState.highlightIndex == 16) {
                            curFrame = 1;
                        }
                    }
                }
                // Option entries on screen 2 use frame 6, or 7 when highlighted; with PROZVUK set
                // to 1 on layout 11, highlight values 8 and 12 are first moved to 7 and 8, and
                // this move changes GameState.highlightIndex itself.
                if (screenIndex == 2 && (i >= 6 && i <= 8 || i >= 11)) {
                    curFrame = 6;
                    if (ResourcesCache.getInt("PROZVUK", 0) == 1 && GameConfig.layoutValue22 == 11) {
                        if (GameState.highlightIndex == 8) {
                            GameState.highlightIndex = 7;
                        } else if (GameState.highlightIndex == 12) {
                            GameState.highlightIndex = 8;
                        }
                        if (GameState.highlightIndex == i) {
                            curFrame = 7;
                        }
                    } else if (GameState.highlightIndex == i) {
                        curFrame = 7;
                    }
                }
                // These entries show frame 1 only while pressedButton is 101, and frame 0
                // otherwise.
                if (screenIndex == 1 && i == 3 || screenIndex == 2 && i == 3 || screenIndex == 3 && i == 3
                        || (screenIndex == 4 || screenIndex == 5 || screenIndex == 8 || screenIndex == 9) && i == 3
                        || screenIndex == 6 && i == 9 || screenIndex == 4 && i == 11) {
                    if (GameState.pressedButton == 101) {
                        curFrame = 1;
                    } else {
                        curFrame = 0;
                    }
                }
                if (screenIndex == 1 && (i == 4 || i == 5) || screenIndex == 2 && i > 3 && i < 5
                        || screenIndex == 6 && (i == 1 || i == 4 || i == 8)) {
                    allowDraw = false;
                }
                if (screenIndex == 2 && (i > 3 && i < 9 || i >= 11) && GameState.flagSet) {
                    allowDraw = false;
                }
                // Screen 2 entry 5 is not drawn here; it advances the marker step, and the flag is
                // drawn further down at the marker offset.
                if (screenIndex == 2 && i == 5) {
                    markerFrame++;
                    if (markerFrame >= markerOffsets.length) {
                        markerFrame = 0;
                    }
                    allowDraw = false;
                }
                // On screen 0, entries 11 and above are drawn here only when itemStates[i - 11] is
                // 4, and entry 10 only when itemStates[5] is 4; states 1 to 3 are drawn by the
                // overlay step below.
                if (screenIndex == 0) {
                    if (i == 1) {
                        curFrame = 0;
                    }
                    if (i >= 11 && GameState.itemStates[i - 11] != 4) {
                        allowDraw = false;
                    }
                    if (i == 10 && GameState.itemStates[5] != 4) {
                        allowDraw = false;
                    }
                }
                // The x position is shifted left by mapOffsetX once or twice depending on screen
                // and entry. With mapOffsetX 40, screen 0 entry 6 moves 80 left, entry 2 stays
                // put, and the others move 40.
                int posX = drawInfo[1];
                int posY = drawInfo[2];
                if (screenIndex == 0) {
                    if (i != 2 && i != 6) {
                        posX -= GameState.mapOffsetX;
                    }
                    if (i == 6) {
                        posX -= GameState.mapOffsetX << 1;
                    }
                } else if (screenIndex == 1 || screenIndex == 2 || screenIndex == 3) {
                    if (i != 1) {
                        posX -= GameState.mapOffsetX;
                    }
                    if (i == 2 || i == 3) {
                        posX -= GameState.mapOffsetX;
                    }
                    if (screenIndex == 2 && !GameState.flagSet && GameConfig.layoutValue22 == 15
                            && GameState.screenWidth < 1280 && drawInfo[0] == 7) {
                        posX -= 8;
                    }
                }
                if (screenIndex == 6) {
                    if (i >= 3 && i <= 9) {
                        posX -= GameState.mapOffsetX;
                    }
                    if (i == 3 || i == 9) {
                        posX -= GameState.mapOffsetX;
                    }
                }
                if (screenIndex == 4 || screenIndex == 5 || screenIndex == 8 || screenIndex == 9) {
                    if (i >= 2) {
                        posX -= GameState.mapOffsetX;
                    }
                    if (i == 3 || i == 2) {
                        posX -= GameState.mapOffsetX;
                    }
                }
                if (screenIndex == 10 && i == 1) {
                    posX -= GameState.mapOffsetX << 1;
                }
                // On screen 10, entry 2 flips between frames by toggleState, and entries from 3 on
                // are not drawn; entries 3 and 4 only store their set numbers in leftButtonSet and
                // rightButtonSet.
                if (screenIndex == 10) {
                    if (i == 2) {
                        curFrame = GameState.toggleState == 0 ? 1 : 0;
                    }
                    if (i >= 3) {
                        if (i == 3) {
                            GameState.leftButtonSet = drawInfo[0];
                        }
                        if (i == 4) {
                            GameState.rightButtonSet = drawInfo[0];
                        }
                        allowDraw = false;
                    }
                }
                if (screenIndex == 11) {
                    curFrame = 0;
                    if (i < 6 && i == GameState.highlightIndex) {
                        curFrame = 1;
                    }
                    if (i == 6 && GameState.pressedButton == 101) {
                        curFrame = 1;
                    }
                }
                // While registering with flagSet on screen 2, entries after index 1 (layout 9) or
                // after index 2 (the listed layouts) are hidden.
                if (screenIndex == 2 && GameState.flagSet && GameState.isRegistering
                        && (i > 1 && GameConfig.layoutValue22 == 9 || i > 2 && GameConfig.layoutValue22 == 11
                        || i > 2 && GameConfig.layoutValue22 == 10 || i > 2 && GameConfig.layoutValue22 == 6
                        || i > 2 && (GameConfig.layoutValue22 == 12 || GameConfig.layoutValue22 == 14
                        || GameConfig.layoutValue22 == 15 || GameConfig.layoutValue22 == 17))) {
                    allowDraw = false;
                }
                // Forces entry 9 of screen 0 visible over every rule above, though the checks just
                // below can still hide it.
                if (screenIndex == 0 && i == 9) {
                    allowDraw = true;
                }
                if (screenIndex == 0 && i == 15 && !ResourcesCache.flagA && !ResourcesCache.flagB) {
                    allowDraw = false;
                }
                // With hideMainMenu set, screen 0 hides the entry using set 10 on layouts 6, 9, 10
                // and 13, and the entry using set 7 on all other layouts.
                if (GameConfig.layoutValue22 != 6 && GameConfig.layoutValue22 != 9
                        && GameConfig.layoutValue22 != 10 && GameConfig.layoutValue22 != 13) {
                    if (GameState.hideMainMenu && screenIndex == 0 && drawInfo[0] == 7) {
                        allowDraw = false;
                    }
                } else if (GameState.hideMainMenu && screenIndex == 0 && drawInfo[0] == 10) {
                    allowDraw = false;
                }
                // On layouts 6 and 11, screen 0 entry 9 is pinned to x = 0, and entry 8 is pinned
                // a fixed distance from the right edge.
                int drawX = screenIndex == 0 && i == 9
                        && (GameConfig.layoutValue22 == 6 || GameConfig.layoutValue22 == 11) ? 0 : posX;
                if (screenIndex == 0 && i == 8 && GameConfig.layoutValue22 == 11) {
                    drawX = GameState.screenWidth - 70;
                }
                if (screenIndex == 0 && i == 8 && GameConfig.layoutValue22 == 6) {
                    drawX = GameState.screenWidth - 46;
                }
                if (screenIndex == 0 && drawInfo[0] == 1 && curFrame == 0 && GameConfig.layoutValue22 == 15) {
                    posY -= 48;
                }
                // A frame value of -99 draws GameState.logoImage instead of a sprite, placed using
                // the y of part 0 of frame 1 of the set, centred on layouts other than 10.
                if (allowDraw) {
                    if (curFrame == -99) {
                        if (GameConfig.layoutValue22 != 10) {
                            int centerX = GameState.screenWidth >> 1;
                            g.drawImage(GameState.logoImage, centerX, animations[drawInfo[0]][1][0].duration + posY, 17);
                        } else {
                            g.drawImage(GameState.logoImage, animations[drawInfo[0]][1][0].cost + drawX,
                                    animations[drawInfo[0]][1][0].duration + posY, 20);
                        }
                    } else if (!ResourcesCache.flagF) {
                        if (GameConfig.layoutValue22 == 15 && (GameState.screenHeight < 800 || GameState.screenWidth < 1280)
                                && screenIndex == 0 && drawInfo[0] == 6) {
                            // Both calls return the same next frame, so the counter advances by
                            // one frame per draw even though two parts are drawn.
                            frameStates[i] = drawSpriteAt(g, drawInfo[0], curFrame, drawX - GameState.mapOffsetX, posY + (GameState.mapOffsetY << 1), 1);
                            frameStates[i] = drawSpriteAt(g, drawInfo[0], curFrame, drawX - GameState.mapOffsetX, posY + (GameState.mapOffsetY << 1), 2);
                        } else if (GameConfig.layoutValue22 == 12 && (GameState.screenHeight < 600 || GameState.screenWidth < 1024)
                                && screenIndex == 0 && drawInfo[0] == 6) {
                            frameStates[i] = drawSpriteAt(g, drawInfo[0], curFrame, drawX - GameState.mapOffsetX, posY + (GameState.mapOffsetY << 1), 1);
                            frameStates[i] = drawSpriteAt(g, drawInfo[0], curFrame, drawX - GameState.mapOffsetX, posY + (GameState.mapOffsetY << 1), 2);
                        } else if (GameConfig.layoutValue22 == 14 && GameState.screenWidth < 960 && screenIndex == 0 && drawInfo[0] == 6) {
                            frameStates[i] = drawSpriteAt(g, drawInfo[0], curFrame, drawX - GameState.mapOffsetX, posY, 1);
                            frameStates[i] = drawSpriteAt(g, drawInfo[0], curFrame, drawX - GameState.mapOffsetX, posY, 2);
                        } else if (GameConfig.layoutValue22 != 11 || screenIndex != 0 || drawInfo[0] != 6) {
                            if (GameConfig.layoutValue22 != 12 && GameConfig.layoutValue22 != 14
                                    && GameConfig.layoutValue22 != 15 && GameConfig.layoutValue22 != 17
                                    || screenIndex != 0 || drawInfo[0] != 6) {
                                if (GameConfig.layoutValue22 == 9 && screenIndex == 0 && drawInfo[0] == 9) {
                                    frameStates[i] = drawSpriteAt(g, drawInfo[0], curFrame, drawX, posY, 1);
                                } else if (GameConfig.layoutValue22 == 10 && screenIndex == 0 && drawInfo[0] == 9) {
                                    frameStates[i] = drawSpriteAt(g, drawInfo[0], curFrame, drawX, posY, 2);
                                } else if (GameConfig.layoutValue22 == 13 && screenIndex == 0 && drawInfo[0] == 9) {
                                    frameStates[i] = drawSpriteAt(g, drawInfo[0], curFrame, drawX, posY, 1);
                                    frameStates[i] = drawSpriteAt(g, drawInfo[0], curFrame, drawX, posY, 2);
                                } else if (GameConfig.layoutValue22 != 6 || screenIndex != 0 || drawInfo[0] != 9) {
                                    // While registering on screen 2, sets 5 and 42 leave out part
                                    // 13 on layout 14 and part 14 on layouts 12, 15 and 17, and
                                    // draw whole otherwise.
                                    if (screenIndex == 2 && GameState.flagSet && GameState.isRegistering
                                            && (drawInfo[0] == 5 || drawInfo[0] == 42)) {
                                        if (GameConfig.layoutValue22 != 12 && GameConfig.layoutValue22 != 15
                                                && GameConfig.layoutValue22 != 17) {
                                            if (GameConfig.layoutValue22 == 14) {
                                                frameStates[i] = drawSpritesExcept(g, drawInfo[0], curFrame, drawX, posY, 13);
                                            } else {
                                                frameStates[i] = drawSprite(g, drawInfo[0], curFrame, drawX, posY);
                                            }
                                        } else {
                                            frameStates[i] = drawSpritesExcept(g, drawInfo[0], curFrame, drawX, posY, 14);
                                        }
                                    } else if (screenIndex == 10 && GameConfig.layoutValue22 == 15
                                            && GameState.screenHeight == 720 && drawInfo[0] == 42) {
                                        frameStates[i] = drawSpritesExcept(g, drawInfo[0], curFrame, drawX, posY, 14);
                                    } else {
                                        frameStates[i] = drawSprite(g, drawInfo[0], curFrame, drawX, posY);
                                    }
                                }
                            } else {
                                frameStates[i] = drawSpriteAt(g, drawInfo[0], curFrame, drawX, posY, 1);
                                frameStates[i] = drawSpriteAt(g, drawInfo[0], curFrame, drawX, posY, 2);
                            }
                        }
                    } else if (screenIndex == 0 && drawInfo[0] == 6 && GameConfig.layoutValue22 == 15
                            && (GameState.screenHeight < 800 || GameState.screenWidth < 1280)) {
                        frameStates[i] = drawSpriteAt(g, drawInfo[0], curFrame, 0, posY + (GameState.mapOffsetY << 1), 0);
                        frameStates[i] = drawSpriteAt(g, drawInfo[0], curFrame, drawX - GameState.mapOffsetX, posY + (GameState.mapOffsetY << 1), 1);
                        frameStates[i] = drawSpriteAt(g, drawInfo[0], curFrame, drawX - GameState.mapOffsetX, posY + (GameState.mapOffsetY << 1), 2);
                    } else if (screenIndex == 0 && drawInfo[0] == 6 && GameConfig.layoutValue22 == 12
                            && (GameState.screenHeight < 600 || GameState.screenWidth < 1024)) {
                        frameStates[i] = drawSpriteAt(g, drawInfo[0], curFrame, 0, posY + (GameState.mapOffsetY << 1), 0);
                        frameStates[i] = drawSpriteAt(g, drawInfo[0], curFrame, drawX - GameState.mapOffsetX, posY + (GameState.mapOffsetY << 1), 1);
                        frameStates[i] = drawSpriteAt(g, drawInfo[0], curFrame, drawX - GameState.mapOffsetX, posY + (GameState.mapOffsetY << 1), 2);
                    } else if (screenIndex == 2 && GameState.flagSet && GameState.isRegistering
                            && (drawInfo[0] == 5 || drawInfo[0] == 42)) {
                        if (GameConfig.layoutValue22 != 12 && GameConfig.layoutValue22 != 15
                                && GameConfig.layoutValue22 != 17) {
                            if (GameConfig.layoutValue22 == 14) {
                                frameStates[i] = drawSpritesExcept(g, drawInfo[0], curFrame, drawX, posY, 13);
                            } else {
                                frameStates[i] = drawSprite(g, drawInfo[0], curFrame, drawX, posY);
                            }
                        } else {
                            frameStates[i] = drawSpritesExcept(g, drawInfo[0], curFrame, drawX, posY, 14);
                        }
                    } else if (screenIndex == 10 && GameConfig.layoutValue22 == 15
                            && GameState.screenHeight == 720 && drawInfo[0] == 42) {
                        frameStates[i] = drawSpritesExcept(g, drawInfo[0], curFrame, drawX, posY, 14);
                    } else {
                        frameStates[i] = drawSprite(g, drawInfo[0], curFrame, drawX, posY);
                    }
                }
                // Item entries in states 1 to 3 are drawn again with frame state + 1 at the stored
                // y, and that draw replaces the stored counter. Entry 15 is included only when
                // flagA or flagB is set.
                if (screenIndex == 0 && !GameState.hideMainMenu && i >= 11 && GameState.itemStates[i - 11] != 0
                        && GameState.itemStates[i - 11] < 4
                        && (ResourcesCache.flagA || ResourcesCache.flagB || i != 15)) {
                    frameStates[i] = drawSprite(g, drawInfo[0], GameState.itemStates[i - 11] + 1, drawX, drawInfo[2]);
                }
                if (screenIndex == 0 && !GameState.hideMainMenu && i == 10 && GameState.itemStates[5] != 0
                        && GameState.itemStates[5] < 4) {
                    frameStates[i] = drawSprite(g, drawInfo[0], GameState.itemStates[5] + 1, drawX, drawInfo[2]);
                }
                // Screen 0 entry 1 adds the optional badge with its caption centred in badgeRect,
                // then the title. Without any of the WLOG, ZN or zn settings, or without a logo
                // image, the title is frame 2 or 1 of the set depending on ILANG; otherwise each
                // layout combines the logo image with parts of frame 1 or 2 in its own way.
                if (screenIndex == 0 && i == 1) {
                    if (ResourcesCache.flagH) {
                        drawSprite(g, drawInfo[0], 3, GameState.badgeRect[0], GameState.badgeRect[1]);
                        BitmapFont badgeFont = GameState.fonts[1];
                        String badgeText = ResourcesCache.lookup("T145");
                        int badgeX = GameState.badgeRect[0];
                        int badgeCenterX = (GameState.badgeRect[2] >> 1) + badgeX;
                        int badgeY = GameState.badgeRect[1];
                        badgeFont.draw(g, badgeText, badgeCenterX, GameConfig.layoutValue107 + badgeY, 17);
                    }
                    int logoShift;
                    if (GameConfig.layoutValue22 == 6) {
                        logoShift = 4;
                    } else {
                        logoShift = 0;
                    }
                    int logoX = drawInfo[1] - GameState.mapOffsetX + logoShift;
                    if (ResourcesCache.getInt("WLOG", 0) != 1 && ResourcesCache.getInt("ZN", 0) != 1
                            && ResourcesCache.getInt("zn", 0) != 1 || GameState.logoImage == null) {
                        drawSprite(g, drawInfo[0], ResourcesCache.getInt("ILANG", 1) != 0 ? 2 : 1, logoX, GameConfig.layoutValue103);
                    } else if (GameConfig.layoutValue22 == 9) {
                        drawSprite(g, drawInfo[0], ResourcesCache.getInt("ILANG", 1) != 0 ? 2 : 1, logoX, GameConfig.layoutValue103);
                        g.drawImage(GameState.logoImage, animations[drawInfo[0]][2][0].cost + logoX,
                                animations[drawInfo[0]][2][0].duration + GameConfig.layoutValue103, 20);
                    } else if (GameConfig.layoutValue22 == 10) {
                        drawSpritesExcept(g, drawInfo[0], 1, logoX, GameConfig.layoutValue103, 0);
                        g.drawImage(GameState.logoImage, animations[drawInfo[0]][1][0].cost + logoX,
                                animations[drawInfo[0]][1][0].duration + GameConfig.layoutValue103, 20);
                    } else if (GameConfig.layoutValue22 == 11) {
                        drawSprite(g, drawInfo[0], 1, logoX, GameConfig.layoutValue103);
                        g.drawImage(GameState.logoImage, animations[drawInfo[0]][1][0].cost + logoX,
                                animations[drawInfo[0]][1][0].duration + GameConfig.layoutValue103, 20);
                    } else if (GameConfig.layoutValue22 == 14) {
                        g.drawImage(GameState.logoImage, animations[drawInfo[0]][1][0].cost + logoX,
                                animations[drawInfo[0]][1][0].duration + GameConfig.layoutValue103, 20);
                        drawSpriteAt(g, drawInfo[0], 1, logoX, GameConfig.layoutValue103, 1);
                    } else if (GameConfig.layoutValue22 == 12) {
                        g.drawImage(GameState.logoImage, animations[drawInfo[0]][1][0].cost + logoX,
                                animations[drawInfo[0]][1][0].duration + GameConfig.layoutValue103, 20);
                        drawSpriteAt(g, drawInfo[0], 1, logoX, GameConfig.layoutValue103, 1);
                    } else if (GameConfig.layoutValue22 == 15) {
                        g.drawImage(GameState.logoImage, animations[drawInfo[0]][1][0].cost + logoX,
                                animations[drawInfo[0]][1][0].duration + GameConfig.layoutValue103, 20);
                        drawSpriteAt(g, drawInfo[0], 1, logoX, GameConfig.layoutValue103, 1);
                    } else {
                        drawSpriteAt(g, drawInfo[0], 1, logoX, GameConfig.layoutValue103, 1);
                        g.drawImage(GameState.logoImage, animations[drawInfo[0]][1][2].cost + logoX,
                                animations[drawInfo[0]][1][2].duration + GameConfig.layoutValue103, 20);
                    }
                }
                // Draws the screen 2 flag at its marker step: frame 9 for a single language,
                // otherwise ILANG + 3. Frame 0 is laid over it when setting 0 or 3 is 1, and
                // frames 1 and 2 alternate on frame counter parity when setting 1 is 1. At step 2
                // the flag sits 11 pixels right of the entry.
                if (screenIndex == 2 && i == 5 && !GameState.flagSet && GameConfig.layoutValue22 != 2) {
                    int markerX = markerOffsets[markerFrame][0] + drawInfo[1] - GameState.mapOffsetX;
                    int markerDy = markerOffsets[markerFrame][1];
                    int markerY = drawInfo[2] + markerDy;
                    int flagFrame = 9;
                    if (GameState.languageCount > 1) {
                        flagFrame = ResourcesCache.getInt("ILANG", 0) + 3;
                    }
                    frameStates[i] = drawSprite(g, drawInfo[0], flagFrame, markerX, markerY);
                    if (GameState.settings[0] == 1 || GameState.settings[3] == 1) {
                        drawSprite(g, drawInfo[0], 0, markerX, markerY);
                    }
                    if (GameState.settings[1] == 1) {
                        drawSprite(g, drawInfo[0], GameState.frameCounter % 2 + 1, markerX, markerY);
                    }
                }
                // frameIds is reallocated whenever its length differs from this screen's entry
                // count, which drops the values from the previous screen; findSpriteInFrame reads
                // frameIds[0].
                if (GameState.frameIds == null || GameState.frameIds != null && GameState.frameIds.length != secondaryCount) {
                    GameState.frameIds = new int[secondaryCount];
                }
                GameState.frameIds[i] = drawInfo[0];
            }
        }
        // Corner icon 0 marks news waiting on screen 3 and icon 1 is shown otherwise when the
        // cache has loaded; screen 1 shows icon 1 while the counter is positive.
        if (screenIndex == 3) {
            if (OnlineSession.newsTime > 0L) {
                if (GameState.onlineMessages != null && GameState.onlineMessages[4] != null && ResourcesCache.flagL) {
                    drawCornerIcon(g, 0);
                }
            } else if (ResourcesCache.loadedFlag) {
                drawCornerIcon(g, 1);
            }
        }
        if (screenIndex == 1 && ResourcesCache.counter > 0) {
            drawCornerIcon(g, 1);
        }
        if (GameState.busy && screenIndex == 0) {
            g.drawImage(GameState.busyIcon, GameState.screenWidth - 3, 3, 24);
        }
        // Text records are drawn after the sprites so the text lands on top. On layout 2, screen 6
        // draws only record 3.
        int recordCount = screens[screenIndex].records == null ? 0 : screens[screenIndex].records.length;
        for (int r = 0; r < recordCount; r++) {
            if (GameConfig.layoutValue22 != 2 || screenIndex != 6 || r == 3) {
                byte fontIdx = screens[screenIndex].records[r].kind;
                int textId = screens[screenIndex].records[r].amount;
                int textX = screens[screenIndex].records[r].cost;
                int textY = screens[screenIndex].records[r].duration;
                byte align = screens[screenIndex].records[r].enabled;
                byte anchor = screens[screenIndex].records[r].locked;
                int maxWidth = screens[screenIndex].records[r].level;
                byte visibleFlag = screens[screenIndex].records[r].visible;
                if (GameConfig.layoutValue22 == 15 && GameState.screenHeight < 800 && screenIndex >= 1 && screenIndex <= 6) {
                    textY += GameState.mapOffsetY << 1;
                }
                if (GameConfig.layoutValue22 == 12 && GameState.screenHeight < 600 && screenIndex >= 1 && screenIndex <= 6
                        && (screenIndex != 6 || r != 1) && textY >= 50) {
                    textY += GameState.mapOffsetY << 1;
                }
                // The width is stored as one byte, so three codes stand for wider widths: 255
                // means 1000, 247 means 275 and 250 means 300; any other value is used as pixels.
                if (maxWidth == 255) {
                    maxWidth = 1000;
                }
                if (maxWidth == 247) {
                    maxWidth = 275;
                }
                if (maxWidth == 250) {
                    maxWidth = 300;
                }
                // Anchors 0 to 2 measure x from the left, from the centre and from the right;
                // anchors 3 to 5 do the same with y measured from the bottom. Anchor 5 with x 20
                // and y 30 on a 480 by 320 screen gives (460, 290).
                if (anchor >= 3) {
                    textY = BaseCanvas.screenHeight - textY;
                }
                if (anchor == 1 || anchor == 4) {
                    textX = (BaseCanvas.screenWidth >> 1) + textX;
                }
                if (anchor == 2 || anchor == 5) {
                    textX = BaseCanvas.screenWidth - textX;
                }
                // Line spacing of -1 pulls wrapped lines one pixel closer than the font's own
                // height; screens 4 and 5 on layout 10 use -5.
                int lineSpacing = -1;
                int visible = 1;
                if (GameConfig.layoutValue22 == 12 && textId == 59) {
                    maxWidth = 380;
                }
                if (GameConfig.layoutValue22 == 15 && GameState.screenWidth < 1280 && screenIndex == 2 && !GameState.flagSet && textId != 2) {
                    textX -= 50;
                }
                if (GameConfig.layoutValue22 == 12 && GameState.screenWidth < 1024 && screenIndex == 2 && !GameState.flagSet && textId != 2) {
                    textX -= GameState.mapOffsetX;
                }
                if (GameConfig.layoutValue22 == 14 && GameState.screenWidth < 960 && screenIndex == 2 && !GameState.flagSet && textId != 2) {
                    textX -= GameState.mapOffsetX;
                }
                // Text 119 is hidden while an auth marker exists, a dialog is open or SMS is
                // enabled.
                if ((GameState.authMarker != null || GameState.dialogOpen || AppCtrl.smsEnabled) && textId == 119) {
                    visible = 0;
                }
                if (GameConfig.layoutValue22 == 6) {
                    if (textId == 119 || textId == 135) {
                        maxWidth += maxWidth >> 1;
                        textX = (GameState.screenWidth >> 1) + GameState.mapOffsetX + 20;
                    }
                    if (textId >= 120 && textId <= 126) {
                        maxWidth += 10;
                        textX -= 10;
                    }
                }
                if (GameConfig.layoutValue22 == 11) {
                    if (textId == 119 || textId == 135) {
                        maxWidth = GameState.screenWidth - 300;
                        textX = 230;
                        align = 20;
                    }
                    if (textId >= 120 && textId <= 126) {
                        maxWidth += 10;
                        textX -= 10;
                    }
                }
                if (GameConfig.layoutValue22 == 12) {
                    if (textId == 119 || textId == 135) {
                        maxWidth = GameState.screenWidth - 300;
                        textX = 230;
                        align = 20;
                    }
                    if (textId >= 120 && textId <= 126) {
                        maxWidth += 10;
                        textY += 20;
                        textX -= 5;
                    }
                }
                if (GameConfig.layoutValue22 == 12 && GameState.screenHeight < 600 && (textId == 119 || textId == 135)) {
                    textY -= 600 - GameState.screenHeight;
                    maxWidth += 80;
                }
                if (GameConfig.layoutValue22 == 14) {
                    if (textId == 119 || textId == 135) {
                        maxWidth = GameState.screenWidth - 300;
                        textX = 230;
                        align = 20;
                    }
                    if (textId >= 120 && textId <= 126) {
                        maxWidth += 10;
                        textX -= 5;
                        textY += 20;
                    }
                }
                if (GameConfig.layoutValue22 == 15) {
                    if (textId == 119 || textId == 135) {
                        maxWidth = GameState.screenWidth - 300;
                        textX = 230;
                        align = 20;
                    }
                    if (textId >= 120 && textId <= 126) {
                        maxWidth += 10;
                        textX -= 5;
                        textY += 70;
                    }
                }
                if (GameConfig.layoutValue22 == 15 && GameState.screenHeight < 800 && (textId == 119 || textId == 135)) {
                    textY -= 40;
                    maxWidth += 80;
                }
                if (GameState.hideMainMenu && screenIndex == 0) {
                    visible = 0;
                }
                if (ResourcesCache.getInt("ILANG", 0) == 9 && GameConfig.layoutValue22 == 3
                        && ResourcesCache.getInt("ILANG", 0) == 9 && textId >= 74 && textId <= 81) {
                    textX = 77;
                    maxWidth = 98;
                }
                // Text comes from the "T" key of the record's id; the steps below swap it for
                // other keys, player names or appended setting values on particular screens.
                String text = ResourcesCache.lookup("T" + textId);
                if (screenIndex == 0 && textId == 1) {
                    text = ResourcesCache.lookup("M8");
                }
                int shiftX = 0;
                int shiftY = 0;
                // Screen 2 records: record 1 shows the language name, and records 2 to 4 append a
                // setting value looked up as "T" plus setting + 114. Setting 3 equal to -1, or an
                // unavailable second setting, shows "NA" instead.
                if (screenIndex == 2) {
                    if (r == 1) {
                        text = ResourcesCache.lookup("LANG");
                    } else if (r == 2) {
                        if (GameState.settings[3] == -1) {
                            text = text + " " + ResourcesCache.lookup("NA");
                        } else {
                            text = text + " " + ResourcesCache.lookup("T" + (GameState.settings[3] + 114));
                        }
                    } else if (r == 3) {
                        if (GameState.secondSettingAvailable) {
                            text = text + " " + ResourcesCache.lookup("T" + (GameState.settings[1] + 114));
                        } else {
                            text = text + " " + ResourcesCache.lookup("NA");
                        }
                    } else if (r == 4) {
                        text = text + " " + ResourcesCache.lookup("T" + (GameState.settings[0] + 114));
                    }
                    if ((GameConfig.layoutValue22 == 11 || GameConfig.layoutValue22 == 6) && !GameState.flagSet && r != 0) {
                        shiftX = 0 - GameState.mapOffsetX;
                    }
                }
                if (screenIndex == 2 && r > 0 && GameState.flagSet || screenIndex == 1 && r == 0) {
                    visible = 0;
                }
                if (screenIndex == 2 && textId == 2 && GameState.flagSet && GameState.isRegistering) {
                    visible = 0;
                }
                // Screen 6 shows the selected product. Products 7 to 9 use FREE keys; others use
                // "T" plus product + 120 for the title and + 127 for the description, so product 2
                // shows T122 and T129.
                if (screenIndex == 6) {
                    if (r == 0) {
                        if (GameState.selectedProduct == 7) {
                            text = ResourcesCache.lookup("FREE7");
                        } else if (GameState.selectedProduct == 8) {
                            text = ResourcesCache.lookup("FREE9");
                        } else if (GameState.selectedProduct == 9) {
                            text = ResourcesCache.lookup("FREE11");
                        } else {
                            text = ResourcesCache.lookup("T" + (GameState.selectedProduct + 120));
                        }
                        if (GameConfig.layoutValue22 == 3 && GameState.screenHeight < 200) {
                            shiftY = -8;
                        }
                        if (GameConfig.layoutValue22 == 11) {
                            shiftY += 15;
                        }
                    } else if (r == 1) {
                        if (GameState.selectedProduct == 7) {
                            text = ResourcesCache.lookup("FREE8");
                        } else if (GameState.selectedProduct == 8) {
                            text = ResourcesCache.lookup("FREE10");
                        } else if (GameState.selectedProduct == 9) {
                            text = ResourcesCache.lookup("FREE12");
                        } else {
                            text = ResourcesCache.lookup("T" + (GameState.selectedProduct + 127));
                        }
                    } else if (r == 2) {
                        // Record 2 is hidden when the product's level data is 0, shows T135 when
                        // it is 2, and is hidden for products 7 and above in state 2.
                        visible = GameState.levelData[GameState.selectedProduct] == 0 ? 0 : visible;
                        if (GameState.levelData[GameState.selectedProduct] == 2) {
                            text = ResourcesCache.lookup("T135");
                        }
                        if (GameState.levelData[GameState.selectedProduct] == 2 && GameState.selectedProduct >= 7) {
                            visible = 0;
                        }
                    } else if (r == 4) {
                        // Record 4 appends the price and is shown only for products 4 to 6 whose
                        // level data is 2.
                        text = text + " " + new Integer(GameState.productPrices[1]).toString();
                        if (GameState.levelData[GameState.selectedProduct] != 2 || GameState.selectedProduct < 4
                                || GameState.selectedProduct >= 7) {
                            visible = 0;
                        }
                        if (GameConfig.layoutValue22 == 15) {
                            shiftY = 25;
                        } else if (GameConfig.layoutValue22 == 11) {
                            shiftY = -30;
                        }
                    }
                    if (r <= 4) {
                        shiftX = -GameState.mapOffsetX;
                    }
                    if (r == 4 && GameConfig.layoutValue22 == 11) {
                        shiftX -= 90;
                    }
                } else {
                    shiftY = 0;
                }
                // On screen 0, records other than 6 are shown only when itemStates[r] is 4,
                // matching the sprite rule for items.
                if (screenIndex == 0 && (r != 6 && GameState.itemStates[r] != 4)) {
                    visible = 0;
                }
                if ((screenIndex == 3 || screenIndex == 10) && r != 0) {
                    shiftX = -GameState.mapOffsetX;
                }
                if (GameConfig.layoutValue22 == 15 && GameState.screenWidth < 1280 && textId == 116 && screenIndex == 6) {
                    shiftX = 0;
                }
                if ((screenIndex == 4 || screenIndex == 5) && GameConfig.layoutValue22 == 10) {
                    lineSpacing = -5;
                }
                if (r != 0 && (screenIndex == 4 || screenIndex == 5 || screenIndex == 8 || screenIndex == 9)) {
                    shiftX = -GameState.mapOffsetX;
                }
                if (screenIndex == 2 && r == 1 && ResourcesCache.getInt("ILANG", 0) == 9 && ResourcesCache.getInt("NEA", 0) == 0) {
                    text = "a";
                }
                if (screenIndex == 2 && r == 5) {
                    text = GameState.players[GameState.playerIndex].name;
                }
                if (screenIndex == 10 && r == 1) {
                    fontIdx = 4;
                }
                // Record 4 of screen 0 needs flagA or flagB to show, and flagB also changes its
                // text to T47.
                int show = screenIndex == 0 && r == 4 && !ResourcesCache.flagA && !ResourcesCache.flagB ? 0 : visible;
                if (screenIndex == 0 && r == 4 && ResourcesCache.flagB) {
                    text = ResourcesCache.lookup("T47");
                }
                // On screen 3 with news active, only text ids 4 and 151 are drawn, from online
                // messages 0 and 1; the second is centred on the screen with half a line height of
                // spacing.
                if (show != 0) {
                    if (screenIndex == 3) {
                        if (OnlineSession.newsTime > 0L && GameState.onlineMessages != null) {
                            if (textId == 4) {
                                drawWrappedText(g, GameState.onlineMessages[0], fontIdx, textX + shiftX, textY + shiftY, align, maxWidth, lineSpacing);
                            }
                            if (textId == 151) {
                                drawWrappedText(g, GameState.onlineMessages[1], fontIdx, GameState.screenWidth >> 1, textY + shiftY, align,
                                        GameConfig.layoutValue324, GameState.fonts[fontIdx].getHeight() >> 1);
                            }
                        } else {
                            drawWrappedText(g, text, fontIdx, textX + shiftX, textY + shiftY, align, maxWidth, lineSpacing);
                        }
                    } else {
                        drawWrappedText(g, text, fontIdx, textX + shiftX, textY + shiftY, align, maxWidth, lineSpacing);
                    }
                }
            }
        }

        // Runs once per screen change. A screen without text records has no indices, so every slot
        // is 0 and slot 8 is set to 255 to turn off the automatic state switch.
        if (needsReset) {
            for (int m = 0; m < 10; ++m) {
                screenState[m] = screens[screenIndex].indices == null ? 0 : screens[screenIndex].indices[m];
            }
            if (screens[screenIndex].indices == null) {
                screenState[8] = 255;
            }
            needsReset = false;
        }

        // Counts slot 9 down by one per draw. With a stored count of 30, the switch happens on the
        // 30th draw, and the state is assigned again on every later draw until another screen
        // index resets it.
        if (screenState[8] != 255) {
            if (--screenState[9] <= 0) {
                GameState.screenState = screenState[8];
                MonetizationHelper.refreshAds();
            }
        }
    }

    /**
     * Draws layer 0 as ground and then the map objects, each shifted by the scroll offset. In the
     * alternate layout the ground is drawn only when drawGround is set. This needs a level loaded
     * from a "b.l" or "c.l" file, since only those fill effects.
     */
    public static void drawMapObjects(Graphics g, int scrollX, int scrollY, boolean drawGround) {
        int i = 0;
        if (GameConfig.useAlternateLayout) {
            if (drawGround) {
                drawLayer(g, 0, -scrollX, -scrollY);
            }
        } else {
            drawLayer(g, 0, -scrollX, -scrollY);
        }
        for (; i < effects.length; i++) {
            int set = effects[i].x;
            int posX = effects[i].y;
            int posY = effects[i].weight;
            byte flags = effects[i].flags;
            int frame = frameStates[i];
            // Only objects with flags 1 are drawn. Set 4 objects are left out in the ground pass
            // unless showMarkers is on. The counters are indexed by object position, in the same
            // array drawScreen uses.
            if (flags == 1 && (GameState.showMarkers || !drawGround || set != 4)) {
                frameStates[i] = drawSprite(g, set, frame, posX - scrollX, posY - scrollY);
            }
        }
    }

    /**
     * Sets the follow target. With a follow speed of 0 the smoothed point jumps to the target,
     * otherwise updateCamera eases it. A mode change picks the horizontal offset: mode 0 centres
     * the view, so a 320-wide view on a 480-wide screen gets 80, mode 1 right-aligns it and mode 2
     * puts it at 0.
     */
    public static void setCameraTarget(int x, int y, int mode) {
        if (followSpeed == 0) {
            targetX = x;
            targetY = y;
            smoothX = x;
            smoothY = y;
        } else {
            targetX = x;
            targetY = y;
        }
        if (cameraMode != mode) {
            cameraMode = mode;
            if (cameraMode == 0) {
                targetOffsetX = GameState.screenWidth - viewWidth >> 1;
            } else if (cameraMode == 1) {
                targetOffsetX = GameState.screenWidth + 0 - viewWidth;
            } else if (cameraMode == 2) {
                targetOffsetX = 0;
            }
        }
    }

    /**
     * Stores the view size, speed and mode directly without recomputing targetOffsetX, so a
     * following setCameraTarget with the same mode leaves the offset unchanged.
     */
    public static void setCameraParams(int width, int height, int speed, int mode) {
        viewWidth = width;
        viewHeight = height;
        followSpeed = speed;
        cameraMode = mode;
    }

    // Moves target towards current by at most maxStep
    public static int approach(int current, int target, int maxStep) {
        // Returns target when it is within maxStep of current, otherwise the point maxStep away
        // from current in its direction: approach(10, 50, 8) gives 18 and approach(10, 12, 8)
        // gives 12. A maxStep of 0 returns current.
        if (target != current) {
            if (target > current) {
                if (target > current + maxStep) {
                    target = current + maxStep;
                }
            } else if (target < current && target < current - maxStep) {
                target = current - maxStep;
            }
        }
        return target;
    }

    /**
     * Eases the followed point, turns it into a top-left camera position that keeps the view
     * centred, and clamps it to the map. The order matters: the clamps run first, and a map
     * smaller than the screen then replaces the result with a centred negative offset.
     */
    public static void updateCamera() {
        if (offsetX != targetOffsetX) {
            offsetX = approach(offsetX, targetOffsetX, 0);
        }
        if (smoothX != targetX) {
            smoothX = approach(smoothX, targetX, followSpeed);
        }
        // With a 480-wide screen and a 320-wide view, the camera sits 80 pixels left of the
        // followed point.
        cameraX = smoothX - (GameState.screenWidth - viewWidth >> 1);
        if (cameraX < 0) {
            cameraX = 0;
        }
        if (cameraX > mapWidth - GameState.screenWidth) {
            cameraX = mapWidth - GameState.screenWidth;
        }
        if (smoothY != targetY) {
            smoothY = approach(smoothY, targetY, followSpeed);
        }
        cameraY = smoothY - (GameState.screenHeight - viewHeight >> 1);
        if (cameraY < 0) {
            cameraY = 0;
        }
        if (cameraY > mapHeight - GameState.screenHeight) {
            cameraY = mapHeight - GameState.screenHeight;
        }
        // A map narrower than the screen is centred: a 300-wide map on a 480-wide screen gives
        // cameraX = -90.
        if (mapWidth < GameState.screenWidth) {
            cameraX = mapWidth - GameState.screenWidth >> 1;
        }
        if (mapHeight < GameState.screenHeight) {
            cameraY = mapHeight - GameState.screenHeight >> 1;
        }
    }

    /**
     * Linear interpolation from the from-point toward the to-point after elapsed of total steps,
     * truncating toward zero. From (0, 0) to (100, 50) with total 4 and elapsed 1 gives (25, 12);
     * a total of 0 returns the from-point.
     */
    public static int[] interpolate(int toX, int toY, int fromX, int fromY, int total, int elapsed) {
        int[] point = new int[2];
        if (total == 0) {
            point[0] = fromX;
            point[1] = fromY;
        } else {
            point[0] = (toX - fromX) * elapsed / total + fromX;
            point[1] = (toY - fromY) * elapsed / total + fromY;
        }
        return point;
    }

    // Inverse lookup in the cosine table, returns degrees
    private static int acosIndex(int cosValue) {
        // Returns the first angle whose table value and next value bracket cosValue. A value of 50
        // matches at 60, since entry 60 is 50 and entry 61 is 48. A value outside -100..100
        // matches nothing and gives 0.
        int angle;
        for (angle = 0; angle < 179; angle++) {
            if (cosTable[angle] >= cosValue && cosTable[angle + 1] <= cosValue) {
                return angle;
            }
        }
        angle = 0;
        return angle;
    }

    // Integer square root by Newton iteration
    public static int isqrt(int value) {
        // Newton steps on floor square roots, stopping once the estimate stops falling. For 10 the
        // estimates go 10, 5, 3, 3, so the result is 3. Zero and negative inputs give 0.
        if (value > 0) {
            int next = value;
            int prev = value;
            while (true) {
                next = next + value / next >> 1;
                if (prev <= next) {
                    return prev;
                }
                prev = next;
            }
        }
        return 0;
    }

    /**
     * Angle in degrees between the direction to the target and a leftward reference vector, found
     * by taking the cosine scaled by 100 and looking it up in the cosine table; targets below the
     * start (dy > 0) are mirrored to 360 minus the angle. A target 10 pixels left gives 0, 10
     * pixels above gives 89, 10 pixels below gives 271, and 10 pixels right gives 178.
     */
    public static int angleTo(int fromX, int fromY, int toX, int toY) {
        int angle;
        if (fromX == toX && fromY == toY) {
            angle = 0;
        } else {
            int dx = toX - fromX;
            int dy = toY - fromY;
            // isqrt(10000) is 100, so the expression is -100 * dx * 100 / (100 * distance). For dx
            // = 10 at distance 10 that is -100000 / 1000 = -100.
            angle = acosIndex((-100 * dx + 0 * dy) * 100 / (isqrt(10000) * isqrt(dx * dx + dy * dy)));
            if (0 * dx + -100 * dy < 0) {
                angle = 360 - angle;
            }
        }
        return angle;
    }

    /**
     * True when every character is in the allowed set, so an empty string also gives true. Level
     * kind 5 always gives false, and compactDigits removes 'K' and 'X' from the set.
     */
    public static boolean isDigitString(String text) {
        if (GameState.levelKind != 5) {
            String allowed = "0123456789K/[]$:X+a";
            if (GameState.compactDigits) {
                allowed = "0123456789/[]$:+a";
            }
            int length = text.length();
            for (int i = 0; i < length; i++) {
                if (allowed.indexOf(text.charAt(i)) < 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Draws a reduced form of screen 2. It draws its layers, only entries 1 and 2 (and entry 10 on
     * the listed layouts) as sprites, the language flag at entry 5 unless hideMainMenu is set, and
     * the first record with text id 2 using the "ONLINE" string. It shares the counters, marker
     * step and frameIds with drawScreen.
     */
    public static void drawOnlineMenu(Graphics g) {
        if (screens[2].primaryLayer != null) {
            int length = screens[2].primaryLayer.length;
            for (int i = 0; i < length; i++) {
                drawLayer(g, screens[2].primaryLayer[i].x, screens[2].primaryLayer[i].y, screens[2].primaryLayer[i].z);
            }
        }
        int secondaryCount;
        if (screens[2].secondaryLayer == null) {
            secondaryCount = 0;
        } else {
            secondaryCount = screens[2].secondaryLayer.length;
        }
        // Uses the same screen number as drawScreen, so switching between this method and
        // drawScreen for screen 2 keeps the animation counters running instead of resetting them.
        if (currentScreen != 2) {
            for (int k = 0; k < frameStates.length; k++) {
                frameStates[k] = 0;
            }
            currentScreen = 2;
            needsReset = true;
        }
        for (int i = 0; i < secondaryCount; i++) {
            int[] drawInfo = {screens[2].secondaryLayer[i].x, screens[2].secondaryLayer[i].y, screens[2].secondaryLayer[i].z};
            if (GameConfig.layoutValue22 == 15 && (GameState.screenHeight < 800 || GameState.screenWidth < 1280)) {
                if (drawInfo[0] == 2) {
                    drawSprite(g, 2, 0, 0, 0);
                }
                if (drawInfo[0] == 5) {
                    drawSpritesExcept(g, 5, 0, 0, 0, 14);
                }
                if (GameState.screenWidth < 1280 && drawInfo[0] == 12) {
                    drawInfo[1] -= 3;
                }
            }
            if (GameConfig.layoutValue22 == 12 && (GameState.screenHeight < 600 || GameState.screenWidth < 1024)) {
                if (drawInfo[0] == 2) {
                    GameState.drawScaledSprite(g, 2);
                }
                if (drawInfo[0] == 5) {
                    GameState.drawScaledSpriteExcept(g, 5, 14);
                }
                if (drawInfo[0] == 12) {
                    drawInfo[2] -= GameState.mapOffsetY << 1;
                }
                if (drawInfo[0] == 32) {
                    drawInfo[2] -= GameState.mapOffsetY << 1;
                }
            }
            int curFrame = frameStates[i];
            if (i == 5) {
                markerFrame++;
                if (markerFrame >= markerOffsets.length) {
                    markerFrame = 0;
                }
            }
            int posX = drawInfo[1];
            int posY = drawInfo[2];
            // Same x shifts as screen 2 in drawScreen: all entries but 1 move left by mapOffsetX,
            // and entries 2 and 3 move by it a second time.
            if (i != 1) {
                posX -= GameState.mapOffsetX;
            }
            if (i == 2 || i == 3) {
                posX -= GameState.mapOffsetX;
            }
            boolean allowDraw = i == 1 || i == 2;
            if (i == 10 && GameConfig.layoutValue22 == 6) {
                allowDraw = true;
            }
            if (i == 10 && (GameConfig.layoutValue22 == 10 || GameConfig.layoutValue22 == 11
                    || GameConfig.layoutValue22 == 12 || GameConfig.layoutValue22 == 14
                    || GameConfig.layoutValue22 == 15 || GameConfig.layoutValue22 == 17)) {
                allowDraw = true;
            }
            if (allowDraw) {
                // Sets 5 and 42 are the only ones that may leave out a part: part 13 on layout 14,
                // part 14 on layouts 12 and 15.
                if (drawInfo[0] != 5 && drawInfo[0] != 42) {
                    frameStates[i] = drawSprite(g, drawInfo[0], curFrame, posX, posY);
                } else if (GameConfig.layoutValue22 != 12 && GameConfig.layoutValue22 != 15) {
                    if (GameConfig.layoutValue22 == 14) {
                        frameStates[i] = drawSpritesExcept(g, drawInfo[0], curFrame, posX, posY, 13);
                    } else {
                        frameStates[i] = drawSprite(g, drawInfo[0], curFrame, posX, posY);
                    }
                } else {
                    frameStates[i] = drawSpritesExcept(g, drawInfo[0], curFrame, posX, posY, 14);
                }
            }
            if (i == 5 && GameConfig.layoutValue22 != 2 && !GameState.hideMainMenu) {
                int markerX = markerOffsets[markerFrame][0] + drawInfo[1] - GameState.mapOffsetX;
                int markerDy = markerOffsets[markerFrame][1];
                int markerY = drawInfo[2] + markerDy;
                int flagFrame = 9;
                if (GameState.languageCount > 1) {
                    flagFrame = ResourcesCache.getInt("ILANG", 0) + 3;
                }
                frameStates[i] = drawSprite(g, drawInfo[0], flagFrame, markerX, markerY);
                if (GameState.settings[0] == 1 || GameState.settings[3] == 1) {
                    drawSprite(g, drawInfo[0], 0, markerX, markerY);
                }
                if (GameState.settings[1] == 1) {
                    drawSprite(g, drawInfo[0], GameState.frameCounter % 2 + 1, markerX, markerY);
                }
            }
            if (GameState.frameIds == null || GameState.frameIds != null && GameState.frameIds.length != secondaryCount) {
                GameState.frameIds = new int[secondaryCount];
            }
            GameState.frameIds[i] = drawInfo[0];
        }
        int recordCount = screens[2].records == null ? 0 : screens[2].records.length;
        for (int r = 0; r < recordCount; r++) {
            byte fontIdx = screens[2].records[r].kind;
            int textId = screens[2].records[r].amount;
            int textX = screens[2].records[r].cost;
            int textY = screens[2].records[r].duration;
            byte align = screens[2].records[r].enabled;
            byte anchor = screens[2].records[r].locked;
            int maxWidth = screens[2].records[r].level;
            byte visibleFlag = screens[2].records[r].visible;
            if (maxWidth == 255) {
                maxWidth = 1000;
            }
            if (maxWidth == 247) {
                maxWidth = 275;
            }
            if (maxWidth == 250) {
                maxWidth = 300;
            }
            if (anchor >= 3) {
                textY = BaseCanvas.screenHeight - textY;
            }
            if (anchor == 1 || anchor == 4) {
                textX += BaseCanvas.screenWidth >> 1;
            }
            if (anchor == 2 || anchor == 5) {
                textX = BaseCanvas.screenWidth - textX;
            }
            // Only the first record with text id 2 is drawn; the loop stops there.
            if (textId == 2) {
                drawWrappedText(g, ResourcesCache.lookup("ONLINE"), fontIdx, textX, textY, align, maxWidth, -1);
                break;
            }
        }
    }

    /**
     * Draws screen 3 for the online info modes: mode 4 is the news list, 12 the score table, and
     * 13 help text or news. Only entries 0 to 3 (and 4 on the listed layouts) are processed, then
     * the corner icon for the mode, then the record with text id 4 as a header and the record with
     * id 151 as the body.
     */
    public static void drawInfoScreen(Graphics g) {
        if (screens[3].primaryLayer != null) {
            int length = screens[3].primaryLayer.length;
            for (int i = 0; i < length; i++) {
                drawLayer(g, screens[3].primaryLayer[i].x, screens[3].primaryLayer[i].y, screens[3].primaryLayer[i].z);
            }
        }
        int secondaryCount;
        if (screens[3].secondaryLayer == null) {
            secondaryCount = 0;
        } else {
            secondaryCount = screens[3].secondaryLayer.length;
        }
        if (currentScreen != 3) {
            for (int k = 0; k < frameStates.length; k++) {
                frameStates[k] = 0;
            }
            currentScreen = 3;
            needsReset = true;
        }
        for (int i = 0; i < secondaryCount; i++) {
            boolean allowDraw = true;
            int[] drawInfo = {screens[3].secondaryLayer[i].x, screens[3].secondaryLayer[i].y, screens[3].secondaryLayer[i].z};
            if (GameConfig.layoutValue22 == 15 && (GameState.screenHeight < 800 || GameState.screenWidth < 1280)) {
                if (drawInfo[0] == 2) {
                    drawSprite(g, 2, 0, 0, 0);
                    allowDraw = false;
                }
                if (drawInfo[0] == 5) {
                    drawSprite(g, 5, 0, 0, 0);
                    allowDraw = false;
                }
            }
            if (GameConfig.layoutValue22 == 12 && (GameState.screenHeight < 600 || GameState.screenWidth < 1024)) {
                if (drawInfo[0] == 2) {
                    GameState.drawScaledSprite(g, 2);
                    allowDraw = false;
                }
                if (drawInfo[0] == 5) {
                    GameState.drawScaledSpriteExcept(g, 5, -1);
                    allowDraw = false;
                }
                if (GameState.screenWidth < 1024 && drawInfo[0] == 12) {
                    drawInfo[1] -= 3;
                }
            }
            int curFrame = frameStates[i];
            // Entries past index 3, or past 4 on the listed layouts, are neither drawn nor
            // recorded in frameIds.
            if (i <= 3 || i == 4
                    && (GameConfig.layoutValue22 == 6 || GameConfig.layoutValue22 == 10
                    || GameConfig.layoutValue22 == 11 || GameConfig.layoutValue22 == 12
                    || GameConfig.layoutValue22 == 14 || GameConfig.layoutValue22 == 15
                    || GameConfig.layoutValue22 == 17)) {
                if (i == 3) {
                    curFrame = GameState.pressedButton == 101 ? 1 : 0;
                }
                int posX = drawInfo[1];
                int posY = drawInfo[2];
                if (i != 1) {
                    posX -= GameState.mapOffsetX;
                }
                if (i == 2 || i == 3) {
                    posX -= GameState.mapOffsetX;
                }
                // Set 12 is hidden while busy in mode 13, where the busy image is shown in the
                // middle instead.
                if (GameState.busy && GameState.infoMode == 13 && drawInfo[0] == 12) {
                    allowDraw = false;
                }
                if (allowDraw) {
                    frameStates[i] = drawSprite(g, drawInfo[0], curFrame, posX, posY);
                }
                if (GameState.frameIds == null || GameState.frameIds != null && GameState.frameIds.length != secondaryCount) {
                    GameState.frameIds = new int[secondaryCount];
                }
                GameState.frameIds[i] = drawInfo[0];
            }
        }
        // Mode 4 shows icon 1. Mode 13 shows icon 0 when news with a fourth message exists and
        // flagL is set, and otherwise icon 1 once the cache has loaded.
        switch (GameState.infoMode) {
            case 4:
                drawCornerIcon(g, 1);
                break;
            case 13:
                if (OnlineSession.newsTime > 0L) {
                    if (GameState.onlineMessages != null && GameState.onlineMessages[4] != null && ResourcesCache.flagL) {
                        drawCornerIcon(g, 0);
                    }
                    break;
                }
                if (ResourcesCache.loadedFlag) {
                    drawCornerIcon(g, 1);
                }
                break;
            default:
                break;
        }
        int recordCount = screens[3].records == null ? 0 : screens[3].records.length;
        for (int r = 0; r < recordCount; r++) {
            byte fontIdx = screens[3].records[r].kind;
            int textId = screens[3].records[r].amount;
            int textX = screens[3].records[r].cost;
            int textY = screens[3].records[r].duration;
            byte align = screens[3].records[r].enabled;
            byte anchor = screens[3].records[r].locked;
            int maxWidth = screens[3].records[r].level;
            byte visibleFlag = screens[3].records[r].visible;
            if (maxWidth == 255) {
                maxWidth = 1000;
            }
            if (maxWidth == 247) {
                maxWidth = 275;
            }
            if (maxWidth == 250) {
                maxWidth = 300;
            }
            if (anchor >= 3) {
                textY = BaseCanvas.screenHeight - textY;
            }
            if (anchor == 1 || anchor == 4) {
                textX += BaseCanvas.screenWidth >> 1;
            }
            if (anchor == 2 || anchor == 5) {
                textX = BaseCanvas.screenWidth - textX;
            }
            int shiftX;
            if (r != 0) {
                shiftX = -GameState.mapOffsetX;
            } else {
                shiftX = 0;
            }
            // Header text: "ONLINE" in mode 4 or on a score error, T161 or T0 for the score table
            // depending on scoreMode, and the first news message or T4 in mode 13.
            if (textId == 4) {
                if (GameState.infoMode == 4) {
                    drawWrappedText(g, ResourcesCache.lookup("ONLINE"), fontIdx, shiftX + textX, textY + 0, align, maxWidth, -1);
                } else if (GameState.infoMode == 12) {
                    if (OnlineBoard.errorCode != 0) {
                        drawWrappedText(g, ResourcesCache.lookup("ONLINE"), fontIdx, shiftX + textX, textY + 0, align, maxWidth, -1);
                    } else if (GameState.scoreMode == 2) {
                        drawWrappedText(g, ResourcesCache.lookup("T161"), fontIdx, shiftX + textX, textY + 0, align, maxWidth, -1);
                    } else {
                        drawWrappedText(g, ResourcesCache.lookup("T0"), fontIdx, shiftX + textX, textY + 0, align, maxWidth, -1);
                    }
                } else if (GameState.infoMode == 13) {
                    if (OnlineSession.newsTime > 0L && GameState.onlineMessages != null) {
                        drawWrappedText(g, GameState.onlineMessages[0], fontIdx, shiftX + textX, textY + 0, align, maxWidth, -1);
                    } else if (!GameState.busy) {
                        drawWrappedText(g, ResourcesCache.lookup("T4"), fontIdx, shiftX + textX, textY + 0, align, maxWidth, -1);
                    }
                }
            }
            if (textId == 151) {
                String text;
                switch (GameState.infoMode) {
                    case 12:
                        if (OnlineBoard.errorCode != 0) {
                            text = ResourcesCache.lookup("er" + OnlineBoard.errorCode);
                            break;
                        }
                        text = " ";
                        break;
                    case 13:
                        if (OnlineSession.newsTime > 0L && GameState.onlineMessages != null) {
                            text = GameState.onlineMessages[1];
                            break;
                        }
                        if (!GameState.busy) {
                            // Builds the help text from several T strings joined with '^' so each
                            // starts a new line. T154, when wider than the text area, gets a break
                            // after its first '@', and T69 gets a break at every space.
                            int textWidth = GameState.screenWidth - (GameConfig.layoutValue25 << 1);
                            if (ResourcesCache.getInt("WLOG", 0) != 1 && ResourcesCache.getInt("ABO154", 0) != 1) {
                                String help = ResourcesCache.lookup("T151") + "^" + ResourcesCache.lookup("T152");
                                help = help + "^" + ResourcesCache.lookup("T59");
                                help = help + "^" + ResourcesCache.lookup("T61");
                                help = help + "^" + ResourcesCache.lookup("T153");
                                help = (GameState.fonts[0].measureWidth(ResourcesCache.lookup("T154")) > textWidth
                                        ? help + "^" + replaceChar(ResourcesCache.lookup("T154"), '@', "@^", true)
                                        : help + "^" + ResourcesCache.lookup("T154")) + "^" + ResourcesCache.lookup("T67");
                                help = help + "^" + ResourcesCache.lookup("T68");
                                help = (GameState.fonts[0].measureWidth(ResourcesCache.lookup("T69")) > textWidth
                                        ? help + "^" + replaceChar(ResourcesCache.lookup("T69"), ' ', "^", false)
                                        : help + "^" + ResourcesCache.lookup("T69")) + "^" + ResourcesCache.lookup("T70");
                                text = help + " " + ResourcesCache.lookup("T71");
                                break;
                            }
                            text = ResourcesCache.lookup("T154");
                            break;
                        }
                        text = " ";
                        break;
                    default:
                        text = " ";
                        break;
                }
                // Mode 4 draws newsVisible lines starting at newsTop, each layoutValue1 apart,
                // with anchor 20 (TOP | LEFT). Arrow tiles from atlas 2 appear above when lines
                // are scrolled off the top and below when more remain.
                if (GameState.infoMode == 4) {
                    int lineY = OnlineBoard.newsY;
                    for (int line = 0; line < OnlineBoard.newsVisible; line++) {
                        GameState.fonts[0].draw(g, (String) OnlineBoard.newsLines.elementAt(OnlineBoard.newsTop + line),
                                GameConfig.layoutValue25, lineY, 20);
                        lineY += GameConfig.layoutValue1;
                    }
                    if (OnlineBoard.newsScrollable) {
                        if (OnlineBoard.newsTop > 0) {
                            int arrowFrame = 27;
                            if (GameConfig.layoutValue22 == 3 || GameConfig.layoutValue22 == 4) {
                                arrowFrame = 22;
                            }
                            drawTile(g, 2, arrowFrame, (GameState.screenWidth >> 1) - GameConfig.layoutValue8,
                                    OnlineBoard.newsY - GameConfig.layoutValue1 - GameConfig.layoutValue9, 0, 0, 0, 0);
                        }
                        if (OnlineBoard.newsTop + OnlineBoard.newsVisible < OnlineBoard.newsLines.size()) {
                            int arrowFrame = 22;
                            if (GameConfig.layoutValue22 == 3 || GameConfig.layoutValue22 == 4) {
                                arrowFrame = 19;
                            }
                            drawTile(g, 2, arrowFrame, (GameState.screenWidth >> 1) - GameConfig.layoutValue8, lineY, 0, 0, 0, 0);
                        }
                    }
                } else if (GameState.infoMode == 12 && OnlineBoard.errorCode == 0) {
                    // Score rows: highlighted rows get a filled bar behind them. Rank and score
                    // are drawn right-anchored (anchor 24, TOP | RIGHT) and only when positive, so
                    // placeholder rows show just a name.
                    int rowY = OnlineBoard.scoreY;
                    for (int row = 0; row < OnlineBoard.scoreVisible; row++) {
                        if (((ScoreRow) OnlineBoard.scoreRows.elementAt(OnlineBoard.scoreTop + row)).highlighted) {
                            g.setColor(18848);
                            g.fillRect(GameConfig.layoutValue25, rowY, GameState.screenWidth - (GameConfig.layoutValue25 << 1),
                                    GameConfig.layoutValue1);
                        }
                        if (((ScoreRow) OnlineBoard.scoreRows.elementAt(OnlineBoard.scoreTop + row)).rank > 0) {
                            GameState.fonts[0].draw(g, "" + ((ScoreRow) OnlineBoard.scoreRows.elementAt(OnlineBoard.scoreTop + row)).rank,
                                    OnlineBoard.rankX, rowY, 24);
                        }
                        GameState.fonts[0].draw(g, ((ScoreRow) OnlineBoard.scoreRows.elementAt(OnlineBoard.scoreTop + row)).name,
                                OnlineBoard.nameX, rowY, 20);
                        if (((ScoreRow) OnlineBoard.scoreRows.elementAt(OnlineBoard.scoreTop + row)).score > 0) {
                            GameState.fonts[0].draw(g, "" + ((ScoreRow) OnlineBoard.scoreRows.elementAt(OnlineBoard.scoreTop + row)).score,
                                    OnlineBoard.pointsX, rowY, 24);
                        }
                        rowY += GameConfig.layoutValue1;
                    }
                    if (OnlineBoard.scoreScrollable) {
                        if (OnlineBoard.scoreTop > 0) {
                            int arrowFrame = 27;
                            if (GameConfig.layoutValue22 == 3 || GameConfig.layoutValue22 == 4) {
                                arrowFrame = 22;
                            }
                            drawTile(g, 2, arrowFrame, (GameState.screenWidth >> 1) - GameConfig.layoutValue8,
                                    OnlineBoard.scoreY - GameConfig.layoutValue1 - GameConfig.layoutValue9, 0, 0, 0, 0);
                        }
                        if (OnlineBoard.scoreTop + OnlineBoard.scoreVisible < OnlineBoard.scoreRows.size()) {
                            int arrowFrame = 22;
                            if (GameConfig.layoutValue22 == 3 || GameConfig.layoutValue22 == 4) {
                                arrowFrame = 19;
                            }
                            drawTile(g, 2, arrowFrame, (GameState.screenWidth >> 1) - GameConfig.layoutValue8, rowY, 0, 0, 0, 0);
                        }
                    }
                } else if (GameState.infoMode == 13) {
                    // While busy, the busy image is centred on the screen with anchor 3 (HCENTER |
                    // VCENTER) instead of the help text.
                    if (!GameState.busy) {
                        drawWrappedText(g, text, fontIdx, GameState.screenWidth >> 1, textY + 0, align,
                                GameState.screenWidth - (GameConfig.layoutValue25 << 1), 2);
                    } else {
                        g.drawImage(GameState.busyImage, GameState.screenWidth >> 1, GameState.screenHeight >> 1, 3);
                    }
                } else {
                    drawWrappedText(g, text, fontIdx, GameState.screenWidth >> 1, textY + 0, align,
                            GameConfig.layoutValue345, GameState.fonts[fontIdx].getHeight() >> 1);
                }
            }
        }
    }

    /**
     * Replaces the first occurrence of target, or every occurrence when firstOnly is false. Each
     * search restarts from the beginning of the result, so with firstOnly false the replacement
     * must not contain target. replaceChar("a@b", '@', "@^", true) gives "a@^b".
     */
    public static String replaceChar(String text, char target, String replacement, boolean firstOnly) {
        int index = text.indexOf(target);
        String result = text;
        for (; index != -1; index = result.indexOf(target)) {
            String head = result.substring(0, index);
            index++;
            result = head + replacement + result.substring(index);
            if (firstOnly) {
                break;
            }
        }
        return result;
    }

    /**
     * Draws a soft-key icon in the bottom-left square of side layoutValue23, cut from
     * GameState.softKeyImage. The icon index picks the column and pressedButton 9101 picks the
     * pressed variant. Errors while drawing are ignored.
     */
    public static void drawCornerIcon(Graphics g, int iconIndex) {
        int srcOffset = 0;
        if (GameConfig.useAlternateLayout) {
            if (iconIndex != 0) {
                // In the alternate layout the icons sit in a strip with 10-pixel gaps: for a
                // 40-pixel square, icon 1 starts at 2 * 40 + 20 = 100 and its pressed form at 100
                // + 50 = 150.
                srcOffset = (GameConfig.layoutValue23 << 1) + 20;
            }
            int srcX = GameState.pressedButton == 9101 ? srcOffset + (GameConfig.layoutValue23 + 10) : srcOffset;
            try {
                MonetizationHelper.paintPart(g, GameState.softKeyImage, srcX, 0, GameConfig.layoutValue23,
                        GameConfig.layoutValue23, 0, GameState.screenHeight - GameConfig.layoutValue23);
            } catch (Throwable e) {}
        } else {
            // The standard layout draws the whole strip bottom-left anchored (36, BOTTOM | LEFT)
            // shifted left by the icon's offset, and clips to the square: icon 0 at 0 or s, icon 1
            // at 2s or 3s.
            int shift;
            if (iconIndex == 0) {
                shift = 0;
            } else {
                shift = GameConfig.layoutValue23 << 1;
            }
            if (GameState.pressedButton == 9101) {
                shift += GameConfig.layoutValue23;
            }
            g.setClipRect(0, GameState.screenHeight - GameConfig.layoutValue23, GameConfig.layoutValue23,
                    GameConfig.layoutValue23);
            try {
                g.drawImage(GameState.softKeyImage, 0 - shift, GameState.screenHeight, 36);
            } catch (Throwable e) {}
            g.setClipRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        }
    }

    /**
     * Tests a touch against a 100-wide button whose left edge is 120 pixels left of screen centre,
     * or 20 pixels right of it for side 4. The top and height come from part 0 of frame 0 of the
     * set. Returns 0 when the touch square overlaps it and -1 when it does not.
     */
    public static int hitButton(boolean flag, int set, int x, int y, int side) {
        int result = 0;
        if (animations[set][0] != null) {
            int length = animations[set][0].length;
        }
        int hit = -1;
        int[] touchRect = centeredRect(x, y, 0);
        int[] buttonRect = new int[4];
        byte kind = animations[set][0][0].kind;
        int frameId = animations[set][0][0].amount;
        if (side == 4) {
            buttonRect[0] = (GameState.screenWidth >> 1) + 20;
        } else {
            buttonRect[0] = (GameState.screenWidth >> 1) - 120;
        }
        buttonRect[1] = animations[set][0][0].duration;
        buttonRect[2] = buttonRect[0] + 100;
        int top = buttonRect[1];
        buttonRect[3] = frames[kind][frameId].bottom + top;
        int[] overlap = intersectRects(buttonRect, touchRect);
        if (overlap != null) {
            int buttonArea = rectArea(buttonRect);
            int overlapArea = rectArea(overlap);
            long ratio;
            if (overlapArea > 0 && (ratio = overlapArea * 65536L / buttonArea * 100L) > 0) {
                int percent = (int) ratio;
            } else {
                result = -1;
            }
            hit = result;
        }
        return hit;
    }

    static boolean readFlag(Hashtable table, String key, int defaultValue) {
        return false;
    }

    static int readValue(Hashtable table, String key, int defaultValue) {
        return -101;
    }

    /**
     * Moves parts of set 8 and set 22 (frame 0) by the map offsets: full is twice the offset and
     * half is once, so mapOffsetX 40 moves some parts 80 and others 40. The changes add up in the
     * loaded tables, so each call moves them again until the next loadLevel.
     */
    public static void applyScreenOffsets() {
        int fullX = GameState.mapOffsetX << 1;
        int halfX = fullX >> 1;
        int fullY = GameState.mapOffsetY << 1;
        int halfY = fullY >> 1;
        animations[8][0][1].duration += fullY;
        animations[8][0][2].cost -= fullX;
        animations[8][0][2].duration += fullY;
        animations[8][0][3].duration += halfY;
        animations[8][0][4].cost -= halfX;
        animations[8][0][5].cost -= fullX;
        StatRecord stat = animations[8][0][5];
        stat.duration = halfY + stat.duration;
        animations[8][0][6].cost -= halfX;
        animations[8][0][6].duration += fullY;
        animations[8][0][7].cost -= fullX;
        animations[22][0][0].cost -= fullX;
        animations[22][0][1].cost -= fullX;
        animations[22][0][4].duration += fullY;
        animations[22][0][5].duration += fullY;
    }

    /**
     * Overwrites the source rectangles of frames 22 to 25, 28 and 30 to 32 of atlas 1, which are
     * the frames drawTile lets through for image slot 1 in the alternate layout. Here right and
     * bottom are the width and height, as drawTile reads them.
     */
    public static void patchFrameTable() {
        frames[1][32].left = 0;
        frames[1][32].top = 2;
        frames[1][32].right = 340;
        frames[1][32].bottom = 94;
        frames[1][28].left = 0;
        frames[1][28].top = 98;
        frames[1][28].right = 327;
        frames[1][28].bottom = 93;
        frames[1][30].left = 329;
        frames[1][30].top = 98;
        frames[1][30].right = 76;
        frames[1][30].bottom = 91;
        frames[1][31].left = 0;
        frames[1][31].top = 193;
        frames[1][31].right = 137;
        frames[1][31].bottom = 53;
        frames[1][24].left = 139;
        frames[1][24].top = 193;
        frames[1][24].right = 10;
        frames[1][24].bottom = 16;
        frames[1][23].left = 151;
        frames[1][23].top = 193;
        frames[1][23].right = 10;
        frames[1][23].bottom = 15;
        frames[1][22].left = 163;
        frames[1][22].top = 193;
        frames[1][22].right = 10;
        frames[1][22].bottom = 15;
        frames[1][25].left = 175;
        frames[1][25].top = 193;
        frames[1][25].right = 10;
        frames[1][25].bottom = 14;
    }

    /**
     * Shifts parts 0 to 5 of set 0 frame 0 by half the offsets, parts 6 and 7 by the full offsets,
     * and parts 0 to 4 of set 13 left by half. Set 0's frame needs at least 8 parts and set 13's
     * at least 5. The changes add up until the next load.
     */
    public static void applyMenuOffsets() {
        int fullX = GameState.mapOffsetX << 1;
        int halfX = fullX >> 1;
        int fullY = GameState.mapOffsetY << 1;
        int halfY = fullY >> 1;
        for (int i = 0; i < 6; i++) {
            animations[0][0][i].cost -= halfX;
            animations[0][0][i].duration += halfY;
        }
        animations[0][0][6].duration += fullY;
        animations[0][0][7].cost -= fullX;
        animations[0][0][7].duration += fullY;
        for (int i = 0; i < 5; i++) {
            animations[13][0][i].cost -= halfX;
        }
    }

    /**
     * Same shifts as applyMenuOffsets for parts 6 and 7 of set 0 and for set 13, leaving parts 0
     * to 5 of set 0 where they are.
     */
    public static void applyMenuCornerOffsets() {
        int fullX = GameState.mapOffsetX << 1;
        int halfX = fullX >> 1;
        int fullY = GameState.mapOffsetY << 1;
        int halfY = fullY >> 1;
        animations[0][0][6].duration += fullY;
        animations[0][0][7].cost -= fullX;
        StatRecord stat = animations[0][0][7];
        stat.duration = fullY + stat.duration;
        for (int i = 0; i < 5; i++) {
            animations[13][0][i].cost -= halfX;
        }
    }

    /**
     * Pulls the right-hand parts of set 8 left by the shortfall from a 960-wide screen, so at 854
     * wide they move 106 pixels, and moves parts 4 and 6 left by mapOffsetX.
     */
    public static void fitPanelsTo960() {
        animations[8][0][2].cost -= 960 - GameState.screenWidth;
        animations[8][0][5].cost -= 960 - GameState.screenWidth;
        animations[8][0][7].cost -= 960 - GameState.screenWidth;
        animations[8][0][4].cost -= GameState.mapOffsetX;
        animations[8][0][6].cost -= GameState.mapOffsetX;
    }

    /**
     * Pulls part 7 of set 0 left by the shortfall from 960; at 854 wide that is 106 pixels.
     */
    public static void fitMenuTo960() {
        animations[0][0][7].cost -= 960 - GameState.screenWidth;
    }

    /**
     * Pulls part 7 of set 0 left by the shortfall from 800; at 640 wide that is 160 pixels.
     */
    public static void fitMenuTo800() {
        animations[0][0][7].cost -= 800 - GameState.screenWidth;
    }

    /**
     * Pulls parts 2, 5 and 7 of set 8 left by the shortfall from 800; at 640 wide that is 160
     * pixels.
     */
    public static void fitPanelsTo800() {
        animations[8][0][2].cost -= 800 - GameState.screenWidth;
        animations[8][0][5].cost -= 800 - GameState.screenWidth;
        animations[8][0][7].cost -= 800 - GameState.screenWidth;
    }
}
