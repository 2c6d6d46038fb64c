/*
 * Runs a production building and its panel: onTap opens the panel, onTouch turns touches on
 * hitRects into actions, and update pays out. The player moves owned items into a level-sized set
 * of slots, and refreshInventory recounts what is left and sums pendingValue from itemValues.
 * Starting consumes the slotted items and runs a timer of levelDurations[level - 1]; when elapsed
 * passes it, pendingValue is added to game.money. slots, inventory and kindCounts are built only
 * by onTap and the clear button, so onTouch needs the panel to have been opened first.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class Workshop extends GameObject {
    public int level;
    /**
     * Length of the current production run in ms. Production ends once elapsed exceeds it.
     */
    private int durationLimit;
    public boolean producing;
    public int elapsed;
    /**
     * Sum of itemValues times count over the filled slots, paid into game.money when production
     * ends.
     */
    public int pendingValue;

    public int[] origin;
    /**
     * Indexed by item type 0 to 12, in the same order as slotCapacities and the array from
     * countInventory.
     */
    private static final int[] itemValues = {20, 80, 200, 800, 2000, 8000, 10, 100, 1000, 100, 50, 500, 5000};
    /**
     * Production time in ms, indexed by level - 1; for example, level 4 runs 10000 ms.
     */
    private static final int[] levelDurations = {20000, 18000, 16000, 10000, 5000, 3000, 3000};
    /**
     * Number of slots the panel offers, indexed by level - 1.
     */
    private static final int[] slotCounts = {2, 3, 5, 7, 9, 9, 9};
    /**
     * Maximum count of each item type in one slot.
     */
    private static final int[] slotCapacities = {10, 15, 5, 10, 5, 10, 5, 3, 2, 1, 5, 2, 1};

    /**
     * Rows are [type, count left after slotting, unit value, group], where group is 0 for types
     * below 10 and 1 otherwise. Rows are packed from the top in type order.
     */
    public int[][] inventory;
    /**
     * Number of inventory rows in group 0 and in group 1.
     */
    private int[] kindCounts;
    /**
     * Each slot is [type or -1, count, percent of that type's capacity].
     */
    public int[][] slots;

    /**
     * 0 to 9 are item buttons, two per row over five rows. 10 closes, 11 starts, 12 and 13 pick
     * panelMode 0 and 1, 14 clears the slots, and 15 and 16 set subMode 0 and 1.
     */
    public int[][] hitRects = new int[17][4];

    /**
     * panelMode picks which group of items is listed. subMode 1 shows group 0 from its sixth row
     * on.
     */
    public int panelMode, subMode;

    /**
     * pendingPoints is counted down to 0 by update, with pendingStep as the growing step.
     */
    public int pendingPoints, pendingStep;

    private GameBoard game;

    /**
     * Level is pack unless pack is -1, in which case it is 1.
     */
    public Workshop(int i, GameBoard gs, int[] point, int pack) {
        producing = false;
        elapsed = 0;
        game = gs;
        id = i;
        x = point[0];
        y = point[1];
        width = GameConfig.layoutValue71;
        height = GameConfig.layoutValue72;
        level = 1;
        if (pack != -1) {
            level = pack;
        }
        pendingValue = 0;
        durationLimit = levelDurations[0];
        initLayout();
    }

    public Workshop(GameBoard gs, byte[] buf) {
        super(buf);
        producing = false;
        elapsed = 0;
        game = gs;
        stream.readByte(); // type tag
        level = stream.readByte();
        producing = stream.readBoolean();
        elapsed = stream.readInt();
        durationLimit = stream.readInt();
        pendingValue = stream.readInt();
        stream = null;
        initLayout();
    }

    private void initLayout() {
        renderState = new int[9];
        renderState[0] = 6;
        renderState[1] = x;
        renderState[2] = y;
        // Subtraction binds tighter than >>, so the panel is centred at (screenWidth -
        // layoutValue160) / 2.
        int panelX = GameState.screenWidth - GameConfig.layoutValue160 >> 1;
        int panelY = GameState.screenHeight - GameConfig.layoutValue161 >> 1;
        origin = new int[]{
                panelX + GameConfig.layoutValue165,
                panelY + GameConfig.layoutValue166};
        int rectIndex = 0;
        // Each row has a narrow left button (index even) and a wider right button (index odd).
        // Rows are layoutValue162 apart.
        for (int i = 0; i < 5; i++) {
            for (int k = 0; k < 2; k++) {
                hitRects[rectIndex][0] = origin[0]
                        + ((k == 0) ? GameConfig.layoutValue183 : GameConfig.layoutValue184);
                hitRects[rectIndex][1] = panelY
                        + GameConfig.layoutValue162 * i
                        + GameConfig.layoutValue166
                        + GameConfig.layoutValue265;
                hitRects[rectIndex][2] = (k == 0) ? GameConfig.layoutValue73 : GameConfig.layoutValue100;
                hitRects[rectIndex][3] = GameConfig.layoutValue74;
                rectIndex++;
            }
        }
        // The close and start buttons share one y, layoutValue179 above the panel's bottom edge.
        int bottomY = GameState.screenHeight - GameConfig.layoutValue161 >> 1;
        bottomY += GameConfig.layoutValue161;
        bottomY -= GameConfig.layoutValue179;
        hitRects[rectIndex++] = new int[]{
                panelX + GameConfig.layoutValue177,
                bottomY,
                GameConfig.layoutValue180,
                GameConfig.layoutValue182};
        hitRects[rectIndex++] = new int[]{
                panelX + GameConfig.layoutValue178,
                bottomY,
                GameConfig.layoutValue181,
                GameConfig.layoutValue182};
        hitRects[rectIndex++] = new int[]{
                panelX + GameConfig.layoutValue252,
                panelY + GameConfig.layoutValue253,
                GameConfig.layoutValue255,
                GameConfig.layoutValue256};
        hitRects[rectIndex++] = new int[]{
                panelX + GameConfig.layoutValue252,
                panelY + GameConfig.layoutValue254,
                GameConfig.layoutValue255,
                GameConfig.layoutValue256};
        hitRects[rectIndex++] = new int[]{
                panelX + GameConfig.layoutValue257,
                panelY + GameConfig.layoutValue259,
                GameConfig.layoutValue260,
                GameConfig.layoutValue260};
        hitRects[rectIndex++] = new int[]{
                panelX + GameConfig.layoutValue258,
                panelY + GameConfig.layoutValue261,
                GameConfig.layoutValue260,
                GameConfig.layoutValue260};
        hitRects[rectIndex] = new int[]{
                panelX + GameConfig.layoutValue258,
                panelY + GameConfig.layoutValue262,
                GameConfig.layoutValue260,
                GameConfig.layoutValue260};
        panelMode = 0;
        subMode = 0;
    }

    @Override
    protected byte[] serialize() {
        ByteWriter stream = new ByteWriter(512);
        stream.writeByte((byte) 6);
        stream.writeByte((byte) level);
        stream.writeBoolean(producing);
        stream.writeInt(elapsed);
        stream.writeInt(durationLimit);
        stream.writeInt(pendingValue);
        return stream.copyBytes();
    }

    /**
     * Returns null while idle. In the first half of the run, info[0] climbs 0 to 100 with an even
     * info[1]; in the second half it falls back to 0 with an odd info[1]. For example, level 1
     * with durationLimit 20000 gives 50 and 0 at elapsed 5000, and 50 and 1 at 15000.
     */
    public int[] getProgressInfo() {
        int[] info;
        if (!producing) {
            info = null;
        } else {
            info = new int[4];
            int bonus = 0;
            if (GameConfig.layoutValue22 == 12) {
                bonus = 26;
            } else if (GameConfig.layoutValue22 == 9) {
                bonus = 20;
            } else if (GameConfig.layoutValue22 == 6 || GameConfig.layoutValue22 == 10) {
                bonus = 10;
            } else if (GameConfig.layoutValue22 == 11) {
                bonus = 15;
            }
            if (durationLimit >> 1 > elapsed) {
                info[1] = (level - 1) << 1;
                info[0] = elapsed * 100 / (durationLimit >> 1);
                info[2] = 0;
                if (level == 7) {
                    // info[3] is only set for level 7, plus 2 for level 6 with layoutValue22 12;
                    // otherwise it stays 0.
                    info[3] = bonus + -GameConfig.layoutValue347;
                }
                if (level == 6 && GameConfig.layoutValue22 == 12) {
                    info[3] += 2;
                }
            } else {
                info[1] = ((level - 1) << 1) + 1;
                info[0] = 100 - (elapsed - (durationLimit >> 1)) * 100 / (durationLimit >> 1);
                info[2] = 1;
                if (level == 7) {
                    info[3] = bonus + -GameConfig.layoutValue347;
                }
                if (level == 6 && GameConfig.layoutValue22 == 12) {
                    info[3] += 2;
                }
            }
        }
        return info;
    }


    @Override
    protected void update(int dt) {
        if (pendingPoints != 0) {
            GameState host = game.parentCanvas;
            // Steps toward 0 with a step that grows by countdownStepIncrease each tick.
            pendingPoints = GameState.clampStep(pendingPoints, 0, pendingStep);
            pendingStep += GameConfig.countdownStepIncrease;
        } else {
            // Resetting the step means the next countdown starts slowly again.
            pendingStep = 0;
        }
        if (producing) {
            elapsed += dt;
            // The payout happens once, then pendingValue is zeroed so it cannot be paid twice.
            if (elapsed > durationLimit) {
                game.money += pendingValue;
                pendingValue = 0;
                producing = false;
            }
        }
    }

    /**
     * Returns the first slot that already holds this type and still has room, or -1.
     */
    private int findSlotFor(int itemType) {
        int b = -1;
        for (int i = 0; i < slots.length; i++) {
            if (itemType == slots[i][0] && slots[i][1] < slotCapacities[itemType]) {
                b = i;
                break;
            }
        }
        return b;
    }

    private int findEmptySlot() {
        int slot = -1;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i][0] == -1) {
                slot = i;
                break;
            }
        }
        return slot;
    }

    /**
     * Returns what did not fit. For example, type 0 (capacity 10) with 8 in the slot and 5 offered
     * fills the slot to 10 and returns 3.
     */
    private int fillSlot(int slot, int itemType, int count) {
        int f = 0;
        slots[slot][0] = itemType;
        int avail = slotCapacities[itemType] - slots[slot][1];
        if (avail >= count) {
            slots[slot][1] += count;
        } else {
            slots[slot][1] += avail;
            f = count - avail;
        }
        return f;
    }

    /**
     * touch 0 moves a single item, otherwise the whole stack. Each pass tops up a partly filled
     * slot of the same type before taking an empty one, and the loop stops when nothing is left or
     * no slot is free. inventory itself is not changed here; refreshInventory recomputes it.
     */
    private void placeItems(int sel, int touch) {
        int avail;
        int item = inventory[sel][0];
        int i = inventory[sel][1];
        avail = 1;
        if (touch != 0) {
            avail = i;
        }
        do {
            int slot = findSlotFor(item);
            if (slot == -1) {
                slot = findEmptySlot();
            }
            if (slot != -1) {
                avail = fillSlot(slot, item, avail);
                GameBoard.playSfx(2);
            } else {
                break;
            }
        } while (avail != 0);
    }

    public void onTouch(int x, int y) {
        // Every rectangle is tested, so each hit rectangle runs its action.
        for (int i = 0; i < hitRects.length; i++) {
            if (hitTest(x, y, hitRects[i])) {
                // Start needs a nonzero slotted value and consumes every slotted item. Type 9 sets
                // game.levelCounted.
                if (i == 11 && pendingValue > 0) {
                    for (int k = 0; k < slots.length; k++) {
                        if (slots[k][0] != -1) {
                            if (slots[k][0] == 9) {
                                game.levelCounted = true;
                            }
                            if (slots[k][0] < 10) {
                                ((Mill) game.objects[0]).consumeItems(slots[k][0], slots[k][1]);
                            } else {
                                game.removeItems(slots[k][0] - 10, slots[k][1]);
                            }
                        }
                    }
                    // The run length comes from the current level, and elapsed restarts from 0.
                    durationLimit = levelDurations[level - 1];
                    producing = true;
                    elapsed = 0;
                    game.dragging = false;
                    game.setReplayMode(false);
                    renderState[4] = 0;
                    GameBoard.playSfx(13);
                    return;
                }
                if (i == 10) {
                    game.dragging = false;
                    game.setReplayMode(false);
                    renderState[4] = 0;
                    return;
                }
                if (i == 12) {
                    panelMode = 0;
                    subMode = 0;
                }
                if (i == 13) {
                    panelMode = 1;
                    subMode = 0;
                }
                if (i == 15) {
                    subMode = 0;
                }
                if (i == 16 && kindCounts[0] > 5 && panelMode == 0) {
                    subMode = 1;
                }
                if (i == 14 && pendingValue != 0) {
                    slots = new int[slotCounts[level - 1]][3];
                    for (int k = 0; k < slots.length; k++) {
                        slots[k][0] = -1;
                    }
                    refreshInventory();
                    GameBoard.playSfx(17);
                }
                // First inventory row shown: group 1 starts after the group 0 rows, and subMode 1
                // starts at row 5.
                int base = panelMode == 1 ? kindCounts[0] : 0;
                if (subMode == 1) {
                    base = 5;
                }
                // Item button i maps to list row q and column r; for example, i = 7 gives row 3,
                // column 1, which moves the whole stack.
                int q = i >> 1;
                int r = i - (q << 1);
                // Only acts when the visible list actually has that row.
                if (kindCounts[panelMode] > q + (subMode == 1 ? 5 : 0) && i < 10) {
                    placeItems(base + q, r);
                    refreshInventory();
                    // Back to the first page once group 0 has five rows or fewer.
                    if (kindCounts[0] <= 5) {
                        subMode = 0;
                    }
                }
            }
        }
    }

    /**
     * Edges are inclusive, and the touch counts as a 1 by 1 box.
     */
    private boolean hitTest(int x, int y, int[] rect) {
        return !(x > rect[0] + rect[2] || y > rect[1] + rect[3] || rect[0] > x + 1 || rect[1] > y + 1);
    }

    private void refreshInventory() {
        // Subtracts slotted counts from what the board reports owned, so inventory shows only what
        // is left to place.
        int[] available = game.countInventory();
        pendingValue = 0;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i][0] != -1) {
                available[slots[i][0]] -= slots[i][1];
                pendingValue += itemValues[slots[i][0]] * slots[i][1];
                slots[i][2] = slots[i][1] * 100 / slotCapacities[slots[i][0]];
            }
        }
        inventory = new int[13][4];
        int k = 0;
        for (int i = 0; i < available.length; i++) {
            if (available[i] != 0) {
                inventory[k][0] = i;
                inventory[k][1] = available[i];
                inventory[k][2] = itemValues[i];
                inventory[k][3] = (i < 10) ? 0 : 1;
                k++;
            }
        }
        kindCounts = new int[2];
        for (int i = 0; i < k; i++) {
            kindCounts[inventory[i][3]]++;
        }
        GameState host = game.parentCanvas;
        // Unlocks achievement 12 once all 13 item types still have a nonzero count after slotting.
        if (!host.isAchievementPending(12) && GameState.achievementsDone[12] == 0 && (kindCounts[0] + kindCounts[1]) == 13) {
            host.unlockAchievement(12);
        }
    }

    @Override
    protected void onTap() {
        // Opens the panel only when idle, off level index 0, when the board did not pick something
        // on this tap, and when the panel is not already open (renderState[4] 0). It turns
        // setReplayMode on, and the start and close buttons turn it off again.
        if (!producing && game.levelIndex != 0 && !game.pickedOnTap && renderState[4] == 0) {
            renderState[4] = 1;
            panelMode = 0;
            subMode = 0;
            slots = new int[slotCounts[level - 1]][3];
            for (int i = 0; i < slots.length; i++) {
                slots[i][0] = -1;
            }
            refreshInventory();
            game.setReplayMode(true);
        }
    }

    @Override
    protected int[] getRenderState() {
        renderState[3] = level;
        // Slot 5 is 1 while idle and 0 while producing.
        renderState[5] = producing ? 0 : 1;
        renderState[8] = pendingPoints;
        return renderState;
    }


}
