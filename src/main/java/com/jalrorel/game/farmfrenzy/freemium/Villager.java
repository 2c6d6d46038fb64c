/*
 * Runs one villager that drops into the field, wanders, and eats from the CropField at
 * game.objects[6]. Every 1000 ms a sweep charges stageCosts[level] against storedAmount, and
 * fillPercent is storedAmount as a percentage of stageCapacity[level]. At 40 or less the villager
 * walks to the nearest crop cell and takes crops each sweep until it is full or the cell is empty.
 * Every 20 sweeps it adds a pickup. At 0 it freezes, and phase counts up until canInteract becomes
 * true. setDifficulty must run before the first update, because update reads stageCosts.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class Villager extends GameObject {
    /**
     * Indexes stageCapacity and stageCosts, which have three entries each, so it has to be 0, 1 or
     * 2.
     */
    public int level;
    private int homeX;
    private int homeY;
    private GameBoard game;
    private int animCounter;
    /**
     * Counts updates and only drives the bonus frame. It is not saved.
     */
    private int tickCount = 0;
    /**
     * Food held. It drains each sweep outside eating, refills from crops, and is capped at
     * stageCapacity[level].
     */
    private int storedAmount;

    private final static int[] stageCapacity = {50, 80, 150};
    /**
     * Set by setDifficulty, which GameState calls when a level starts or is restored.
     */
    private static int[] stageCosts;

    private int fillPercent;

    /**
     * -1 while active. From 0 it counts up once per update, which stops movement, and canInteract
     * holds only at 9.
     */
    private int phase;
    public int riseOffset;
    private int riseStep;

    private int idleTicks;
    /**
     * 0 wandering, 1 walking to a crop cell, 4 eating there, 3 once fillPercent reaches 0. Only
     * modes up to 2 pay stageCosts.
     */
    private int mode;


    /**
     * -1 unless a sweep is under way at a cell; otherwise randomInt(2) * 5.
     */
    private int bonusTime;
    /**
     * Column and row of the chosen crop cell, or null.
     */
    private short[] targetCell;

    private int direction;
    private short[] route;

    public static String playerName = "", playerTag = "";


    /**
     * The position is random in the field, and the drop starts from riseOffset y + fieldRect[1] +
     * 30 with a first step of 10.
     */
    public Villager(int id, GameBoard game, int st) {
        this.id = id;
        this.game = game;
        level = st;
        initCoords();
        x = GameState.randomInt(homeX);
        y = GameState.randomInt(homeY);
        riseOffset = y + game.fieldRect[1] + 30;
        renderState[1] = x;
        renderState[2] = y;
        // Starts full: for example, level 1 holds 80.
        if (st < 3) {
            storedAmount = stageCapacity[st];
        }
        phase = -1;
        riseStep = 10;
        mode = 0;
        animCounter = 0;
        idleTicks = 0;
        bonusTime = -1;
        targetCell = new short[2];
        route = pickRoute(true);
        direction = 0;
        fillPercent = 100;
    }

    public Villager(GameBoard gs, byte[] buf) {
        super(buf);
        game = gs;
        stream.readByte(); // type tag
        // Fields are read in serialize's order; initCoords comes last and rebuilds renderState.
        level = stream.readByte();
        // One byte holds -13..150: a last sweep takes an empty villager below 0, and a level 2
        // villager's 128..150 come back negative, below what a sweep can reach.
        storedAmount = stream.readByte();
        if (storedAmount < -15) {
            storedAmount += 256;
        }
        riseOffset = stream.readByte();
        fillPercent = stream.readByte();
        direction = stream.readByte();
        mode = stream.readByte();
        riseStep = stream.readByte();
        idleTicks = stream.readInt();
        animCounter = stream.readInt();
        phase = stream.readByte();
        bonusTime = stream.readByte();
        route = stream.readShortArray();
        targetCell = stream.readShortArray();
        stream = null;
        initCoords();
    }

    /**
     * Difficulty 2 is cheapest, 1 is middle, and any other value is dearest. For example, with
     * difficulty 0 a level 1 villager pays 8 per second from 80: after 6 sweeps it holds 32, which
     * is 40 percent, so it turns hungry.
     */
    public static void setDifficulty(int diff) {
        if (diff == 2) {
            stageCosts = new int[]{1, 3, 5};
        } else if (diff == 1) {
            stageCosts = new int[]{2, 5, 10};
        } else {
            stageCosts = new int[]{3, 8, 15};
        }
    }

    private void initCoords() {
        homeX = game.fieldRect[2];
        homeY = game.fieldRect[3];
        renderState = new int[11];
        renderState[0] = 1;
        renderState[3] = level;
    }

    @Override
    protected byte[] serialize() {
        ByteWriter stream = new ByteWriter(512);
        stream.writeByte((byte) 1);
        stream.writeByte((byte) level);
        stream.writeByte((byte) storedAmount);
        stream.writeByte((byte) riseOffset);
        stream.writeByte((byte) fillPercent);
        stream.writeByte((byte) direction);
        stream.writeByte((byte) mode);
        stream.writeByte((byte) riseStep);
        stream.writeInt(idleTicks);
        stream.writeInt(animCounter);
        stream.writeByte((byte) phase);
        stream.writeByte((byte) bonusTime);
        stream.writeShortArray(route);
        stream.writeShortArray(targetCell);
        return stream.copyBytes();
    }

    /**
     * Sets targetCell to the nearest cell from the CropField, or null when there is none, and
     * returns a random point inside that cell. For example, cell (2, 3) with 20 by 20 cells gives
     * x = 40 + randomInt(20) and y = 60 + randomInt(20).
     */
    public int[] findTargetCell() {
        int[] cell = null;
        targetCell = ((CropField) game.objects[6]).findNearestCell(x, y);
        if (targetCell != null) {
            int cellWidth = ((CropField) game.objects[6]).cellWidth;
            int cellHeight = ((CropField) game.objects[6]).cellHeight;
            cell = new int[2];
            cell[0] = targetCell[0] * cellWidth + GameState.randomInt(cellWidth);
            cell[1] = targetCell[1] * cellHeight + GameState.randomInt(cellHeight);
        }
        return cell;
    }

    @Override
    public void update(int dt) {
        tickCount++;
        boolean triggerSweep = false;
        idleTicks += dt;
        int totalCrops = ((CropField) game.objects[6]).totalCrops;
        // A sweep fires once per 1000 ms of accumulated dt.
        if (idleTicks > 1000) {
            idleTicks = 0;
            if (mode <= 2) {
                storedAmount -= stageCosts[level];
            }
            triggerSweep = true;
        }
        if (riseOffset != 0) {
            riseOffset = GameState.clampStep(riseOffset, 0, riseStep);
            riseStep += 10;
            if (riseOffset == 0) {
                route = pickRoute(true);
            }
        } else {
            int speed = GameConfig.walkSpeed;
            // A hungry villager walks at the hungry speed and plays a level-dependent sound on
            // every tick.
            if (fillPercent <= 40) {
                speed = GameConfig.hungryWalkSpeed;
                GameBoard.playSfx(level + 9);
            }
            if (route != null) {
                int[] next = new int[2];
                next[0] = LevelMap.approach(x, route[0], speed);
                next[1] = LevelMap.approach(y, route[1], speed);
                if (next[0] == x && next[1] == y) {
                    route = null;
                }
                // A starving villager (phase not -1) keeps its route but no longer moves.
                if (phase == -1) {
                    x = next[0];
                    y = next[1];
                }
            }
            // pickRoute(false) sets mode to 0 and returns null when no cell is found, so mode only
            // becomes 1 when there is somewhere to walk.
            if (fillPercent <= 40 && mode == 0 && totalCrops > 0) {
                route = pickRoute(false);
                if (route != null) {
                    mode = 1;
                }
            }
            // On arrival, setting idleTicks to 1000 makes the next update's dt push it past 1000,
            // so the first sweep comes at once.
            if (targetCell != null && route == null && mode == 1) {
                mode = 4;
                idleTicks = 1000;
            }
            if (targetCell != null && triggerSweep && mode == 4) {
                bonusTime = GameState.randomInt(2) * 5;
                // Asks the cell for 10 and doubles whatever comes back.
                int crop = ((CropField) game.objects[6]).takeFromCell(targetCell[0], targetCell[1], 10);
                crop *= 2;
                // An empty cell ends the meal. If the villager is still below capacity and crops
                // remain, it heads for another cell; otherwise it goes back to wandering.
                if (crop == 0) {
                    bonusTime = -1;
                    targetCell = null;
                    if (storedAmount < stageCapacity[level] && totalCrops != 0) {
                        route = pickRoute(false);
                        mode = 1;
                    } else {
                        mode = 0;
                    }
                }
                storedAmount += crop;
                // Caps the store: for example, level 0 at 45 plus 20 would be 65, which becomes
                // 50, or 100 percent.
                if (storedAmount > stageCapacity[level]) {
                    storedAmount = stageCapacity[level];
                }
            }
            fillPercent = storedAmount * 100 / stageCapacity[level];
            // With no route outside eating, the villager wanders to a random point in mode 0.
            if (route == null && mode != 4) {
                route = pickRoute(true);
                mode = 0;
            }
        }
        if (triggerSweep) {
            animCounter++;
            // A pickup of type level + 6 appears every 20 sweeps, 12 above the villager in screen
            // coordinates.
            if (animCounter == 20) {
                game.addPickup(level + 6, x + game.fieldRect[0], y + game.fieldRect[1] - 12);
                animCounter = 0;
            }
        }
        if (fillPercent <= 0 && mode != 3) {
            mode = 3;
            phase = 0;
        }
        if (phase != -1) {
            phase++;
        }
    }

    @Override
    protected boolean canInteract() {
        // phase is set to 0 and raised to 1 on the update where fillPercent reaches 0, so this is
        // true only on the ninth such update. phase keeps counting afterwards.
        if (phase == 9) {
            return true;
        }
        return false;
    }

    @Override
    public void onTap() {
    }

    @Override
    public int[] getRenderState() {
        int n = -1;
        renderState[1] = x;
        if (riseOffset != 0) {
            renderState[2] = y - riseOffset;
        } else {
            renderState[2] = y;
        }
        renderState[4] = y;
        renderState[5] = direction;
        renderState[6] = fillPercent;
        if (bonusTime != -1) {
            // Cycles five frames from the base: for example, bonusTime 5 with tickCount 12 gives
            // 7.
            renderState[7] = bonusTime + tickCount % 5;
        } else {
            renderState[7] = -1;
        }
        // Slot 8 shows one frame per three phase steps, or -1 while active.
        renderState[8] = phase >= 0 ? phase / 3 : n;
        renderState[10] = riseOffset;
        return renderState;
    }

    public int[] getSpriteInfo() {
        int[] st = new int[7];
        st[4] = id;
        st[0] = x;
        st[1] = y;
        if (riseOffset != 0) {
            st[2] = -1000;
        } else {
            st[2] = GameConfig.villagerDepth;
        }
        st[3] = 3;
        st[5] = 0;
        st[6] = level;
        return st;
    }

    /**
     * The facing codes follow the same angle bands as in Animal. The crop branch returns null when
     * no cell exists and resets mode to 0, and callers then set mode 1 themselves.
     */
    private short[] pickRoute(boolean toHome) {
        short[] way;
        way = new short[3];
        if (toHome) {
            way[0] = (short) GameState.randomInt(homeX);
            way[1] = (short) GameState.randomInt(homeY);
        } else {
            int[] cell = findTargetCell();
            if (cell == null) {
                return null;
            }
            way[0] = (short) cell[0];
            way[1] = (short) cell[1];
            mode = 0;
        }
        int angle = LevelMap.angleTo(x, y, way[0], way[1]);
        way[2] = 3;
        if ((angle < 30 && angle >= 0) || angle >= 330) {
            way[2] = 2;
        }

        if (angle >= 160 && angle <= 200) {
            way[2] = 0;
        }
        if (angle > 200 && angle < 330) {
            way[2] = 1;
        }

        direction = way[2];

        return way;
    }


}
