/*
 * Runs one level: it builds the level's entities and screen layout, advances them each tick, and
 * draws the playfield, HUD and dialogs. The level-data constructor places a fixed set of buildings
 * in entity slots 0–7 and shooters with their upgrade actions from slot 8 on; spawned units and
 * traps take any free slot in the 100-entry array. The save constructor reads back exactly the
 * fields serialize writes, in the same order. update moves time, entities, collisions, goals and
 * tutorial cues forward, and render draws them. Static fields hold the layout points, built once
 * and shared by every world, and the timer for the ad icon.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.AppCtrl;

public class GameWorld {
    /**
     * Hit rectangle of the ad icon, padded by 10 px around the icon. It is computed only while
     * null, so the first placement fixes it for the rest of the run. hitTest type 9 checks against
     * it.
     */
    private static int[] popupRect;
    /**
     * When this is set and the game is restored from a save outside the in-game state, the save
     * constructor clears it and calls prepareExit, so the restored level opens paused.
     */
    public static boolean resumePending = false;
    /**
     * Static anchor points for the level's buildings and HUD pieces, shared by all worlds. The
     * constructor builds them only while the array is null, and the save constructor replaces
     * them. Indexes used here: 6 store, 7 farm, 8 outpost, 9 score popup, 10 target of flying
     * effects, 11 progress track, 12 plot, 13 goals-panel hit area.
     */
    public static int[][] layoutPoints = null;
    /**
     * Animation ids indexed by unit type 0–5. spawnUnit makes types 0–2 Creatures and higher types
     * Walkers. spriteSizes, spriteRects and iconOffsets are filled in the same order.
     */
    private static final int[] animIds = {15, 20, 21, 23, 24, 25};
    /**
     * Vertical wobble picked with animTick % 4 for a kind-5 walker whose stats[12] is 2. The body
     * is drawn with half of the value and the overlay with all of it.
     */
    private static final int[] swayOffsets = {3, -3, 5, -5};
    static byte[] heapSizeKey = {77, 73, 68, 108, 101, 116, 45, 72, 101, 97, 112, 45, 83, 105, 122, 101};
    static byte[] vendorKey = {77, 73, 68, 108, 101, 116, 45, 86, 101, 110, 100, 111, 114};
    static byte[] microEditionVersionKey = {77, 105, 99, 114, 111, 69, 100, 105, 116, 105, 111, 110, 46, 86, 101, 114, 115,
            105, 111, 110};
    static byte[] sdkKey = {77, 105, 99, 114, 111, 69, 100, 105, 116, 105, 111, 110, 46, 83, 68, 75};
    static byte[] platformKey = {109, 105, 99, 114, 111, 101, 100, 105, 116, 105, 111, 110, 46, 112, 108, 97, 116, 102,
            111, 114, 109};
    static byte[] versionKey = {77, 73, 68, 108, 101, 116, 45, 86, 101, 114, 115, 105, 111, 110};
    static byte[] cldcKey = {77, 73, 68, 108, 101, 116, 45, 67, 76, 68, 67};
    static byte[] jarSizeKey = {77, 73, 68, 108, 101, 116, 45, 74, 97, 114, 45, 83, 105, 122, 101};
    static byte[] jarUrlKey = {77, 73, 68, 108, 101, 116, 45, 74, 97, 114, 45, 85, 82, 76};
    static byte[] midpKey = {77, 73, 68, 108, 101, 116, 45, 77, 73, 68, 80};
    static final byte[] checkBytes = {15, 18, 81, 9, 14, 21, 34, 30, 97, 17};
    static byte[] manifestPath = {47, 77, 69, 84, 65, 45, 73, 78, 70, 47, 77, 65, 78, 73, 70, 69, 83, 84, 46, 77, 70};
    static byte[] fileScheme = {102, 105, 108, 101, 58, 47, 47};
    static byte[] httpScheme = {104, 116, 116, 112, 58, 47, 47};
    static byte[] httpsScheme = {104, 116, 116, 112, 115, 58, 47, 47};
    static byte[] flagLetters = {65, 67, 68, 70, 78};
    public static long mixKey = -57685L;
    public static String[] textLines = null;
    /**
     * Each entry is half of a nextRandom result, so each value lies between 130383 and 160493.
     */
    static int[] randomOffsets = {nextRandom() >> 1, nextRandom() >> 1, nextRandom() >> 1, nextRandom() >> 1,
            nextRandom() >> 1, nextRandom() >> 1};
    /**
     * Re-rolled at the start of every update call.
     */
    private static int tickSeed = nextRandom();
    /**
     * Centre point of the ad icon. render draws it with anchor 3, which in MIDP Graphics means
     * HCENTER | VCENTER.
     */
    private static int popupX = -1;
    private static int popupY = -1;
    /**
     * True between showAdPopup and hidePopup. advancePopup moves the timer only while it is set.
     */
    private static boolean popupActive = false;
    public static boolean popupVisible = false;
    /**
     * One ad cycle is 250 ticks of popupTimer. The icon shows while the timer is at most 100, is
     * hidden from 101 to 250, and the timer wraps to 0 with the icon shown again after that.
     */
    private static int popupShowAt = 100;
    private static int popupCycle = 150;
    /**
     * -1 means no cycle has started yet. showAdPopup then starts it at a random position inside
     * the 250-tick cycle.
     */
    private static int popupTimer = -1;
    /**
     * Counts update calls while unpaused and is reset to 0 by setPaused(true). Frame cycles take
     * it modulo 2, 3, 4, 6, 8 or 12.
     */
    private int animTick;
    /**
     * Counts update calls while paused. It keeps the tutorial pointer and the free-roll icon
     * animating while gameplay is frozen.
     */
    private int idleTick;
    /**
     * -1 when idle. updateGoals sets it to 7 when a goal completes, and render then draws banner
     * frames 0 to 7 (frame 7 - bannerTimer) as it counts down to -1.
     */
    private int bannerTimer;
    /**
     * OK button of whichever of drawStatsPanel or drawUpgradePanel runs first. It is built once,
     * and hitTest types 1 and 2 test against it.
     */
    private int[] okRect;
    private int[] backRect;
    /**
     * Square button in the bottom-right corner. A tap on it before the end countdown opens the
     * pause menu.
     */
    private int[] hudRect;
    /**
     * Four main-menu buttons, built on the first drawMainMenu call. hitTest type 0 reads this
     * array, so the menu has to be drawn before it is hit-tested.
     */
    private int[][] buttonRects;
    /**
     * elapsedMs at the last tutorial shown. checkMilestones waits 3 or 5 seconds after it before
     * showing the next one.
     */
    private long lastCueTime;
    /**
     * Confirm and cancel buttons of the last dialog drawn by drawPanelOverlay, drawModal or
     * drawFreeRoll. Each of these rebuilds them on every draw, so hitTest types 5–7 test whichever
     * dialog was on screen last.
     */
    private int[] confirmRect;
    private int[] cancelRect;
    public boolean dragging;
    /**
     * Tap position stored by handleTouch. render passes it to the outpost's processTap while
     * paused with the shop open, then sets pendingX back to -1 so the tap is used once.
     */
    public int pendingX;
    public int pendingY;
    /**
     * handleTouch sets this true on every tap. It becomes false when the tap harvests a trap, hits
     * a kind-5 walker, or when harvestCard stores a walker.
     */
    public boolean selectable;
    /**
     * OK button of the tutorial popup, rebuilt on each drawPopup and cleared by prepareExit.
     */
    public int[] dialogRect;
    /**
     * Index of the tutorial popup on screen, or -1 for none. It is also the text key offset ("T" +
     * step + 82) and the levelTable row used for placement.
     */
    public int tutorialStep;
    /**
     * Holds the line count returned by drawWrappedText, not a pixel height. -1 forces drawPopup to
     * measure the text again, so every place that changes tutorialStep also resets this.
     */
    public int lineHeight;
    /**
     * Last frame value drawn for an upgrade action (its stats[3]). findFarmReady returns a
     * position only while this is 1.
     */
    public int upgradeState;
    /**
     * True while the goals panel is open. Tapping panelRect opens it and pauses the level.
     */
    public boolean panelOpen;
    public int[] panelRect;
    /**
     * OK button of the goals panel. It is built on the first drawResultPanel call and cleared by
     * initLayout.
     */
    public int[] confirmPanelRect;
    public int cellHeight;
    /**
     * Offsets of the health bar for creature types 0–2, taken from frame 31 of each type's
     * animation.
     */
    private int[][] iconOffsets;
    public boolean tapHit;
    public boolean levelEnded;
    /**
     * Only columns 0 and 1 are filled: the frame-0 offset of each unit type, subtracted from its
     * position so sprites line up with the plot.
     */
    public int[][] spriteSizes;
    /**
     * Null until every goal is done. Slots hold: 0 score, 1 elapsed ms, 2 reward, 3 running total
     * score, 4 star rating 1–3, 5 reward, 6 score, 7 shown bonus, 8 bonus still to count, 9 final
     * bonus. drawStatsPanel animates slots 0, 1, 3, 7 and 8 in place.
     */
    public int[] resultStats;
    /**
     * Offset of each unit type's effect anchor, taken from frame 32 for creatures and frame 18 for
     * walkers. Effect kind 6 places its overlay with it.
     */
    public int[][] spriteRects;
    private boolean paused;
    /**
     * Per-row animation state for the four result rows. Each drawAnimStep call returns the next
     * value, which is stored back here.
     */
    private short[] shortCounters;
    /**
     * Thirty effect slots, each an int array whose element 0 is the effect kind and element 1 its
     * remaining life. addEffect fills the first free slot, and drawEffects advances and clears
     * them.
     */
    private int[][] effectList;
    /**
     * Two shake effects. triggerFlash sets a timer to 30, and drawFlashes counts it down once per
     * render.
     */
    private int[] flashTimers;
    public GameScreen2 screen;
    public int phase;
    public int levelTier;
    /**
     * One row per timed unlock: [time in ms, done flag]. The incoming times are multiplied by 100,
     * so 50 becomes 5000 ms.
     */
    private int[][] unlocks;
    /**
     * Slots 0–7 are fixed buildings and their upgrade actions. Shooters and their actions follow
     * from 8, and units and traps fill any null slot. Code throughout casts slot 0 to Upgrade, 2
     * to Farm, 4 to Outpost and 6 to FarmPlot.
     */
    public Entity[] entities;
    /**
     * Position and size of the farm plot. Creature and walker positions are relative to its first
     * two values.
     */
    public int[] origin;
    /**
     * Entity indexes of up to six shooters, in level-data order. Unused entries stay 0, and
     * drawBackground skips them.
     */
    private int[] slotIds;
    private int freeSlot;
    public int score;
    private int tierOneTime;
    private int tierTwoTime;
    /**
     * [base reward, extra reward for beating tier one, extra reward for beating tier two].
     */
    private int[] tierBonuses;
    /**
     * Fourteen counters indexed by goals[i][0]: 0–9 stored items by type, 10–12 live creatures of
     * levels 0–2, 13 score.
     */
    private int[] counts;
    /**
     * One row per goal: [counter index, target, current value, done flag, drawn y, target y].
     * drawTimerPanel slides the drawn y toward the target y.
     */
    private int[][] goals;
    public boolean shopOpen;
    public boolean menuOpen;
    public boolean helpOpen;
    public boolean extraUsed;
    /**
     * -1 while goals remain. Once all are met, updateGoals sets it to 10, and update counts it
     * down once per tick; at 0 the level ends and the stats panel shows.
     */
    public int countdown;
    public boolean adFree;
    /**
     * Set whenever a trap is harvested. The end-of-level check for achievement 0 needs it to stay
     * false.
     */
    public boolean cardUsed;
    public boolean counted;
    public boolean bonusGiven;
    /**
     * Play time in ms. update adds the wall-clock time since lastTick on each unpaused tick, and
     * setPaused(false) resets lastTick so paused time is not counted.
     */
    public long elapsedMs;
    private long lastTick;

    /**
     * levelData layout: 0–5 shooter codes (-1 for an empty slot), 6–10 starting unit counts for
     * types 0–4, 11 score, 18 base reward, 19 tier-one seconds, 20 tier-one bonus, 21 tier-two
     * seconds, 22 tier-two bonus, 23–30 up to four goal pairs ended by -1.
     */
    public GameWorld(GameScreen2 screen, int phase, int[] levelData, int[] unlockTimes, int[] config) {
        this.iconOffsets = new int[3][2];
        this.tapHit = false;
        this.levelEnded = false;
        this.spriteSizes = new int[6][4];
        this.resultStats = null;
        this.spriteRects = new int[6][4];
        this.paused = false;
        this.shortCounters = new short[4];
        this.effectList = new int[30][];
        this.flashTimers = new int[2];
        this.screen = screen;
        this.phase = phase;
        // Tier value later passed to every Walker this world spawns.
        this.levelTier = config[8];
        // Layout points are built only by the first world constructed; later worlds reuse the
        // adjusted array.
        if (layoutPoints == null) {
            // Layout 15 nudges the first six points by fixed amounts before the small-screen
            // shifts below.
            if (LayoutConfig.layoutVersion == 15) {
                layoutPoints = LevelRenderer.frameBounds(7, GameScreen2.largeLayout, 0, 0);
                layoutPoints[0][0] += 20;
                layoutPoints[0][1] += 25;
                layoutPoints[1][0] += 20;
                layoutPoints[1][1] += 25;
                layoutPoints[2][0] += 20;
                layoutPoints[2][1] += 25;
                layoutPoints[3][0] += 30;
                layoutPoints[3][1] += 25;
                layoutPoints[4][0] += 30;
                layoutPoints[4][1] += 25;
                layoutPoints[5][0] += 30;
                layoutPoints[5][1] += 25;
                // On a screen shorter than 800 px, every point except 13 moves down by twice
                // offsetY. On one narrower than 1280 px, every point except 11 moves left by
                // offsetX.
                if (GameScreen2.screenHeight < 800 || GameScreen2.screenWidth < 1280) {
                    if (GameScreen2.screenHeight < 800) {
                        for (int i = 0; i < layoutPoints.length; i++) {
                            if (i != 13) {
                                layoutPoints[i][1] += GameScreen2.offsetY << 1;
                            }
                        }
                    }
                    if (GameScreen2.screenWidth < 1280) {
                        for (int i = 0; i < layoutPoints.length; i++) {
                            if (i != 11) {
                                layoutPoints[i][0] -= GameScreen2.offsetX;
                            }
                        }
                    }
                }
            } else if (LayoutConfig.layoutVersion == 12
                    && (GameScreen2.screenHeight < 600 || GameScreen2.screenWidth < 1024)) {
                // Layout 12 applies the same small-screen shifts against 600 by 1024, without the
                // fixed nudges.
                layoutPoints = LevelRenderer.frameBounds(7, GameScreen2.largeLayout, 0, 0);
                if (GameScreen2.screenHeight < 600) {
                    for (int i = 0; i < layoutPoints.length; i++) {
                        if (i != 13) {
                            layoutPoints[i][1] += GameScreen2.offsetY << 1;
                        }
                    }
                }
                if (GameScreen2.screenWidth < 1024) {
                    for (int i = 0; i < layoutPoints.length; i++) {
                        if (i != 11) {
                            layoutPoints[i][0] -= GameScreen2.offsetX;
                        }
                    }
                }
            } else if (LayoutConfig.layoutVersion == 14 && GameScreen2.screenWidth < 960) {
                // Layout 14 only shifts x, for screens narrower than 960 px.
                layoutPoints = LevelRenderer.frameBounds(7, GameScreen2.largeLayout, 0, 0);
                for (int i = 0; i < layoutPoints.length; i++) {
                    if (i != 11) {
                        layoutPoints[i][0] -= GameScreen2.offsetX;
                    }
                }
            } else {
                // Every other layout uses the frame bounds unchanged.
                layoutPoints = LevelRenderer.frameBounds(7, GameScreen2.largeLayout, 0, 0);
            }
        }

        // Column 1 starts at 0 (not yet spawned). updateUnlocks sets it to 1 once the unit
        // appears.
        this.unlocks = new int[unlockTimes.length][2];
        for (int i = 0; i < this.unlocks.length; i++) {
            this.unlocks[i][0] = unlockTimes[i] * 100;
        }

        // Each building is followed by the UpgradeAction that targets it: action 1 targets slot 0,
        // action 3 slot 2, and action 5 slot 4.
        this.entities = new Entity[100];
        this.entities[0] = new Upgrade(this, layoutPoints[6]);
        this.entities[1] = new UpgradeAction(1, this, 0, config[7]);
        // Card flag 0 takes precedence over flag 1. With neither set the farm gets -1. The outpost
        // uses flags 2 and 3 the same way.
        int farmBonus = -1;
        if (GameScreen2.cardFlags[0] == 1) {
            farmBonus = 6;
        } else if (GameScreen2.cardFlags[1] == 1) {
            farmBonus = 7;
        }
        this.entities[2] = new Farm(2, this, layoutPoints[7], farmBonus);
        this.entities[3] = new UpgradeAction(3, this, 2, config[6]);
        int outpostBonus = -1;
        if (GameScreen2.cardFlags[2] == 1) {
            outpostBonus = 6;
        } else if (GameScreen2.cardFlags[3] == 1) {
            outpostBonus = 7;
        }
        this.entities[4] = new Outpost(4, this, layoutPoints[8], outpostBonus);
        this.entities[5] = new UpgradeAction(5, this, 4, config[9]);
        this.entities[6] = new FarmPlot(6, this, layoutPoints[12]);
        this.entities[7] = new PetShop(7, this);
        // Copies the plot's bounds so origin stays readable without casting slot 6 each frame.
        this.origin = new int[]{((FarmPlot) this.entities[6]).posX, ((FarmPlot) this.entities[6]).posY,
                ((FarmPlot) this.entities[6]).sizeW, ((FarmPlot) this.entities[6]).sizeH};

        // each shooter slot is followed by its upgrade action
        int entityIndex = 8;
        this.slotIds = new int[6];
        int slotCount = 0;
        // Only the units digit of a shooter code picks its config value. For example, code 23
        // gives tens 2 and configIndex 23 - 20 = 3, so config[3] goes to its action.
        for (int i = 0; i < 6; i++) {
            if (levelData[i] != -1) {
                this.entities[entityIndex] = new Shooter(entityIndex, this, i, levelData[i]);
                this.slotIds[slotCount++] = entityIndex;
                int actionIndex = entityIndex + 1;
                int tens = levelData[i] / 10;
                int configIndex = levelData[i] - tens * 10;
                this.entities[actionIndex] = new UpgradeAction(actionIndex, this, actionIndex - 1, config[configIndex]);
                entityIndex = actionIndex + 1;
            }
        }

        // Index of the first empty slot right after the fixed and shooter entries.
        this.freeSlot = this.findFreeSlot();

        // Spawns levelData[6 + i] units of type i. If the array fills, spawnUnit returns false and
        // the extra units are dropped.
        for (int i = 0; i < 5; i++) {
            if (levelData[i + 6] != 0) {
                for (int j = 0; j < levelData[i + 6]; j++) {
                    this.spawnUnit(i);
                }
            }
        }

        this.score = levelData[11];
        // Tier limits are stored in ms, so 90 becomes 90000.
        this.tierOneTime = levelData[19] * 1000;
        this.tierTwoTime = levelData[21] * 1000;
        this.tierBonuses = new int[]{levelData[18], levelData[20], levelData[22]};
        this.counts = new int[14];
        int[][] goalList = new int[4][2];
        int goalCount = 0;
        // Reads pairs from levelData[23] on and stops at the first -1 or after four pairs.
        for (int i = 0; i < 4 && levelData[i * 2 + 23] != -1; i++) {
            goalList[goalCount][0] = levelData[(i << 1) + 23];
            goalList[goalCount][1] = levelData[(i << 1) + 23 + 1];
            goalCount++;
        }

        this.goals = new int[goalCount][6];
        for (int i = 0; i < goalCount; i++) {
            this.goals[i][0] = goalList[i][0];
            this.goals[i][1] = goalList[i][1];
            // Rows start above the screen at -30, -45, -60 and -75. Their target equals their
            // start, so they stay hidden until resetRound gives them a visible target.
            this.goals[i][4] = -30 - i * 15;
            this.goals[i][5] = this.goals[i][4];
        }

        this.shopOpen = false;
        // The level opens on the intro panel (drawn when menuOpen is set) and paused.
        this.menuOpen = true;
        this.helpOpen = false;
        this.extraUsed = false;
        this.countdown = -1;
        this.adFree = false;
        this.cardUsed = false;
        this.counted = false;
        this.bonusGiven = false;
        this.initLayout();
        this.setPaused(true);
    }

    /**
     * Rebuilds a world from serialize output. Fields must be read in exactly the order serialize
     * writes them, and each byte field is read unsigned except countdown, which uses readByte so
     * -1 survives.
     */
    public GameWorld(GameScreen2 screen, byte[] saveData) {
        this.iconOffsets = new int[3][2];
        this.tapHit = false;
        this.levelEnded = false;
        this.spriteSizes = new int[6][4];
        this.resultStats = null;
        this.spriteRects = new int[6][4];
        this.paused = false;
        this.shortCounters = new short[4];
        this.effectList = new int[30][];
        this.flashTimers = new int[2];
        this.screen = screen;
        PacketBuffer buffer = new PacketBuffer(saveData);
        this.phase = buffer.readUnsignedByte();
        this.freeSlot = buffer.readUnsignedByte();
        this.levelTier = buffer.readUnsignedByte();
        this.score = buffer.readInt();
        this.tierOneTime = buffer.readInt();
        this.tierTwoTime = buffer.readInt();
        this.countdown = buffer.readByte();
        this.shopOpen = buffer.readBoolean();
        this.adFree = buffer.readBoolean();
        this.cardUsed = buffer.readBoolean();
        this.extraUsed = buffer.readBoolean();
        // Goal rows are restored as whole arrays, so their drawn and target y come back as saved.
        int goalCount = buffer.readUnsignedByte();
        this.goals = new int[goalCount][6];
        for (int i = 0; i < goalCount; i++) {
            this.goals[i] = buffer.readIntArray();
        }

        this.elapsedMs = buffer.readLong();
        this.lastTick = buffer.readLong();
        int unlockCount = buffer.readUnsignedByte();
        this.unlocks = new int[unlockCount][2];
        for (int i = 0; i < unlockCount; i++) {
            this.unlocks[i] = buffer.readIntArray();
        }

        this.tierBonuses = buffer.readIntArray();
        this.counts = buffer.readIntArray();
        this.origin = buffer.readIntArray();
        this.shortCounters = buffer.readShortArray();
        int pointCount = buffer.readUnsignedByte();
        // Replaces the shared layout points with the saved ones, which already carry the screen
        // shifts.
        layoutPoints = new int[pointCount][];
        for (int i = 0; i < pointCount; i++) {
            layoutPoints[i] = buffer.readIntArray();
        }

        int effectCount = buffer.readUnsignedByte();
        // serialize writes only non-null effects, so restored effects fill slots 0 to n-1 and the
        // rest stay free.
        this.effectList = new int[30][];
        for (int i = 0; i < effectCount; i++) {
            this.effectList[i] = buffer.readIntArray();
        }

        this.slotIds = buffer.readIntArray();
        // A type code outside 0–9 leaves its slot empty.
        this.entities = new Entity[100];
        int entityCount = buffer.readUnsignedByte();
        for (int i = 0; i < entityCount; i++) {
            byte[] serialized = buffer.readBytes();
            if (serialized != null) {
                // byte 0 holds the slot index, byte 11 the entity type
                if (serialized[11] == 0) {
                    this.entities[serialized[0]] = new Shooter(this, serialized);
                } else if (serialized[11] == 1) {
                    this.entities[serialized[0]] = new Creature(this, serialized);
                } else if (serialized[11] == 2) {
                    this.entities[serialized[0]] = new Creep(this, serialized);
                } else if (serialized[11] == 3) {
                    this.entities[serialized[0]] = new Upgrade(this, serialized);
                } else if (serialized[11] == 4) {
                    this.entities[serialized[0]] = new UpgradeAction(this, serialized);
                } else if (serialized[11] == 5) {
                    this.entities[serialized[0]] = new Farm(this, serialized);
                } else if (serialized[11] == 6) {
                    this.entities[serialized[0]] = new Outpost(this, serialized);
                } else if (serialized[11] == 7) {
                    this.entities[serialized[0]] = new FarmPlot(this, serialized);
                } else if (serialized[11] == 8) {
                    this.entities[serialized[0]] = new PetShop(this, serialized);
                } else if (serialized[11] == 9) {
                    this.entities[serialized[0]] = new Walker(this, serialized);
                }
            }
        }

        // Overlays are closed and initLayout resets layout state before the branch below decides
        // whether to reopen a menu.
        this.menuOpen = false;
        this.helpOpen = false;
        this.shopOpen = false;
        this.initLayout();
        this.setPaused(false);
        // In game, the level opens on the pause menu. With resumePending set, prepareExit pauses
        // it and the scene changes only if no menu opened. Otherwise the scene changes straight
        // away.
        if (GameScreen2.inGame) {
            this.helpOpen = true;
            this.setPaused(true);
        } else if (resumePending) {
            resumePending = false;
            this.prepareExit();
            if (!this.helpOpen) {
                GameScreen2.selectScene(GameScreen2.cycleCounter + 4, true);
            }
        } else {
            GameScreen2.selectScene(GameScreen2.cycleCounter + 4, true);
        }
    }

    /**
     * Measures each unit type's sprite offsets and resets per-level UI state. The first call also
     * builds the shared levelTable and adjusts it for the screen size; later calls reuse it.
     */
    private void initLayout() {
        this.levelEnded = false;
        int rectIndex = 0;
        int sizeIndex = 0;
        int iconIndex = 0;
        for (int i = 0; i < 6; i++) {
            if (i < 3) {
                // Only the three creature types carry a health bar, so only they get icon offsets.
                int[][] icon = LevelRenderer.frameBounds(animIds[i], 31, 0, 0);
                this.iconOffsets[iconIndex][0] = icon[0][0];
                this.iconOffsets[iconIndex][1] = icon[0][1];
                iconIndex++;
            }
            int[][] bounds = LevelRenderer.frameBounds(animIds[i], 0, 0, 0);
            this.spriteSizes[sizeIndex][0] = bounds[0][0];
            this.spriteSizes[sizeIndex][1] = bounds[0][1];
            sizeIndex++;
            // Walkers take their effect anchor from frame 18, and creatures from frame 32.
            int frameIdx = 18;
            if (i < 3) {
                frameIdx = 32;
            }
            int[][] rect = LevelRenderer.frameBounds(animIds[i], frameIdx, 0, 0);
            this.spriteRects[rectIndex][0] = rect[0][0];
            this.spriteRects[rectIndex][1] = rect[0][1];
            rectIndex++;
        }

        this.dragging = false;
        this.pendingX = -1;
        this.pendingY = -1;
        this.selectable = true;
        this.animTick = 0;
        this.bannerTimer = -1;
        this.tutorialStep = -1;
        this.lineHeight = -1;
        this.lastCueTime = 0L;
        this.backRect = new int[]{415, 270, 55, 30};
        // Square of cornerButtonSize in the bottom-right corner of the screen.
        this.hudRect = new int[]{GameScreen2.screenWidth - LayoutConfig.cornerButtonSize,
                GameScreen2.screenHeight - LayoutConfig.cornerButtonSize, LayoutConfig.cornerButtonSize,
                LayoutConfig.cornerButtonSize};
        // Tap area for the goals panel, 300 by 40 at layout point 13.
        this.panelRect = new int[]{layoutPoints[13][0], layoutPoints[13][1], 300, 40};
        this.confirmPanelRect = null;
        this.upgradeState = 0;
        this.panelOpen = false;
        // Large layout 1 uses a taller plot cell.
        this.cellHeight = LayoutConfig.plotCellHeight;
        if (GameScreen2.largeLayout == 1) {
            this.cellHeight = LayoutConfig.plotCellHeightLarge;
        }

        // levelTable holds the tutorial popup anchors, indexed by step, and the flash positions at
        // rows 32 and 33. It is built and adjusted once for the whole run.
        if (GameScreen2.levelTable == null) {
            GameScreen2.levelTable = LevelRenderer.frameBounds(42, GameScreen2.largeLayout, 0, 0);
            if (LayoutConfig.layoutVersion == 15
                    && (GameScreen2.screenHeight < 800 || GameScreen2.screenWidth < 1280)) {
                if (GameScreen2.screenHeight < 800) {
                    for (int i = 0; i < GameScreen2.levelTable.length; i++) {
                        // Rows 2, 4, 9, 10, 14, 16 and 31 keep their y; every other row moves down
                        // on short screens.
                        if (i != 2 && i != 4 && i != 9 && i != 10 && i != 14 && i != 16 && i != 31) {
                            GameScreen2.levelTable[i][1] += GameScreen2.offsetY << 1;
                        }
                    }
                }
                if (GameScreen2.screenWidth < 1280 && GameScreen2.screenWidth < 1280) {
                    // Row 4 moves left twice as far as the other listed rows.
                    GameScreen2.levelTable[4][0] -= GameScreen2.offsetX << 1;
                    GameScreen2.levelTable[5][0] -= GameScreen2.offsetX;
                    GameScreen2.levelTable[7][0] -= GameScreen2.offsetX;
                    GameScreen2.levelTable[8][0] -= GameScreen2.offsetX;
                    GameScreen2.levelTable[9][0] -= GameScreen2.offsetX;
                    GameScreen2.levelTable[10][0] -= GameScreen2.offsetX;
                    GameScreen2.levelTable[19][0] -= GameScreen2.offsetX;
                }
                // Row 31 is copied from row 5 after the shifts, so both anchors coincide.
                GameScreen2.levelTable[31][0] = GameScreen2.levelTable[5][0];
                GameScreen2.levelTable[31][1] = GameScreen2.levelTable[5][1];
                GameScreen2.levelTable[9][1] += 20;
                GameScreen2.levelTable[10][1] += 20;
            }

            if (LayoutConfig.layoutVersion == 12
                    && (GameScreen2.screenHeight < 600 || GameScreen2.screenWidth < 1024)) {
                if (GameScreen2.screenHeight < 600) {
                    for (int i = 0; i < GameScreen2.levelTable.length; i++) {
                        if (i != 2 && i != 4 && i != 9 && i != 10 && i != 14 && i != 16 && i != 31) {
                            GameScreen2.levelTable[i][1] += GameScreen2.offsetY << 1;
                        }
                    }
                }
                if (GameScreen2.screenWidth < 1024 && GameScreen2.screenWidth < 1280) {
                    GameScreen2.levelTable[4][0] -= GameScreen2.offsetX << 1;
                    GameScreen2.levelTable[5][0] -= GameScreen2.offsetX;
                    GameScreen2.levelTable[7][0] -= GameScreen2.offsetX;
                    GameScreen2.levelTable[8][0] -= GameScreen2.offsetX;
                    GameScreen2.levelTable[9][0] -= GameScreen2.offsetX;
                    GameScreen2.levelTable[10][0] -= GameScreen2.offsetX;
                    GameScreen2.levelTable[19][0] -= GameScreen2.offsetX;
                }
                GameScreen2.levelTable[31][0] = GameScreen2.levelTable[5][0];
                GameScreen2.levelTable[31][1] = GameScreen2.levelTable[5][1];
            }

            if (LayoutConfig.layoutVersion == 14 && GameScreen2.screenWidth < 960) {
                // Row 4 moves left by the full width shortfall from 960. For example, a 800 px
                // screen moves it 160 px.
                GameScreen2.levelTable[4][0] -= 960 - GameScreen2.screenWidth;
                GameScreen2.levelTable[5][0] -= GameScreen2.offsetX;
                GameScreen2.levelTable[7][0] -= GameScreen2.offsetX;
                GameScreen2.levelTable[8][0] -= GameScreen2.offsetX;
                GameScreen2.levelTable[9][0] -= GameScreen2.offsetX;
                GameScreen2.levelTable[10][0] -= GameScreen2.offsetX;
                GameScreen2.levelTable[19][0] -= GameScreen2.offsetX;
                GameScreen2.levelTable[31][0] = GameScreen2.levelTable[5][0];
            }

            if (LayoutConfig.layoutVersion == 11 || LayoutConfig.layoutVersion == 12) {
                GameScreen2.levelTable[31][0] = GameScreen2.levelTable[5][0];
                GameScreen2.levelTable[31][1] = GameScreen2.levelTable[5][1];
            }

            if (LayoutConfig.layoutVersion == 10 && GameScreen2.screenHeight < 360) {
                GameScreen2.levelTable[16][1] = 157;
                GameScreen2.levelTable[16][0] -= 20;
            }

            if (LayoutConfig.layoutVersion == 9) {
                GameScreen2.levelTable[16][1] -= 12;
            }

            if (LayoutConfig.layoutVersion == 6) {
                GameScreen2.levelTable[16][1] += 10;
                GameScreen2.levelTable[31][0] -= 10;
                GameScreen2.levelTable[7][0] -= 20;
                GameScreen2.levelTable[8][0] -= 20;
            }
        }
    }

    /**
     * Linear scan for the first null entity, or -1 when all 100 are in use.
     */
    private int findFreeSlot() {
        int len = this.entities.length;
        for (int i = 0; i < len; i++) {
            if (this.entities[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Claims the first trap that the store has room for and that is not yet locked, locks it so
     * the next call skips it, and returns its index. Returns -1 when none qualifies.
     */
    public int armTrap() {
        int len = this.entities.length;
        for (int i = 0; i < len; i++) {
            if (this.entities[i] != null && this.entities[i] instanceof Creep
                    && ((Upgrade) this.entities[0]).hasRoom(((Creep) this.entities[i]).level)
                    && !((Creep) this.entities[i]).locked) {
                ((Creep) this.entities[i]).locked = true;
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns [kind, level, left, top, right, bottom] in screen coordinates. Shooters report their
     * slot 0–5 as kind, the farm 6, the store 7 and the outpost 8; any other entity gives null.
     */
    public int[] getSlotInfo(int index) {
        int[] info;
        if (this.entities[index] instanceof Shooter) {
            Shooter shooter = (Shooter) this.entities[index];
            info = new int[6];
            info[0] = shooter.slot;
            info[1] = shooter.level;
            info[2] = shooter.offsets[3] + shooter.posX;
            info[3] = shooter.offsets[4] + shooter.posY;
            info[4] = shooter.offsets[5] + shooter.posX;
            int bottom = shooter.offsets[6];
            info[5] = shooter.posY + bottom;
        } else if (this.entities[index] instanceof Farm) {
            Farm farm = (Farm) this.entities[index];
            info = new int[]{6, farm.level, farm.posX + LayoutConfig.farmHitLeft, farm.posY + LayoutConfig.farmHitTop,
                    farm.posX + LayoutConfig.farmHitRight, farm.posY + LayoutConfig.farmHitBottom};
        } else if (this.entities[index] instanceof Upgrade) {
            Upgrade upgrade = (Upgrade) this.entities[index];
            info = new int[]{7, upgrade.level, upgrade.posX + LayoutConfig.upgradeHitLeft,
                    upgrade.posY + LayoutConfig.upgradeHitTop, upgrade.posX + LayoutConfig.upgradeHitRight,
                    upgrade.posY + LayoutConfig.upgradeHitBottom};
        } else if (this.entities[index] instanceof Outpost) {
            Outpost outpost = (Outpost) this.entities[index];
            info = new int[]{8, outpost.level, outpost.posX + LayoutConfig.outpostHitLeft,
                    outpost.posY + LayoutConfig.outpostHitTop, outpost.posX + LayoutConfig.outpostHitRight,
                    outpost.posY + LayoutConfig.outpostHitBottom};
        } else {
            info = null;
        }
        return info;
    }

    /**
     * Types 0–2 become Creatures, and higher types become Walkers at this level's tier. Returns
     * false when no slot is free.
     */
    public boolean spawnUnit(int type) {
        boolean returnVal;
        int slotIndex = this.findFreeSlot();
        if (slotIndex != -1) {
            if (type <= 2) {
                this.entities[slotIndex] = new Creature(slotIndex, this, type);
            } else {
                this.entities[slotIndex] = new Walker(slotIndex, this, type, this.levelTier);
            }
            returnVal = true;
        } else {
            returnVal = false;
        }
        return returnVal;
    }

    /**
     * Does nothing when the entity array is full.
     */
    public void placeTrap(int trapType, int x, int y) {
        int slotIndex = this.findFreeSlot();
        if (slotIndex != -1) {
            this.entities[slotIndex] = new Creep(this, slotIndex, trapType, new int[]{x, y});
        }
    }

    /**
     * Walkers whose hit box has element 5 set to 1 act as hunters: each one removes every creature
     * or prey walker it overlaps, plus any trap it overlaps, leaving an effect behind. Hit box
     * element 4 is the owning entity's index.
     */
    private void resolveCollisions() {
        int[][] crowd = new int[this.entities.length][];
        int[][] traps = new int[this.entities.length][];
        // The hunter list has room for 50 entries.
        int[][] beetles = new int[50][];
        int crowdIdx = 0;
        int trapIdx = 0;
        int beetleIdx = 0;
        int len = this.entities.length;

        for (int i = 0; i < len; i++) {
            if (this.entities[i] != null) {
                if (this.entities[i] instanceof Creature) {
                    crowd[crowdIdx] = ((Creature) this.entities[i]).getBounds();
                    crowdIdx++;
                } else if (this.entities[i] instanceof Creep) {
                    traps[trapIdx++] = ((Creep) this.entities[i]).getHitRect();
                } else if (this.entities[i] instanceof Walker) {
                    int[] hitBox = ((Walker) this.entities[i]).getHitBox();
                    // Element 5 of 0 marks prey that is treated like a creature, and 1 marks a
                    // hunter.
                    if (hitBox[5] == 0) {
                        crowd[crowdIdx++] = ((Walker) this.entities[i]).getHitBox();
                    }
                    if (hitBox[5] == 1) {
                        beetles[beetleIdx] = ((Walker) this.entities[i]).getHitBox();
                        beetleIdx++;
                    }
                }
            }
        }

        for (int i = 0; i < beetleIdx; i++) {
            for (int j = 0; j < crowdIdx; j++) {
                // The null test skips a victim already removed by an earlier hunter in this pass.
                if (this.entities[crowd[j][4]] != null && LevelRenderer.rectsOverlap(beetles[i], crowd[j])) {
                    // Effect kind 6 with speed 10 makes the victim fly upward, and element 6 of
                    // the hit box picks the victim's sprite type.
                    this.addEffect(new int[]{6, 10, this.entities[crowd[j][4]].posX, this.entities[crowd[j][4]].posY,
                            crowd[j][6]});
                    this.entities[crowd[j][4]] = null;
                    this.bonusGiven = true;
                    playEffect(8);
                }
            }
            for (int j = 0; j < trapIdx; j++) {
                if (this.entities[traps[j][4]] != null && LevelRenderer.rectsOverlap(beetles[i], traps[j])) {
                    this.addEffect(new int[]{7, this.entities[traps[j][4]].posX, this.entities[traps[j][4]].posY});
                    this.entities[traps[j][4]] = null;
                }
            }
        }
    }

    /**
     * Refreshes the goal counters, marks newly met goals, starts the end countdown once every goal
     * is met, and builds resultStats once after that.
     */
    private void updateGoals() {
        int[] creatureCounts = new int[3];
        int len = this.entities.length;
        // Creatures only occupy slots from 8, so the fixed buildings are skipped.
        for (int i = 8; i < len; i++) {
            if (this.entities[i] != null && this.entities[i] instanceof Creature) {
                creatureCounts[((Creature) this.entities[i]).level]++;
            }
        }

        for (int i = 0; i < 3; i++) {
            this.counts[i + 10] = creatureCounts[i];
        }

        this.counts[13] = this.score;

        for (int i = 0; i < this.goals.length; i++) {
            if (this.goals[i][3] == 0) {
                // A done goal keeps the value it had when it completed.
                this.goals[i][2] = this.counts[this.goals[i][0]];
                if (this.goals[i][2] >= this.goals[i][1]) {
                    this.goals[i][3] = 1;
                    // Target y of -10 slides the badge up until drawGoalRow stops printing its
                    // numbers.
                    this.goals[i][5] = -10;
                    this.bannerTimer = 7;
                    playEffect(12);
                }
            }
        }

        // While the countdown has not started, any unmet goal returns here, so results are built
        // only after all goals are done.
        if (this.countdown == -1) {
            for (int i = 0; i < this.goals.length; i++) {
                if (this.goals[i][3] == 0) {
                    this.countdown = -1;
                    return;
                }
            }

            this.menuOpen = false;
            this.panelOpen = false;
            this.shopOpen = false;
            this.helpOpen = false;
            this.tutorialStep = -1;
            this.lineHeight = -1;
            GameScreen2.enemyIndex = -1;
            hidePopup();
            this.countdown = 10;
        }

        if (this.resultStats == null) {
            this.resultStats = new int[10];
            this.resultStats[0] = this.score;
            this.resultStats[1] = (int) this.elapsedMs;
            int reward = this.tierBonuses[0];
            this.resultStats[4] = 1;
            // Example: tier times 120000 and 240000 ms with bonuses {50, 30, 10}. Finishing at
            // 100000 ms earns 50 + 30 = 80 and 3 stars; finishing at 200000 earns 60 and 2 stars.
            if (this.elapsedMs < this.tierOneTime) {
                reward += this.tierBonuses[1];
                this.resultStats[4] = 3;
            } else if (this.elapsedMs < this.tierTwoTime) {
                reward += this.tierBonuses[2];
                this.resultStats[4] = 2;
            }

            this.resultStats[2] = reward;
            this.resultStats[3] = GameScreen2.totalScore;
            this.resultStats[5] = reward;
            this.resultStats[6] = this.score;
            this.resultStats[7] = 1000;
            this.resultStats[8] = 0;
            if (this.elapsedMs < this.tierTwoTime) {
                // Time bonus is one point per 20 ms left before tier two. For example, 100000 ms
                // against 240000 gives 7000, so slot 9 becomes 8000.
                this.resultStats[8] = (int) ((this.tierTwoTime - this.elapsedMs) / 20L);
            }

            this.resultStats[9] = this.resultStats[7] + this.resultStats[8];
        }
    }

    /**
     * Returns indexes of the non-null entities from slot 8 on, ordered back to front for drawing.
     */
    private int[] sortedEntityIndexes() {
        int[] indexes = new int[this.entities.length - 8];
        int count = 0;
        int creepCount = 0;

        for (int i = 8; i < this.entities.length; i++) {
            if (this.entities[i] != null) {
                indexes[count++] = i;
                if (this.entities[i] instanceof Creep) {
                    int level = ((Creep) this.entities[i]).level;
                    // Only traps of level 0–5 take part in the tie-break below.
                    if (level >= 0 && level <= 5) {
                        creepCount++;
                    }
                }
            }
        }

        // draw order by y, creeps shifted up
        for (int i = 0; i < count - 1; i++) {
            // Swap sort on y, so entities lower on screen draw later and cover those behind them.
            // Traps count as creepSortOffset higher than their real y.
            for (int j = i + 1; j < count; j++) {
                int firstY = this.entities[indexes[i]].posY;
                int secondY = this.entities[indexes[j]].posY;
                if (this.entities[indexes[i]] instanceof Creep) {
                    firstY -= LayoutConfig.creepSortOffset;
                }
                if (this.entities[indexes[j]] instanceof Creep) {
                    secondY -= LayoutConfig.creepSortOffset;
                }
                if (firstY > secondY) {
                    int temp = indexes[i];
                    indexes[i] = indexes[j];
                    indexes[j] = temp;
                }
            }
        }

        // Among those traps, equal y puts the one with the larger x first.
        if (creepCount > 0) {
            int[] creepPositions = new int[creepCount];
            int found = 0;
            // This scans the whole index buffer. Unused tail entries are 0, which points at the
            // store in slot 0, so the Creep test skips them.
            for (int i = 0; i < indexes.length; i++) {
                if (this.entities[indexes[i]] instanceof Creep) {
                    int level = ((Creep) this.entities[indexes[i]]).level;
                    if (level >= 0 && level <= 5) {
                        creepPositions[found] = i;
                        found++;
                    }
                }
            }

            for (int i = 0; i < creepPositions.length - 1; i++) {
                for (int j = i + 1; j < creepPositions.length; j++) {
                    if (this.entities[indexes[creepPositions[i]]].posY == this.entities[indexes[creepPositions[j]]].posY
                            && this.entities[indexes[creepPositions[i]]].posX < this.entities[indexes[creepPositions[j]]].posX) {
                        int temp = indexes[creepPositions[i]];
                        indexes[creepPositions[i]] = indexes[creepPositions[j]];
                        indexes[creepPositions[j]] = temp;
                    }
                }
            }
        }

        // Trims the buffer to the live entries.
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = indexes[i];
        }
        return result;
    }

    /**
     * Spawns one type-5 unit per unlock whose time has passed. The done flag is set only when the
     * spawn succeeded, so a full array retries on the next tick.
     */
    private void updateUnlocks(long time) {
        for (int i = 0; i < this.unlocks.length; i++) {
            if (this.unlocks[i][1] == 0 && this.unlocks[i][0] < time && this.spawnUnit(5)) {
                this.unlocks[i][1] = 1;
            }
        }
    }

    /**
     * Closes the intro panel, sets every goal badge's target to goalRowTargetY so the badges slide
     * into view, resumes play and starts the ad cycle.
     */
    public void resetRound() {
        GameScreen2.selectScene(GameScreen2.cycleCounter + 4, true);
        this.menuOpen = false;
        for (int i = 0; i < this.goals.length; i++) {
            this.goals[i][5] = LayoutConfig.goalRowTargetY;
        }
        this.setPaused(false);
        showAdPopup();
    }

    /**
     * A kind-5 walker counts only if it is not fading, has reached stage 1 or more, and the store
     * has room for item type 9.
     */
    private boolean isActiveWalker(Entity entity) {
        return entity != null && entity instanceof Walker
                ? ((Walker) entity).kind == 5 && ((Walker) entity).fade == 0 && ((Walker) entity).stage >= 1
                        && ((Upgrade) this.entities[0]).hasRoom(9)
                : false;
    }

    /**
     * Collects up to 20 candidates, storable traps first and then active kind-5 walkers, and
     * harvests the first count of them. Example: count 3 with two traps and four walkers harvests
     * both traps and the first walker.
     */
    public void triggerEntities(int count) {
        int[][] pairs = new int[20][2];
        int foundCount = 0;

        for (int i = 0; i < this.entities.length; i++) {
            if (this.entities[i] != null && this.entities[i] instanceof Creep
                    && ((Upgrade) this.entities[0]).hasRoom(((Creep) this.entities[i]).level)) {
                pairs[foundCount][0] = i;
                pairs[foundCount][1] = 0;
                foundCount++;
                if (foundCount >= pairs.length) {
                    break;
                }
            }
        }

        if (foundCount < pairs.length) {
            for (int i = 0; i < this.entities.length; i++) {
                if (this.entities[i] != null && this.isActiveWalker(this.entities[i])) {
                    pairs[foundCount][0] = i;
                    pairs[foundCount][1] = 1;
                    foundCount++;
                    if (foundCount >= pairs.length) {
                        break;
                    }
                }
            }
        }

        for (int i = 0; i < count && i < foundCount; i++) {
            if (pairs[i][1] == 0) {
                this.harvestTrap(pairs[i][0]);
                this.cardUsed = true;
            } else {
                this.harvestCard(pairs[i][0]);
            }
        }
    }

    /**
     * Stores the trap's level as an item. If the store accepts it, the item flies to layout point
     * 10, the per-type counter and global counter 0 go up, and the trap is removed. Nothing
     * changes when the store refuses.
     */
    public void harvestTrap(int index) {
        int creepType = ((Creep) this.entities[index]).level;
        if (this.entities[index] != null && ((Upgrade) this.entities[0]).tryStore(creepType)) {
            this.addEffect(new int[]{1, creepType, this.entities[index].posX, this.entities[index].posY});
            this.counts[creepType]++;
            GameScreen2.counters[0]++;
            this.entities[index] = null;
            playEffect(2);
        }
    }

    /**
     * Walker positions are plot-relative, so the plot's position (slot 6) is added to start the
     * flying item on screen. releaseWalker frees the kind-3 walker assigned to this one before the
     * slot is cleared.
     */
    public void harvestCard(int index) {
        if (this.entities[index] != null && ((Upgrade) this.entities[0]).tryStore(9)) {
            this.addEffect(new int[]{1, 9, this.entities[index].posX + this.entities[6].posX,
                    this.entities[index].posY + this.entities[6].posY});
            this.counts[9]++;
            this.releaseWalker(index);
            this.entities[index] = null;
            this.selectable = false;
            playEffect(2);
        }
    }

    /**
     * Passes the point to the farm plot and plays sound 5.
     */
    public void setTargetPoint(int x, int y) {
        ((FarmPlot) this.entities[6]).setTarget(x, y);
        playEffect(5);
    }

    /**
     * The timer shows the deadline of the next tier still reachable. It blinks during that tier's
     * last 20 seconds, and shows no deadline once both tiers have passed.
     */
    private void drawTimerPanel(Graphics g) {
        int blinking;
        int tierSeconds;
        int tierLevel;
        if (this.elapsedMs < this.tierOneTime) {
            tierSeconds = this.tierOneTime;
            // Example: a 60000 ms tier one blinks from 40001 ms until 59999 ms.
            blinking = this.elapsedMs > this.tierOneTime - 20000 ? 1 : 0;
            tierLevel = 0;
        } else if (this.elapsedMs < this.tierTwoTime) {
            tierSeconds = this.tierTwoTime;
            blinking = this.elapsedMs > this.tierTwoTime - 20000 ? 1 : 0;
            tierLevel = 1;
        } else {
            blinking = 0;
            tierLevel = 2;
            tierSeconds = 0;
        }

        if (LayoutConfig.layoutVersion == 6) {
            // only the first unfinished goal is shown
            int goalIndex = 0;
            while (goalIndex < this.goals.length && this.goals[goalIndex][3] != 0) {
                goalIndex++;
            }
            if (goalIndex >= this.goals.length) {
                goalIndex = 0;
            }
            if (LayoutConfig.layoutVersion != 2) {
                this.drawGoalRow(g, goalIndex, this.goals[goalIndex][4]);
            }
        } else {
            for (int i = 0; i < this.goals.length; i++) {
                // Moves each badge up to 8 px per frame toward its target y.
                this.goals[i][4] = LevelRenderer.stepToward(this.goals[i][4], this.goals[i][5], 8);
                this.drawGoalRow(g, i, this.goals[i][4]);
            }
        }

        // The first call draws the tier frame 0–2. The second draws frame 3, or cycles frames 3–14
        // while blinking.
        LevelRenderer.drawAnimStep(g, 31, tierLevel, GameScreen2.screenWidth - LayoutConfig.timerIconX, 0);
        LevelRenderer.drawAnimStep(g, 31, blinking == 1 ? this.animTick % 12 + 3 : 3,
                GameScreen2.screenWidth - LayoutConfig.timerIconX, 0);
        GameScreen2.buttons[1].drawString(g, LevelRenderer.formatTime(this.elapsedMs),
                GameScreen2.screenWidth - LayoutConfig.timerTextX, LayoutConfig.timerTextY, 24);
        if (tierSeconds != 0) {
            GameScreen2.buttons[1].drawString(g, LevelRenderer.formatTime((long) tierSeconds),
                    GameScreen2.screenWidth - LayoutConfig.targetTimeX, LayoutConfig.timerTextY, 24);
        }
    }

    /**
     * Values at or above the threshold become whole thousands with a K suffix. For example, 12345
     * with threshold 10000 gives "12K".
     */
    private String formatCount(int value, int threshold) {
        return value < threshold ? new Integer(value).toString() : new Integer(value / 1000).toString() + "K";
    }

    /**
     * Draws the empty bar, then the full bar from clipEdge down. For example, a 40 px bar at 25%
     * sets clipEdge to y + 30, so only its bottom 10 px are full.
     */
    private void drawVerticalBar(Graphics g, int x, int y, int percent) {
        LevelRenderer.drawAnimStep(g, 3, 1, x, y);
        // clipEdge is reset to 0 right after, the value it holds outside these bar helpers.
        LevelRenderer.clipEdge = LayoutConfig.barLength * (100 - percent) / 100 + y;
        LevelRenderer.drawAnimStep(g, 3, 0, x, y);
        LevelRenderer.clipEdge = 0;
    }

    private void drawSlotBar(Graphics g, int x, int y, int percent) {
        LevelRenderer.drawAnimStep(g, 12, 1, x, y);
        LevelRenderer.clipEdge = LayoutConfig.slotBarLength * (100 - percent) / 100 + y;
        LevelRenderer.drawAnimStep(g, 12, 0, x, y);
        LevelRenderer.clipEdge = 0;
    }

    /**
     * Horizontal bars pass a negative clipEdge, the fill's right end (x plus percent of barLength)
     * with the sign flipped.
     */
    private void drawHorizontalBar(Graphics g, int x, int y, int percent) {
        LevelRenderer.drawAnimStep(g, 16, 0, x, y);
        LevelRenderer.clipEdge = -(LayoutConfig.barLength * percent / 100 + x);
        LevelRenderer.drawAnimStep(g, 16, 1, x, y);
        LevelRenderer.clipEdge = 0;
    }

    private void drawUnitBar(Graphics g, int x, int y, int percent) {
        LevelRenderer.drawAnimStep(g, 19, 0, x, y);
        LevelRenderer.clipEdge = -(LayoutConfig.unitBarLength * percent / 100 + x);
        LevelRenderer.drawAnimStep(g, 19, 1, x, y);
        LevelRenderer.clipEdge = 0;
    }

    /**
     * Expands the store's item counts into one list and lays it out in a 7 by 4 grid, filling each
     * column from the bottom row up. Example: two type-0 items and one type-3 item fill rows 0–2
     * of column 0 with 0, 0 and 3.
     */
    private void drawSlotGrid(Graphics g, int x, int y, int[] stats) {
        int[] items = new int[28];
        int count = 0;
        for (int type = 0; type < 10; type++) {
            int amount = ((Upgrade) this.entities[0]).countOf(type);
            for (int k = 0; k < amount; k++) {
                items[count++] = type;
            }
        }

        int idx = 0;
        // The grid has 28 cells; the loop returns as soon as the list runs out.
        for (int column = 0; column < 7; column++) {
            for (int row = 0; row < 4; row++) {
                if (idx >= count) {
                    return;
                }
                LevelRenderer.drawAnimStep(g, 17, items[idx], LayoutConfig.gridCellSize * column + x - 4,
                        LayoutConfig.gridCellSize * (3 - row) + y + 15);
                idx++;
            }
        }
    }

    /**
     * Draws a shooter's base layer into the background, using the same screen shifts as the layout
     * points. Upgraded shooters (stats[6] not 0) also get an extra sprite.
     */
    private void drawEntityBase(Graphics g, int index) {
        int[] stats = this.entities[index].getStats();
        if (stats[0] == 0) {
            int offset;
            // Each large-layout step moves the frame set along by six frames.
            if (GameScreen2.largeLayout > 0) {
                offset = GameScreen2.largeLayout * 6;
            } else {
                offset = 0;
            }

            if (LayoutConfig.layoutVersion == 15
                    && (GameScreen2.screenHeight < 800 || GameScreen2.screenWidth < 1280)) {
                if (GameScreen2.screenWidth < 1280) {
                    LevelRenderer.drawAnimStep(g, 39, offset + stats[9], -GameScreen2.offsetX, GameScreen2.offsetY << 1);
                } else {
                    LevelRenderer.drawAnimStep(g, 39, offset + stats[9], 0, GameScreen2.offsetY << 1);
                }
            } else if (LayoutConfig.layoutVersion == 12
                    && (GameScreen2.screenHeight < 600 || GameScreen2.screenWidth < 1024)) {
                if (GameScreen2.screenWidth < 1024) {
                    LevelRenderer.drawAnimStep(g, 39, offset + stats[9], -GameScreen2.offsetX, GameScreen2.offsetY << 1);
                } else {
                    LevelRenderer.drawAnimStep(g, 39, offset + stats[9], 0, GameScreen2.offsetY << 1);
                }
            } else if (LayoutConfig.layoutVersion == 14 && GameScreen2.screenWidth < 960) {
                LevelRenderer.drawAnimStep(g, 39, offset + stats[9], -GameScreen2.offsetX, 0);
            } else {
                LevelRenderer.drawAnimStep(g, 39, offset + stats[9], 0, 0);
            }

            if (stats[6] != 0) {
                LevelRenderer.drawAnimStep(g, 1,
                        LayoutConfig.layoutVersion < 12 && LayoutConfig.layoutVersion != 13 ? 126 : 186, stats[1],
                        stats[2]);
            }
        }
    }

    /**
     * Draws one entity according to the kind code its getStats reports in stats[0]. The other
     * stats fields mean different things per kind.
     */
    private void drawEntity(Graphics g, int index) {
        int[] stats = this.entities[index].getStats();
        if (stats[0] == 0) {
            int frame = stats[6];
            if (frame != 0) {
                // Each upgrade stage takes 6 frames on layouts 12+ (except 13) and 4 otherwise.
                // For example, stage 2 with 6 frames starts at frame 7, and animation adds 0–5 to
                // that.
                int stage = stats[6] - 1;
                frame = (LayoutConfig.layoutVersion >= 12 && LayoutConfig.layoutVersion != 13 ? 6 : 4) * stage + 1;
            }
            if (stats[8] != 0 && LayoutConfig.layoutVersion >= 9) {
                frame += this.animTick % (LayoutConfig.layoutVersion >= 12 && LayoutConfig.layoutVersion != 13 ? 6 : 4);
            }
            // A lift equal to offscreenLift means the sprite is out of view, so only its bar is
            // drawn.
            if (stats[10] != LayoutConfig.offscreenLift) {
                int shift = LayoutConfig.layoutVersion == 2 && stats[6] == 0 && stats[9] < 3 ? 17 : 0;
                LevelRenderer.drawAnimStep(g, 1, frame + stats[3], shift + stats[1], stats[2] - stats[10]);
                if (stats[8] != 0 && LayoutConfig.layoutVersion == 6) {
                    LevelRenderer.drawAnimStep(g, 1, this.animTick % 3 + 127, stats[1], stats[2] - stats[10]);
                }
            }
            if (stats[6] != 0) {
                this.drawVerticalBar(g, stats[4], stats[5], stats[7]);
            }
        } else if (stats[0] == 2) {
            // Two frames per trap type. With stats[4] set, the frame alternates every two ticks.
            LevelRenderer.drawAnimStep(g, 2, (stats[4] == 1 ? this.animTick % 4 > 1 ? 1 : 0 : 0) + stats[3] * 2,
                    stats[1], stats[2]);
        } else if (stats[0] == 3) {
            // The body is drawn only when its lift is not offscreenLift. The stored-item grid
            // rides up with the body, and the fill bar stays at the base.
            LevelRenderer.drawAnimStep(g, 6, 5, stats[1], stats[2]);
            if (stats[15] != LayoutConfig.offscreenLift) {
                LevelRenderer.drawAnimStep(g, 6, stats[3] - 1, stats[1], stats[2] - stats[15]);
                this.drawSlotGrid(g, stats[1] + LayoutConfig.shooterGridX,
                        stats[2] + LayoutConfig.shooterGridY - stats[15], stats);
            }
            this.drawHorizontalBar(g, stats[1] + LayoutConfig.shooterBarX, stats[2] + LayoutConfig.shooterBarY,
                    stats[14]);
        } else if (stats[0] == 4) {
            // Hidden while stats[5] is not 1, and in phase 0 also for the action in slot 5.
            // Drawing the frame records it in upgradeState for findFarmReady.
            if (stats[5] == 1 && (this.phase != 0 || index != 5)) {
                if (stats[6] == 1) {
                    LevelRenderer.drawAnimStep(g, 4, stats[3], stats[1], stats[2]);
                    this.upgradeState = stats[3];
                }
                int labelMode = LayoutConfig.upgradeLabelMode;
                if (LayoutConfig.layoutVersion == 2 && stats[1] < 0 && stats[6] == 0) {
                }
                if (stats[3] <= 1) {
                    this.drawLabel(g, stats[4], stats[3], stats[1] + LayoutConfig.upgradeLabelX,
                            stats[2] + LayoutConfig.upgradeLabelY, LayoutConfig.labelThreshold);
                }
            }
        } else if (stats[0] == 5) {
            // Same frame-per-stage rule as kind 0. The idle frame 42 (or 28) is drawn first as a
            // base, and the lifted body goes on top.
            int base = (stats[5] - 1) * (LayoutConfig.layoutVersion >= 12 && LayoutConfig.layoutVersion != 13 ? 6 : 4);
            int frame = stats[8] == 1 && (LayoutConfig.layoutVersion == 9 || LayoutConfig.layoutVersion == 10
                    || LayoutConfig.layoutVersion >= 12)
                            ? this.animTick % (LayoutConfig.layoutVersion >= 12 && LayoutConfig.layoutVersion != 13 ? 6 : 4)
                                    + base
                            : base;
            LevelRenderer.drawAnimStep(g, 5,
                    LayoutConfig.layoutVersion >= 12 && LayoutConfig.layoutVersion != 13 ? 42 : 28, stats[1], stats[2]);
            LevelRenderer.drawAnimStep(g, 5, frame, stats[1], stats[2] - stats[9]);
            if (stats[8] == 1 && LayoutConfig.layoutVersion == 6) {
                LevelRenderer.drawAnimStep(g, 5, this.animTick % 3 + 29, stats[1], stats[2] - stats[9]);
            }
            // Stage 7 draws no bar.
            if (stats[5] != 7) {
                this.drawVerticalBar(g, stats[3], stats[4], stats[6]);
            }
            if (stats[7] > 0) {
                GameScreen2.buttons[LayoutConfig.labelFont].drawString(g, new Integer(stats[7]).toString(),
                        LayoutConfig.countLabelX + stats[3], stats[4], 33);
            }
        } else if (stats[0] == 6) {
            // Drawn only from phase 1 on.
            if (stats[5] == 1 && this.phase != 0) {
                LevelRenderer.drawAnimStep(g, 8, 7, stats[1], stats[2]);
                if (stats[8] != LayoutConfig.offscreenLift) {
                    LevelRenderer.drawAnimStep(g, 8, stats[3] - 1, stats[1], stats[2] - stats[8]);
                }
            }
            // stats[4] set opens the shop from inside drawing, but only before the end countdown
            // starts.
            if (stats[4] == 1 && !this.shopOpen && this.countdown == -1) {
                this.shopOpen = true;
            }
        } else if (stats[0] == 8) {
            for (int card = 0; card < 5; card++) {
                // Cards 3 and 4 are drawn here only once bought (buyStates 2), or whenever
                // allCardsReady is false.
                if (card < 3 || card == 3 && GameScreen2.buyStates[7] == 2 || card == 4 && GameScreen2.buyStates[8] == 2
                        || !GameScreen2.allCardsReady) {
                    if (stats[card + 3] == 1) {
                        LevelRenderer.drawAnimStep(g, 14, card + 5, LayoutConfig.cardWidth * card, stats[2]);
                        if (LayoutConfig.layoutVersion != 6) {
                            LevelRenderer.drawAnimStep(g, 14, (this.animTick % 6 >> 1) + 11, LayoutConfig.cardWidth * card,
                                    stats[2]);
                        }
                    } else {
                        LevelRenderer.drawAnimStep(g, 14, 10, LayoutConfig.cardWidth * card, stats[2]);
                    }
                }
            }

            // With allCardsReady set, each card not yet bought is drawn locked with the lock image
            // on top. Errors from that image draw are swallowed.
            if (GameScreen2.allCardsReady) {
                if (GameScreen2.buyStates[7] != 2) {
                    LevelRenderer.drawAnimStep(g, 14, 10, LayoutConfig.cardWidth * 3, stats[2]);
                    LevelRenderer.drawAnimStep(g, 14, 8, LayoutConfig.cardWidth * 3, stats[2]);
                    try {
                        g.drawImage(GameScreen2.lockImage, LayoutConfig.cardWidth * 3, stats[2] + LayoutConfig.lockIconY, 20);
                    } catch (Throwable e) {
                    }
                }
                if (GameScreen2.buyStates[8] != 2) {
                    LevelRenderer.drawAnimStep(g, 14, 10, LayoutConfig.cardWidth * 4, stats[2]);
                    LevelRenderer.drawAnimStep(g, 14, 9, LayoutConfig.cardWidth * 4, stats[2]);
                    try {
                        g.drawImage(GameScreen2.lockImage, LayoutConfig.cardWidth * 4, stats[2] + LayoutConfig.lockIconY, 20);
                    } catch (Throwable e) {
                    }
                }
            }
        } else if (stats[0] == 1) {
            // Frame priority is stats[8] (from 28), then stats[7] (from 18), then walking. The
            // walk frame is stats[5]*4 + 2 plus a 4-step cycle held two ticks each; for example,
            // stats[5] 1 at tick 13 gives 4 + 2 + 2 = 8.
            int walkFrame = (stats[5] << 2) + 2 + (this.animTick % 8 >> 1);
            int actionFrame = stats[7] != -1 ? stats[7] + 18 : walkFrame;
            int frame = stats[8] != -1 ? stats[8] + 28 : actionFrame;
            // Positions are plot-relative, so the origin is added and the type's sprite offset
            // taken off.
            int x = stats[1] + this.origin[0] - this.spriteSizes[stats[3]][0];
            int y = stats[2] + this.origin[1] - this.spriteSizes[stats[3]][1];
            LevelRenderer.drawAnimStep(g, animIds[stats[3]], frame, x, y);
            if (stats[8] != -1) {
                LevelRenderer.drawAnimStep(g, animIds[stats[3]], 33, x, y);
            }
            // The health bar shows only while no frame override is active and stats[10] is 0.
            if (stats[8] == -1 && stats[10] == 0) {
                this.drawUnitBar(g, stats[1] + this.origin[0] + this.iconOffsets[stats[3]][0],
                        stats[2] + this.origin[1] + this.iconOffsets[stats[3]][1], stats[6]);
            }
        } else if (stats[0] == 9) {
            int walkFrame = (stats[5] << 2) + 2 + (this.animTick % 8 >> 1);
            int x = stats[1] + this.origin[0] - this.spriteSizes[stats[3]][0];
            int y = stats[2] + this.origin[1] - this.spriteSizes[stats[3]][1];
            // A kind-5 walker sways and plays sound 0 each frame while unpaused. It shows frame 9
            // whenever stats[12] is non-zero, and an extra animation when stats[6] is not -1.
            if (stats[3] == 5) {
                int sway = 0;
                if (stats[12] == 2) {
                    sway = swayOffsets[this.animTick % 4];
                    if (!this.paused) {
                        playEffect(0);
                    }
                }
                int frame = stats[12] != 0 ? 9 : walkFrame;
                LevelRenderer.drawFrameTransformed(g, animIds[stats[3]], frame, x, y + (sway >> 1), 0, 0);
                if (stats[6] != -1) {
                    LevelRenderer.drawAnimation(g, 40, stats[11], x, y + sway, -1, -1, stats[6], 0, 0);
                }
            } else {
                LevelRenderer.drawAnimStep(g, animIds[stats[3]], walkFrame, x, y);
            }
        }
    }

    /**
     * Returns the plot-relative position of the first creature of that level with no vertical
     * offset, or null.
     */
    public int[] findCreatureAt(int level) {
        int n = this.entities.length;
        for (int i = 0; i < n; i++) {
            if (this.entities[i] instanceof Creature && ((Creature) this.entities[i]).level == level
                    && ((Creature) this.entities[i]).yOffset == 0) {
                return new int[]{this.entities[i].posX, this.entities[i].posY};
            }
        }
        return null;
    }

    /**
     * Returns [x, y, level] of the first trap of that level, or null.
     */
    public int[] findTrap(int level) {
        int n = this.entities.length;
        for (int i = 0; i < n; i++) {
            if (this.entities[i] instanceof Creep && ((Creep) this.entities[i]).level == level) {
                return new int[]{this.entities[i].posX, this.entities[i].posY, ((Creep) this.entities[i]).level};
            }
        }
        return null;
    }

    /**
     * Returns [x, y, level] of the shooter in that slot when its pending value is 0, otherwise
     * null.
     */
    public int[] findCard(int slot) {
        int len = this.entities.length;
        for (int i = 0; i < len; i++) {
            if (this.entities[i] instanceof Shooter && ((Shooter) this.entities[i]).slot == slot
                    && ((Shooter) this.entities[i]).pending == 0) {
                return new int[]{this.entities[i].posX, this.entities[i].posY, ((Shooter) this.entities[i]).level};
            }
        }
        return null;
    }

    /**
     * Looks only at the first upgrade action from slot 8, which belongs to the first shooter. It
     * returns its position and stats[6] while upgradeState is 1, and null otherwise.
     */
    public int[] findFarmReady() {
        int len = this.entities.length;
        for (int i = 8; i < len; i++) {
            if (this.entities[i] instanceof UpgradeAction) {
                int[] stats = ((UpgradeAction) this.entities[i]).getStats();
                return this.upgradeState == 1 ? new int[]{this.entities[i].posX, this.entities[i].posY, stats[6]}
                        : null;
            }
        }
        return null;
    }

    /**
     * Gives the first free kind-5 walker (not fading, no target) the target id, and returns its
     * index or -1.
     */
    public int claimWalker(int targetId) {
        int len = this.entities.length;
        for (int i = 0; i < len; i++) {
            if (this.entities[i] instanceof Walker && ((Walker) this.entities[i]).kind == 5
                    && ((Walker) this.entities[i]).fade == 0 && ((Walker) this.entities[i]).targetId == -1) {
                ((Walker) this.entities[i]).targetId = targetId;
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns [x, y, stats[12]] of the first non-fading walker of that kind, or null. Positions
     * are plot-relative.
     */
    public int[] findWalkerByKind(int kind) {
        int len = this.entities.length;
        for (int i = 0; i < len; i++) {
            if (this.entities[i] instanceof Walker && ((Walker) this.entities[i]).kind == kind
                    && ((Walker) this.entities[i]).fade == 0) {
                int[] info = ((Walker) this.entities[i]).getStats();
                return new int[]{this.entities[i].posX, this.entities[i].posY, info[12]};
            }
        }
        return null;
    }

    /**
     * Clears the target of the first kind-3 walker that targets ownerIdx.
     */
    public void releaseWalker(int ownerIdx) {
        int len = this.entities.length;
        for (int i = 0; i < len; i++) {
            if (this.entities[i] != null && this.entities[i] instanceof Walker && ((Walker) this.entities[i]).kind == 3
                    && ((Walker) this.entities[i]).targetId == ownerIdx) {
                ((Walker) this.entities[i]).targetId = -1;
                break;
            }
        }
    }

    /**
     * Type 0 takes the "]" prefix and any other type "[". On layout 6 the text is kept 2 px inside
     * the screen edges; for example, a 40 px label asked for at x 10 moves to x 22.
     */
    private void drawLabel(Graphics g, int value, int type, int x, int y, int threshold) {
        String prefix;
        if (type == 0) {
            prefix = "]";
        } else {
            prefix = "[";
        }

        if (LayoutConfig.layoutVersion == 6) {
            int halfWidth = GameScreen2.buttons[LayoutConfig.labelFont].stringWidth(prefix + this.formatCount(value, threshold)) >> 1;
            if (x - halfWidth < 2) {
                x = halfWidth + 2;
            } else if (x + halfWidth > GameScreen2.screenWidth) {
                x = GameScreen2.screenWidth - 2 - halfWidth;
            }
        }

        GameScreen2.buttons[LayoutConfig.labelFont].drawString(g, prefix + this.formatCount(value, threshold), x, y, 17);
    }

    /**
     * The dialog's top-left comes back from drawDialog, and button rects are built from it on the
     * first call only.
     */
    private void drawMainMenu(Graphics g) {
        int[] dialog = LevelRenderer.drawDialog(g, LayoutConfig.menuWidth, LayoutConfig.menuHeight, null, 35, 0, false);
        int dx = dialog[0];
        int dy = dialog[1];
        if (this.buttonRects == null) {
            this.buttonRects = new int[4][4];
            for (int i = 0; i < 4; i++) {
                this.buttonRects[i][0] = LayoutConfig.menuButtonX + dx;
                this.buttonRects[i][1] = dy + 25 + LayoutConfig.menuButtonSpacing * i;
                this.buttonRects[i][2] = LayoutConfig.menuButtonWidth;
                this.buttonRects[i][3] = LayoutConfig.menuButtonHeight;
            }
        }

        for (int i = 0; i < 4; i++) {
            int frame;
            if (GameScreen2.selectedButton == i) {
                frame = 1;
            } else {
                frame = 0;
            }
            frame += 9;
            LevelRenderer.drawAnimStep(g, 37, frame, this.buttonRects[i][0], this.buttonRects[i][1]);
            // Labels come from keys T45–T48. In game the third button uses T162 instead.
            String label = ResourceTable.get("T" + (i + 45));
            if (GameScreen2.inGame && i == 2) {
                label = ResourceTable.get("T162");
            }
            GameScreen2.buttons[1].drawString(g, label, dx + (LayoutConfig.menuWidth >> 1),
                    LayoutConfig.menuLabelY + this.buttonRects[i][1], 17);
        }
    }

    /**
     * Each call animates the tallies one step toward zero, moving each amount into its total.
     */
    private void drawStatsPanel(Graphics g) {
        int[] dialog = LevelRenderer.drawDialog(g, LayoutConfig.resultWidth, LayoutConfig.resultHeight,
                ResourceTable.get("T27"), 35, 0, false);
        int dx = dialog[0];
        int dy = dialog[1];
        // the bonus counts down first, then the time, then the score
        int bonusStep = this.resultStats[8] / 10;
        int bonusLimit = bonusStep < 10 ? 10 : bonusStep;
        int bonusBefore = this.resultStats[8];
        // Whatever clamp takes off slot 8 is added to slot 7, so their sum stays equal to slot 9.
        // The step limit is a tenth of what is left, but at least 10; for example, 7000 gives 700.
        this.resultStats[8] = GameScreen2.clamp(this.resultStats[8], 0, bonusLimit);
        this.resultStats[7] = bonusBefore - this.resultStats[8] + this.resultStats[7];
        if (this.resultStats[8] == 0) {
            // Time drains only after the bonus reaches 0, with a step of at least 5000 ms.
            int timeStep = this.resultStats[1] / 10;
            int timeLimit = timeStep < 5000 ? 5000 : timeStep;
            this.resultStats[1] = GameScreen2.clamp(this.resultStats[1], 0, timeLimit);
        }
        // Score drains into the running total (slot 3) only after the time reaches 0.
        if (this.resultStats[1] == 0) {
            int scoreStep = this.resultStats[0] / 10;
            int scoreLimit = scoreStep < 10 ? 10 : scoreStep;
            int scoreBefore = this.resultStats[0];
            this.resultStats[0] = GameScreen2.clamp(this.resultStats[0], 0, scoreLimit);
            this.resultStats[3] = scoreBefore - this.resultStats[0] + this.resultStats[3];
        }

        LevelRenderer.drawAnimStep(g, 37, 4, LayoutConfig.resultStarX + dx, LayoutConfig.resultStarY + dy);
        int maxWidth;
        // With language 10, labels are right-aligned against the widest value so the columns line
        // up.
        if (ResourceTable.getInt("ILANG", 0) == 10) {
            int width = GameScreen2.buttons[1].stringWidth(new Integer(this.resultStats[9]).toString());
            if (0 >= width) {
                width = 0;
            }
            int timeWidth = GameScreen2.buttons[1].stringWidth("00:00");
            if (width < timeWidth) {
                width = timeWidth;
            }
            int rewardWidth = GameScreen2.buttons[1].stringWidth(new Integer(this.resultStats[2]).toString());
            if (width < rewardWidth) {
                width = rewardWidth;
            }
            int totalWidth = GameScreen2.buttons[1].stringWidth(
                    new Integer(this.resultStats[3] + this.resultStats[0]).toString());
            maxWidth = width < totalWidth ? totalWidth : width;
        } else {
            maxWidth = 0;
        }

        for (int row = 0; row < 4; row++) {
            int rowY = LayoutConfig.resultRowTop + dy + LayoutConfig.resultRowSpacing * row;
            if (row > 1) {
                rowY += LayoutConfig.resultRowGap;
            }
            LevelRenderer.drawAnimStep(g, 37, 2, LayoutConfig.resultRowX + dx, rowY - LayoutConfig.resultRowIconLift);
            if (ResourceTable.getInt("ILANG", 0) == 10) {
                GameScreen2.buttons[1].drawString(g, ResourceTable.get("T" + (row + 28)),
                        LayoutConfig.resultValueX + dx - maxWidth, rowY + LayoutConfig.resultLabelY, 24);
                this.shortCounters[row] = (short) LevelRenderer.drawAnimStep(g, row + 26, this.shortCounters[row],
                        LayoutConfig.resultRowX + dx, rowY);
            } else {
                GameScreen2.buttons[1].drawString(g, ResourceTable.get("T" + (row + 28)), dx + LayoutConfig.resultLabelX,
                        rowY + LayoutConfig.resultLabelY, 24);
                this.shortCounters[row] = (short) LevelRenderer.drawAnimStep(g, row + 26, this.shortCounters[row],
                        LayoutConfig.resultCounterX + dx, rowY);
            }
            // Row 0 shows the counted bonus, row 1 the time, and rows 2–3 the reward and total.
            String res = row == 0 ? new Integer(this.resultStats[7]).toString()
                    : row == 1 ? LevelRenderer.formatTime((long) this.resultStats[row])
                            : new Integer(this.resultStats[row]).toString();
            GameScreen2.buttons[1].drawString(g, res, dx + LayoutConfig.resultValueX, rowY + LayoutConfig.resultValueY, 24);
        }

        // Extra stars appear only once the time has drained: frame 12 for 2 stars, 11 for 3.
        if (this.resultStats[4] > 1 && this.resultStats[1] == 0) {
            LevelRenderer.drawAnimStep(g, 37, this.resultStats[4] == 2 ? 12 : 11, LayoutConfig.resultStarX + dx,
                    LayoutConfig.resultStarY + dy);
        }

        int buttonX = dx + (LayoutConfig.resultWidth - LayoutConfig.buttonWidth >> 1);
        if (this.okRect == null) {
            this.okRect = new int[]{buttonX, LayoutConfig.okButtonY + dy, LayoutConfig.buttonWidth,
                    LayoutConfig.buttonHeight};
        }

        int frame;
        if (GameScreen2.selectedButton == -1) {
            frame = 0;
        } else {
            frame = 1;
        }
        frame += 5;
        LevelRenderer.drawAnimStep(g, 37, frame, buttonX, LayoutConfig.okButtonY + dy);
        GameScreen2.buttons[1].drawString(g, ResourceTable.get("T5"),
                LayoutConfig.okLabelOffsetX + (LayoutConfig.resultWidth >> 1) + dx,
                LayoutConfig.okLabelY + LayoutConfig.okButtonY + dy, 17);
    }

    /**
     * Panel height grows with the goal count. Each row shows the goal icon, a done or open mark,
     * and current/target; a done goal shows target/target.
     */
    private void drawResultPanel(Graphics g) {
        int goalCount = this.goals.length;
        int panelWidth = LayoutConfig.goalPanelWidth;
        int padding = LayoutConfig.goalPanelPadding;
        int panelHeight = LayoutConfig.goalRowHeight * goalCount + padding;
        int[] dialog = LevelRenderer.drawDialog(g, panelWidth, panelHeight, null, 35, 1, false);
        int dx = dialog[0];
        int dy = dialog[1];
        int font = 1;
        if (LayoutConfig.layoutVersion == 6) {
            font = 2;
        }

        for (int row = 0; row < goalCount; row++) {
            int rowY = LayoutConfig.goalRowHeight * row + (dy + 20);
            LevelRenderer.drawAnimStep(g, 37, 14, LayoutConfig.goalRowX + dx, rowY);
            LevelRenderer.drawAnimStep(g, 33, this.goals[row][0], LayoutConfig.goalIconX + dx, rowY);
            LevelRenderer.drawAnimStep(g, 37, this.goals[row][3] == 0 ? 15 : 16, LayoutConfig.goalRowX + dx, rowY);
            String text = this.formatCount(this.goals[row][2], 10000) + "/" + this.formatCount(this.goals[row][1], 10000);
            if (this.goals[row][3] == 1) {
                text = this.formatCount(this.goals[row][1], 10000) + "/" + this.formatCount(this.goals[row][1], 10000);
            }
            GameScreen2.buttons[font].drawString(g, text, LayoutConfig.goalTextX + dx, LayoutConfig.goalTextY + rowY, 24);
        }

        int buttonX = dx + (panelWidth - LayoutConfig.buttonWidth >> 1);
        // Built once, and reset to null by initLayout.
        if (this.confirmPanelRect == null) {
            this.confirmPanelRect = new int[]{buttonX, dy + panelHeight - LayoutConfig.goalButtonBottom,
                    LayoutConfig.buttonWidth, LayoutConfig.buttonHeight};
        }

        int offset = LayoutConfig.layoutVersion == 6 ? 2 : 4;
        int frame;
        if (GameScreen2.selectedButton == -1) {
            frame = 0;
        } else {
            frame = 1;
        }
        frame += 5;
        LevelRenderer.drawAnimStep(g, 37, frame, buttonX, dy + panelHeight - LayoutConfig.goalButtonBottom);
        GameScreen2.buttons[1].drawString(g, ResourceTable.get("T5"), dx + (panelWidth >> 1),
                offset + (dy + panelHeight - LayoutConfig.goalButtonBottom), 17);
    }

    /**
     * Lists each goal's target and the three tier rewards, with the deadline for tiers one and
     * two.
     */
    private void drawUpgradePanel(Graphics g) {
        int[] dialog = LevelRenderer.drawDialog(g, LayoutConfig.introWidth, LayoutConfig.introHeight,
                ResourceTable.get("T24"), 35, 0, false);
        int dx = dialog[0];
        int dy = dialog[1];
        int font;
        int iconLift;
        if (LayoutConfig.layoutVersion != 5 && LayoutConfig.layoutVersion != 6) {
            font = 1;
            iconLift = 0;
        } else {
            font = 2;
            iconLift = 4;
        }

        int headerLift;
        if (ResourceTable.getInt("ILANG", 0) == 9 && LayoutConfig.layoutVersion == 6) {
            headerLift = 4;
        } else {
            headerLift = 0;
        }

        GameScreen2.buttons[1].drawString(g, ResourceTable.get("T25"), dx + LayoutConfig.introGoalHeaderX,
                LayoutConfig.dialogContentTop + dy - headerLift, 20);
        GameScreen2.buttons[1].drawString(g, ResourceTable.get("T26"), dx + LayoutConfig.introBonusHeaderX,
                LayoutConfig.dialogContentTop + dy - headerLift, 20);
        int goalCount = this.goals.length;
        for (int i = 0; i < goalCount; i++) {
            int rowY = LayoutConfig.introRowTop + dy + LayoutConfig.introRowSpacing * i;
            LevelRenderer.drawAnimStep(g, 37, 1, LayoutConfig.introRowX + dx, rowY);
            LevelRenderer.drawAnimStep(g, 33, this.goals[i][0], LayoutConfig.introIconX + dx, rowY);
            GameScreen2.buttons[font].drawString(g, "X", dx + LayoutConfig.introCrossX, rowY + LayoutConfig.introTextY, 20);
            GameScreen2.buttons[font].drawString(g, this.formatCount(this.goals[i][1], 10000),
                    dx + LayoutConfig.introCountX, rowY + LayoutConfig.introTextY, 24);
        }

        int coinX = LayoutConfig.introWidth + dx - LayoutConfig.introCoinInset;
        // Tier rows leave one row gap after tier 0: tier 0 sits at row 0, tier 1 at row 2 and tier
        // 2 at row 3.
        for (int tier = 0; tier < 3; tier++) {
            int rowY = LayoutConfig.introRowTop + dy + LayoutConfig.introRowSpacing * tier;
            if (tier > 0) {
                rowY += LayoutConfig.introRowSpacing;
            }
            String bonus = new Integer(this.tierBonuses[tier]).toString();
            if (tier != 0) {
                bonus = "+" + this.formatCount(this.tierBonuses[tier], 10000);
                String time = LevelRenderer.formatTime((long) this.tierOneTime);
                if (tier == 2) {
                    time = LevelRenderer.formatTime((long) this.tierTwoTime);
                }
                LevelRenderer.drawAnimStep(g, 37, 0, LayoutConfig.introClockX + dx, rowY);
                GameScreen2.buttons[font].drawString(g, time, coinX - LayoutConfig.introTimeInset,
                        rowY + LayoutConfig.introTextY, 24);
            }
            GameScreen2.buttons[font].drawString(g, bonus, coinX - LayoutConfig.introBonusInset,
                    rowY + LayoutConfig.introTextY, 24);
            LevelRenderer.drawAnimStep(g, 28, 0, coinX, LayoutConfig.introTextY + rowY - iconLift);
        }

        int buttonX = dx + (LayoutConfig.introWidth - LayoutConfig.buttonWidth >> 1);
        if (this.okRect == null) {
            this.okRect = new int[]{buttonX, LayoutConfig.okButtonY + dy, LayoutConfig.buttonWidth,
                    LayoutConfig.buttonHeight};
        }

        int frame;
        if (GameScreen2.selectedButton == -1) {
            frame = 0;
        } else {
            frame = 1;
        }
        frame += 5;
        LevelRenderer.drawAnimStep(g, 37, frame, buttonX, LayoutConfig.okButtonY + dy);
        GameScreen2.buttons[1].drawString(g, ResourceTable.get("T5"),
                LayoutConfig.okLabelOffsetX + (LayoutConfig.introWidth >> 1) + dx,
                LayoutConfig.okButtonY + dy + LayoutConfig.introTextY - iconLift, 17);
    }

    /**
     * Items with a non-zero count belong to page 0 or 1 (element 3). The row indexing expects
     * every page-0 item to come before the page-1 items in usedItems.
     */
    private void drawShopPanel(Graphics g) {
        int[] dialog = LevelRenderer.drawDialog(g, LayoutConfig.shopWidth, LayoutConfig.shopHeight,
                ResourceTable.get("T49"), 35, 0, false);
        int dx = dialog[0];
        int dy = dialog[1];
        int[][] shopButtons = ((Outpost) this.entities[4]).buttons;
        int[][] items = ((Outpost) this.entities[4]).usedItems;
        int rowCount = 5;
        int[] pageCounts = new int[2];
        for (int i = 0; i < 13; i++) {
            if (items[i][1] != 0) {
                pageCounts[items[i][3]]++;
            }
        }

        // Example: pageCounts {7, 3}. Mode 0 shows rows 0–4 plus the next-page arrow; subMode 1
        // shows rows 5–6; mode 1 shows rows 7–9.
        int firstRow = 0;
        if (((Outpost) this.entities[4]).subMode == 1) {
            rowCount = pageCounts[0] - 5;
            firstRow = 5;
        } else if (pageCounts[0] < 5) {
            rowCount = pageCounts[0];
        }

        if (((Outpost) this.entities[4]).mode == 1) {
            rowCount = pageCounts[1];
            firstRow = pageCounts[0];
        }

        if (LayoutConfig.layoutVersion != 9 && LayoutConfig.layoutVersion != 13 && LayoutConfig.layoutVersion != 14) {
            LevelRenderer.drawAnimStep(g, 46, 6, LayoutConfig.shopTabX + dx, LayoutConfig.shopTabY + dy);
        }
        LevelRenderer.drawAnimStep(g, 46, ((Outpost) this.entities[4]).mode, LayoutConfig.shopTabX + dx,
                LayoutConfig.shopTabY + dy);
        if (LayoutConfig.layoutVersion != 10) {
            for (int i = 0; i < 5; i++) {
                int rowY = LayoutConfig.shopRowSpacing * i + dy + LayoutConfig.shopRowTop;
                LevelRenderer.drawAnimStep(g, 37, 3, LayoutConfig.shopRowX + dx, rowY);
            }
        }

        for (int i = 0; i < rowCount; i++) {
            int rowY = LayoutConfig.shopRowSpacing * i + dy + LayoutConfig.shopRowTop;
            this.drawItemRow(g, LayoutConfig.shopRowX + dx, rowY, items[i + firstRow]);
        }

        if (((Outpost) this.entities[4]).subMode == 1) {
            LevelRenderer.drawAnimStep(g, 46, 3, LayoutConfig.shopTabX + dx, LayoutConfig.shopTabY + dy);
        }

        if (((Outpost) this.entities[4]).subMode == 0 && pageCounts[0] > 5 && ((Outpost) this.entities[4]).mode == 0) {
            LevelRenderer.drawAnimStep(g, 46, 4, LayoutConfig.shopTabX + dx, LayoutConfig.shopTabY + dy);
        }

        LevelRenderer.drawAnimStep(g, 37, 7, shopButtons[10][0], shopButtons[10][1]);
        GameScreen2.buttons[0].drawString(g, ResourceTable.get("T146"), (shopButtons[10][2] >> 1) + shopButtons[10][0],
                shopButtons[10][1] + 2, 17);
        int labelLift;
        if (LayoutConfig.layoutVersion == 6) {
            labelLift = 0;
        } else {
            labelLift = 2;
        }
        GameScreen2.buttons[0].drawString(g, ResourceTable.get("T149"), (shopButtons[12][2] >> 1) + shopButtons[12][0],
                shopButtons[12][1] + labelLift, 17);
        GameScreen2.buttons[0].drawString(g, ResourceTable.get("T150"), (shopButtons[13][2] >> 1) + shopButtons[13][0],
                shopButtons[13][1] + labelLift, 17);
        if (((Outpost) this.entities[4]).reward > 0) {
            LevelRenderer.drawAnimStep(g, 46, 2, LayoutConfig.shopTabX + dx, LayoutConfig.shopTabY + dy);
            int frame;
            if (GameScreen2.selectedButton == 11) {
                frame = 1;
            } else {
                frame = 0;
            }
            frame += 5;
            LevelRenderer.drawAnimStep(g, 37, frame, shopButtons[11][0], shopButtons[11][1]);
            GameScreen2.buttons[0].drawString(g, ResourceTable.get("T5"), (shopButtons[11][2] >> 1) + shopButtons[11][0],
                    shopButtons[11][1] + 2, 17);
        }

        GameScreen2.buttons[0].drawString(g, new Integer(((Outpost) this.entities[4]).reward).toString(),
                dx + LayoutConfig.shopRewardX, dy + LayoutConfig.shopRewardY, 17);
        // The outpost's stage frame picks both its picture and the slot positions from animation
        // 38.
        int graveFrame = this.entities[4].getStats()[3] - 1;
        LevelRenderer.drawAnimStep(g, 8, graveFrame, LayoutConfig.shopGraveX + dx, LayoutConfig.shopGraveY + dy);
        int[][] slotRects = LevelRenderer.frameBounds(38, graveFrame, 0, 0);
        int[][] slots = ((Outpost) this.entities[4]).slots;
        int slotCount = slots.length;
        for (int i = 0; i < slotCount; i++) {
            int column = i - i / 3 * 3;
            int slotX = slotRects[i][0] + LayoutConfig.shopSlotX + dx;
            int slotY = slotRects[i][1] + LayoutConfig.shopSlotY + dy;
            LevelRenderer.drawAnimStep(g, 10, 0, slotX, slotY);
            if (slots[i][0] != -1) {
                LevelRenderer.drawAnimStep(g, 11, slots[i][0], slotX, LayoutConfig.shopSlotItemY + slotY);
            }
            this.drawSlotBar(g, slotX + LayoutConfig.shopSlotBarX, slotY + LayoutConfig.shopSlotBarY, slots[i][2]);
        }
    }

    /**
     * item holds [icon frame, count, price, page].
     */
    private void drawItemRow(Graphics g, int x, int y, int[] item) {
        LevelRenderer.drawAnimStep(g, 47, item[0], LayoutConfig.itemIconX + x, y + 2);
        LevelRenderer.drawAnimStep(g, 47, 13, LayoutConfig.itemCoinX + x, y + 2);
        LevelRenderer.drawAnimStep(g, 37, 13, x, y);
        GameScreen2.buttons[1].drawString(g, "X" + new Integer(item[1]).toString(), x + LayoutConfig.itemCountX,
                y + LayoutConfig.itemTextY, 0);
        GameScreen2.buttons[1].drawString(g, new Integer(item[2]).toString(), x + LayoutConfig.itemPriceX,
                y + LayoutConfig.itemTextY, 0);
    }

    /**
     * Returns thirteen counts: 0–9 items in the store and 10–12 live creatures of levels 0–2,
     * matching the first thirteen entries of counts.
     */
    public int[] countCreatureSlots() {
        int[] result = new int[13];
        int len = this.entities.length;
        for (int i = 0; i < len; i++) {
            if (this.entities[i] != null && this.entities[i] instanceof Creature) {
                int type = ((Creature) this.entities[i]).level;
                if (type <= 2) {
                    type += 10;
                    result[type]++;
                }
            }
        }

        for (int i = 0; i < 10; i++) {
            result[i] = ((Upgrade) this.entities[0]).counts[i];
        }
        return result;
    }

    /**
     * Removes creatures of that level in slot order until count are gone. Because the test comes
     * after the increment, a count of 0 or less removes them all.
     */
    public void removeCreatures(int level, int count) {
        int limit = this.entities.length;
        int removed = 0;
        for (int i = 0; i < limit; i++) {
            if (this.entities[i] != null && this.entities[i] instanceof Creature
                    && level == ((Creature) this.entities[i]).level) {
                this.entities[i] = null;
                removed++;
                if (removed == count) {
                    return;
                }
            }
        }
    }

    /**
     * Draws each live effect by kind, then, while unpaused, lowers its life and frees the slot at
     * 0.
     */
    public void drawEffects(Graphics g) {
        int n = this.effectList.length;
        for (int i = 0; i < n; i++) {
            if (this.effectList[i] != null) {
                if (this.effectList[i][0] == 0) {
                    // The score popup's offset shrinks as life counts down. With life 7 and step 3
                    // it starts 21 px below the anchor and ends 3 px below.
                    int rise = LayoutConfig.layoutVersion == 3 ? this.effectList[i][1] * this.effectList[i][2] - 10
                            : LayoutConfig.layoutVersion == 4 ? this.effectList[i][1] * 2 - 20
                                    : this.effectList[i][1] * this.effectList[i][2];
                    GameScreen2.buttons[0].drawString(g, new Integer(this.effectList[i][3]).toString(),
                            layoutPoints[9][0], layoutPoints[9][1] + rise, 0);
                } else if (this.effectList[i][0] == 1) {
                    // The item moves from its start toward layout point 10 in 5 steps, using the
                    // remaining life as the step.
                    int[] pos = LevelRenderer.lerpPoint(this.effectList[i][2], this.effectList[i][3],
                            this.effectList[i][4], this.effectList[i][5], 5, this.effectList[i][1]);
                    LevelRenderer.drawAnimStep(g, 45, this.effectList[i][6], pos[0], pos[1]);
                } else if (this.effectList[i][0] == 2) {
                    // Shows a sliding run of element 8 points out of 10 along the path. Example
                    // with a run of 3: at life 13 the steps are 10–12 and none show; at life 12
                    // step 9 appears; at life 1 only step 0 remains.
                    int[] activeFlags = new int[this.effectList[i][7]];
                    for (int j = 0; j < this.effectList[i][8]; j++) {
                        int step = this.effectList[i][1] + j - this.effectList[i][8];
                        if (step >= 0 && step < this.effectList[i][7]) {
                            activeFlags[step] = 1;
                        }
                    }
                    for (int j = 0; j < this.effectList[i][7]; j++) {
                        if (activeFlags[j] == 1) {
                            int[] point = LevelRenderer.lerpPoint(this.effectList[i][2], this.effectList[i][3],
                                    this.effectList[i][4], this.effectList[i][5], 10, j);
                            LevelRenderer.drawAnimStep(g, 45, this.effectList[i][6], point[0], point[1]);
                        }
                    }
                } else if (this.effectList[i][0] == 3) {
                    // Four frames, from 0 at life 4 to 3 at life 1. Kind 7 below does the same on
                    // frames 21–24.
                    LevelRenderer.drawAnimStep(g, 13, 4 - this.effectList[i][1], this.effectList[i][2],
                            this.effectList[i][3]);
                } else if (this.effectList[i][0] == 7) {
                    LevelRenderer.drawAnimStep(g, 2, 4 - this.effectList[i][1] + 21, this.effectList[i][2],
                            this.effectList[i][3]);
                } else if (this.effectList[i][0] == 4) {
                    // Flies left, speeding up by 5 px per tick while unpaused. Once off-screen
                    // left, life is set to 1 so the same pass frees the slot.
                    if (!this.paused) {
                        this.effectList[i][2] -= this.effectList[i][4];
                        this.effectList[i][4] += 5;
                    }
                    int x = this.effectList[i][2] + this.origin[0] - this.spriteSizes[5][0];
                    int y = this.effectList[i][3] + this.origin[1] - this.spriteSizes[5][1];
                    LevelRenderer.drawAnimStep(g, animIds[5], this.animTick % 4 + 10, x, y);
                    if (x < -50) {
                        this.effectList[i][1] = 1;
                    }
                } else if (this.effectList[i][0] == 5) {
                    // Flies right, speeding up by 2 px per tick, until past the right edge.
                    if (!this.paused) {
                        this.effectList[i][2] += this.effectList[i][4];
                        this.effectList[i][4] += 2;
                    }
                    int x = this.effectList[i][2] + this.origin[0] - this.spriteSizes[5][0];
                    int y = this.effectList[i][3] + this.origin[1] - this.spriteSizes[5][1];
                    LevelRenderer.drawAnimStep(g, animIds[5], this.animTick % 4 + 2, x, y);
                    if (x > GameScreen2.screenWidth) {
                        this.effectList[i][1] = 1;
                    }
                } else if (this.effectList[i][0] == 6) {
                    // Rises faster each call (10, 14, 18, …) whether or not the game is paused,
                    // while its overlay runs frames 0–2 and holds on 2.
                    this.effectList[i][3] -= this.effectList[i][4];
                    this.effectList[i][4] += 4;
                    int x = this.effectList[i][2] + this.origin[0] - this.spriteSizes[5][0];
                    int y = this.effectList[i][3] + this.origin[1] - this.spriteSizes[5][1];
                    LevelRenderer.drawAnimStep(g, animIds[this.effectList[i][5]], 9, x, y);
                    LevelRenderer.drawAnimStep(g, 44, this.effectList[i][6],
                            this.spriteRects[this.effectList[i][5]][0] + x, this.spriteRects[this.effectList[i][5]][1] + y);
                    if (this.effectList[i][6] < 2) {
                        this.effectList[i][6]++;
                    }
                    // Near the top it leaves a kind-7 puff at y 10 and ends.
                    if (y < 30) {
                        this.addEffect(new int[]{7, x + this.spriteRects[this.effectList[i][5]][0], 10});
                        this.effectList[i][1] = 1;
                    }
                }

                // Life only runs down while unpaused, so effects freeze with the game.
                if (!this.paused) {
                    this.effectList[i][1]--;
                    if (this.effectList[i][1] == 0) {
                        this.effectList[i] = null;
                    }
                }
            }
        }
    }

    /**
     * Opens the pause menu and clears gameplay only when no other overlay is open. In every case
     * it stops the sound player, closes tutorial and upgrade dialogs, and pauses.
     */
    public void prepareExit() {
        if (this.countdown == -1 && !this.menuOpen && !this.shopOpen && !this.panelOpen && !GameScreen2.modalOpen
                && !GameScreen2.freeOfferOpen) {
            hidePopup();
            this.helpOpen = true;
            GameScreen2.gameplayActive = false;
        }

        // Sleeps 50 ms before and after stopping the player.
        if (GameScreen2.soundPlayer != null) {
            GameScreen2.sleepMillis(50L);
            GameScreen2.soundPlayer.stop();
            GameScreen2.sleepMillis(50L);
        }

        GameScreen2.enemyIndex = -1;
        this.tutorialStep = -1;
        this.lineHeight = -1;
        this.dialogRect = null;
        this.setPaused(true);
    }

    /**
     * Fills the first free slot with an effect built from data. data[0] is the kind and the other
     * fields depend on it; when all 30 slots are busy the effect is dropped.
     */
    public void addEffect(int[] data) {
        int len = this.effectList.length;
        for (int i = 0; i < len; i++) {
            if (this.effectList[i] != null) {
                continue;
            }
            // A zero score popup takes no slot. Life 7 and step 3 set how far it travels.
            if (data[0] == 0) {
                if (data[1] != 0) {
                    this.effectList[i] = new int[4];
                    this.effectList[i][0] = data[0];
                    this.effectList[i][1] = 7;
                    this.effectList[i][2] = 3;
                    this.effectList[i][3] = data[1];
                }
            } else if (data[0] == 1) {
                // data is {1, item type, x, y}. It flies to layout point 10 over 5 ticks.
                this.effectList[i] = new int[7];
                this.effectList[i][0] = data[0];
                this.effectList[i][1] = 5;
                this.effectList[i][2] = data[2];
                this.effectList[i][3] = data[3];
                this.effectList[i][4] = layoutPoints[10][0];
                this.effectList[i][5] = layoutPoints[10][1];
                this.effectList[i][6] = data[1];
            } else if (data[0] == 2) {
                // data is {2, run length, frame, end x, end y}. Life is the run length plus 10, so
                // the run crosses all 10 steps before ending.
                this.effectList[i] = new int[9];
                this.effectList[i][0] = data[0];
                this.effectList[i][1] = data[1] + 10;
                this.effectList[i][2] = layoutPoints[10][0];
                this.effectList[i][3] = layoutPoints[10][1];
                this.effectList[i][4] = data[3];
                this.effectList[i][5] = data[4];
                this.effectList[i][6] = data[2];
                this.effectList[i][7] = 10;
                this.effectList[i][8] = data[1];
            } else if (data[0] == 3) {
                this.effectList[i] = new int[4];
                this.effectList[i][0] = data[0];
                this.effectList[i][1] = 4;
                this.effectList[i][2] = data[1];
                this.effectList[i][3] = data[2];
            } else if (data[0] == 7) {
                Sound.play(GameScreen2.clickSound);
                this.effectList[i] = new int[4];
                this.effectList[i][0] = data[0];
                this.effectList[i][1] = 4;
                this.effectList[i][2] = data[1];
                this.effectList[i][3] = data[2];
            } else if (data[0] != 4 && data[0] != 5) {
                if (data[0] == 6) {
                    Sound.play(GameScreen2.clickSound);
                    this.effectList[i] = new int[7];
                    this.effectList[i][0] = data[0];
                    this.effectList[i][1] = 1000;
                    this.effectList[i][2] = data[2];
                    this.effectList[i][3] = data[3];
                    this.effectList[i][4] = data[1];
                    this.effectList[i][5] = data[4];
                    this.effectList[i][6] = 0;
                }
            } else {
                // Kinds 4 and 5 take {kind, x, y, start speed} and live until they leave the
                // screen.
                this.effectList[i] = new int[5];
                this.effectList[i][0] = data[0];
                this.effectList[i][1] = 1000;
                this.effectList[i][2] = data[1];
                this.effectList[i][3] = data[2];
                this.effectList[i][4] = data[3];
            }
            break;
        }
    }

    /**
     * Resuming resets lastTick so the next delta starts from now. Pausing resets animTick so
     * animations restart at frame 0.
     */
    public void setPaused(boolean paused) {
        if (!paused) {
            this.lastTick = System.currentTimeMillis();
        } else {
            this.animTick = 0;
        }
        this.paused = paused;
    }

    /**
     * Writes the state in the exact order the save constructor reads it. Byte fields wrap above
     * 255, and the constructor reads them back unsigned except countdown.
     */
    public byte[] serialize() {
        PacketBuffer buffer = new PacketBuffer(6494);
        buffer.writeByte((byte) this.phase);
        buffer.writeByte((byte) this.freeSlot);
        buffer.writeByte((byte) this.levelTier);
        buffer.writeInt(this.score);
        buffer.writeInt(this.tierOneTime);
        buffer.writeInt(this.tierTwoTime);
        buffer.writeByte((byte) this.countdown);
        buffer.writeBoolean(this.shopOpen);
        buffer.writeBoolean(this.adFree);
        buffer.writeBoolean(this.cardUsed);
        buffer.writeBoolean(this.extraUsed);
        buffer.writeByte((byte) this.goals.length);
        for (int i = 0; i < this.goals.length; i++) {
            buffer.writeIntArray(this.goals[i]);
        }

        buffer.writeLong(this.elapsedMs);
        buffer.writeLong(this.lastTick);
        buffer.writeByte((byte) this.unlocks.length);
        for (int i = 0; i < this.unlocks.length; i++) {
            buffer.writeIntArray(this.unlocks[i]);
        }

        buffer.writeIntArray(this.tierBonuses);
        buffer.writeIntArray(this.counts);
        buffer.writeIntArray(this.origin);
        buffer.writeShortArray(this.shortCounters);
        buffer.writeByte((byte) layoutPoints.length);
        for (int i = 0; i < layoutPoints.length; i++) {
            buffer.writeIntArray(layoutPoints[i]);
        }

        // The count goes first so the reader knows how many packed effects follow.
        int effectCount = 0;
        for (int i = 0; i < this.effectList.length; i++) {
            if (this.effectList[i] != null) {
                effectCount++;
            }
        }
        buffer.writeByte((byte) effectCount);
        for (int i = 0; i < this.effectList.length; i++) {
            if (this.effectList[i] != null) {
                buffer.writeIntArray(this.effectList[i]);
            }
        }

        buffer.writeIntArray(this.slotIds);
        int entityCount = 0;
        for (int i = 0; i < this.entities.length; i++) {
            if (this.entities[i] != null) {
                entityCount++;
            }
        }
        // Each entity writes its own bytes. The reader uses byte 0 as the slot and byte 11 as the
        // type.
        buffer.writeByte((byte) entityCount);
        for (int i = 0; i < this.entities.length; i++) {
            if (this.entities[i] != null) {
                buffer.writeBytes(this.entities[i].save());
            }
        }

        return buffer.toByteArray();
    }

    /**
     * During play, only the seven-active-walkers check (11) runs. At other times the end-of-level
     * checks run, each guarded by the achievement not yet earned and not pending. countdown >= 0
     * marks a finished level.
     */
    public void checkAchievements(boolean duringPlay) {
        if (duringPlay) {
            if (GameScreen2.achievedFlags[11] == 0 && !this.screen.isAchievementPending(11)) {
                int count = 0;
                int len = this.entities.length;
                for (int i = 0; i < len; i++) {
                    if (this.entities[i] != null && this.entities[i] instanceof Walker
                            && ((Walker) this.entities[i]).kind == 5 && ((Walker) this.entities[i]).fade == 0) {
                        count++;
                    }
                }
                if (count >= 7) {
                    this.screen.unlockAchievement(11);
                }
            }
        } else {
            // bonusGiven keeps global counter 4 from counting one level twice; 10 such levels earn
            // achievement 14.
            if (GameScreen2.achievedFlags[14] == 0 && !this.screen.isAchievementPending(14) && this.countdown >= 0) {
                if (!this.bonusGiven) {
                    GameScreen2.counters[4]++;
                    this.bonusGiven = true;
                }
                if (GameScreen2.counters[4] >= 10) {
                    this.screen.unlockAchievement(14);
                }
            }

            if (GameScreen2.achievedFlags[0] == 0 && !this.screen.isAchievementPending(0) && this.countdown >= 0
                    && !this.cardUsed) {
                this.screen.unlockAchievement(0);
            }

            if (GameScreen2.achievedFlags[8] == 0 && !this.screen.isAchievementPending(8)) {
                if (this.countdown >= 0 && !this.extraUsed) {
                    GameScreen2.counters[8]++;
                }
                if (GameScreen2.counters[8] >= 3) {
                    this.screen.unlockAchievement(8);
                }
            }

            if (GameScreen2.achievedFlags[9] == 0 && !this.screen.isAchievementPending(9) && this.phase > 0
                    && this.countdown >= 0 && !this.counted) {
                GameScreen2.counters[3]++;
                this.counted = true;
                if (GameScreen2.counters[3] >= 3) {
                    this.screen.unlockAchievement(9);
                }
            }

            if (GameScreen2.achievedFlags[1] == 0 && !this.screen.isAchievementPending(1) && this.elapsedMs >= 2400000L) {
                this.screen.unlockAchievement(1);
            }

            if (GameScreen2.achievedFlags[2] == 0 && !this.screen.isAchievementPending(2)) {
                boolean allSet = true;
                for (int i = 0; i < 48; i++) {
                    if (GameScreen2.flags[i] == 0) {
                        allSet = false;
                        break;
                    }
                }
                if (allSet) {
                    this.screen.unlockAchievement(2);
                }
            }

            if (GameScreen2.achievedFlags[6] == 0 && !this.screen.isAchievementPending(6)) {
                boolean allMax = true;
                for (int i = 0; i < 48; i++) {
                    if (GameScreen2.flags[i] != 3) {
                        allMax = false;
                        break;
                    }
                }
                if (allMax) {
                    this.screen.unlockAchievement(6);
                }
            }

            if (GameScreen2.achievedFlags[7] == 0 && !this.screen.isAchievementPending(7)) {
                if (GameScreen2.totalScore >= 1000000) {
                    this.screen.unlockAchievement(7);
                }
            }

            if (GameScreen2.achievedFlags[15] == 0 && !this.screen.isAchievementPending(15)) {
                boolean complete = true;
                for (int i = 0; i < GameScreen2.collections.length; i++) {
                    if (GameScreen2.collections[i][0] != GameScreen2.collections[i][1]) {
                        complete = false;
                        break;
                    }
                }
                if (complete) {
                    this.screen.unlockAchievement(15);
                }
            }

            if (GameScreen2.achievedFlags[4] == 0 && !this.screen.isAchievementPending(4) && GameScreen2.counters[1] >= 100) {
                this.screen.unlockAchievement(4);
            }

            if (GameScreen2.achievedFlags[10] == 0 && !this.screen.isAchievementPending(10) && GameScreen2.counters[2] >= 100) {
                this.screen.unlockAchievement(10);
            }

            if (GameScreen2.achievedFlags[5] == 0 && !this.screen.isAchievementPending(5) && !this.adFree
                    && this.countdown >= 0 && this.phase > 0) {
                this.screen.unlockAchievement(5);
            }

            if (GameScreen2.achievedFlags[13] == 0 && !this.screen.isAchievementPending(13) && GameScreen2.counters[0] >= 500) {
                this.screen.unlockAchievement(13);
            }

            if (GameScreen2.achievedFlags[16] == 0 && !this.screen.isAchievementPending(16) && this.countdown >= 0
                    && GameScreen2.cardFlags[3] == 1) {
                this.screen.unlockAchievement(16);
            }

            if (GameScreen2.achievedFlags[17] == 0 && !this.screen.isAchievementPending(17) && this.countdown >= 0
                    && GameScreen2.cardFlags[1] == 1) {
                this.screen.unlockAchievement(17);
            }

            if (GameScreen2.achievedFlags[3] == 0 && !this.screen.isAchievementPending(3)) {
                // Achievement 3 needs every other achievement earned or pending: all of them when
                // allCardsReady is set, otherwise the first 16.
                int limit = GameScreen2.allCardsReady ? GameScreen2.achievedFlags.length : 16;
                boolean allDone = true;
                for (int i = 0; i < limit; i++) {
                    if (GameScreen2.achievedFlags[i] == 0 && i != 3 && !this.screen.isAchievementPending(i)) {
                        allDone = false;
                        break;
                    }
                }
                if (allDone) {
                    this.screen.unlockAchievement(3);
                }
            }
        }
    }

    /**
     * Confirm dialog for upgrading an entity. actionStats[7] is the target's index, and its kind
     * picks the preview sprite. Cancel and confirm become codes 200 and 201, matching hitTest.
     */
    private void drawPanelOverlay(Graphics g, int index) {
        int dx = GameScreen2.screenWidth - LayoutConfig.upgradeDialogWidth >> 1;
        int dy = GameScreen2.screenHeight - LayoutConfig.upgradeDialogHeight >> 1;
        GameScreen2.compactDialog = true;
        LevelRenderer.drawDialog(g, LayoutConfig.upgradeDialogWidth, LayoutConfig.upgradeDialogHeight,
                ResourceTable.get("T118"), 35, 0, false);
        GameScreen2.compactDialog = false;
        int[] actionStats = this.entities[index].getStats();
        LevelRenderer.drawAnimStep(g, 46, 5, LayoutConfig.upgradeFrameX + dx, LayoutConfig.upgradeFrameY + dy);
        int[] targetStats = this.entities[actionStats[7]].getStats();
        if (targetStats[0] == 0) {
            int base = targetStats[3];
            int stage = targetStats[6];
            LevelRenderer.drawAnimStep(g, 1,
                    (LayoutConfig.layoutVersion >= 12 && LayoutConfig.layoutVersion != 13 ? 6 : 4) * stage + base + 1,
                    LayoutConfig.upgradeCreatureX + dx, LayoutConfig.upgradeCreatureY + dy);
        }

        if (targetStats[0] == 5) {
            int stage = targetStats[5];
            LevelRenderer.drawAnimStep(g, 5,
                    (LayoutConfig.layoutVersion >= 12 && LayoutConfig.layoutVersion != 13 ? 6 : 4) * stage,
                    LayoutConfig.upgradeWalkerX + dx, LayoutConfig.upgradeWalkerY + dy);
        }

        if (targetStats[0] == 3) {
            LevelRenderer.drawAnimStep(g, 6, targetStats[3], LayoutConfig.upgradeShooterX + dx,
                    LayoutConfig.upgradeShooterY + dy);
        }

        if (targetStats[0] == 6) {
            LevelRenderer.drawAnimStep(g, 8, targetStats[3], LayoutConfig.upgradeOutpostX + dx,
                    LayoutConfig.upgradeOutpostY + dy);
        }

        this.drawLabel(g, actionStats[4], actionStats[3], dx + LayoutConfig.upgradeCostX, dy + LayoutConfig.upgradeCostY,
                LayoutConfig.labelThreshold);
        // Rebuilt on every draw, so hitTest always tests this dialog's current position.
        this.confirmRect = new int[]{LayoutConfig.upgradeConfirmX + dx,
                LayoutConfig.upgradeDialogHeight + dy - LayoutConfig.buttonBottomMargin, LayoutConfig.buttonWidth,
                LayoutConfig.buttonHeight};
        this.cancelRect = new int[]{LayoutConfig.upgradeCancelX + dx,
                LayoutConfig.upgradeDialogHeight + dy - LayoutConfig.buttonBottomMargin, LayoutConfig.buttonWidth,
                LayoutConfig.buttonHeight};
        int cancelFrame;
        if (GameScreen2.selectedButton == 200) {
            cancelFrame = 1;
        } else {
            cancelFrame = 0;
        }
        cancelFrame += 5;
        LevelRenderer.drawAnimStep(g, 37, cancelFrame, this.cancelRect[0], this.cancelRect[1]);
        int confirmFrame;
        if (GameScreen2.selectedButton == 201) {
            confirmFrame = 1;
        } else {
            confirmFrame = 0;
        }
        confirmFrame += 5;
        LevelRenderer.drawAnimStep(g, 37, confirmFrame, this.confirmRect[0], this.confirmRect[1]);
        GameScreen2.buttons[1].drawString(g, ResourceTable.get("T114"), LayoutConfig.buttonLabelX + this.cancelRect[0],
                LayoutConfig.buttonLabelY + this.cancelRect[1], 17);
        GameScreen2.buttons[1].drawString(g, ResourceTable.get("T115"), LayoutConfig.buttonLabelX + this.confirmRect[0],
                LayoutConfig.buttonLabelY + this.confirmRect[1], 17);
    }

    /**
     * Draws the tutorial bubble for a step next to what the step is about, clamped to the screen,
     * with an OK button and an animated pointer.
     */
    public void drawPopup(Graphics g, int step, boolean fillBackground) {
        int textShift = 0;
        if (LayoutConfig.layoutVersion == 10) {
            textShift = -2;
        }

        if (this.lineHeight == -1) {
            // The first call draws at x 10000, y 1000 only to count lines. The count is cached
            // until lineHeight is reset to -1.
            this.lineHeight = LevelRenderer.drawWrappedText(g, ResourceTable.get("T" + (step + 82)), 1, 10000, 1000, 17,
                    LayoutConfig.tutorialTextWidth, textShift);
        }

        int dialogWidth = LayoutConfig.tutorialWidth;
        int rowHeight = LayoutConfig.tutorialRowHeight;
        // From language 9 on, lines are at least font height + 2 tall. Example: row height 14 and
        // a 16 px font give 18 px per line, so 3 lines take 54 px plus padding, and
        // tutorialMinHeight sets the floor.
        int totalHeight = (ResourceTable.getInt("ILANG", 0) >= 9 && rowHeight < GameScreen2.buttons[0].getHeight() + 2
                ? GameScreen2.buttons[0].getHeight() + 2 : rowHeight) * this.lineHeight + LayoutConfig.tutorialPadding;
        if (totalHeight < LayoutConfig.tutorialMinHeight) {
            totalHeight = LayoutConfig.tutorialMinHeight;
        }

        // position the popup next to the thing the step is about
        int px = GameScreen2.levelTable[step][0];
        int py = GameScreen2.levelTable[step][1];
        if (step == 1) {
            // Steps 1 and 20–22 point at a creature, 3 at a level-6 trap, 11–13 at a kind-5
            // walker, 23–24 at kinds 3–4, 17 and 25–30 at shooters, and 18 at the first shooter's
            // action. These lookups can return null, so checkMilestones shows these steps only
            // after confirming the target exists.
            int[] info = this.findCreatureAt(0);
            px = info[0] + this.origin[0] + 10;
            py = info[1] + this.origin[1] - 24;
        } else if (step >= 20 && step <= 22) {
            int[] info = this.findCreatureAt(step - 20);
            px = info[0] + this.origin[0] + 10;
            py = info[1] + this.origin[1] - 24;
        } else if (step == 3) {
            int[] info = this.findTrap(6);
            px = info[0] + 20;
            py = info[1] + 17;
        } else if (step != 11 && step != 12 && step != 13) {
            if (step != 23 && step != 24) {
                if (step == 17) {
                    int[] info = this.findCard(0);
                    px = info[0] + 40;
                    py = info[1] + 40;
                    if (LayoutConfig.layoutVersion >= 12 && LayoutConfig.layoutVersion != 13) {
                        px += 40;
                        py += 40;
                    }
                } else if (step >= 25 && step <= 30) {
                    int[] info = this.findCard(step - 25);
                    px = info[0] + 40;
                    py = info[1] + 40;
                    if (LayoutConfig.layoutVersion >= 12 && LayoutConfig.layoutVersion != 13) {
                        px += 40;
                        py += 40;
                    }
                    if (LayoutConfig.layoutVersion == 6) {
                        px -= 20;
                        py -= 20;
                    }
                } else if (step == 18) {
                    int[] info = this.findFarmReady();
                    int farmX = info[0];
                    py = info[1] + 10;
                    if (LayoutConfig.layoutVersion == 9) {
                        if (info[2] == 1) {
                            if (info[0] < GameScreen.screenWidth >> 1) {
                                px = farmX + 30;
                            } else {
                                px = farmX + 10;
                            }
                        } else {
                            px = farmX + 20;
                        }
                    } else if (LayoutConfig.layoutVersion == 6) {
                        if (info[2] == 1) {
                            if (info[0] < GameScreen.screenWidth >> 1) {
                                px = farmX + 20;
                            } else {
                                px = farmX + 10;
                            }
                        } else {
                            px = farmX + 20;
                        }
                    } else if (LayoutConfig.layoutVersion == 10) {
                        if (info[2] == 1) {
                            if (info[0] < GameScreen.screenWidth >> 1) {
                                px = farmX + 20;
                            } else {
                                px = farmX + 10;
                            }
                        } else {
                            px = farmX + 20;
                        }
                    } else {
                        py += 10;
                        px = farmX + 20;
                    }
                }
            } else {
                int[] info = this.findWalkerByKind(step - 23 + 3);
                px = info[0] + this.origin[0] + 10;
                py = info[1] + this.origin[1] - 25;
            }
        } else {
            int[] info = this.findWalkerByKind(5);
            px = info[0] + this.origin[0] + 10;
            py = info[1] + this.origin[1] - 25;
        }

        int[] rect = this.screen.placePopup(px, py, dialogWidth, totalHeight);
        int pointerX = rect[3];
        int pointerY = rect[4];
        // Left and top clamp to 0, and right and bottom leave a 5 px margin. Elements 2–4 of rect
        // are the pointer frame and position.
        if (rect[0] < 0) {
            rect[0] = 0;
        }
        if (rect[1] < 0) {
            rect[1] = 0;
        }
        if (rect[0] + dialogWidth > GameScreen2.screenWidth) {
            rect[0] = GameScreen2.screenWidth - 5 - dialogWidth;
        }
        if (rect[1] + totalHeight > GameScreen2.screenHeight) {
            rect[1] = GameScreen2.screenHeight - 5 - totalHeight;
        }

        // Drawn only outside app mode when fillBackground is set, which render asks for on layout
        // 6 steps 9 and 10.
        if (!LayoutConfig.appFlag && fillBackground) {
            g.b(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
            g.setColor(18848);
            g.d(rect[0] + LayoutConfig.tutorialInset, rect[1] + LayoutConfig.tutorialInset,
                    LayoutConfig.tutorialWidth - (LayoutConfig.tutorialInset << 1),
                    totalHeight - (LayoutConfig.tutorialInset << 1));
        }

        if (LayoutConfig.appFlag && GameBridge.isScaled()) {
            GameBridge.beginScaled();
            LevelRenderer.drawDialogAt(g, dialogWidth, totalHeight, null, 35, 1,
                    GameBridge.scaleRect(rect, dialogWidth, totalHeight), false);
            GameBridge.endScaled();
        } else {
            LevelRenderer.drawDialogAt(g, dialogWidth, totalHeight, null, 35, 1, rect, false);
        }

        String text = ResourceTable.get("T" + (step + 82));
        LevelRenderer.drawWrappedText(g, text, 1, (dialogWidth >> 1) + rect[0], LayoutConfig.tutorialTextY + rect[1], 17,
                LayoutConfig.tutorialTextWidth, textShift);
        int buttonX = (LayoutConfig.tutorialWidth - LayoutConfig.buttonWidth >> 1) + rect[0];
        int buttonY = rect[1] + totalHeight - LayoutConfig.tutorialButtonBottom;
        // Rebuilt every draw for hitTest type 3.
        this.dialogRect = new int[]{buttonX, buttonY, LayoutConfig.buttonWidth, LayoutConfig.buttonHeight};
        int frame;
        if (GameScreen2.selectedButton == -1) {
            frame = 0;
        } else {
            frame = 1;
        }
        frame += 5;
        LevelRenderer.drawAnimStep(g, 37, frame, buttonX, buttonY);
        GameScreen2.buttons[1].drawString(g, ResourceTable.get("T5"), (LayoutConfig.tutorialWidth >> 1) + rect[0],
                buttonY + LayoutConfig.tutorialButtonTextY, 17);
        int[] pointer = GameScreen2.pointerOffset(this.idleTick, rect[2]);
        LevelRenderer.drawAnimStep(g, 41, rect[2], pointer[0] + pointerX, pointer[1] + pointerY);
    }

    /**
     * Marks the step as shown so it never repeats, pauses play, and restarts the spacing timer.
     */
    public void showTutorial(int step) {
        this.tutorialStep = step;
        this.setPaused(true);
        GameScreen2.tutorialShown[step] = 1;
        this.lastCueTime = this.elapsedMs;
    }

    /**
     * Shows at most one tutorial per call, the first one in the else-if order whose conditions
     * hold, and only when no overlay is open and the level is not ending.
     */
    public void checkMilestones() {
        if (this.tutorialStep == -1 && !this.menuOpen && !GameScreen2.modalOpen && GameScreen2.enemyIndex == -1
                && !this.helpOpen && this.countdown == -1 && !GameScreen2.freeOfferOpen) {
            // Time since the last popup; most steps wait 3 or 5 seconds of play after it.
            int sinceCue = (int) (this.elapsedMs - this.lastCueTime);
            // Steps 0 to 5 form a chain, each one needing the one before it to have been shown.
            if (GameScreen2.tutorialShown[0] == 0 && this.elapsedMs > 3000L) {
                this.showTutorial(0);
            } else if (GameScreen2.tutorialShown[20] == 0 && sinceCue > 3000 && this.findCreatureAt(0) != null) {
                this.showTutorial(20);
            } else if (GameScreen2.tutorialShown[1] == 0 && GameScreen2.tutorialShown[0] == 1 && sinceCue > 3000
                    && this.findCreatureAt(0) != null) {
                this.showTutorial(1);
            } else if (GameScreen2.tutorialShown[2] == 0 && GameScreen2.tutorialShown[1] == 1 && sinceCue > 3000) {
                this.showTutorial(2);
            } else if (GameScreen2.tutorialShown[3] == 0 && GameScreen2.tutorialShown[2] == 1 && sinceCue > 3000) {
                // Step 3 needs a trap of level 6 on the field.
                int[] trap = this.findTrap(6);
                if (trap != null && trap[2] == 6) {
                    this.showTutorial(3);
                }
            } else if (GameScreen2.tutorialShown[4] == 0 && GameScreen2.tutorialShown[3] == 1 && sinceCue > 3000) {
                this.showTutorial(4);
            } else if (GameScreen2.tutorialShown[5] == 0 && GameScreen2.tutorialShown[4] == 1
                    && ((Farm) this.entities[2]).ready == 0 && sinceCue > 3000) {
                this.showTutorial(5);
            } else if (GameScreen2.tutorialShown[7] == 0 && sinceCue > 5000 && this.phase == 1
                    && !((Outpost) this.entities[4]).active) {
                this.showTutorial(7);
            } else if (GameScreen2.tutorialShown[8] == 0 && sinceCue > 5000 && this.phase == 1
                    && ((Upgrade) this.entities[0]).bonus > 0 && this.effectList[0] == null) {
                this.showTutorial(8);
            } else if (GameScreen2.tutorialShown[9] == 0 && GameScreen2.tutorialShown[8] == 1
                    && ((Upgrade) this.entities[0]).bonus > 0 && this.shopOpen) {
                this.showTutorial(9);
            } else if (GameScreen2.tutorialShown[10] == 0 && GameScreen2.tutorialShown[9] == 1 && this.shopOpen
                    && this.tutorialStep == -1) {
                this.showTutorial(10);
            } else if (GameScreen2.tutorialShown[11] == 0 && this.findWalkerByKind(5) != null) {
                this.showTutorial(11);
            } else if (GameScreen2.tutorialShown[12] == 0 && GameScreen2.tutorialShown[11] == 1 && this.tutorialStep == -1
                    && this.findWalkerByKind(5) != null) {
                this.showTutorial(12);
            } else if (GameScreen2.tutorialShown[13] == 0 && this.tutorialStep == -1 && this.findWalkerByKind(5) != null) {
                // Step 13 waits until the walker's stats[12] is non-zero.
                if (this.findWalkerByKind(5)[2] != 0) {
                    this.showTutorial(13);
                }
            } else if (GameScreen2.tutorialShown[17] == 0 && this.score >= 200 && this.findCard(0) != null) {
                this.showTutorial(17);
            } else if (GameScreen2.tutorialShown[18] == 0 && this.findFarmReady() != null) {
                this.showTutorial(18);
            } else if (GameScreen2.tutorialShown[19] == 0 && !((Upgrade) this.entities[0]).affordable) {
                this.showTutorial(19);
            } else if (GameScreen2.tutorialShown[21] == 0 && sinceCue > 5000 && this.findCreatureAt(1) != null) {
                this.showTutorial(21);
            } else if (GameScreen2.tutorialShown[22] == 0 && sinceCue > 5000 && this.findCreatureAt(2) != null) {
                this.showTutorial(22);
            } else if (GameScreen2.tutorialShown[23] == 0 && sinceCue > 5000 && this.findWalkerByKind(3) != null) {
                this.showTutorial(23);
            } else if (GameScreen2.tutorialShown[24] == 0 && sinceCue > 5000 && this.findWalkerByKind(4) != null) {
                this.showTutorial(24);
            } else if (GameScreen2.tutorialShown[25] == 0 && sinceCue > 5000 && this.findCard(0) != null) {
                if (this.findCard(0)[2] > 0) {
                    this.showTutorial(25);
                }
            } else if (GameScreen2.tutorialShown[26] == 0 && sinceCue > 5000 && this.findCard(1) != null) {
                if (this.findCard(1)[2] > 0) {
                    this.showTutorial(26);
                }
            } else if (GameScreen2.tutorialShown[27] == 0 && sinceCue > 5000 && this.findCard(2) != null) {
                if (this.findCard(2)[2] > 0) {
                    this.showTutorial(27);
                }
            } else if (GameScreen2.tutorialShown[28] == 0 && sinceCue > 5000 && this.findCard(3) != null) {
                if (this.findCard(3)[2] > 0) {
                    this.showTutorial(28);
                }
            } else if (GameScreen2.tutorialShown[29] == 0 && sinceCue > 5000 && this.findCard(4) != null) {
                if (this.findCard(4)[2] > 0) {
                    this.showTutorial(29);
                }
            } else if (GameScreen2.tutorialShown[30] == 0 && sinceCue > 5000 && this.findCard(5) != null) {
                if (this.findCard(5)[2] > 0) {
                    this.showTutorial(30);
                }
            } else if (GameScreen2.tutorialShown[31] == 0 && ((Farm) this.entities[2]).level == 5
                    && ((Farm) this.entities[2]).bonus == 0) {
                this.showTutorial(31);
            }
        }
    }

    /**
     * Marks extraUsed even when a flash is already running. A new flash starts only when its timer
     * is idle.
     */
    public void triggerFlash(int index) {
        this.extraUsed = true;
        if (this.flashTimers[index] == 0) {
            playEffect(6);
            this.flashTimers[index] = 30;
        }
    }

    /**
     * Flash i is drawn at levelTable row 32 + i and shakes one pixel each frame, flash 1 in the
     * opposite x direction. Its first and last frames use frame i + 2, the rest frame i.
     */
    private void drawFlashes(Graphics g) {
        for (int i = 0; i < this.flashTimers.length; i++) {
            if (this.flashTimers[i] > 0) {
                int shake = this.animTick % 2;
                int xOffset = i == 1 ? -shake : shake;
                LevelRenderer.drawAnimStep(g, 43, this.flashTimers[i] >= 2 && this.flashTimers[i] <= 29 ? i : i + 2,
                        xOffset + GameScreen2.levelTable[i + 32][0], shake + GameScreen2.levelTable[i + 32][1]);
                this.flashTimers[i]--;
            }
        }
    }

    public static void playEffect(int id) {
        GameBridge.playSound(id);
    }

    /**
     * Returns 0–3 for menu buttons, 0 for the OK of dialog types 1–4, 200 or 201 for cancel or
     * confirm, 251 for the ad icon, and -1 for a miss.
     */
    public int hitTest(int px, int py, int type) {
        int index = 0;
        if (type == 0) {
            for (; index < this.buttonRects.length; index++) {
                if (this.hitsRect(px, py, this.buttonRects[index])) {
                    Sound.play(GameScreen2.clickSound);
                    return index;
                }
            }
        } else if (type == 1 && this.okRect != null) {
            if (this.hitsRect(px, py, this.okRect)) {
                return index;
            }
        } else if (type == 2 && this.okRect != null) {
            if (this.hitsRect(px, py, this.okRect)) {
                return index;
            }
        } else if (type == 3 && this.dialogRect != null) {
            if (this.hitsRect(px, py, this.dialogRect)) {
                Sound.play(GameScreen2.clickSound);
                return index;
            }
        } else if (type != 4 && (!this.panelOpen || this.confirmPanelRect == null)) {
            if (type == 5) {
                // Type 5 also plays sound 3 on confirm, and type 7 tests only confirm.
                if (this.hitsRect(px, py, this.confirmRect)) {
                    playEffect(3);
                    return 201;
                }
                if (this.hitsRect(px, py, this.cancelRect)) {
                    return 200;
                }
            } else if (type == 6) {
                if (this.hitsRect(px, py, this.confirmRect)) {
                    return 201;
                }
                if (this.hitsRect(px, py, this.cancelRect)) {
                    return 200;
                }
            } else if (type == 7) {
                if (this.hitsRect(px, py, this.confirmRect)) {
                    return 201;
                }
            } else if (type == 9 && popupRect != null && GameScreen2.adsEnabled && this.hitsRect(px, py, popupRect)) {
                return 251;
            }
        } else if (this.hitsRect(px, py, this.confirmPanelRect)) {
            return index;
        }
        return -1;
    }

    public boolean hitsRect(int x, int y, int[] rect) {
        return LevelRenderer.touchesTarget(x, y, rect);
    }

    /**
     * A tap goes to the shop if open, else to the goals tab, else to the pause button (before the
     * end countdown), else to the entities.
     */
    public void handleTouch(int px, int py) {
        this.selectable = true;
        this.pendingX = px;
        this.pendingY = py;
        if (this.shopOpen) {
            this.entities[4].onTouch(px, py);
        } else if (this.hitsRect(px, py, this.panelRect)) {
            this.panelOpen = true;
            this.setPaused(true);
        } else if (this.countdown == -1 && this.hitsRect(px, py, this.hudRect)) {
            hidePopup();
            this.helpOpen = true;
            GameScreen2.leaveGameplay();
            GameScreen2.gameplayActive = false;
            this.setPaused(true);
        } else {
            // In debug mode, the bottom-left corner ends the level and the mid-left square adds
            // 20000 score.
            if (ResourceTable.debugMode) {
                // debug corners: finish the level or add score
                if (this.hitsRect(px, py, new int[]{0, GameScreen2.screenHeight - LayoutConfig.cornerButtonSize,
                        LayoutConfig.cornerButtonSize, LayoutConfig.cornerButtonSize})) {
                    this.menuOpen = false;
                    this.panelOpen = false;
                    this.shopOpen = false;
                    this.helpOpen = false;
                    this.tutorialStep = -1;
                    this.lineHeight = -1;
                    GameScreen2.enemyIndex = -1;
                    hidePopup();
                    this.countdown = 10;
                    return;
                }
                if (this.hitsRect(px, py, new int[]{0, GameScreen2.screenHeight >> 1, LayoutConfig.cornerButtonSize,
                        LayoutConfig.cornerButtonSize})) {
                    this.score += 20000;
                    return;
                }
            }

            this.tapHit = false;
            // Entities get the tap from the highest slot down. Every one is offered it unless an
            // upgrade action claims it first.
            for (int i = this.entities.length - 1; i >= 0; i--) {
                if (this.entities[i] != null && this.entities[i].onTouch(px, py)) {
                    if (this.entities[i] instanceof UpgradeAction) {
                        return;
                    }
                    if (this.entities[i] instanceof Walker && ((Walker) this.entities[i]).kind == 5) {
                        this.selectable = false;
                    } else if (this.entities[i] instanceof Creep && ((Creep) this.entities[i]).selected) {
                        this.harvestTrap(i);
                        this.cardUsed = true;
                        this.tapHit = true;
                        this.selectable = false;
                    }
                }
            }
        }
    }

    /**
     * Ticks the counters and ad timer always. The rest is skipped while a modal or free-offer
     * dialog is open: the end countdown, collisions, entity updates with real elapsed time, goals
     * and tutorial cues.
     */
    public void update() {
        if (!this.paused) {
            this.animTick++;
        } else {
            this.idleTick++;
        }

        advancePopup();
        tickSeed = nextRandom();
        if (!GameScreen2.modalOpen && !GameScreen2.freeOfferOpen) {
            // Each tick of the countdown keeps every overlay closed. The scene change happens
            // once, guarded by levelEnded.
            if (this.countdown > 0) {
                this.countdown--;
                this.tutorialStep = -1;
                this.lineHeight = -1;
                this.shopOpen = false;
                this.menuOpen = false;
                this.panelOpen = false;
                this.helpOpen = false;
                GameScreen2.enemyIndex = -1;
                if (this.countdown == 0) {
                    GameScreen2.leaveGameplay();
                    GameScreen2.gameplayActive = false;
                    // Rating picks the ending scene: 1 gives scene 2, 2 gives scene 8 and 3 gives
                    // scene 7, unless singleEnding forces scene 2.
                    if (!this.levelEnded) {
                        if (ResourceTable.singleEnding) {
                            GameScreen2.selectScene(2, false);
                        } else if (this.resultStats[4] == 1) {
                            GameScreen2.selectScene(2, false);
                        } else if (this.resultStats[4] == 2) {
                            GameScreen2.selectScene(8, false);
                        } else if (this.resultStats[4] == 3) {
                            GameScreen2.selectScene(7, false);
                        }
                        this.levelEnded = true;
                    }
                    this.setPaused(true);
                }
            }

            this.resolveCollisions();
            this.checkAchievements(true);
            if (!this.paused) {
                // Delta is the wall-clock time since the last unpaused tick. It is passed to each
                // entity and added to elapsedMs.
                int delta = (int) (System.currentTimeMillis() - this.lastTick);
                this.elapsedMs += (long) delta;
                this.updateUnlocks(this.elapsedMs);
                int len = this.entities.length;
                for (int i = 0; i < len; i++) {
                    if (this.entities[i] != null) {
                        this.entities[i].update(delta);
                        // Expired kind-5 walkers release their kind-3 partner, and expired traps
                        // leave a puff effect.
                        if (this.entities[i].isExpired()) {
                            if (this.entities[i] instanceof Walker && ((Walker) this.entities[i]).kind == 5) {
                                this.releaseWalker(i);
                            }
                            if (this.entities[i] instanceof Creep) {
                                this.addEffect(new int[]{7, this.entities[i].posX, this.entities[i].posY});
                            }
                            this.entities[i] = null;
                        }
                    }
                }
                // Resetting lastTick here keeps the next delta from counting this tick again.
                this.lastTick = System.currentTimeMillis();
            }

            // Goals and tutorial cues run even while paused, so the end countdown can start and
            // tutorials can appear during a pause.
            this.updateGoals();
            this.checkMilestones();
        }
    }

    /**
     * Draws the playfield in layers: background, shadows, plot tiles, buildings and sorted units,
     * HUD, effects, then overlays. Later overlays cover earlier ones.
     */
    public void render(Graphics g) {
        // With caching on, the background is drawn into an image once and reused. Anything
        // drawBackground draws, such as shooter bases and card slots, stays as it was when cached.
        if (GameScreen2.cacheBackground) {
            if (this.screen.backgroundCache == null) {
                this.screen.backgroundCache = Image.createImage(GameScreen2.screenWidth, GameScreen2.screenHeight);
                this.drawBackground(this.screen.backgroundCache.getGraphics());
            }
            g.drawImage(this.screen.backgroundCache, 0, 0, 0);
        } else {
            this.drawBackground(g);
        }

        int[] drawOrder = this.sortedEntityIndexes();
        int orderLength = drawOrder.length;
        // shadows first
        for (int i = 0; i < this.entities.length; i++) {
            if (this.entities[i] != null) {
                int[] stats = this.entities[i].getStats();
                if (stats[0] == 1 || stats[0] == 9) {
                    LevelRenderer.drawAnimStep(g, animIds[stats[3]], 1,
                            stats[1] + this.origin[0] - this.spriteSizes[stats[3]][0],
                            stats[4] + this.origin[1] - this.spriteSizes[stats[3]][1]);
                }
            }
        }

        // Tile value v picks frame (v - 1) >> 2, so values 1–4 share frame 0 and 5–8 frame 1.
        int[][] grid = ((FarmPlot) this.entities[6]).grid;
        int cellWidth = LayoutConfig.plotCellWidth;
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                if (grid[i][j] != 0) {
                    LevelRenderer.drawAnimStep(g, 22, grid[i][j] - 1 >> 2, i * cellWidth + this.entities[6].posX,
                            this.cellHeight * j + this.entities[6].posY);
                }
            }
        }

        // The farm, its action and the pet shop are drawn before units so that units cover them.
        this.drawEntity(g, 2);
        this.drawEntity(g, 3);
        int petShopPending = 1;
        if (this.entities[7] != null) {
            this.drawEntity(g, 7);
            petShopPending = 0;
        }

        int count = drawOrder.length;
        for (int i = 0; i < count; i++) {
            if (this.entities[drawOrder[i]] != null) {
                this.drawEntity(g, drawOrder[i]);
            }
        }

        // This draws the remaining fixed slots 0, 1, 4, 5 and 6 over the units. Slot 7 is drawn
        // here only when it was null above, which the null test then skips.
        for (int i = 0; i < 8; i++) {
            if (this.entities[i] != null && i != 2 && i != 3 && (i != 7 || i == 7 && petShopPending != 0)) {
                this.drawEntity(g, i);
            }
        }

        this.drawTimerPanel(g);
        LevelRenderer.drawAnimStep(g, 26, this.animTick % 8, LayoutConfig.scoreIconX + 0,
                GameScreen2.screenHeight - LayoutConfig.scoreIconBottom);
        GameScreen2.buttons[1].drawString(g, new Integer(this.score).toString(), LayoutConfig.scoreTextX + 0,
                GameScreen2.screenHeight - LayoutConfig.scoreTextBottom, 0);
        if (this.entities[4] != null) {
            int[] progress = ((Outpost) this.entities[4]).getProgressInfo();
            if (progress != null) {
                // The progress icon slides left by its percentage of the track. For example, a 200
                // px track at 25% moves it 50 px.
                int offset = (LayoutConfig.progressTrackWidth - 0) * progress[0] / 100;
                LevelRenderer.drawAnimStep(g, 9, progress[1] + 1, layoutPoints[11][0] + LayoutConfig.progressIconX - offset - 0,
                        layoutPoints[11][1] + LayoutConfig.progressIconY + progress[3]);
                if (progress[2] == 0) {
                    String reward = new Integer(((Outpost) this.entities[4]).reward).toString();
                    int textX = layoutPoints[11][0] + LayoutConfig.progressIconX - offset + LayoutConfig.progressTextInset - 0;
                    int textY = layoutPoints[11][1] + LayoutConfig.progressTextY;
                    GameScreen2.buttons[2].drawString(g, reward, textX, progress[3] + textY, 20);
                } else {
                    String reward = new Integer(((Outpost) this.entities[4]).reward).toString();
                    int textX = layoutPoints[11][0] + LayoutConfig.progressIconX - offset - 1 - 0;
                    int textY = layoutPoints[11][1] + LayoutConfig.progressTextY;
                    GameScreen2.buttons[2].drawString(g, reward, textX, progress[3] + textY, 24);
                }
            }
        }

        // A stored tap is handed to the outpost once the shop has paused play, then cleared.
        if (this.paused && this.shopOpen && this.pendingX != -1) {
            ((Outpost) this.entities[4]).processTap(this.pendingX, this.pendingY);
            this.pendingX = -1;
        }

        this.drawEffects(g);
        this.drawFlashes(g);
        // Banner frames step from 0 to 7 as the timer runs down.
        if (this.bannerTimer != -1) {
            LevelRenderer.drawAnimStep(g, 34, 7 - this.bannerTimer, GameScreen2.screenWidth - 140, 0);
            this.bannerTimer--;
        }

        // Dialog order sets stacking: shop, intro, results, pause menu, tutorial, goals, upgrade
        // confirm, modal, free offer, then the ad icon on top.
        if (this.shopOpen) {
            this.drawShopPanel(g);
        }

        if (this.menuOpen) {
            this.drawUpgradePanel(g);
        }

        if (this.countdown == 0 && LayoutConfig.layoutVersion != 3) {
            this.drawStatsPanel(g);
        }

        if (this.helpOpen) {
            this.drawMainMenu(g);
        }

        if (this.tutorialStep != -1) {
            boolean fill = LayoutConfig.layoutVersion == 6 && (this.tutorialStep == 9 || this.tutorialStep == 10);
            this.drawPopup(g, this.tutorialStep, fill);
        }

        if (this.panelOpen) {
            this.drawResultPanel(g);
        }

        if (GameScreen2.enemyIndex != -1) {
            this.drawPanelOverlay(g, GameScreen2.enemyIndex);
        }

        if (GameScreen2.modalOpen) {
            this.drawModal(g, GameScreen2.modalMode);
        }

        if (GameScreen2.freeOfferOpen) {
            this.drawFreeRoll(g, GameScreen2.freeOfferSlot);
        }

        // The pressed image shows while the ad icon is the selected button.
        if (GameScreen2.adsEnabled && popupVisible && GameScreen2.allCardsReady && GameScreen2.adIcon != null) {
            if (GameScreen2.selectedButton == 251) {
                g.drawImage(GameScreen2.adIconPressed, popupX, popupY, 3);
            } else {
                g.drawImage(GameScreen2.adIcon, popupX, popupY, 3);
            }
        }
    }

    /**
     * Draws the static layer: the scenery, the progress track base, the shooter bases and the five
     * card slots. render may cache this.
     */
    public void drawBackground(Graphics g) {
        if (LayoutConfig.appFlag) {
            javax.microedition.lcdui.t.B = true;
            javax.microedition.lcdui.t.C = GameScreen2.backgroundImages[0].getWidth();
            javax.microedition.lcdui.t.D = GameScreen2.backgroundImages[0].getHeight();
            javax.microedition.lcdui.t.h = true;
            int dx = (int) (GameScreen2.offsetX / 1.25F);
            int dy = (int) (GameScreen2.offsetY / 1.25F);
            g.drawImage(GameScreen2.backgroundImages[0], -dx, dy << 1, 20);
            GameBridge.endScaled();
            if (!this.helpOpen) {
                LevelRenderer.drawFrame(g, 6, 127, 1234, 710);
            }
        } else {
            if (LayoutConfig.layoutVersion == 12 && GameScreen2.screenHeight < 600) {
                LevelRenderer.drawLayer(g, 0, -GameScreen2.offsetX, GameScreen2.offsetY << 1);
            } else {
                LevelRenderer.drawLayer(g, 0, -GameScreen2.offsetX, 0);
            }

            if (LayoutConfig.layoutVersion != 11 || ResourceTable.getInt("PROZVUK", 0) != 1 || !this.helpOpen) {
                if (GameScreen2.largeLayout == 1) {
                    LevelRenderer.drawAnimStep(g, 48, 0, 0, 0);
                } else if (GameScreen2.largeLayout == 2) {
                    LevelRenderer.drawAnimStep(g, 48, 3, 0, 0);
                } else if (GameScreen2.largeLayout == 3) {
                    LevelRenderer.drawAnimStep(g, 48, 2, 0, 0);
                } else if (LayoutConfig.layoutVersion == 6 || LayoutConfig.layoutVersion == 11) {
                    if (LayoutConfig.layoutVersion == 11 && GameScreen2.screenWidth < 800) {
                        LevelRenderer.drawAnimStep(g, 48, 1, 0 - (800 - GameScreen2.screenWidth), 0);
                    } else {
                        LevelRenderer.drawAnimStep(g, 48, 1, 0, 0);
                    }
                }
            }
        }

        // Base of the progress track, drawn at layout point 11.
        LevelRenderer.drawAnimStep(g, 9, 0, layoutPoints[11][0], layoutPoints[11][1]);

        for (int slot = 0; slot < 6; slot++) {
            // Empty shooter entries hold 0 and are skipped.
            if (this.slotIds != null && this.slotIds[slot] != 0) {
                this.drawEntityBase(g, this.slotIds[slot]);
            }
        }

        // cardOptions[2] switches the card frame set from 15 to 20. With allCardsReady, slots 3
        // and 4 use the first frame of the set.
        int cardBase;
        if (GameScreen2.cardOptions[2] != 0) {
            cardBase = 20;
        } else {
            cardBase = 15;
        }

        for (int slot = 0; slot < 5; slot++) {
            int x = LayoutConfig.cardWidth * slot;
            LevelRenderer.drawAnimStep(g, 14, slot, x, 0);
            if (slot >= 3 && GameScreen2.allCardsReady) {
                LevelRenderer.drawAnimStep(g, 14, cardBase + 0, x, 0);
            } else {
                LevelRenderer.drawAnimStep(g, 14, slot + cardBase, x, 0);
            }
        }
    }

    /**
     * Layout 6 shows one fixed badge. Other layouts line badges up from the right edge, so badge 1
     * sits at screenWidth - 2 * goalBadgeSpacing - 1.
     */
    private void drawGoalRow(Graphics g, int index, int y) {
        if (LayoutConfig.layoutVersion == 6) {
            int x = GameScreen2.screenWidth - 87;
            LevelRenderer.drawAnimStep(g, 32, 0, x, 16);
            LevelRenderer.drawAnimStep(g, 11, this.goals[index][0], x + 2, 12);
            GameScreen2.buttons[2].drawString(g,
                    this.formatCount(this.goals[index][2], 1000) + "/" + this.formatCount(this.goals[index][1], 1000),
                    GameScreen2.screenWidth - 2, 21, 24);
        } else {
            int x = GameScreen2.screenWidth - (index + 1) * LayoutConfig.goalBadgeSpacing - 1;
            LevelRenderer.drawAnimStep(g, 32, 0, x, y);
            LevelRenderer.drawAnimStep(g, 11, this.goals[index][0], LayoutConfig.goalBadgeIconX + x, y);
            // A badge at y -10 has completed and slid up, so its numbers are hidden.
            if (this.goals[index][4] != -10) {
                GameScreen2.buttons[LayoutConfig.goalBadgeFont].drawString(g, this.formatCount(this.goals[index][2], 1000),
                        x + LayoutConfig.goalBadgeCountX, y + LayoutConfig.goalBadgeCountY, 20);
                GameScreen2.buttons[LayoutConfig.goalBadgeFont].drawString(g,
                        "/" + this.formatCount(this.goals[index][1], 1000), x + LayoutConfig.goalBadgeTotalX,
                        y + LayoutConfig.goalBadgeTotalY, 24);
            }
        }
    }

    /**
     * Modes 1 and 2 are billing texts, 3 and 7 an error text, 4 and 5 success or failure, 6 a T170
     * text, 8 an online text, and 9 a free offer. Modes 1, 2, 6, 8 and 9 get two buttons; the rest
     * get a single centred OK.
     */
    public void drawModal(Graphics g, int mode) {
        int width;
        // Layout 2 uses a square dialog, goalPanelWidth on both sides.
        if (LayoutConfig.layoutVersion == 2) {
            width = LayoutConfig.goalPanelWidth;
        } else {
            width = LayoutConfig.introWidth;
        }

        int height;
        if (LayoutConfig.layoutVersion == 2) {
            height = LayoutConfig.goalPanelWidth;
        } else {
            height = LayoutConfig.introHeight;
        }

        String title = null;
        if (mode == 6) {
            title = ResourceTable.get("T48");
        } else if (mode == 8) {
            title = ResourceTable.get("ONLINE");
        } else if (mode != 9) {
            title = ResourceTable.get("M8");
        }

        int[] dialog = LevelRenderer.drawDialog(g, width, height, title, 35, 0, false);
        int dx = dialog[0];
        int dy = dialog[1];
        String message = " ";
        if (mode == 1) {
            String template;
            if (ResourceTable.smsBilling) {
                if (AppCtrl.h) {
                    template = ResourceTable.get("GTSQ");
                } else {
                    template = ResourceTable.get("SCR_SMS_QWE");
                }
            } else {
                template = ResourceTable.get("GTSQ");
            }

            // "%ss%" becomes the selected item's price text when speedLevel is 1, otherwise the
            // level. "%pr%" becomes the SCR_SMS_PR text.
            int idx = template.indexOf("%ss%");
            if (idx != -1) {
                if (GameScreen2.speedLevel == 1) {
                    template = template.substring(0, idx) + GameScreen2.sprites[GameScreen2.selectedItem].priceText
                            + template.substring(idx + "%ss%".length());
                } else {
                    template = template.substring(0, idx) + GameScreen2.level + template.substring(idx + "%ss%".length());
                }
            }

            int promoIdx = template.indexOf("%pr%");
            message = promoIdx != -1 ? template.substring(0, promoIdx) + ResourceTable.get("SCR_SMS_PR")
                    + template.substring(promoIdx + "%pr%".length()) : template;
        } else if (mode == 2) {
            message = ResourceTable.get("VIPREG");
        } else if (mode != 3 && mode != 7) {
            if (mode == 4) {
                message = ResourceTable.get("sms_ok");
            } else if (mode == 5) {
                message = ResourceTable.get("sms_fail");
            } else if (mode == 6) {
                message = ResourceTable.get("T170");
            } else if (mode == 8) {
                message = ResourceTable.get("XSIP");
            } else if (mode == 9) {
                message = ResourceTable.get("FREE14") + "^^" + ResourceTable.get("T119");
            }
        } else {
            message = ResourceTable.get("er" + GameSettings.lastError);
        }

        this.lineHeight = LevelRenderer.drawWrappedText(g, message, LayoutConfig.layoutVersion == 2 ? 1 : 0,
                dx + (width >> 1), dy + LayoutConfig.dialogContentTop, 17, width - LayoutConfig.dialogContentTop, 0);
        // Buttons are rebuilt on each draw for hitTest types 5–7.
        if (mode != 1 && mode != 2 && mode != 6 && mode != 8 && mode != 9) {
            this.confirmRect = new int[]{GameScreen2.screenWidth - LayoutConfig.buttonWidth >> 1,
                    height + dy - LayoutConfig.buttonBottomMargin - (LayoutConfig.buttonHeight >> 1),
                    LayoutConfig.buttonWidth, LayoutConfig.buttonHeight};
            int frame;
            if (GameScreen2.selectedButton == 201) {
                frame = 1;
            } else {
                frame = 0;
            }
            frame += 5;
            LevelRenderer.drawAnimStep(g, 37, frame, this.confirmRect[0], this.confirmRect[1]);
            GameScreen2.buttons[1].drawString(g, ResourceTable.get("T5"), LayoutConfig.buttonLabelX + this.confirmRect[0],
                    LayoutConfig.buttonLabelY + this.confirmRect[1], 17);
        } else {
            this.confirmRect = new int[]{LayoutConfig.buttonSideMargin + dx,
                    dy + height - LayoutConfig.buttonBottomMargin - (LayoutConfig.buttonHeight >> 1),
                    LayoutConfig.buttonWidth, LayoutConfig.buttonHeight};
            this.cancelRect = new int[]{width + dx - LayoutConfig.buttonSideMargin - LayoutConfig.buttonWidth,
                    height + dy - LayoutConfig.buttonBottomMargin - (LayoutConfig.buttonHeight >> 1),
                    LayoutConfig.buttonWidth, LayoutConfig.buttonHeight};
            int cancelFrame;
            if (GameScreen2.selectedButton == 200) {
                cancelFrame = 1;
            } else {
                cancelFrame = 0;
            }
            cancelFrame += 5;
            LevelRenderer.drawAnimStep(g, 37, cancelFrame, this.cancelRect[0], this.cancelRect[1]);
            int confirmFrame;
            if (GameScreen2.selectedButton == 201) {
                confirmFrame = 1;
            } else {
                confirmFrame = 0;
            }
            confirmFrame += 5;
            LevelRenderer.drawAnimStep(g, 37, confirmFrame, this.confirmRect[0], this.confirmRect[1]);
            GameScreen2.buttons[1].drawString(g, ResourceTable.get("T114"), LayoutConfig.buttonLabelX + this.cancelRect[0],
                    LayoutConfig.buttonLabelY + this.cancelRect[1], 17);
            GameScreen2.buttons[1].drawString(g, ResourceTable.get("T115"), LayoutConfig.buttonLabelX + this.confirmRect[0],
                    LayoutConfig.buttonLabelY + this.confirmRect[1], 17);
        }
    }

    /**
     * Math.abs of nextInt() % 30111 + 290876. The remainder lies in -30110..30110, so the result
     * is always 260766 to 320986.
     */
    static int nextRandom() {
        return Math.abs(new Random().nextInt() % 30111 + 290876);
    }

    /**
     * Free-offer dialog for card slot 3 (animation 23, text FREE4) or any other slot (animation
     * 24, text FREE5). It uses wide buttons for hitTest codes 200 and 201.
     */
    public void drawFreeRoll(Graphics g, int slot) {
        int width = LayoutConfig.shopWidth;
        int height = LayoutConfig.shopHeight;
        int[] dialog = LevelRenderer.drawDialog(g, width, height, null, 35, 0, false);
        int dx = dialog[0];
        int dy = dialog[1];
        int animId;
        if (slot == 3) {
            animId = 23;
        } else {
            animId = 24;
        }

        int[] frameBox = LevelRenderer.frameSize(37, 4);
        int[] iconBox = LevelRenderer.frameSize(animId, 2);
        LevelRenderer.drawAnimStep(g, 37, 4, (width >> 1) + dx - (frameBox[0] >> 1), LayoutConfig.dialogContentTop + dy);
        int halfIcon = iconBox[0] >> 1;
        int iconTop = frameBox[1] - iconBox[1] >> 1;
        LevelRenderer.drawAnimStep(g, animId, 1, (width >> 1) + dx - halfIcon, LayoutConfig.dialogContentTop + dy + iconTop);
        LevelRenderer.drawAnimStep(g, animId, (this.idleTick % 8 >> 1) + 2, (width >> 1) + dx - halfIcon,
                iconTop + (LayoutConfig.dialogContentTop + dy));
        String text = ResourceTable.get(new StringBuilder().append("FREE").append(slot == 3 ? "4" : "5").toString());
        // The note below sits two lines past the wrapped text. For example, 3 lines with a 16 px
        // font and 2 px spacing place it 90 px lower.
        int textTop = frameBox[1] + (iconBox[1] >> 1);
        int textHeight = (LevelRenderer.drawWrappedText(g, text, 0, dx + (width >> 1),
                LayoutConfig.dialogContentTop + dy + textTop, 17, width - LayoutConfig.dialogContentTop, 0) + 2)
                * (GameScreen2.buttons[0].getHeight() + GameScreen2.buttons[0].lineSpacing);
        if (GameScreen2.purchaseInfo == null && !GameScreen2.fullVersion && !AppCtrl.h) {
            LevelRenderer.drawWrappedText(g, ResourceTable.get("T119"), 3, (width >> 1) + dx,
                    textTop + (LayoutConfig.dialogContentTop + dy) + textHeight, 17,
                    width - LayoutConfig.dialogContentTop, 0);
        }

        this.confirmRect = new int[]{LayoutConfig.buttonSideMargin + dx,
                dy + height - LayoutConfig.buttonBottomMargin - (LayoutConfig.buttonHeight >> 1),
                LayoutConfig.wideButtonWidth, LayoutConfig.buttonHeight};
        this.cancelRect = new int[]{width + dx - LayoutConfig.buttonSideMargin - LayoutConfig.wideButtonWidth,
                height + dy - LayoutConfig.buttonBottomMargin - (LayoutConfig.buttonHeight >> 1),
                LayoutConfig.wideButtonWidth, LayoutConfig.buttonHeight};
        int cancelFrame;
        if (GameScreen2.selectedButton == 200) {
            cancelFrame = 1;
        } else {
            cancelFrame = 0;
        }
        cancelFrame += 7;
        LevelRenderer.drawAnimStep(g, 37, cancelFrame, this.cancelRect[0], this.cancelRect[1]);
        int confirmFrame;
        if (GameScreen2.selectedButton == 201) {
            confirmFrame = 1;
        } else {
            confirmFrame = 0;
        }
        confirmFrame += 7;
        LevelRenderer.drawAnimStep(g, 37, confirmFrame, this.confirmRect[0], this.confirmRect[1]);
        GameScreen2.buttons[1].drawString(g, ResourceTable.get("T114"),
                (LayoutConfig.wideButtonWidth >> 1) + this.cancelRect[0], LayoutConfig.buttonLabelY + this.cancelRect[1], 17);
        GameScreen2.buttons[1].drawString(g, ResourceTable.get("T115"),
                (LayoutConfig.wideButtonWidth >> 1) + this.confirmRect[0], LayoutConfig.buttonLabelY + this.confirmRect[1], 17);
    }

    /**
     * Starts the ad cycle when ads and the banner are enabled. A first call picks a random timer
     * position; if it lands in the first 100 ticks the icon shows now, otherwise it waits for
     * advancePopup to wrap.
     */
    public static void showAdPopup() {
        if (GameScreen2.adsEnabled && AdBanner.enabled) {
            GameScreen2.adRequested = true;
            if (popupTimer == -1) {
                popupTimer = GameScreen2.randomBelow(popupShowAt + popupCycle);
            }
            // A timer past the 250-tick cycle restarts at 0.
            if (popupTimer > popupShowAt + popupCycle) {
                popupTimer = 0;
            }
            popupActive = true;
            if (popupTimer < popupShowAt) {
                popupVisible = true;
                AdBanner.show();
                popupX = GameScreen2.screenWidth - (GameScreen2.adIcon.getWidth() >> 1) - 5;
                popupY = AdBanner.bannerY() + (GameScreen2.adIcon.getHeight() >> 1) + 5;
                if (LayoutConfig.appFlag) {
                    popupY = AdBanner.bannerY() * 752 / AppCtrl.v + (GameScreen2.adIcon.getHeight() >> 1) + 10;
                }
                // Example: a 40x40 icon centred at (435, 50) gives a hit rectangle at (405, 20),
                // 50 by 50.
                if (popupRect == null) {
                    popupRect = new int[]{popupX - (GameScreen2.adIcon.getWidth() >> 1) - 10,
                            popupY - (GameScreen2.adIcon.getHeight() >> 1) - 10, GameScreen2.adIcon.getWidth() + 10,
                            GameScreen2.adIcon.getHeight() + 10};
                }
            }
        }
    }

    /**
     * Hides the icon and banner only if a cycle was running, then stops the cycle so advancePopup
     * stops counting.
     */
    public static void hidePopup() {
        if (popupActive) {
            popupVisible = false;
            AdBanner.hide();
        }
        popupActive = false;
    }

    /**
     * Called once per update. It hides the icon once the timer passes 100 and shows it again after
     * 250, while ads stay enabled.
     */
    private static void advancePopup() {
        if (popupActive) {
            popupTimer++;
            if (popupTimer > popupShowAt + popupCycle && GameScreen2.adsEnabled && AdBanner.enabled) {
                GameScreen2.adRequested = true;
                popupTimer = 0;
                popupVisible = true;
                AdBanner.show();
                popupX = GameScreen2.screenWidth - (GameScreen2.adIcon.getWidth() >> 1) - 5;
                popupY = AdBanner.bannerY() + (GameScreen2.adIcon.getHeight() >> 1) + 5;
                if (LayoutConfig.appFlag) {
                    popupY = AdBanner.bannerY() * 752 / AppCtrl.v + (GameScreen2.adIcon.getHeight() >> 1) + 10;
                }
                if (popupRect == null) {
                    popupRect = new int[]{popupX - (GameScreen2.adIcon.getWidth() >> 1) - 10,
                            popupY - (GameScreen2.adIcon.getHeight() >> 1) - 10, GameScreen2.adIcon.getWidth() + 10,
                            GameScreen2.adIcon.getHeight() + 10};
                }
            } else if (popupTimer > popupShowAt) {
                popupVisible = false;
                AdBanner.hide();
            }
        }
    }
}
