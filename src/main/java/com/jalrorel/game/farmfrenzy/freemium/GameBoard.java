/*
 * Runs one level of the farm game: a table of 100 GameObject slots plus the quests, timers,
 * tutorial hints, floating effects and HUD panels around them. A board is either built fresh from
 * level data, starting paused with the goal list open, or rebuilt from the bytes written by
 * save(); that constructor must read fields in exactly the order save() writes them. Each frame
 * the caller runs update() and then draw(). update() advances elapsed time, spawns planned
 * animals, updates objects and removes those that report canInteract(), resolves predator
 * overlaps, and then checks quests and hints. draw() paints the background, shadows, depth-sorted
 * objects, the HUD and whichever panels are open. Touches arrive through onTouch() and hitTest();
 * several panels create their button rectangles on first draw, so hitTest finds them only after a
 * draw, and static fields such as layout and the ad banner cycle are shared by every board in the
 * run.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.AppCtrl;

// Playing field of one level: game objects, HUD, panels, hints and the ad banner.
public class GameBoard
{
	/**
	 * Touch rectangle of the ad banner, built by the first banner show and kept for the run. It
	 * starts 10 px left of and above the image, but its width and height are only 10 larger, so it
	 * ends at the image's right and bottom edges. hitTest mode 9 reports 251 inside it.
	 */
	private static int[] bannerRect;
	/**
	 * Read only by the restoring constructor: when set, it is cleared there and showBanner()
	 * pauses the board instead of switching straight to the play screen state.
	 */
	public static boolean pauseOnLoad = false;
	/**
	 * Static HUD and placement points from LevelMap.spritePoints(7, screen), built and
	 * screen-corrected by the first fresh board and replaced by every restore. Rows 6, 7, 8 and 12
	 * place the fixed objects, 9 the floating number effect, 10 the point collected icons fly to,
	 * 11 the workshop progress bar and 13 the quest button.
	 */
	public static int[][] layout = null;
	/**
	 * Sprite sheet for each sprite kind 0..5. spawnSprite makes kinds 0..2 into Villagers and 3..5
	 * into Animals, and the same index selects spriteOrigins, carryOffsets and, for 0..2,
	 * barOffsets.
	 */
	private static final int[] spriteIds = { 15, 20, 21, 23, 24, 25 };
	/**
	 * Shake offsets cycled by frameCount % 4 while a kind 5 animal reports state[12] == 2; the
	 * body moves by half the value (shake >> 1) and the overlay by the full value.
	 */
	private static final int[] SHAKE_OFFSETS = { 3, -3, 5, -5 };
	static byte[] KEY_HEAP_SIZE = { 77, 73, 68, 108, 101, 116, 45, 72, 101, 97, 112, 45, 83, 105, 122, 101 };
	static byte[] KEY_VENDOR = { 77, 73, 68, 108, 101, 116, 45, 86, 101, 110, 100, 111, 114 };
	static byte[] KEY_ME_VERSION = { 77, 105, 99, 114, 111, 69, 100, 105, 116, 105, 111, 110, 46, 86, 101, 114, 115, 105, 111, 110 };
	static byte[] KEY_ME_SDK = { 77, 105, 99, 114, 111, 69, 100, 105, 116, 105, 111, 110, 46, 83, 68, 75 };
	static byte[] KEY_PLATFORM = { 109, 105, 99, 114, 111, 101, 100, 105, 116, 105, 111, 110, 46, 112, 108, 97, 116, 102, 111, 114,
			109 };
	static byte[] KEY_VERSION = { 77, 73, 68, 108, 101, 116, 45, 86, 101, 114, 115, 105, 111, 110 };
	static byte[] KEY_CLDC = { 77, 73, 68, 108, 101, 116, 45, 67, 76, 68, 67 };
	static byte[] KEY_JAR_SIZE = { 77, 73, 68, 108, 101, 116, 45, 74, 97, 114, 45, 83, 105, 122, 101 };
	static byte[] KEY_JAR_URL = { 77, 73, 68, 108, 101, 116, 45, 74, 97, 114, 45, 85, 82, 76 };
	static byte[] KEY_MIDP = { 77, 73, 68, 108, 101, 116, 45, 77, 73, 68, 80 };
	static final byte[] PACKED_BYTES = { 15, 18, 81, 9, 14, 21, 34, 30, 97, 17 };
	static byte[] MANIFEST_PATH = { 47, 77, 69, 84, 65, 45, 73, 78, 70, 47, 77, 65, 78, 73, 70, 69, 83, 84, 46, 77, 70 };
	static byte[] SCHEME_FILE = { 102, 105, 108, 101, 58, 47, 47 };
	static byte[] SCHEME_HTTP = { 104, 116, 116, 112, 58, 47, 47 };
	static byte[] SCHEME_HTTPS = { 104, 116, 116, 112, 115, 58, 47, 47 };
	static byte[] FLAG_LETTERS = { 65, 67, 68, 70, 78 };
	public static long checkSeed = -57685L;
	public static String[] extraStrings = null;
	/**
	 * Six values filled at class load; each is randomNumber() >> 1, so it lies between 130383 and
	 * 160493.
	 */
	static int[] randomHalves = { randomNumber() >> 1, randomNumber() >> 1, randomNumber() >> 1, randomNumber() >> 1, randomNumber() >> 1, randomNumber() >> 1 };
	/**
	 * Replaced with a fresh randomNumber() on every update().
	 */
	private static int lastRandom = randomNumber();
	/**
	 * Centre of the banner image, which draw() paints with anchor 3 (horizontal and vertical
	 * centre).
	 */
	private static int bannerX = -1;
	private static int bannerY = -1;
	/**
	 * True from showAdBanner() until hideAdBanner(); tickBanner advances the cycle only while it
	 * is set.
	 */
	private static boolean bannerShown = false;
	/**
	 * Whether draw() paints the banner image; true during the visible part of the cycle.
	 */
	public static boolean bannerVisible = false;
	/**
	 * Cycle lengths in update() calls: tickBanner keeps the banner visible while bannerTimer is
	 * 0..100, hides it for 101..250, and then wraps the timer to 0.
	 */
	private static int bannerShowTicks = 100;
	private static int bannerHideTicks = 150;
	/**
	 * Stays -1 until the first showAdBanner(), which starts it at a random point of the
	 * show-plus-hide cycle.
	 */
	private static int bannerTimer = -1;
	/**
	 * Counts unpaused update() calls and drives every looping animation frame; setReplayMode(true)
	 * resets it to 0.
	 */
	private int frameCount;
	/**
	 * Counts paused update() calls, so the hint arrow and the offer icon keep animating while the
	 * board is paused.
	 */
	private int pausedFrameCount;
	/**
	 * Set to 7 when a quest completes; draw() shows frame 7 minus this value of sprite 34 and
	 * counts down to -1, which gives 8 frames.
	 */
	private int questFlashFrames;
	/**
	 * OK button shared by the stats panel and the goal list panel. Whichever of the two is drawn
	 * first creates it, and later draws reuse it. hitTest modes 1 and 2 test it.
	 */
	private int[] okButtonRect;
	private int[] fixedRect;
	/**
	 * Square pause button in the bottom-right corner, cornerButtonSize wide.
	 */
	private int[] pauseButtonRect;
	/**
	 * Four pause-menu item rectangles, built on the first pause menu draw from that draw's panel
	 * position; hitTest mode 0 returns the index of the item hit.
	 */
	private int[][] pauseMenuRects;
	/**
	 * elapsedTime at the last showHint(); updateHints waits 3000 or 5000 ms of play past it before
	 * it offers most hints.
	 */
	private long lastHintTime;
	/**
	 * Rebuilt on every draw of the upgrade confirmation, the dialog or the offer panel; hitTest
	 * modes 5..7 return 201 for the left button and 200 for the right one.
	 */
	private int[] leftButtonRect;
	private int[] rightButtonRect;
	public boolean dragging;
	/**
	 * Last touch point. While the shop is open and the board paused, draw() passes it to the
	 * workshop and then resets touchX to -1, so each touch is handled once.
	 */
	public int touchX;
	public int touchY;
	/**
	 * Set true on every touch. It is cleared when the tap lands on a kind 5 animal or collects a
	 * pickup, and when harvestPickup succeeds.
	 */
	public boolean tapOnGround;
	/**
	 * OK button of the current hint popup, rebuilt every time the popup is drawn and cleared by
	 * showBanner(); hitTest mode 3 uses it.
	 */
	public int[] hintOkRect;
	/**
	 * Hint currently on screen, or -1; it indexes GameState.hintPoints and selects the text key
	 * T(82 + id).
	 */
	public int hintId;
	/**
	 * Wrapped line count of the hint text. A value of -1 makes drawPopupPanel measure the text
	 * again, so every place that hides a hint also resets this field.
	 */
	public int textLineCount;
	/**
	 * Frame last drawn for an upgrade action whose state[6] is 1; findCropPos answers only while
	 * this equals 1.
	 */
	public int shownUpgradeFrame;
	public boolean questPanelOpen;
	/**
	 * Touch area that opens the quest panel: layout row 13, 300 by 40 px.
	 */
	public int[] questButtonRect;
	/**
	 * Close button of the quest panel, built on its first draw. While the panel is open it takes
	 * over hitTest for modes 4 and up.
	 */
	public int[] questCloseRect;
	/**
	 * Row height of the 10 by 10 crop grid; screen 1 uses GameConfig.cellHeightAlt instead.
	 */
	public int cellHeight;
	/**
	 * Progress bar offset for sprite kinds 0..2, taken from point row 31 of each kind's sprite.
	 */
	private int[][] barOffsets = new int[ 3 ][ 2 ];
	/**
	 * True when the latest onTouch collected a pickup.
	 */
	public boolean pickedOnTap = false;
	/**
	 * Makes the end-of-level switch to a result screen happen only once per board.
	 */
	public boolean resultShown = false;
	public int[][] spriteOrigins = new int[ 6 ][ 4 ];
	/**
	 * Final score figures, built once by updateQuests when the level ends and then counted down a
	 * little on every draw by drawStatsPanel.
	 */
	public int[] results = null;
	/**
	 * Position of the carried item sprite for each kind: point row 32 for kinds 0..2 and row 18
	 * for kinds 3..5; used by effect type 6.
	 */
	public int[][] carryOffsets = new int[ 6 ][ 4 ];
	/**
	 * Changed only through setReplayMode. While true, time, objects and effect timers stand still,
	 * but drawing continues.
	 */
	private boolean paused = false;
	/**
	 * Frame counters of the four stat icons on the results panel, passed back into
	 * LevelMap.drawSprite on each draw and saved with the board.
	 */
	private short[] statCounters = new short[ 4 ];
	// effects: [0] type, [1] remaining frames, the rest depends on the type
	private int[][] effects = new int[ 30 ][];
	/**
	 * Two alert icon timers; raiseAlert starts one at 30 and drawCooldowns lowers it by one per
	 * draw.
	 */
	private int[] alertTimers = new int[ 2 ];
	public GameState parentCanvas;
	public int levelIndex;
	public int difficulty;
	/**
	 * One row per planned animal spawn: [0] is the time in ms (the level value times 100) and [1]
	 * becomes 1 once the animal has spawned.
	 */
	private int[][] spawnPlan;
	/**
	 * 100 slots. Slots 0..7 are fixed: Mill, its UpgradeAction, AnimalPen, its UpgradeAction,
	 * Workshop, its UpgradeAction, CropField and PetShop. Production buildings and their upgrade
	 * actions follow from slot 8, and the remaining free slots take villagers, animals and
	 * pickups. When the table is full, spawns and pickups fail.
	 */
	public GameObject[] objects;
	/**
	 * Copy of the crop field's x, y, width and height. Villagers, animals and several effects
	 * store coordinates relative to its corner, and drawing adds fieldRect[0] and fieldRect[1]
	 * back.
	 */
	public int[] fieldRect;
	/**
	 * Object indexes of the production buildings in creation order. Unused entries stay 0, and
	 * drawBackground skips them; slot 0 always holds the mill.
	 */
	private int[] buildingSlots;
	/**
	 * First empty slot after the initial buildings; saved and restored with the board.
	 */
	private int firstFreeSlot;
	public int money;
	/**
	 * Level times in ms. Finishing under bestTime earns medal 3, and finishing under goodTime
	 * earns medal 2.
	 */
	private int bestTime;
	private int goodTime;
	/**
	 * [0] is the base bonus, [1] the extra for finishing under bestTime and [2] the extra for
	 * finishing under goodTime.
	 */
	private int[] timeBonuses;
	/**
	 * 14 counters that quests index through quests[k][0]: 0..9 count items collected by type,
	 * 10..12 count living villagers of each level (recounted every update), and 13 holds the
	 * current money.
	 */
	private int[] collected;
	/**
	 * Per quest: [0] counter index, [1] target, [2] current value, [3] 1 once done, [4] the y the
	 * row is drawn at and [5] the y it slides toward.
	 */
	private int[][] quests;
	/**
	 * Recomputed on every draw of the workshop from its render state, and forced to false once the
	 * level is ending.
	 */
	public boolean shopOpen;
	/**
	 * Goal list panel; a fresh board opens with it shown.
	 */
	public boolean goalsPanelOpen;
	public boolean pauseMenuOpen;
	/**
	 * Set by raiseAlert; a level that ends without it adds to the counter for achievement 8.
	 */
	public boolean alertRaised;
	/**
	 * -1 while playing. It is set to 10 when every quest is done and counted down once per update;
	 * 0 shows the stats panel.
	 */
	public int endCountdown;
	/**
	 * When this is still false at the end of a level after the first, achievement 5 unlocks.
	 */
	public boolean helperUsed;
	/**
	 * Set whenever a pickup is collected, by a tap or by activateReadyItems; achievement 0 needs a
	 * finished level in which it stayed false.
	 */
	public boolean pickedUp;
	/**
	 * Keeps achievement counter 3 from counting the same level twice.
	 */
	public boolean levelCounted;
	/**
	 * Set when a predator catches any prey, whether villager or animal.
	 */
	public boolean animalLost;
	/**
	 * Play time in ms, advanced only while unpaused by the wall-clock gap since lastTickTime.
	 */
	public long elapsedTime;
	private long lastTickTime;

	/**
	 * Builds a new level. params supplies the value handed to each UpgradeAction (indexes 6, 7 and
	 * 9 for the fixed upgrades, other indexes chosen by each building's data) and, at index 8, the
	 * difficulty. levelData supplies buildings, starting sprites, money, times, bonuses and goals,
	 * and spawnTimes supplies the planned animal spawns. The board starts paused with the goal
	 * list shown.
	 */
	public GameBoard( GameState gameCanvas, int levelIndex, int[] levelData, int[] spawnTimes, int[] params )
	{
		parentCanvas = gameCanvas;
		this.levelIndex = levelIndex;
		difficulty = params[ 8 ];
		// Only the first fresh board corrects the shared layout; later boards reuse it, and a
		// restore replaces it.
		if ( layout == null )
		{
			// screen-size specific corrections of the HUD layout
			if ( GameConfig.layoutValue22 == 15 )
			{
				layout = LevelMap.spritePoints( 7, GameState.currentScreen, 0, 0 );
				layout[ 0 ][ 0 ] += 20;
				layout[ 0 ][ 1 ] += 25;
				layout[ 1 ][ 0 ] += 20;
				layout[ 1 ][ 1 ] += 25;
				layout[ 2 ][ 0 ] += 20;
				layout[ 2 ][ 1 ] += 25;
				layout[ 3 ][ 0 ] += 30;
				layout[ 3 ][ 1 ] += 25;
				layout[ 4 ][ 0 ] += 30;
				layout[ 4 ][ 1 ] += 25;
				layout[ 5 ][ 0 ] += 30;
				layout[ 5 ][ 1 ] += 25;
				// Below 1280 by 800, every row except 13 moves down by twice mapOffsetY and every
				// row except 11 moves left by mapOffsetX; with mapOffsetY 20 a row drops 40 px.
				// Rows 13 and 11 keep their position on that one axis.
				if ( GameState.screenHeight < 800 || GameState.screenWidth < 1280 )
				{
					if ( GameState.screenHeight < 800 )
					{
						for ( int k = 0; k < layout.length; k++ )
						{
							if ( k != 13 )
							{
								layout[ k ][ 1 ] += GameState.mapOffsetY << 1;
							}
						}
					}
					if ( GameState.screenWidth < 1280 )
					{
						for ( int k = 0; k < layout.length; k++ )
						{
							if ( k != 11 )
							{
								layout[ k ][ 0 ] -= GameState.mapOffsetX;
							}
						}
					}
				}
			}
			else if ( GameConfig.layoutValue22 == 12 && ( GameState.screenHeight < 600 || GameState.screenWidth < 1024 ) )
			{
				layout = LevelMap.spritePoints( 7, GameState.currentScreen, 0, 0 );
				if ( GameState.screenHeight < 600 )
				{
					for ( int k = 0; k < layout.length; k++ )
					{
						if ( k != 13 )
						{
							layout[ k ][ 1 ] += GameState.mapOffsetY << 1;
						}
					}
				}
				if ( GameState.screenWidth < 1024 )
				{
					for ( int k = 0; k < layout.length; k++ )
					{
						if ( k != 11 )
						{
							layout[ k ][ 0 ] -= GameState.mapOffsetX;
						}
					}
				}
			}
			else if ( GameConfig.layoutValue22 == 14 && GameState.screenWidth < 960 )
			{
				layout = LevelMap.spritePoints( 7, GameState.currentScreen, 0, 0 );
				for ( int k = 0; k < layout.length; k++ )
				{
					if ( k != 11 )
					{
						layout[ k ][ 0 ] -= GameState.mapOffsetX;
					}
				}
			}
			else
			{
				layout = LevelMap.spritePoints( 7, GameState.currentScreen, 0, 0 );
			}
		}
		// Spawn times arrive in units of 100 ms, so a value of 450 becomes 45000 ms.
		spawnPlan = new int[ spawnTimes.length ][ 2 ];
		for ( int k = 0; k < spawnPlan.length; k++ )
		{
			spawnPlan[ k ][ 0 ] = spawnTimes[ k ] * 100;
		}
		objects = new GameObject[ 100 ];
		// Each of the first three fixed objects is followed by an UpgradeAction that receives that
		// object's slot (0, 2 or 4) as its third argument.
		objects[ 0 ] = new Mill( this, layout[ 6 ] );
		objects[ 1 ] = new UpgradeAction( 1, this, 0, params[ 7 ] );
		int type = -1;
		// Bonus flag 0 gives the pen type 6; otherwise flag 1 gives type 7; with neither flag set
		// it stays -1. Flags 2 and 3 choose the workshop type the same way.
		if ( GameState.bonusFlags[ 0 ] == 1 )
		{
			type = 6;
		}
		else if ( GameState.bonusFlags[ 1 ] == 1 )
		{
			type = 7;
		}
		objects[ 2 ] = new AnimalPen( 2, this, layout[ 7 ], type );
		objects[ 3 ] = new UpgradeAction( 3, this, 2, params[ 6 ] );
		int shopType = -1;
		if ( GameState.bonusFlags[ 2 ] == 1 )
		{
			shopType = 6;
		}
		else if ( GameState.bonusFlags[ 3 ] == 1 )
		{
			shopType = 7;
		}
		objects[ 4 ] = new Workshop( 4, this, layout[ 8 ], shopType );
		objects[ 5 ] = new UpgradeAction( 5, this, 4, params[ 9 ] );
		objects[ 6 ] = new CropField( 6, this, layout[ 12 ] );
		objects[ 7 ] = new PetShop( 7, this );
		// The field rectangle is copied once here; a restore reads the saved copy instead.
		fieldRect = new int[]
		{
			( ( CropField )objects[ 6 ] ).x,
			( ( CropField )objects[ 6 ] ).y,
			( ( CropField )objects[ 6 ] ).width,
			( ( CropField )objects[ 6 ] ).height
		};
		// levelData[0..5] describe up to six production buildings, with -1 meaning none. Each
		// building takes the next slot from 8 and is followed by its upgrade action, whose value
		// comes from params at the last decimal digit of the building value; for example, 23 uses
		// params[3].
		int animNo = 8;
		buildingSlots = new int[ 6 ];
		int count = 0;
		for ( int k = 0; k < 6; k++ )
		{
			if ( levelData[ k ] != -1 )
			{
				objects[ animNo ] = new ProductionBuilding( animNo, this, k, levelData[ k ] );
				buildingSlots[ count++ ] = animNo;
				animNo++;
				int tens = levelData[ k ] / 10;
				int priceIndex = levelData[ k ] - tens * 10;
				objects[ animNo ] = new UpgradeAction( animNo, this, animNo - 1, params[ priceIndex ] );
				animNo++;
			}
		}
		firstFreeSlot = findFreeSlot();
		// levelData[6..10] give how many sprites of kinds 0..4 start on the field.
		for ( int k = 0; k < 5; k++ )
		{
			if ( levelData[ k + 6 ] != 0 )
			{
				for ( int j = 0; j < levelData[ k + 6 ]; j++ )
				{
					spawnSprite( k );
				}
			}
		}
		money = levelData[ 11 ];
		// Level times are stored in seconds; the bonuses sit at indexes 18, 20 and 22, interleaved
		// with the two times.
		bestTime = levelData[ 19 ] * 1000;
		goodTime = levelData[ 21 ] * 1000;
		timeBonuses = new int[] { levelData[ 18 ], levelData[ 20 ], levelData[ 22 ] };
		collected = new int[ 14 ];
		int[][] goals = new int[ 4 ][ 2 ];
		int goalCount = 0;
		// Goals are (counter, target) pairs starting at index 23, at most four, ending at the
		// first -1 counter. For example, the pair 3, 50 asks for 50 of counter 3.
		for ( int k = 0; k < 4 && levelData[ k * 2 + 23 ] != -1; k++ )
		{
			goals[ goalCount ][ 0 ] = levelData[ ( k << 1 ) + 23 ];
			goals[ goalCount ][ 1 ] = levelData[ ( k << 1 ) + 23 + 1 ];
			goalCount++;
		}
		quests = new int[ goalCount ][ 6 ];
		for ( int k = 0; k < goalCount; k++ )
		{
			quests[ k ][ 0 ] = goals[ k ][ 0 ];
			quests[ k ][ 1 ] = goals[ k ][ 1 ];
			// Quest rows start above the screen at staggered heights -30, -45, -60 and -75, and
			// stay there until restartLevel gives them a target.
			quests[ k ][ 4 ] = -30 - k * 15;
			quests[ k ][ 5 ] = quests[ k ][ 4 ];
		}
		shopOpen = false;
		goalsPanelOpen = true;
		pauseMenuOpen = false;
		alertRaised = false;
		endCountdown = -1;
		helperUsed = false;
		pickedUp = false;
		levelCounted = false;
		animalLost = false;
		// initState must run after layout is set, since it reads row 13.
		initState();
		setReplayMode( true );
	}

	/**
	 * Rebuilds a saved board. Fields are read in the exact order save() writes them, so a change
	 * to one method must be matched in the other.
	 */
	public GameBoard( GameState gameCanvas, byte[] data )
	{
		parentCanvas = gameCanvas;
		ByteWriter reader = new ByteWriter( data );
		levelIndex = reader.readUnsignedByte();
		firstFreeSlot = reader.readUnsignedByte();
		difficulty = reader.readUnsignedByte();
		money = reader.readInt();
		bestTime = reader.readInt();
		goodTime = reader.readInt();
		// Read as a signed byte so that the -1 playing marker survives the round trip.
		endCountdown = reader.readByte();
		shopOpen = reader.readBoolean();
		helperUsed = reader.readBoolean();
		pickedUp = reader.readBoolean();
		alertRaised = reader.readBoolean();
		// Quest rows and spawn entries come back as whole arrays, so their layout must match the
		// one the fresh constructor builds.
		int count = reader.readUnsignedByte();
		quests = new int[ count ][ 6 ];
		for ( int k = 0; k < count; k++ )
		{
			quests[ k ] = reader.readIntArray();
		}
		elapsedTime = reader.readLong();
		lastTickTime = reader.readLong();
		count = reader.readUnsignedByte();
		spawnPlan = new int[ count ][ 2 ];
		for ( int k = 0; k < count; k++ )
		{
			spawnPlan[ k ] = reader.readIntArray();
		}
		timeBonuses = reader.readIntArray();
		collected = reader.readIntArray();
		fieldRect = reader.readIntArray();
		statCounters = reader.readShortArray();
		count = reader.readUnsignedByte();
		// Replaces the shared static layout with the saved one.
		layout = new int[ count ][];
		for ( int k = 0; k < count; k++ )
		{
			layout[ k ] = reader.readIntArray();
		}
		count = reader.readUnsignedByte();
		// save() leaves out empty effect slots, so restored effects fill the first slots.
		effects = new int[ 30 ][];
		for ( int k = 0; k < count; k++ )
		{
			effects[ k ] = reader.readIntArray();
		}
		buildingSlots = reader.readIntArray();
		objects = new GameObject[ 100 ];
		count = reader.readUnsignedByte();
		// A record with an unknown kind byte leaves its slot empty.
		for ( int k = 0; k < count; k++ )
		{
			byte[] data2 = reader.readByteArray();
			if ( data2 != null )
			{
				// byte 0 is the slot, byte 11 the object kind
				if ( data2[ 11 ] == 0 )
				{
					objects[ data2[ 0 ] ] = new ProductionBuilding( this, data2 );
				}
				else if ( data2[ 11 ] == 1 )
				{
					objects[ data2[ 0 ] ] = new Villager( this, data2 );
				}
				else if ( data2[ 11 ] == 2 )
				{
					objects[ data2[ 0 ] ] = new CropField2( this, data2 );
				}
				else if ( data2[ 11 ] == 3 )
				{
					objects[ data2[ 0 ] ] = new Mill( this, data2 );
				}
				else if ( data2[ 11 ] == 4 )
				{
					objects[ data2[ 0 ] ] = new UpgradeAction( this, data2 );
				}
				else if ( data2[ 11 ] == 5 )
				{
					objects[ data2[ 0 ] ] = new AnimalPen( this, data2 );
				}
				else if ( data2[ 11 ] == 6 )
				{
					objects[ data2[ 0 ] ] = new Workshop( this, data2 );
				}
				else if ( data2[ 11 ] == 7 )
				{
					objects[ data2[ 0 ] ] = new CropField( this, data2 );
				}
				else if ( data2[ 11 ] == 8 )
				{
					objects[ data2[ 0 ] ] = new PetShop( this, data2 );
				}
				else if ( data2[ 11 ] == 9 )
				{
					objects[ data2[ 0 ] ] = new Animal( this, data2 );
				}
			}
		}
		// Panels are closed and the board unpaused, which restamps lastTickTime so the time
		// between save and load is not counted. Then altPauseMenu reopens the pause menu and
		// pauses again, pauseOnLoad pauses through showBanner, and otherwise play resumes in
		// screen state playStateOffset + 4. In the pauseOnLoad case, that state is also set when
		// showBanner could not open the menu.
		goalsPanelOpen = false;
		pauseMenuOpen = false;
		shopOpen = false;
		initState();
		setReplayMode( false );
		if ( GameState.altPauseMenu )
		{
			pauseMenuOpen = true;
			setReplayMode( true );
		}
		else if ( pauseOnLoad )
		{
			pauseOnLoad = false;
			showBanner();
			if ( !pauseMenuOpen )
			{
				GameState.setScreenState( GameState.playStateOffset + 4, true );
			}
		}
		else
		{
			GameState.setScreenState( GameState.playStateOffset + 4, true );
		}
	}

	/**
	 * Sets up state shared by both constructors: the sprite anchor tables, touch and hint fields,
	 * HUD rectangles and, once per run, the screen-corrected hint anchors.
	 */
	private void initState()
	{
		resultShown = false;
		int carryIndex = 0;
		int originIndex = 0;
		int barIndex = 0;
		// Only kinds 0..2 fill barOffsets, so it has one entry per villager kind, while the other
		// two tables cover all six kinds.
		for ( int k = 0; k < 6; k++ )
		{
			if ( k < 3 )
			{
				int[][] points = LevelMap.spritePoints( spriteIds[ k ], 31, 0, 0 );
				barOffsets[ barIndex ][ 0 ] = points[ 0 ][ 0 ];
				barOffsets[ barIndex ][ 1 ] = points[ 0 ][ 1 ];
				barIndex++;
			}
			int[][] points = LevelMap.spritePoints( spriteIds[ k ], 0, 0, 0 );
			spriteOrigins[ originIndex ][ 0 ] = points[ 0 ][ 0 ];
			spriteOrigins[ originIndex ][ 1 ] = points[ 0 ][ 1 ];
			originIndex++;
			int row = 18;
			if ( k < 3 )
			{
				row = 32;
			}
			int[][] carry = LevelMap.spritePoints( spriteIds[ k ], row, 0, 0 );
			carryOffsets[ carryIndex ][ 0 ] = carry[ 0 ][ 0 ];
			carryOffsets[ carryIndex ][ 1 ] = carry[ 0 ][ 1 ];
			carryIndex++;
		}
		dragging = false;
		touchX = -1;
		touchY = -1;
		tapOnGround = true;
		frameCount = 0;
		questFlashFrames = -1;
		hintId = -1;
		textLineCount = -1;
		lastHintTime = 0L;
		fixedRect = new int[] { 415, 270, 55, 30 };
		// The pause button follows the current screen size, so it is rebuilt for every board.
		pauseButtonRect = new int[] { GameState.screenWidth - GameConfig.cornerButtonSize, GameState.screenHeight - GameConfig.cornerButtonSize, GameConfig.cornerButtonSize, GameConfig.cornerButtonSize };
		questButtonRect = new int[] { layout[ 13 ][ 0 ], layout[ 13 ][ 1 ], 300, 40 };
		questCloseRect = null;
		shownUpgradeFrame = 0;
		questPanelOpen = false;
		cellHeight = GameConfig.cellHeight;
		if ( GameState.currentScreen == 1 )
		{
			cellHeight = GameConfig.cellHeightAlt;
		}
		// hintPoints is static and corrected once per run; it is indexed by hint id, and
		// entries 32 and 33 place the two alert icons.
		if ( GameState.hintPoints == null )
		{
			// hint anchor points, corrected for the screen size
			GameState.hintPoints = LevelMap.spritePoints( 42, GameState.currentScreen, 0, 0 );
			if ( GameConfig.layoutValue22 == 15 && ( GameState.screenHeight < 800 || GameState.screenWidth < 1280 ) )
			{
				if ( GameState.screenHeight < 800 )
				{
					for ( int k = 0; k < GameState.hintPoints.length; k++ )
					{
						// Hints 2, 4, 9, 10, 14, 16 and 31 keep their vertical position; all other
						// hints move down by twice mapOffsetY.
						if ( k != 2 && k != 4 && k != 9 && k != 10 && k != 14 && k != 16 && k != 31 )
						{
							GameState.hintPoints[ k ][ 1 ] += GameState.mapOffsetY << 1;
						}
					}
				}
				if ( GameState.screenWidth < 1280 && GameState.screenWidth < 1280 )
				{
					GameState.hintPoints[ 4 ][ 0 ] -= GameState.mapOffsetX << 1;
					GameState.hintPoints[ 5 ][ 0 ] -= GameState.mapOffsetX;
					GameState.hintPoints[ 7 ][ 0 ] -= GameState.mapOffsetX;
					GameState.hintPoints[ 8 ][ 0 ] -= GameState.mapOffsetX;
					GameState.hintPoints[ 9 ][ 0 ] -= GameState.mapOffsetX;
					GameState.hintPoints[ 10 ][ 0 ] -= GameState.mapOffsetX;
					GameState.hintPoints[ 19 ][ 0 ] -= GameState.mapOffsetX;
				}
				// After the shifts, hint 31 takes hint 5's anchor.
				GameState.hintPoints[ 31 ][ 0 ] = GameState.hintPoints[ 5 ][ 0 ];
				GameState.hintPoints[ 31 ][ 1 ] = GameState.hintPoints[ 5 ][ 1 ];
				GameState.hintPoints[ 9 ][ 1 ] += 20;
				GameState.hintPoints[ 10 ][ 1 ] += 20;
			}
			if ( GameConfig.layoutValue22 == 12 && ( GameState.screenHeight < 600 || GameState.screenWidth < 1024 ) )
			{
				if ( GameState.screenHeight < 600 )
				{
					for ( int k = 0; k < GameState.hintPoints.length; k++ )
					{
						if ( k != 2 && k != 4 && k != 9 && k != 10 && k != 14 && k != 16 && k != 31 )
						{
							GameState.hintPoints[ k ][ 1 ] += GameState.mapOffsetY << 1;
						}
					}
				}
				if ( GameState.screenWidth < 1024 && GameState.screenWidth < 1280 )
				{
					GameState.hintPoints[ 4 ][ 0 ] -= GameState.mapOffsetX << 1;
					GameState.hintPoints[ 5 ][ 0 ] -= GameState.mapOffsetX;
					GameState.hintPoints[ 7 ][ 0 ] -= GameState.mapOffsetX;
					GameState.hintPoints[ 8 ][ 0 ] -= GameState.mapOffsetX;
					GameState.hintPoints[ 9 ][ 0 ] -= GameState.mapOffsetX;
					GameState.hintPoints[ 10 ][ 0 ] -= GameState.mapOffsetX;
					GameState.hintPoints[ 19 ][ 0 ] -= GameState.mapOffsetX;
				}
				GameState.hintPoints[ 31 ][ 0 ] = GameState.hintPoints[ 5 ][ 0 ];
				GameState.hintPoints[ 31 ][ 1 ] = GameState.hintPoints[ 5 ][ 1 ];
			}
			if ( GameConfig.layoutValue22 == 14 && GameState.screenWidth < 960 )
			{
				// Layout 14 moves hint 4 left by the full width shortfall; at 900 px wide that is
				// 60 px.
				GameState.hintPoints[ 4 ][ 0 ] -= 960 - GameState.screenWidth;
				GameState.hintPoints[ 5 ][ 0 ] -= GameState.mapOffsetX;
				GameState.hintPoints[ 7 ][ 0 ] -= GameState.mapOffsetX;
				GameState.hintPoints[ 8 ][ 0 ] -= GameState.mapOffsetX;
				GameState.hintPoints[ 9 ][ 0 ] -= GameState.mapOffsetX;
				GameState.hintPoints[ 10 ][ 0 ] -= GameState.mapOffsetX;
				GameState.hintPoints[ 19 ][ 0 ] -= GameState.mapOffsetX;
				GameState.hintPoints[ 31 ][ 0 ] = GameState.hintPoints[ 5 ][ 0 ];
			}
			if ( GameConfig.layoutValue22 == 11 || GameConfig.layoutValue22 == 12 )
			{
				GameState.hintPoints[ 31 ][ 0 ] = GameState.hintPoints[ 5 ][ 0 ];
				GameState.hintPoints[ 31 ][ 1 ] = GameState.hintPoints[ 5 ][ 1 ];
			}
			if ( GameConfig.layoutValue22 == 10 && GameState.screenHeight < 360 )
			{
				GameState.hintPoints[ 16 ][ 1 ] = 157;
				GameState.hintPoints[ 16 ][ 0 ] -= 20;
			}
			if ( GameConfig.layoutValue22 == 9 )
			{
				GameState.hintPoints[ 16 ][ 1 ] -= 12;
			}
			if ( GameConfig.layoutValue22 == 6 )
			{
				GameState.hintPoints[ 16 ][ 1 ] += 10;
				GameState.hintPoints[ 31 ][ 0 ] -= 10;
				GameState.hintPoints[ 7 ][ 0 ] -= 20;
				GameState.hintPoints[ 8 ][ 0 ] -= 20;
			}
		}
	}

	/**
	 * Linear scan for the lowest empty slot; returns -1 when all 100 slots are taken.
	 */
	private int findFreeSlot()
	{
		int numAnimations = objects.length;
		for ( int k = 0; k < numAnimations; k++ )
		{
			if ( objects[ k ] == null )
			{
				return k;
			}
		}
		return -1;
	}

	/**
	 * Returns the lowest-index pickup (CropField2) that the mill can take at its level and that is
	 * not yet marked ready. It marks that pickup ready, so the next call moves on to another one,
	 * and returns -1 when none is left. Slot 0 must hold a Mill.
	 */
	public int findReadyIndex()
	{
		int numAnimations = objects.length;
		for ( int k = 0; k < numAnimations; k++ )
		{
			if ( objects[ k ] != null && objects[ k ] instanceof CropField2 && ( ( Mill )objects[ 0 ] ).canAfford( ( ( CropField2 )objects[ k ] ).level ) && !( ( CropField2 )objects[ k ] ).ready )
			{
				( ( CropField2 )objects[ k ] ).ready = true;
				return k;
			}
		}
		return -1;
	}

	/**
	 * Summarises a slot as six ints. [0] is a kind code: a production building's slot number 0..5,
	 * or 6 for the pen, 7 for the mill and 8 for the workshop. [1] is the product or level, and
	 * [2..5] are the left, top, right and bottom of its area. An empty slot or any other object
	 * gives null.
	 */
	public int[] describeSlot( int index )
	{
		int[] data;
		if ( objects[ index ] instanceof ProductionBuilding )
		{
			ProductionBuilding building = ( ProductionBuilding )objects[ index ];
			data = new int[ 6 ];
			data[ 0 ] = building.slot;
			data[ 1 ] = building.product;
			data[ 2 ] = building.params[ 3 ] + building.x;
			data[ 3 ] = building.params[ 4 ] + building.y;
			data[ 4 ] = building.params[ 5 ] + building.x;
			data[ 5 ] = building.y + building.params[ 6 ];
		}
		else if ( objects[ index ] instanceof AnimalPen )
		{
			AnimalPen pen = ( AnimalPen )objects[ index ];
			data = new int[] { 6, pen.level, pen.x + GameConfig.penLeft, pen.y + GameConfig.penTop, pen.x + GameConfig.penRight, pen.y + GameConfig.penBottom };
		}
		else if ( objects[ index ] instanceof Mill )
		{
			Mill mill = ( Mill )objects[ index ];
			data = new int[] { 7, mill.level, mill.x + GameConfig.millLeft, mill.y + GameConfig.millTop, mill.x + GameConfig.millRight, mill.y + GameConfig.millBottom };
		}
		else if ( objects[ index ] instanceof Workshop )
		{
			Workshop shop = ( Workshop )objects[ index ];
			data = new int[] { 8, shop.level, shop.x + GameConfig.shopLeft, shop.y + GameConfig.shopTop, shop.x + GameConfig.shopRight, shop.y + GameConfig.shopBottom };
		}
		else
		{
			data = null;
		}
		return data;
	}

	/**
	 * Puts a new sprite of the given kind into the lowest free slot: kinds 0..2 become Villagers
	 * and higher kinds become Animals at the board's difficulty. Returns false when the table is
	 * full, which lets updateSpawnPlan retry later.
	 */
	public boolean spawnSprite( int kind )
	{
		int slot = findFreeSlot();
		if ( slot != -1 )
		{
			if ( kind <= 2 )
			{
				objects[ slot ] = new Villager( slot, this, kind );
			}
			else
			{
				objects[ slot ] = new Animal( slot, this, kind, difficulty );
			}
			return true;
		}
		return false;
	}

	/**
	 * The pickup is silently dropped when no slot is free.
	 */
	public void addPickup( int type, int x, int y )
	{
		int slot = findFreeSlot();
		if ( slot != -1 )
		{
			objects[ slot ] = new CropField2( this, slot, type, new int[] { x, y } );
		}
	}

	// predators catch animals and pickups they overlap
	private void resolveMerges()
	{
		// The bounds arrays come from getSpriteInfo(). [4] holds the owner's slot, [5] marks an
		// animal as prey (0) or predator (1), and [6] is the kind passed to the effect; villagers
		// always count as prey. At most 50 predators are recorded.
		int[][] preyBounds = new int[ objects.length ][];
		int[][] pickupBounds = new int[ objects.length ][];
		int[][] predatorBounds = new int[ 50 ][];
		int preyCount = 0;
		int pickupCount = 0;
		int predatorCount = 0;
		int numAnimations = objects.length;
		for ( int k = 0; k < numAnimations; k++ )
		{
			if ( objects[ k ] == null )
			{
				continue;
			}
			if ( objects[ k ] instanceof Villager )
			{
				preyBounds[ preyCount++ ] = ( ( Villager )objects[ k ] ).getSpriteInfo();
			}
			else if ( objects[ k ] instanceof CropField2 )
			{
				pickupBounds[ pickupCount++ ] = ( ( CropField2 )objects[ k ] ).getSpriteInfo();
			}
			else if ( objects[ k ] instanceof Animal )
			{
				int[] temp = ( ( Animal )objects[ k ] ).getSpriteInfo();
				if ( temp[ 5 ] == 0 )
				{
					preyBounds[ preyCount++ ] = ( ( Animal )objects[ k ] ).getSpriteInfo();
				}
				if ( temp[ 5 ] == 1 )
				{
					predatorBounds[ predatorCount++ ] = ( ( Animal )objects[ k ] ).getSpriteInfo();
				}
			}
		}
		for ( int k = 0; k < predatorCount; k++ )
		{
			for ( int j = 0; j < preyCount; j++ )
			{
				// The null check skips prey already taken by an earlier predator in this call. A
				// caught prey is replaced by a type 6 effect that lifts it off the field, and
				// animalLost is set.
				if ( objects[ preyBounds[ j ][ 4 ] ] != null && LevelMap.rectsOverlap( predatorBounds[ k ], preyBounds[ j ] ) )
				{
					queueEffect( new int[] { 6, 10, objects[ preyBounds[ j ][ 4 ] ].x, objects[ preyBounds[ j ][ 4 ] ].y, preyBounds[ j ][ 6 ] } );
					objects[ preyBounds[ j ][ 4 ] ] = null;
					animalLost = true;
					playSfx( 8 );
				}
			}
			for ( int j = 0; j < pickupCount; j++ )
			{
				// A pickup touched by a predator vanishes, with a type 7 pop effect at its
				// position.
				if ( objects[ pickupBounds[ j ][ 4 ] ] != null && LevelMap.rectsOverlap( predatorBounds[ k ], pickupBounds[ j ] ) )
				{
					queueEffect( new int[] { 7, objects[ pickupBounds[ j ][ 4 ] ].x, objects[ pickupBounds[ j ][ 4 ] ].y } );
					objects[ pickupBounds[ j ][ 4 ] ] = null;
				}
			}
		}
	}

	/**
	 * Refreshes the live counters and marks newly met quests. On the update where the last quest
	 * completes, it closes every panel, hides the banner and starts the 10-update end countdown,
	 * and it then fills results once.
	 */
	private void updateQuests()
	{
		int[] invCounts = new int[ 3 ];
		int numAnimations = objects.length;
		// Counting starts at slot 8 because the fixed slots never hold a villager.
		for ( int k = 8; k < numAnimations; k++ )
		{
			if ( objects[ k ] != null && objects[ k ] instanceof Villager )
			{
				invCounts[ ( ( Villager )objects[ k ] ).level ]++;
			}
		}
		for ( int k = 0; k < 3; k++ )
		{
			collected[ k + 10 ] = invCounts[ k ];
		}
		collected[ 13 ] = money;
		for ( int k = 0; k < quests.length; k++ )
		{
			// A done quest stops tracking, so its value stays at the count reached when it was
			// met, even if the counter later drops.
			if ( quests[ k ][ 3 ] == 0 )
			{
				quests[ k ][ 2 ] = collected[ quests[ k ][ 0 ] ];
				if ( quests[ k ][ 2 ] >= quests[ k ][ 1 ] )
				{
					quests[ k ][ 3 ] = 1;
					// -10 is the y the row slides to; drawQuestRow hides the numbers once the row
					// is there.
					quests[ k ][ 5 ] = -10;
					questFlashFrames = 7;
					playSfx( 12 );
				}
			}
		}
		if ( endCountdown == -1 )
		{
			// Any unfinished quest ends the call here, so results are never built before the level
			// ends.
			for ( int k = 0; k < quests.length; k++ )
			{
				if ( quests[ k ][ 3 ] == 0 )
				{
					endCountdown = -1;
					return;
				}
			}
			goalsPanelOpen = false;
			questPanelOpen = false;
			shopOpen = false;
			pauseMenuOpen = false;
			hintId = -1;
			textLineCount = -1;
			GameState.lastSlot = -1;
			hideAdBanner();
			endCountdown = 10;
		}
		if ( results == null )
		{
			// [0] money, [1] time, [2] bonus, [3] total coins, [4] medal, [7]/[8]/[9] score parts
			results = new int[ 10 ];
			// Example: bonuses {100, 300, 150}, bestTime 120000, goodTime 180000 and a finish at
			// 90000 ms give bonus 400 and medal 3. results[8] becomes (180000 - 90000) / 20 = 4500
			// and results[9] = 1000 + 4500 = 5500. Finishing at or after goodTime gives bonus 100,
			// medal 1 and results[8] = 0.
			results[ 0 ] = money;
			results[ 1 ] = ( int )elapsedTime;
			int bonus = timeBonuses[ 0 ];
			results[ 4 ] = 1;
			if ( elapsedTime < bestTime )
			{
				bonus += timeBonuses[ 1 ];
				results[ 4 ] = 3;
			}
			else if ( elapsedTime < goodTime )
			{
				bonus += timeBonuses[ 2 ];
				results[ 4 ] = 2;
			}
			results[ 2 ] = bonus;
			// Starts from the coins already banked in GameState.coins2; drawStatsPanel then moves
			// the level's money into it.
			results[ 3 ] = GameState.coins2;
			results[ 5 ] = bonus;
			results[ 6 ] = money;
			results[ 7 ] = 1000;
			results[ 8 ] = 0;
			if ( elapsedTime < goodTime )
			{
				results[ 8 ] = ( int )( ( goodTime - elapsedTime ) / 20L );
			}
			results[ 9 ] = results[ 7 ] + results[ 8 ];
		}
	}

	// object slots from 8 on, sorted by depth; pickups on the same row from right to left
	private int[] sortedDrawOrder()
	{
		int[] order = new int[ objects.length - 8 ];
		int count = 0;
		int pickupCount = 0;
		for ( int k = 8; k < objects.length; k++ )
		{
			if ( objects[ k ] != null )
			{
				order[ count++ ] = k;
				if ( objects[ k ] instanceof CropField2 )
				{
					int type = ( ( CropField2 )objects[ k ] ).level;
					if ( type >= 0 && type <= 5 )
					{
						pickupCount++;
					}
				}
			}
		}
		// Exchange sort by y, with pickups counted pickupDepth higher so they draw before other
		// objects at the same y. It makes about n²/2 comparisons for n live objects, at most 92.
		for ( int pass = 0; pass < count - 1; pass++ )
		{
			for ( int k = pass + 1; k < count; k++ )
			{
				int y0 = objects[ order[ pass ] ].y;
				int y1 = objects[ order[ k ] ].y;
				if ( objects[ order[ pass ] ] instanceof CropField2 )
				{
					y0 -= GameConfig.pickupDepth;
				}
				if ( objects[ order[ k ] ] instanceof CropField2 )
				{
					y1 -= GameConfig.pickupDepth;
				}
				if ( y0 > y1 )
				{
					int temp = order[ pass ];
					order[ pass ] = order[ k ];
					order[ k ] = temp;
				}
			}
		}
		// Second pass over pickups of types 0..5 only: when two have exactly the same y, they are
		// swapped so the one further right comes first.
		if ( pickupCount > 0 )
		{
			int[] pickups = new int[ pickupCount ];
			int found = 0;
			for ( int k = 0; k < order.length; k++ )
			{
				if ( objects[ order[ k ] ] instanceof CropField2 )
				{
					int type = ( ( CropField2 )objects[ order[ k ] ] ).level;
					if ( type >= 0 && type <= 5 )
					{
						pickups[ found ] = k;
						found++;
					}
				}
			}
			for ( int pass = 0; pass < pickups.length - 1; pass++ )
			{
				for ( int k = pass + 1; k < pickups.length; k++ )
				{
					if ( objects[ order[ pickups[ pass ] ] ].y == objects[ order[ pickups[ k ] ] ].y && objects[ order[ pickups[ pass ] ] ].x < objects[ order[ pickups[ k ] ] ].x )
					{
						int temp = order[ pickups[ pass ] ];
						order[ pickups[ pass ] ] = order[ pickups[ k ] ];
						order[ pickups[ k ] ] = temp;
					}
				}
			}
		}
		// Trims the result to the number of live objects.
		int[] result = new int[ count ];
		for ( int k = 0; k < count; k++ )
		{
			result[ k ] = order[ k ];
		}
		return result;
	}

	/**
	 * Every unspawned entry whose time has passed spawns one kind 5 animal. If the table is full,
	 * the entry stays pending and is retried on the next update.
	 */
	private void updateSpawnPlan( long totalMs )
	{
		for ( int k = 0; k < spawnPlan.length; k++ )
		{
			if ( spawnPlan[ k ][ 1 ] == 0 && spawnPlan[ k ][ 0 ] < totalMs && spawnSprite( 5 ) )
			{
				spawnPlan[ k ][ 1 ] = 1;
			}
		}
	}

	/**
	 * Closes the goal list, slides each quest row to goalSlideTarget, resumes time and starts the
	 * ad banner.
	 */
	public void restartLevel()
	{
		GameState.setScreenState( GameState.playStateOffset + 4, true );
		goalsPanelOpen = false;
		for ( int k = 0; k < quests.length; k++ )
		{
			quests[ k ][ 5 ] = GameConfig.goalSlideTarget;
		}
		setReplayMode( false );
		showAdBanner();
	}

	/**
	 * An object counts only if it is an Animal of kind 5 with riseOffset 0 and state 1 or higher,
	 * and the mill can still take item 9.
	 */
	private boolean isSellableTarget( GameObject obj )
	{
		return obj != null && obj instanceof Animal
				? ( ( Animal )obj ).kind == 5 && ( ( Animal )obj ).riseOffset == 0 && ( ( Animal )obj ).state >= 1 && ( ( Mill )objects[ 0 ] ).canAfford( 9 ) : false;
	}

	/**
	 * Collects up to 20 candidates: first the pickups the mill can take, then sellable animals. It
	 * activates the first maxActivations of them, pickups through collectPickup (which also sets
	 * pickedUp) and animals through harvestPickup. With 3 pickups, 2 animals and maxActivations 4,
	 * the three pickups and the first animal are taken.
	 */
	public void activateReadyItems( int maxActivations )
	{
		int[][] items = new int[ 20 ][ 2 ];
		int count = 0;
		for ( int k = 0; k < objects.length; k++ )
		{
			if ( objects[ k ] != null && objects[ k ] instanceof CropField2 && ( ( Mill )objects[ 0 ] ).canAfford( ( ( CropField2 )objects[ k ] ).level ) )
			{
				items[ count ][ 0 ] = k;
				items[ count ][ 1 ] = 0;
				count++;
				if ( count >= items.length )
				{
					break;
				}
			}
		}
		if ( count < items.length )
		{
			for ( int k = 0; k < objects.length; k++ )
			{
				if ( objects[ k ] != null && isSellableTarget( objects[ k ] ) )
				{
					items[ count ][ 0 ] = k;
					items[ count ][ 1 ] = 1;
					count++;
					if ( count >= items.length )
					{
						break;
					}
				}
			}
		}
		for ( int k = 0; k < maxActivations && k < count; k++ )
		{
			if ( items[ k ][ 1 ] == 0 )
			{
				collectPickup( items[ k ][ 0 ] );
				pickedUp = true;
			}
			else
			{
				harvestPickup( items[ k ][ 0 ] );
			}
		}
	}

	/**
	 * Moves a pickup into the mill only if Mill.addItem accepts its type; otherwise the pickup
	 * stays on the field. On success it flies an icon to the HUD (effect 1), counts the item in
	 * collected and in achievementCounters[0] (500 unlock achievement 13), and frees the slot.
	 */
	public void collectPickup( int index )
	{
		int type = ( ( CropField2 )objects[ index ] ).level;
		if ( objects[ index ] != null && ( ( Mill )objects[ 0 ] ).addItem( type ) )
		{
			queueEffect( new int[] { 1, type, objects[ index ].x, objects[ index ].y } );
			collected[ type ]++;
			GameState.achievementCounters[ 0 ]++;
			objects[ index ] = null;
			playSfx( 2 );
		}
	}

	/**
	 * Sells an animal as item 9 if the mill accepts it. The animal's coordinates are
	 * field-relative, so the crop field's corner in slot 6 is added for the flying icon. Any kind
	 * 3 animal aimed at this slot is released before the slot is freed.
	 */
	public void harvestPickup( int index )
	{
		if ( objects[ index ] != null && ( ( Mill )objects[ 0 ] ).addItem( 9 ) )
		{
			queueEffect( new int[] { 1, 9, objects[ index ].x + objects[ 6 ].x, objects[ index ].y + objects[ 6 ].y } );
			collected[ 9 ]++;
			clearMarker( index );
			objects[ index ] = null;
			tapOnGround = false;
			playSfx( 2 );
		}
	}

	/**
	 * Passes the tap position to the crop field's select().
	 */
	public void setPlayerPosition( int x, int y )
	{
		( ( CropField )objects[ 6 ] ).select( x, y );
		playSfx( 5 );
	}

	/**
	 * Draws the quest rows and the timer. The next medal threshold still ahead becomes the target
	 * time and picks the clock icon (0 for best, 1 for good, 2 when none is left). During its last
	 * 20 seconds the overlay cycles frames 3..14; with bestTime 120000, for example, the blinking
	 * runs from 100001 to 119999 ms.
	 */
	private void drawWaveHud( Graphics g )
	{
		int blink;
		int target;
		int wave;
		if ( elapsedTime < bestTime )
		{
			target = bestTime;
			blink = elapsedTime > bestTime - 20000 ? 1 : 0;
			wave = 0;
		}
		else if ( elapsedTime < goodTime )
		{
			target = goodTime;
			blink = elapsedTime > goodTime - 20000 ? 1 : 0;
			wave = 1;
		}
		else
		{
			blink = 0;
			wave = 2;
			target = 0;
		}
		if ( GameConfig.layoutValue22 == 6 )
		{
			// only the first unfinished goal is shown
			int current = 0;
			while ( current < quests.length && quests[ current ][ 3 ] != 0 )
			{
				current++;
			}
			if ( current >= quests.length )
			{
				current = 0;
			}
			if ( GameConfig.layoutValue22 != 2 )
			{
				drawQuestRow( g, current, quests[ current ][ 4 ] );
			}
		}
		else
		{
			// Here each row's [4] moves toward [5] through LevelMap.approach with step 8; the
			// layout 6 path leaves [4] unchanged.
			for ( int k = 0; k < quests.length; k++ )
			{
				quests[ k ][ 4 ] = LevelMap.approach( quests[ k ][ 4 ], quests[ k ][ 5 ], 8 );
				drawQuestRow( g, k, quests[ k ][ 4 ] );
			}
		}
		LevelMap.drawSprite( g, 31, wave, GameState.screenWidth - GameConfig.timerIconX, 0 );
		LevelMap.drawSprite( g, 31, blink == 1 ? frameCount % 12 + 3 : 3, GameState.screenWidth - GameConfig.timerIconX, 0 );
		GameState.fonts[ 1 ].draw( g, LevelMap.formatTime( elapsedTime ), GameState.screenWidth - GameConfig.timerTextX, GameConfig.timerTextY, 24 );
		if ( target != 0 )
		{
			GameState.fonts[ 1 ].draw( g, LevelMap.formatTime( target ), GameState.screenWidth - GameConfig.targetTimeX, GameConfig.timerTextY, 24 );
		}
	}

	/**
	 * Values at or above threshold are shown as whole thousands with a K: 12345 with threshold
	 * 10000 gives 12K, while 9999 stays 9999.
	 */
	private String formatCount( int value, int threshold )
	{
		return value < threshold ? new Integer( value ).toString() : new Integer( value / 1000 ).toString() + "K";
	}

	/**
	 * Draws the empty meter (frame 1), then the full one (frame 0) with LevelMap.clipLimit set to
	 * a y that rises as percent grows, and finally resets the limit to 0 for later sprites. With
	 * meterSize 40 and 25 %, the limit is y + 30.
	 */
	private void drawSlotFrame( Graphics g, int x, int y, int percent )
	{
		LevelMap.drawSprite( g, 3, 1, x, y );
		LevelMap.clipLimit = GameConfig.meterSize * ( 100 - percent ) / 100 + y;
		LevelMap.drawSprite( g, 3, 0, x, y );
		LevelMap.clipLimit = 0;
	}

	/**
	 * Same as drawSlotFrame, for sprite 12 and barHeight.
	 */
	private void drawSlotBar( Graphics g, int x, int y, int percent )
	{
		LevelMap.drawSprite( g, 12, 1, x, y );
		LevelMap.clipLimit = GameConfig.barHeight * ( 100 - percent ) / 100 + y;
		LevelMap.drawSprite( g, 12, 0, x, y );
		LevelMap.clipLimit = 0;
	}

	/**
	 * Horizontal variant: frame 0 is drawn underneath, then frame 1 with clipLimit holding the
	 * negated x at which the fill ends, meterSize × percent / 100 past x.
	 */
	private void drawCounterLeft( Graphics g, int x, int y, int percent )
	{
		LevelMap.drawSprite( g, 16, 0, x, y );
		LevelMap.clipLimit = -( GameConfig.meterSize * percent / 100 + x );
		LevelMap.drawSprite( g, 16, 1, x, y );
		LevelMap.clipLimit = 0;
	}

	/**
	 * Same as drawCounterLeft, for sprite 19 and barWidth.
	 */
	private void drawReverseIcon( Graphics g, int x, int y, int percent )
	{
		LevelMap.drawSprite( g, 19, 0, x, y );
		LevelMap.clipLimit = -( GameConfig.barWidth * percent / 100 + x );
		LevelMap.drawSprite( g, 19, 1, x, y );
		LevelMap.clipLimit = 0;
	}

	/**
	 * Expands the mill's per-type slot counts into a flat list of item types and draws them 7
	 * columns by 4 rows, each column filled from the bottom up; drawing stops after the last item.
	 * The list has 28 entries, one per grid cell.
	 */
	private void drawSlotGrid( Graphics g, int x, int y, int[] data )
	{
		int[] items = new int[ 28 ];
		int count = 0;
		for ( int type = 0; type < 10; type++ )
		{
			int amount = ( ( Mill )objects[ 0 ] ).slotCounts[ type ];
			for ( int k = 0; k < amount; k++ )
			{
				items[ count ] = type;
				count++;
			}
		}
		int index = 0;
		for ( int col = 0; col < 7; col++ )
		{
			for ( int row = 0; row < 4; row++ )
			{
				if ( index >= count )
				{
					return;
				}
				LevelMap.drawSprite( g, 17, items[ index ], GameConfig.gridCell * col + x - 4, GameConfig.gridCell * ( 3 - row ) + y + 15 );
				index++;
			}
		}
	}

	/**
	 * Draws a production building's background frame from sheet 39: frame currentScreen × 6 +
	 * state[9], shifted by the same screen-size rules as the layout. When state[6] is nonzero, a
	 * marker from sheet 1 is drawn at the state's position: frame 126 for layouts below 12 and
	 * layout 13, frame 186 otherwise.
	 */
	private void drawBadge( Graphics g, int index )
	{
		int[] state = objects[ index ].getRenderState();
		if ( state[ 0 ] == 0 )
		{
			int frameBase;
			if ( GameState.currentScreen > 0 )
			{
				frameBase = GameState.currentScreen * 6;
			}
			else
			{
				frameBase = 0;
			}
			if ( GameConfig.layoutValue22 == 15 && ( GameState.screenHeight < 800 || GameState.screenWidth < 1280 ) )
			{
				if ( GameState.screenWidth < 1280 )
				{
					LevelMap.drawSprite( g, 39, frameBase + state[ 9 ], -GameState.mapOffsetX, GameState.mapOffsetY << 1 );
				}
				else
				{
					LevelMap.drawSprite( g, 39, frameBase + state[ 9 ], 0, GameState.mapOffsetY << 1 );
				}
			}
			else if ( GameConfig.layoutValue22 == 12 && ( GameState.screenHeight < 600 || GameState.screenWidth < 1024 ) )
			{
				if ( GameState.screenWidth < 1024 )
				{
					LevelMap.drawSprite( g, 39, frameBase + state[ 9 ], -GameState.mapOffsetX, GameState.mapOffsetY << 1 );
				}
				else
				{
					LevelMap.drawSprite( g, 39, frameBase + state[ 9 ], 0, GameState.mapOffsetY << 1 );
				}
			}
			else if ( GameConfig.layoutValue22 == 14 && GameState.screenWidth < 960 )
			{
				LevelMap.drawSprite( g, 39, frameBase + state[ 9 ], -GameState.mapOffsetX, 0 );
			}
			else
			{
				LevelMap.drawSprite( g, 39, frameBase + state[ 9 ], 0, 0 );
			}
			if ( state[ 6 ] != 0 )
			{
				LevelMap.drawSprite( g, 1, GameConfig.layoutValue22 < 12 && GameConfig.layoutValue22 != 13 ? 126 : 186, state[ 1 ], state[ 2 ] );
			}
		}
	}

	/**
	 * Draws one object from its render state: state[0] selects the branch, and state[1], state[2]
	 * give the position, which is field-relative for kinds 1 and 9. Several branches use 6 frames
	 * per stage for layouts 12 and above (except 13) and 4 frames otherwise.
	 */
	private void drawSprite( Graphics g, int index )
	{
		int[] state = objects[ index ].getRenderState();
		if ( state[ 0 ] == 0 )
		{
			// Stage frames: state[6] = 2 on layout 12 starts at 6 × 1 + 1 = 7. An active state[8]
			// adds frameCount % 6 from layout 9 up, and state[3] is added last. state[10] lifts
			// the sprite, and a value of hiddenOffset skips it.
			int frame = state[ 6 ];
			if ( frame != 0 )
			{
				int stage = state[ 6 ] - 1;
				frame = ( GameConfig.layoutValue22 >= 12 && GameConfig.layoutValue22 != 13 ? 6 : 4 ) * stage + 1;
			}
			if ( state[ 8 ] != 0 && GameConfig.layoutValue22 >= 9 )
			{
				frame += frameCount % ( GameConfig.layoutValue22 >= 12 && GameConfig.layoutValue22 != 13 ? 6 : 4 );
			}
			if ( state[ 10 ] != GameConfig.hiddenOffset )
			{
				// Layout 2 shifts stage-0 objects whose state[9] is below 3 right by 17 px.
				int shift = GameConfig.layoutValue22 == 2 && state[ 6 ] == 0 && state[ 9 ] < 3 ? 17 : 0;
				LevelMap.drawSprite( g, 1, frame + state[ 3 ], shift + state[ 1 ], state[ 2 ] - state[ 10 ] );
				if ( state[ 8 ] != 0 && GameConfig.layoutValue22 == 6 )
				{
					LevelMap.drawSprite( g, 1, frameCount % 3 + 127, state[ 1 ], state[ 2 ] - state[ 10 ] );
				}
			}
			// A meter is drawn only when the stage is nonzero.
			if ( state[ 6 ] != 0 )
			{
				drawSlotFrame( g, state[ 4 ], state[ 5 ], state[ 7 ] );
			}
		}
		else if ( state[ 0 ] == 2 )
		{
			// When state[4] is 1, the sprite alternates between two frames every two updates;
			// state[3] picks which pair.
			LevelMap.drawSprite( g, 2, ( state[ 4 ] == 1 ? frameCount % 4 > 1 ? 1 : 0 : 0 ) + state[ 3 ] * 2, state[ 1 ], state[ 2 ] );
		}
		else if ( state[ 0 ] == 3 )
		{
			// Base frame 5 is always drawn. The body and the item grid rise by state[15] unless it
			// equals hiddenOffset, and the meter shows state[14].
			LevelMap.drawSprite( g, 6, 5, state[ 1 ], state[ 2 ] );
			if ( state[ 15 ] != GameConfig.hiddenOffset )
			{
				LevelMap.drawSprite( g, 6, state[ 3 ] - 1, state[ 1 ], state[ 2 ] - state[ 15 ] );
				drawSlotGrid( g, state[ 1 ] + GameConfig.millGridX, state[ 2 ] + GameConfig.millGridY - state[ 15 ], state );
			}
			drawCounterLeft( g, state[ 1 ] + GameConfig.millMeterX, state[ 2 ] + GameConfig.millMeterY, state[ 14 ] );
		}
		else if ( state[ 0 ] == 4 )
		{
			// Upgrade actions are drawn only when state[5] is 1, except slot 5 on level 0. The
			// button sprite appears only when state[6] is 1, which also records shownUpgradeFrame,
			// and the price label only for state[3] 0 or 1.
			if ( state[ 5 ] == 1 && ( levelIndex != 0 || index != 5 ) )
			{
				if ( state[ 6 ] == 1 )
				{
					LevelMap.drawSprite( g, 4, state[ 3 ], state[ 1 ], state[ 2 ] );
					shownUpgradeFrame = state[ 3 ];
				}
				int priceTagOffset = GameConfig.priceTagOffset;
				if ( GameConfig.layoutValue22 == 2 && state[ 1 ] < 0 && state[ 6 ] == 0 )
				{
				}
				if ( state[ 3 ] <= 1 )
				{
					drawCountLabel( g, state[ 4 ], state[ 3 ], state[ 1 ] + GameConfig.priceLabelX, state[ 2 ] + GameConfig.priceLabelY, GameConfig.priceThreshold );
				}
			}
		}
		else if ( state[ 0 ] == 5 )
		{
			// The base frame is (state[5] - 1) times the frames per stage; an active state[8]
			// animates on layouts 9, 10 and 12 up. state[5] = 7 draws no meter, and a positive
			// state[7] is printed as a count.
			int base = ( state[ 5 ] - 1 ) * ( GameConfig.layoutValue22 >= 12 && GameConfig.layoutValue22 != 13 ? 6 : 4 );
			int frame = state[ 8 ] == 1 && ( GameConfig.layoutValue22 == 9 || GameConfig.layoutValue22 == 10 || GameConfig.layoutValue22 >= 12 )
					? frameCount % ( GameConfig.layoutValue22 >= 12 && GameConfig.layoutValue22 != 13 ? 6 : 4 ) + base : base;
			LevelMap.drawSprite( g, 5, GameConfig.layoutValue22 >= 12 && GameConfig.layoutValue22 != 13 ? 42 : 28, state[ 1 ], state[ 2 ] );
			LevelMap.drawSprite( g, 5, frame, state[ 1 ], state[ 2 ] - state[ 9 ] );
			if ( state[ 8 ] == 1 && GameConfig.layoutValue22 == 6 )
			{
				LevelMap.drawSprite( g, 5, frameCount % 3 + 29, state[ 1 ], state[ 2 ] - state[ 9 ] );
			}
			if ( state[ 5 ] != 7 )
			{
				drawSlotFrame( g, state[ 3 ], state[ 4 ], state[ 6 ] );
			}
			if ( state[ 7 ] > 0 )
			{
				BitmapFont font = GameState.fonts[ GameConfig.smallFont ];
				String str = new Integer( state[ 7 ] ).toString();
				font.draw( g, str, GameConfig.countLabelX + state[ 3 ], state[ 4 ], 33 );
			}
		}
		else if ( state[ 0 ] == 6 )
		{
			if ( state[ 5 ] == 1 && levelIndex != 0 )
			{
				LevelMap.drawSprite( g, 8, 7, state[ 1 ], state[ 2 ] );
				if ( state[ 8 ] != GameConfig.hiddenOffset )
				{
					LevelMap.drawSprite( g, 8, state[ 3 ] - 1, state[ 1 ], state[ 2 ] - state[ 8 ] );
				}
			}
			// drawing opens and closes the shop: the panel is up while the workshop state reports
			// 1 in [4] (its Start and Close put 0 there), but not once the level is ending.
			shopOpen = state[ 4 ] == 1 && endCountdown == -1;
		}
		else if ( state[ 0 ] == 8 )
		{
			// Five slot icons run along the top. Slots 0..2 are always drawn; slots 3 and 4 only
			// when levelData[7] or levelData[8] is 2, or when not freemium. A set state[k + 3]
			// shows the active frame with a three-step glow (except on layout 6); otherwise the
			// idle frame 10 is shown.
			for ( int k = 0; k < 5; k++ )
			{
				if ( k < 3 || k == 3 && GameState.levelData[ 7 ] == 2 || k == 4 && GameState.levelData[ 8 ] == 2 || !GameState.freemium )
				{
					if ( state[ k + 3 ] == 1 )
					{
						LevelMap.drawSprite( g, 14, k + 5, GameConfig.slotWidth * k, state[ 2 ] );
						if ( GameConfig.layoutValue22 != 6 )
						{
							LevelMap.drawSprite( g, 14, ( frameCount % 6 >> 1 ) + 11, GameConfig.slotWidth * k, state[ 2 ] );
						}
					}
					else
					{
						LevelMap.drawSprite( g, 14, 10, GameConfig.slotWidth * k, state[ 2 ] );
					}
				}
			}
			// In freemium, slots 3 and 4 without value 2 get the idle frame, a fixed icon and the
			// lock image; a failing drawImage is ignored.
			if ( GameState.freemium )
			{
				if ( GameState.levelData[ 7 ] != 2 )
				{
					LevelMap.drawSprite( g, 14, 10, GameConfig.slotWidth * 3, state[ 2 ] );
					LevelMap.drawSprite( g, 14, 8, GameConfig.slotWidth * 3, state[ 2 ] );
					try
					{
						g.drawImage( GameState.lockImage, GameConfig.slotWidth * 3, state[ 2 ] + GameConfig.lockIconY, 20 );
					}
					catch ( Throwable t )
					{
					}
				}
				if ( GameState.levelData[ 8 ] != 2 )
				{
					LevelMap.drawSprite( g, 14, 10, GameConfig.slotWidth * 4, state[ 2 ] );
					LevelMap.drawSprite( g, 14, 9, GameConfig.slotWidth * 4, state[ 2 ] );
					try
					{
						g.drawImage( GameState.lockImage, GameConfig.slotWidth * 4, state[ 2 ] + GameConfig.lockIconY, 20 );
					}
					catch ( Throwable t )
					{
					}
				}
			}
		}
		else if ( state[ 0 ] == 1 )
		{
			// Villager frame: direction state[5] × 4 + 2, plus (frameCount % 8) >> 1, a four-step
			// cycle that advances every two updates (direction 1 at frameCount 5 gives 8).
			// state[7] != -1 shows carry frame state[7] + 18, and state[8] != -1 overrides both
			// with state[8] + 28 plus overlay frame 33.
			int walkFrame = ( state[ 5 ] << 2 ) + 2 + ( frameCount % 8 >> 1 );
			int carryFrame = state[ 7 ] != -1 ? state[ 7 ] + 18 : walkFrame;
			int frame = state[ 8 ] != -1 ? state[ 8 ] + 28 : carryFrame;
			int x = state[ 1 ] + fieldRect[ 0 ] - spriteOrigins[ state[ 3 ] ][ 0 ];
			int y = state[ 2 ] + fieldRect[ 1 ] - spriteOrigins[ state[ 3 ] ][ 1 ];
			LevelMap.drawSprite( g, spriteIds[ state[ 3 ] ], frame, x, y );
			if ( state[ 8 ] != -1 )
			{
				LevelMap.drawSprite( g, spriteIds[ state[ 3 ] ], 33, x, y );
			}
			// The progress bar shows only for a villager that is not in the state[8] pose and has
			// state[10] = 0.
			if ( state[ 8 ] == -1 && state[ 10 ] == 0 )
			{
				drawReverseIcon( g, state[ 1 ] + fieldRect[ 0 ] + barOffsets[ state[ 3 ] ][ 0 ], state[ 2 ] + fieldRect[ 1 ] + barOffsets[ state[ 3 ] ][ 1 ], state[ 6 ] );
			}
		}
		else if ( state[ 0 ] == 9 )
		{
			int walkFrame = ( state[ 5 ] << 2 ) + 2 + ( frameCount % 8 >> 1 );
			int x = state[ 1 ] + fieldRect[ 0 ] - spriteOrigins[ state[ 3 ] ][ 0 ];
			int y = state[ 2 ] + fieldRect[ 1 ] - spriteOrigins[ state[ 3 ] ][ 1 ];
			// Kind 5 animals use frame 9 while state[12] is nonzero. When state[12] is 2 they
			// shake and replay sound 0 on each unpaused draw, and when state[6] is not -1 they get
			// an overlay from sheet 40. Other animals only walk.
			if ( state[ 3 ] == 5 )
			{
				int shake = 0;
				if ( state[ 12 ] == 2 )
				{
					shake = SHAKE_OFFSETS[ frameCount % 4 ];
					if ( !paused )
					{
						playSfx( 0 );
					}
				}
				int frame = state[ 12 ] != 0 ? 9 : walkFrame;
				LevelMap.drawSpriteBase( g, spriteIds[ state[ 3 ] ], frame, x, y + ( shake >> 1 ), 0, 0 );
				if ( state[ 6 ] != -1 )
				{
					LevelMap.drawSpriteFull( g, 40, state[ 11 ], x, y + shake, -1, -1, state[ 6 ], 0, 0 );
				}
			}
			else
			{
				LevelMap.drawSprite( g, spriteIds[ state[ 3 ] ], walkFrame, x, y );
			}
		}
	}

	/**
	 * Returns the field-relative x, y of the first villager of the given level with riseOffset 0,
	 * or null if there is none. Hints 1 and 20..22 are placed with it.
	 */
	public int[] findSpawnPoint( int resType )
	{
		int numAnimations = objects.length;
		for ( int k = 0; k < numAnimations; k++ )
		{
			if ( objects[ k ] instanceof Villager && ( ( Villager )objects[ k ] ).level == resType && ( ( Villager )objects[ k ] ).riseOffset == 0 )
			{
				return new int[] { objects[ k ].x, objects[ k ].y };
			}
		}
		return null;
	}

	/**
	 * Returns x, y and type of the first pickup of the given type, or null.
	 */
	public int[] findPickupPos( int resType )
	{
		int numAnimations = objects.length;
		for ( int k = 0; k < numAnimations; k++ )
		{
			if ( objects[ k ] instanceof CropField2 && ( ( CropField2 )objects[ k ] ).level == resType )
			{
				return new int[] { objects[ k ].x, objects[ k ].y, ( ( CropField2 )objects[ k ] ).level };
			}
		}
		return null;
	}

	/**
	 * Returns x, y and product of the first production building in the given slot with amount 0,
	 * or null.
	 */
	public int[] findPlantPos( int resType )
	{
		int numAnimations = objects.length;
		for ( int k = 0; k < numAnimations; k++ )
		{
			if ( objects[ k ] instanceof ProductionBuilding && ( ( ProductionBuilding )objects[ k ] ).slot == resType && ( ( ProductionBuilding )objects[ k ] ).amount == 0 )
			{
				return new int[] { objects[ k ].x, objects[ k ].y, ( ( ProductionBuilding )objects[ k ] ).product };
			}
		}
		return null;
	}

	/**
	 * Looks only at the lowest-index upgrade action from slot 8. It returns that action's x, y and
	 * state[6] while shownUpgradeFrame is 1, and null otherwise.
	 */
	public int[] findCropPos()
	{
		int numAnimations = objects.length;
		for ( int k = 8; k < numAnimations; k++ )
		{
			if ( objects[ k ] instanceof UpgradeAction )
			{
				int[] data = ( ( UpgradeAction )objects[ k ] ).getRenderState();
				return shownUpgradeFrame == 1 ? new int[] { objects[ k ].x, objects[ k ].y, data[ 6 ] } : null;
			}
		}
		return null;
	}

	/**
	 * Assigns target to the first kind 5 animal in state 0 that has no target yet and returns its
	 * slot, or -1 if there is none.
	 */
	public int claimMarkedIndex( int target )
	{
		int numAnimations = objects.length;
		for ( int k = 0; k < numAnimations; k++ )
		{
			if ( objects[ k ] instanceof Animal && ( ( Animal )objects[ k ] ).kind == 5 && ( ( Animal )objects[ k ] ).state == 0 && ( ( Animal )objects[ k ] ).targetIndex == -1 )
			{
				( ( Animal )objects[ k ] ).targetIndex = target;
				return k;
			}
		}
		return -1;
	}

	/**
	 * Returns x, y and render state[12] of the first animal of the given kind in state 0, or null.
	 */
	public int[] findItemPos( int kind )
	{
		int numAnimations = objects.length;
		for ( int k = 0; k < numAnimations; k++ )
		{
			if ( objects[ k ] instanceof Animal && ( ( Animal )objects[ k ] ).kind == kind && ( ( Animal )objects[ k ] ).state == 0 )
			{
				int[] data = ( ( Animal )objects[ k ] ).getRenderState();
				return new int[] { objects[ k ].x, objects[ k ].y, data[ 12 ] };
			}
		}
		return null;
	}

	/**
	 * Releases the first kind 3 animal whose targetIndex is this slot.
	 */
	public void clearMarker( int target )
	{
		int numAnimations = objects.length;
		for ( int k = 0; k < numAnimations; k++ )
		{
			if ( objects[ k ] != null && objects[ k ] instanceof Animal && ( ( Animal )objects[ k ] ).kind == 3 && ( ( Animal )objects[ k ] ).targetIndex == target )
			{
				( ( Animal )objects[ k ] ).targetIndex = -1;
				break;
			}
		}
	}

	/**
	 * Prefixes the formatted value with ']' for kind 0 and '[' otherwise. Layout 6 moves the
	 * centre so the text stays at least 2 px from both screen edges.
	 */
	private void drawCountLabel( Graphics g, int value, int kind, int x, int y, int threshold )
	{
		String prefix;
		if ( kind == 0 )
		{
			prefix = "]";
		}
		else
		{
			prefix = "[";
		}
		if ( GameConfig.layoutValue22 == 6 )
		{
			int half = GameState.fonts[ GameConfig.smallFont ].measureWidth( prefix + formatCount( value, threshold ) ) >> 1;
			if ( x - half < 2 )
			{
				x = half + 2;
			}
			else if ( x + half > GameState.screenWidth )
			{
				x = GameState.screenWidth - 2 - half;
			}
		}
		GameState.fonts[ GameConfig.smallFont ].draw( g, prefix + formatCount( value, threshold ), x, y, 17 );
	}

	/**
	 * Draws the four-item pause menu with labels T45..T48; item 2 reads T162 under altPauseMenu.
	 * The pressed item uses frame 10 and the others frame 9. The item rectangles come from the
	 * first draw's panel position and are never recomputed.
	 */
	private void drawUpgradePanel( Graphics g )
	{
		int[] panel = LevelMap.drawPanel( g, GameConfig.menuWidth, GameConfig.pauseMenuHeight, null, 35, 0, false );
		int px = panel[ 0 ];
		int py = panel[ 1 ];
		if ( pauseMenuRects == null )
		{
			pauseMenuRects = new int[ 4 ][ 4 ];
			for ( int k = 0; k < 4; k++ )
			{
				pauseMenuRects[ k ][ 0 ] = GameConfig.pauseItemX + px;
				pauseMenuRects[ k ][ 1 ] = py + 25 + GameConfig.pauseItemStep * k;
				pauseMenuRects[ k ][ 2 ] = GameConfig.pauseItemWidth;
				pauseMenuRects[ k ][ 3 ] = GameConfig.pauseItemHeight;
			}
		}
		for ( int k = 0; k < 4; k++ )
		{
			int anchor;
			if ( GameState.pressedButton == k )
			{
				anchor = 1;
			}
			else
			{
				anchor = 0;
			}
			anchor += 9;
			LevelMap.drawSprite( g, 37, anchor, pauseMenuRects[ k ][ 0 ], pauseMenuRects[ k ][ 1 ] );
			String title = ResourcesCache.lookup( "T" + ( k + 45 ) );
			if ( GameState.altPauseMenu && k == 2 )
			{
				title = ResourcesCache.lookup( "T162" );
			}
			GameState.fonts[ 1 ].draw( g, title, px + ( GameConfig.menuWidth >> 1 ), GameConfig.pauseItemTextY + pauseMenuRects[ k ][ 1 ], 17 );
		}
	}

	private void drawStatsPanel( Graphics g )
	{
		int[] panel = LevelMap.drawPanel( g, GameConfig.resultWidth, GameConfig.resultHeight, ResourcesCache.lookup( "T27" ), 35, 0, false );
		int px = panel[ 0 ];
		int py = panel[ 1 ];
		// count the score parts up step by step
		int step = results[ 8 ] / 10;
		// Each stage moves about a tenth of what remains, with a floor of 10 points, 5000 ms or 10
		// coins; 4500, for example, first steps by 450. Whatever clampStep takes from [8] is added
		// to [7], so [7] + [8] stays constant, and the same holds for [0] and [3]. Time counts
		// down only once [8] is 0, and money only once the time is 0.
		if ( step < 10 )
		{
			step = 10;
		}
		int before = results[ 8 ];
		results[ 8 ] = GameState.clampStep( results[ 8 ], 0, step );
		results[ 7 ] = before - results[ 8 ] + results[ 7 ];
		if ( results[ 8 ] == 0 )
		{
			int timeStep = results[ 1 ] / 10;
			if ( timeStep < 5000 )
			{
				timeStep = 5000;
			}
			results[ 1 ] = GameState.clampStep( results[ 1 ], 0, timeStep );
		}
		if ( results[ 1 ] == 0 )
		{
			int coinStep = results[ 0 ] / 10;
			if ( coinStep < 10 )
			{
				coinStep = 10;
			}
			int coinsBefore = results[ 0 ];
			results[ 0 ] = GameState.clampStep( results[ 0 ], 0, coinStep );
			results[ 3 ] = coinsBefore - results[ 0 ] + results[ 3 ];
		}
		LevelMap.drawSprite( g, 37, 4, GameConfig.resultBadgeX + px, GameConfig.resultBadgeY + py );
		int maxWidth;
		// Language 10 right-aligns the labels against the widest of the score, "00:00", the bonus
		// and the coin total; other languages use fixed label columns.
		if ( ResourcesCache.getInt( "ILANG", 0 ) == 10 )
		{
			maxWidth = GameState.fonts[ 1 ].measureWidth( new Integer( results[ 9 ] ).toString() );
			if ( 0 >= maxWidth )
			{
				maxWidth = 0;
			}
			int w = GameState.fonts[ 1 ].measureWidth( "00:00" );
			if ( maxWidth < w )
			{
				maxWidth = w;
			}
			w = GameState.fonts[ 1 ].measureWidth( new Integer( results[ 2 ] ).toString() );
			if ( maxWidth < w )
			{
				maxWidth = w;
			}
			w = GameState.fonts[ 1 ].measureWidth( new Integer( results[ 3 ] + results[ 0 ] ).toString() );
			if ( maxWidth < w )
			{
				maxWidth = w;
			}
		}
		else
		{
			maxWidth = 0;
		}
		for ( int k = 0; k < 4; k++ )
		{
			int rowY = GameConfig.resultRowsY + py + GameConfig.resultRowStep * k;
			if ( k > 1 )
			{
				rowY += GameConfig.resultRowGap;
			}
			LevelMap.drawSprite( g, 37, 2, GameConfig.resultIconX + px, rowY - GameConfig.resultIconLift );
			if ( ResourcesCache.getInt( "ILANG", 0 ) == 10 )
			{
				GameState.fonts[ 1 ].draw( g, ResourcesCache.lookup( "T" + ( k + 28 ) ), GameConfig.resultValueX + px - maxWidth, rowY + GameConfig.resultLabelY, 24 );
				statCounters[ k ] = ( short )LevelMap.drawSprite( g, k + 26, statCounters[ k ], GameConfig.resultIconX + px, rowY );
			}
			else
			{
				GameState.fonts[ 1 ].draw( g, ResourcesCache.lookup( "T" + ( k + 28 ) ), px + GameConfig.resultLabelX, rowY + GameConfig.resultLabelY, 24 );
				statCounters[ k ] = ( short )LevelMap.drawSprite( g, k + 26, statCounters[ k ], GameConfig.resultCounterX + px, rowY );
			}
			String s = k == 0 ? new Integer( results[ 7 ] ).toString()
					: k == 1 ? LevelMap.formatTime( results[ k ] ) : new Integer( results[ k ] ).toString();
			GameState.fonts[ 1 ].draw( g, s, px + GameConfig.resultValueX, rowY + GameConfig.resultValueY, 24 );
		}
		// The medal badge (frame 12 for medal 2, frame 11 for medal 3) appears only after the time
		// has counted down.
		if ( results[ 4 ] > 1 && results[ 1 ] == 0 )
		{
			LevelMap.drawSprite( g, 37, results[ 4 ] == 2 ? 12 : 11, GameConfig.resultBadgeX + px, GameConfig.resultBadgeY + py );
		}
		int cX = px + ( GameConfig.resultWidth - GameConfig.buttonWidth >> 1 );
		// Created here only if the goal list has not already created it.
		if ( okButtonRect == null )
		{
			okButtonRect = new int[] { cX, GameConfig.panelButtonY + py, GameConfig.buttonWidth, GameConfig.buttonHeight };
		}
		int anchor;
		if ( GameState.pressedButton == -1 )
		{
			anchor = 0;
		}
		else
		{
			anchor = 1;
		}
		anchor += 5;
		LevelMap.drawSprite( g, 37, anchor, cX, GameConfig.panelButtonY + py );
		GameState.fonts[ 1 ].draw( g, ResourcesCache.lookup( "T5" ), GameConfig.buttonTextX + ( ( GameConfig.resultWidth >> 1 ) + px ), GameConfig.buttonTextY + ( GameConfig.panelButtonY + py ), 17 );
	}

	/**
	 * Quest panel: one row per quest with its icon, frame 15 (open) or 16 (done), and
	 * current/target; a finished quest shows target/target. The panel grows by goalsRowHeight per
	 * quest, and its OK rectangle is stored on first draw as questCloseRect.
	 */
	private void drawProgressPanel( Graphics g )
	{
		int questCount = quests.length;
		int w = GameConfig.goalsWidth;
		int baseHeight = GameConfig.goalsBaseHeight;
		int h = GameConfig.goalsRowHeight * questCount + baseHeight;
		int[] panel = LevelMap.drawPanel( g, w, h, null, 35, 1, false );
		int px = panel[ 0 ];
		int py = panel[ 1 ];
		int font = 1;
		if ( GameConfig.layoutValue22 == 6 )
		{
			font = 2;
		}
		for ( int k = 0; k < questCount; k++ )
		{
			int y = GameConfig.goalsRowHeight * k + ( py + 20 );
			LevelMap.drawSprite( g, 37, 14, GameConfig.goalsFrameX + px, y );
			LevelMap.drawSprite( g, 33, quests[ k ][ 0 ], GameConfig.goalsIconX + px, y );
			LevelMap.drawSprite( g, 37, quests[ k ][ 3 ] == 0 ? 15 : 16, GameConfig.goalsFrameX + px, y );
			String txt = formatCount( quests[ k ][ 2 ], 10000 ) + "/" + formatCount( quests[ k ][ 1 ], 10000 );
			if ( quests[ k ][ 3 ] == 1 )
			{
				txt = formatCount( quests[ k ][ 1 ], 10000 ) + "/" + formatCount( quests[ k ][ 1 ], 10000 );
			}
			GameState.fonts[ font ].draw( g, txt, GameConfig.goalsTextX + px, GameConfig.goalsTextY + y, 24 );
		}
		int cX = px + ( w - GameConfig.buttonWidth >> 1 );
		if ( questCloseRect == null )
		{
			questCloseRect = new int[] { cX, py + h - GameConfig.goalsButtonLift, GameConfig.buttonWidth, GameConfig.buttonHeight };
		}
		int textDrop = GameConfig.layoutValue22 == 6 ? 2 : 4;
		int anchor;
		if ( GameState.pressedButton == -1 )
		{
			anchor = 0;
		}
		else
		{
			anchor = 1;
		}
		anchor += 5;
		LevelMap.drawSprite( g, 37, anchor, cX, py + h - GameConfig.goalsButtonLift );
		GameState.fonts[ 1 ].draw( g, ResourcesCache.lookup( "T5" ), px + ( w >> 1 ), textDrop + ( py + h - GameConfig.goalsButtonLift ), 17 );
	}

	/**
	 * Goal list shown at level start: each quest's icon and target, then three bonus rows (base,
	 * under bestTime, under goodTime). The two timed rows are pushed one step further down,
	 * leaving a gap row after the base bonus.
	 */
	private void drawUpgradeListPanel( Graphics g )
	{
		int[] panel = LevelMap.drawPanel( g, GameConfig.dialogWidth, GameConfig.dialogHeight, ResourcesCache.lookup( "T24" ), 35, 0, false );
		int px = panel[ 0 ];
		int py = panel[ 1 ];
		int font;
		int lift;
		if ( GameConfig.layoutValue22 != 5 && GameConfig.layoutValue22 != 6 )
		{
			font = 1;
			lift = 0;
		}
		else
		{
			font = 2;
			lift = 4;
		}
		int shift;
		// Language 9 on layout 6 raises the column headers by 4 px.
		if ( ResourcesCache.getInt( "ILANG", 0 ) == 9 && GameConfig.layoutValue22 == 6 )
		{
			shift = 4;
		}
		else
		{
			shift = 0;
		}
		GameState.fonts[ 1 ].draw( g, ResourcesCache.lookup( "T25" ), px + GameConfig.goalHeaderX, GameConfig.dialogTop + py - shift, 20 );
		GameState.fonts[ 1 ].draw( g, ResourcesCache.lookup( "T26" ), px + GameConfig.timeHeaderX, GameConfig.dialogTop + py - shift, 20 );
		int questCount = quests.length;
		for ( int k = 0; k < questCount; k++ )
		{
			int rowY = GameConfig.goalRowsY + py + GameConfig.goalRowStep * k;
			LevelMap.drawSprite( g, 37, 1, GameConfig.goalFrameX + px, rowY );
			LevelMap.drawSprite( g, 33, quests[ k ][ 0 ], GameConfig.goalIconX + px, rowY );
			GameState.fonts[ font ].draw( g, "X", px + GameConfig.goalCrossX, rowY + GameConfig.goalTextY, 20 );
			GameState.fonts[ font ].draw( g, formatCount( quests[ k ][ 1 ], 10000 ), px + GameConfig.goalCountX, rowY + GameConfig.goalTextY, 24 );
		}
		// The bonus values align to a coin icon placed bonusRight in from the panel's right edge.
		int right = GameConfig.dialogWidth + px - GameConfig.bonusRight;
		for ( int k = 0; k < 3; k++ )
		{
			int rowY = GameConfig.goalRowsY + py + GameConfig.goalRowStep * k;
			if ( k > 0 )
			{
				rowY += GameConfig.goalRowStep;
			}
			String s = new Integer( timeBonuses[ k ] ).toString();
			if ( k != 0 )
			{
				s = "+" + formatCount( timeBonuses[ k ], 10000 );
				String t = LevelMap.formatTime( bestTime );
				if ( k == 2 )
				{
					t = LevelMap.formatTime( goodTime );
				}
				LevelMap.drawSprite( g, 37, 0, GameConfig.clockIconX + px, rowY );
				GameState.fonts[ font ].draw( g, t, right - GameConfig.bonusTimeX, rowY + GameConfig.goalTextY, 24 );
			}
			GameState.fonts[ font ].draw( g, s, right - GameConfig.bonusValueX, rowY + GameConfig.goalTextY, 24 );
			LevelMap.drawSprite( g, 28, 0, right, GameConfig.goalTextY + rowY - lift );
		}
		int cX = px + ( GameConfig.dialogWidth - GameConfig.buttonWidth >> 1 );
		if ( okButtonRect == null )
		{
			okButtonRect = new int[] { cX, GameConfig.panelButtonY + py, GameConfig.buttonWidth, GameConfig.buttonHeight };
		}
		int anchor;
		if ( GameState.pressedButton == -1 )
		{
			anchor = 0;
		}
		else
		{
			anchor = 1;
		}
		anchor += 5;
		LevelMap.drawSprite( g, 37, anchor, cX, GameConfig.panelButtonY + py );
		GameState.fonts[ 1 ].draw( g, ResourcesCache.lookup( "T5" ), GameConfig.buttonTextX + ( ( GameConfig.dialogWidth >> 1 ) + px ), GameConfig.panelButtonY + py + GameConfig.goalTextY - lift, 17 );
	}

	/**
	 * Draws the workshop panel from the workshop's state: item rows, page tabs, the buttons in
	 * hitRects 10..13, the pending total and the truck with its cart slots.
	 */
	private void drawShopPanel( Graphics g )
	{
		int[] panel = LevelMap.drawPanel( g, GameConfig.shopWidth, GameConfig.shopHeight, ResourcesCache.lookup( "T49" ), 35, 0, false );
		int px = panel[ 0 ];
		int py = panel[ 1 ];
		Workshop shop = ( Workshop )objects[ 4 ];
		int[][] buttons = shop.hitRects;
		int[][] items = shop.inventory;
		int visibleCount = 5;
		int[] pageCounts = new int[ 2 ];
		// Items with a nonzero count are tallied per page ([3]). Page 0 shows up to five rows,
		// subMode 1 shows its remaining rows from the sixth on, and panelMode 1 shows page 1 rows
		// starting after page 0's count. With 7 page-0 items, the first view shows 5 rows and
		// subMode 1 shows 2.
		for ( int k = 0; k < 13; k++ )
		{
			if ( items[ k ][ 1 ] != 0 )
			{
				pageCounts[ items[ k ][ 3 ] ]++;
			}
		}
		int first = 0;
		if ( shop.subMode == 1 )
		{
			visibleCount = pageCounts[ 0 ] - 5;
			first = 5;
		}
		else if ( pageCounts[ 0 ] < 5 )
		{
			visibleCount = pageCounts[ 0 ];
		}
		if ( shop.panelMode == 1 )
		{
			visibleCount = pageCounts[ 1 ];
			first = pageCounts[ 0 ];
		}
		if ( GameConfig.layoutValue22 != 9 && GameConfig.layoutValue22 != 13 && GameConfig.layoutValue22 != 14 )
		{
			LevelMap.drawSprite( g, 46, 6, GameConfig.shopTabX + px, GameConfig.shopTabY + py );
		}
		LevelMap.drawSprite( g, 46, shop.panelMode, GameConfig.shopTabX + px, GameConfig.shopTabY + py );
		if ( GameConfig.layoutValue22 != 10 )
		{
			for ( int k = 0; k < 5; k++ )
			{
				int rowY = GameConfig.shopRowStep * k + py + GameConfig.shopRowsY;
				LevelMap.drawSprite( g, 37, 3, GameConfig.shopRowX + px, rowY );
			}
		}
		for ( int k = 0; k < visibleCount; k++ )
		{
			int rowY = GameConfig.shopRowStep * k + py + GameConfig.shopRowsY;
			drawInfoRow( g, GameConfig.shopRowX + px, rowY, items[ k + first ] );
		}
		if ( shop.subMode == 1 )
		{
			LevelMap.drawSprite( g, 46, 3, GameConfig.shopTabX + px, GameConfig.shopTabY + py );
		}
		if ( shop.subMode == 0 && pageCounts[ 0 ] > 5 && shop.panelMode == 0 )
		{
			LevelMap.drawSprite( g, 46, 4, GameConfig.shopTabX + px, GameConfig.shopTabY + py );
		}
		LevelMap.drawSprite( g, 37, 7, buttons[ 10 ][ 0 ], buttons[ 10 ][ 1 ] );
		GameState.fonts[ 0 ].draw( g, ResourcesCache.lookup( "T146" ), ( buttons[ 10 ][ 2 ] >> 1 ) + buttons[ 10 ][ 0 ], buttons[ 10 ][ 1 ] + 2, 17 );
		int h;
		if ( GameConfig.layoutValue22 == 6 )
		{
			h = 0;
		}
		else
		{
			h = 2;
		}
		GameState.fonts[ 0 ].draw( g, ResourcesCache.lookup( "T149" ), ( buttons[ 12 ][ 2 ] >> 1 ) + buttons[ 12 ][ 0 ], buttons[ 12 ][ 1 ] + h, 17 );
		GameState.fonts[ 0 ].draw( g, ResourcesCache.lookup( "T150" ), ( buttons[ 13 ][ 2 ] >> 1 ) + buttons[ 13 ][ 0 ], buttons[ 13 ][ 1 ] + h, 17 );
		// The confirm button (hitRects[11]) appears only while pendingValue is positive.
		if ( shop.pendingValue > 0 )
		{
			LevelMap.drawSprite( g, 46, 2, GameConfig.shopTabX + px, GameConfig.shopTabY + py );
			int anchor;
			if ( GameState.pressedButton == 11 )
			{
				anchor = 1;
			}
			else
			{
				anchor = 0;
			}
			anchor += 5;
			LevelMap.drawSprite( g, 37, anchor, buttons[ 11 ][ 0 ], buttons[ 11 ][ 1 ] );
			GameState.fonts[ 0 ].draw( g, ResourcesCache.lookup( "T5" ), ( buttons[ 11 ][ 2 ] >> 1 ) + buttons[ 11 ][ 0 ], buttons[ 11 ][ 1 ] + 2, 17 );
		}
		GameState.fonts[ 0 ].draw( g, new Integer( shop.pendingValue ).toString(), px + GameConfig.shopTotalX, py + GameConfig.shopTotalY, 17 );
		// Cart slot positions come from point table 38 for the truck frame, which is the
		// workshop's state[3] minus 1. Each slot shows its item and a fill bar from its [2].
		int truckFrame = objects[ 4 ].getRenderState()[ 3 ] - 1;
		LevelMap.drawSprite( g, 8, truckFrame, GameConfig.shopTruckX + px, GameConfig.shopTruckY + py );
		int[][] slots = LevelMap.spritePoints( 38, truckFrame, 0, 0 );
		int[][] cart = shop.slots;
		int len = cart.length;
		for ( int k = 0; k < len; k++ )
		{
			int col = k - k / 3 * 3;
			int localX1 = slots[ k ][ 0 ] + GameConfig.cartX + px;
			int localY1 = slots[ k ][ 1 ] + GameConfig.cartY + py;
			LevelMap.drawSprite( g, 10, 0, localX1, localY1 );
			if ( cart[ k ][ 0 ] != -1 )
			{
				LevelMap.drawSprite( g, 11, cart[ k ][ 0 ], localX1, GameConfig.cartItemY + localY1 );
			}
			drawSlotBar( g, localX1 + GameConfig.cartRowX, localY1 + GameConfig.cartRowY, cart[ k ][ 2 ] );
		}
	}

	/**
	 * Draws one item row: icon row[0], the count row[1] after an X, and the price row[2].
	 */
	private void drawInfoRow( Graphics g, int x, int y, int[] row )
	{
		LevelMap.drawSprite( g, 47, row[ 0 ], GameConfig.rowIconX + x, y + 2 );
		LevelMap.drawSprite( g, 47, 13, GameConfig.rowCoinX + x, y + 2 );
		LevelMap.drawSprite( g, 37, 13, x, y );
		GameState.fonts[ 1 ].draw( g, "X" + new Integer( row[ 1 ] ).toString(), x + GameConfig.rowCountX, y + GameConfig.rowTextY, 0 );
		GameState.fonts[ 1 ].draw( g, new Integer( row[ 2 ] ).toString(), x + GameConfig.rowPriceX, y + GameConfig.rowTextY, 0 );
	}

	/**
	 * Returns 13 counts in the workshop's item order: 0..9 from the mill's slots and 10..12 the
	 * living villagers of levels 0..2.
	 */
	public int[] countInventory()
	{
		int[] counts = new int[ 13 ];
		int numAnimations = objects.length;
		for ( int k = 0; k < numAnimations; k++ )
		{
			if ( objects[ k ] != null && objects[ k ] instanceof Villager )
			{
				int type = ( ( Villager )objects[ k ] ).level;
				if ( type <= 2 )
				{
					type += 10;
					counts[ type ]++;
				}
			}
		}
		for ( int k = 0; k < 10; k++ )
		{
			counts[ k ] = ( ( Mill )objects[ 0 ] ).slotCounts[ k ];
		}
		return counts;
	}

	/**
	 * Removes up to count villagers of the given level, lowest slots first; if fewer exist, all of
	 * them are removed.
	 */
	public void removeItems( int type, int count )
	{
		int numAnimations = objects.length;
		int removed = 0;
		for ( int k = 0; k < numAnimations; k++ )
		{
			if ( objects[ k ] != null && objects[ k ] instanceof Villager && type == ( ( Villager )objects[ k ] ).level )
			{
				objects[ k ] = null;
				removed++;
				if ( removed == count )
				{
					return;
				}
			}
		}
	}

	/**
	 * Draws and ages the effects. [1] drops once per unpaused draw and the slot is freed at 0, so
	 * effects freeze while paused; moving types end early by setting [1] to 1.
	 */
	public void drawAnimations( Graphics g )
	{
		int length = effects.length;
		for ( int k = 0; k < length; k++ )
		{
			if ( effects[ k ] != null )
			{
				if ( effects[ k ][ 0 ] == 0 )
				{
					// Type 0 floats a number at layout row 9. Its offset [1] × [2] shrinks from 21
					// to 3 as [1] falls from 7 to 1, so the number rises; layouts 3 and 4 shift or
					// replace the formula.
					int offset = GameConfig.layoutValue22 == 3 ? effects[ k ][ 1 ] * effects[ k ][ 2 ] - 10 : GameConfig.layoutValue22 == 4 ? effects[ k ][ 1 ] * 2 - 20 : effects[ k ][ 1 ] * effects[ k ][ 2 ];
					GameState.fonts[ 0 ].draw( g, new Integer( effects[ k ][ 3 ] ).toString(), layout[ 9 ][ 0 ], layout[ 9 ][ 1 ] + offset, 0 );
				}
				else if ( effects[ k ][ 0 ] == 1 )
				{
					// Type 1 moves an icon from [2],[3] to [4],[5] through LevelMap.interpolate
					// with 5 steps, using the remaining count as the step.
					int[] point = LevelMap.interpolate( effects[ k ][ 2 ], effects[ k ][ 3 ], effects[ k ][ 4 ], effects[ k ][ 5 ], 5, effects[ k ][ 1 ] );
					LevelMap.drawSprite( g, 45, effects[ k ][ 6 ], point[ 0 ], point[ 1 ] );
				}
				else if ( effects[ k ][ 0 ] == 2 )
				{
					// Type 2 shows a moving window of [8] icons along 10 points between the HUD
					// target and [4],[5]. At count c, the points c - [8] .. c - 1 that fall within
					// 0..9 are drawn.
					int[] visible = new int[ effects[ k ][ 7 ] ];
					for ( int j = 0; j < effects[ k ][ 8 ]; j++ )
					{
						int step = effects[ k ][ 1 ] + j - effects[ k ][ 8 ];
						if ( step >= 0 && step < effects[ k ][ 7 ] )
						{
							visible[ step ] = 1;
						}
					}
					for ( int j = 0; j < effects[ k ][ 7 ]; j++ )
					{
						if ( visible[ j ] == 1 )
						{
							int[] point = LevelMap.interpolate( effects[ k ][ 2 ], effects[ k ][ 3 ], effects[ k ][ 4 ], effects[ k ][ 5 ], 10, j );
							LevelMap.drawSprite( g, 45, effects[ k ][ 6 ], point[ 0 ], point[ 1 ] );
						}
					}
				}
				else if ( effects[ k ][ 0 ] == 3 )
				{
					// Types 3 and 7 play four frames, 4 - [1] running from 0 to 3 (sheet 13, and
					// sheet 2 from frame 21).
					LevelMap.drawSprite( g, 13, 4 - effects[ k ][ 1 ], effects[ k ][ 2 ], effects[ k ][ 3 ] );
				}
				else if ( effects[ k ][ 0 ] == 7 )
				{
					LevelMap.drawSprite( g, 2, 4 - effects[ k ][ 1 ] + 21, effects[ k ][ 2 ], effects[ k ][ 3 ] );
				}
				else if ( effects[ k ][ 0 ] == 4 )
				{
					// Types 4 and 5 run a kind 5 sprite sideways, its speed [4] growing by 5 or 2
					// per frame, and end once it is off screen: x < -50 on the left, or past the
					// screen width on the right.
					if ( !paused )
					{
						effects[ k ][ 2 ] -= effects[ k ][ 4 ];
						effects[ k ][ 4 ] += 5;
					}
					int x = effects[ k ][ 2 ] + fieldRect[ 0 ] - spriteOrigins[ 5 ][ 0 ];
					int y = effects[ k ][ 3 ] + fieldRect[ 1 ] - spriteOrigins[ 5 ][ 1 ];
					LevelMap.drawSprite( g, spriteIds[ 5 ], frameCount % 4 + 10, x, y );
					if ( x < -50 )
					{
						effects[ k ][ 1 ] = 1;
					}
				}
				else if ( effects[ k ][ 0 ] == 5 )
				{
					if ( !paused )
					{
						effects[ k ][ 2 ] += effects[ k ][ 4 ];
						effects[ k ][ 4 ] += 2;
					}
					int x = effects[ k ][ 2 ] + fieldRect[ 0 ] - spriteOrigins[ 5 ][ 0 ];
					int y = effects[ k ][ 3 ] + fieldRect[ 1 ] - spriteOrigins[ 5 ][ 1 ];
					LevelMap.drawSprite( g, spriteIds[ 5 ], frameCount % 4 + 2, x, y );
					if ( x > GameState.screenWidth )
					{
						effects[ k ][ 1 ] = 1;
					}
				}
				else if ( effects[ k ][ 0 ] == 6 )
				{
					// Type 6 lifts a caught animal faster each frame ([4] grows by 4), while its
					// carried item frame [6] opens up to 2. Once it is above y 30, it ends in a
					// type 7 pop at the top.
					if ( !paused )
					{
						effects[ k ][ 3 ] -= effects[ k ][ 4 ];
						effects[ k ][ 4 ] += 4;
					}
					int x = effects[ k ][ 2 ] + fieldRect[ 0 ] - spriteOrigins[ 5 ][ 0 ];
					int y = effects[ k ][ 3 ] + fieldRect[ 1 ] - spriteOrigins[ 5 ][ 1 ];
					LevelMap.drawSprite( g, spriteIds[ effects[ k ][ 5 ] ], 9, x, y );
					LevelMap.drawSprite( g, 44, effects[ k ][ 6 ], carryOffsets[ effects[ k ][ 5 ] ][ 0 ] + x, carryOffsets[ effects[ k ][ 5 ] ][ 1 ] + y );
					if ( effects[ k ][ 6 ] < 2 )
					{
						effects[ k ][ 6 ]++;
					}
					if ( y < 30 )
					{
						queueEffect( new int[] { 7, x + carryOffsets[ effects[ k ][ 5 ] ][ 0 ], 10 } );
						effects[ k ][ 1 ] = 1;
					}
				}
				if ( !paused )
				{
					effects[ k ][ 1 ]--;
					if ( effects[ k ][ 1 ] == 0 )
					{
						effects[ k ] = null;
					}
				}
			}
		}
	}

	/**
	 * Pauses play. It opens the pause menu and stops gameRunning only when no goal, shop, quest,
	 * dialog or offer panel is up and the level is not ending. In every case it pauses audio
	 * between two 50 ms sleeps, drops any hint and upgrade confirmation, and pauses the board.
	 */
	public void showBanner()
	{
		if ( endCountdown == -1 && !goalsPanelOpen && !shopOpen && !questPanelOpen && !GameState.dialogShown && !GameState.offerShown )
		{
			hideAdBanner();
			pauseMenuOpen = true;
			GameState.gameRunning = false;
		}
		if ( GameState.audio != null )
		{
			GameState.sleepMillis( 50L );
			GameState.audio.pause();
			GameState.sleepMillis( 50L );
		}
		GameState.lastSlot = -1;
		hintId = -1;
		textLineCount = -1;
		hintOkRect = null;
		setReplayMode( true );
	}

	/**
	 * Stores the effect in the first of the 30 slots that is empty; when all slots are busy the
	 * effect is dropped. params[0] is the type and the rest is read per type. An unknown type, or
	 * a type 0 with amount 0, stores nothing.
	 */
	public void queueEffect( int[] params )
	{
		int length = effects.length;
		for ( int k = 0; k < length; k++ )
		{
			if ( effects[ k ] != null )
			{
				continue;
			}
			if ( params[ 0 ] == 0 )
			{
				// Type 0: params[1] is the number shown; the effect lives 7 frames.
				if ( params[ 1 ] != 0 )
				{
					effects[ k ] = new int[ 4 ];
					effects[ k ][ 0 ] = params[ 0 ];
					effects[ k ][ 1 ] = 7;
					effects[ k ][ 2 ] = 3;
					effects[ k ][ 3 ] = params[ 1 ];
				}
			}
			else if ( params[ 0 ] == 1 )
			{
				// Type 1: [1] is the icon and [2],[3] the start; it flies to layout row 10 over 5
				// frames.
				effects[ k ] = new int[ 7 ];
				effects[ k ][ 0 ] = params[ 0 ];
				effects[ k ][ 1 ] = 5;
				effects[ k ][ 2 ] = params[ 2 ];
				effects[ k ][ 3 ] = params[ 3 ];
				effects[ k ][ 4 ] = layout[ 10 ][ 0 ];
				effects[ k ][ 5 ] = layout[ 10 ][ 1 ];
				effects[ k ][ 6 ] = params[ 1 ];
			}
			else if ( params[ 0 ] == 2 )
			{
				// Type 2: [1] is the icon count, [2] the icon and [3],[4] the end point; it lives
				// count + 10 frames.
				effects[ k ] = new int[ 9 ];
				effects[ k ][ 0 ] = params[ 0 ];
				effects[ k ][ 1 ] = params[ 1 ] + 10;
				effects[ k ][ 2 ] = layout[ 10 ][ 0 ];
				effects[ k ][ 3 ] = layout[ 10 ][ 1 ];
				effects[ k ][ 4 ] = params[ 3 ];
				effects[ k ][ 5 ] = params[ 4 ];
				effects[ k ][ 6 ] = params[ 2 ];
				effects[ k ][ 7 ] = 10;
				effects[ k ][ 8 ] = params[ 1 ];
			}
			else if ( params[ 0 ] == 3 )
			{
				// Types 3 and 7: [1],[2] is the position and the effect lasts 4 frames; type 7
				// also plays the click sound.
				effects[ k ] = new int[ 4 ];
				effects[ k ][ 0 ] = params[ 0 ];
				effects[ k ][ 1 ] = 4;
				effects[ k ][ 2 ] = params[ 1 ];
				effects[ k ][ 3 ] = params[ 2 ];
			}
			else if ( params[ 0 ] == 7 )
			{
				FeedbackPlayer.play( GameState.clickSound );
				effects[ k ] = new int[ 4 ];
				effects[ k ][ 0 ] = params[ 0 ];
				effects[ k ][ 1 ] = 4;
				effects[ k ][ 2 ] = params[ 1 ];
				effects[ k ][ 3 ] = params[ 2 ];
			}
			else if ( params[ 0 ] != 4 && params[ 0 ] != 5 )
			{
				if ( params[ 0 ] == 6 )
				{
					FeedbackPlayer.play( GameState.clickSound );
					// Type 6: [1] start speed, [2],[3] position, [4] sprite kind; the 1000-frame
					// life is only a cap, since the flight ends itself.
					effects[ k ] = new int[ 7 ];
					effects[ k ][ 0 ] = params[ 0 ];
					effects[ k ][ 1 ] = 1000;
					effects[ k ][ 2 ] = params[ 2 ];
					effects[ k ][ 3 ] = params[ 3 ];
					effects[ k ][ 4 ] = params[ 1 ];
					effects[ k ][ 5 ] = params[ 4 ];
					effects[ k ][ 6 ] = 0;
				}
			}
			else
			{
				// Types 4 and 5: [1],[2] position and [3] start speed, with the same 1000-frame
				// cap.
				effects[ k ] = new int[ 5 ];
				effects[ k ][ 0 ] = params[ 0 ];
				effects[ k ][ 1 ] = 1000;
				effects[ k ][ 2 ] = params[ 1 ];
				effects[ k ][ 3 ] = params[ 2 ];
				effects[ k ][ 4 ] = params[ 3 ];
			}
			break;
		}
	}

	/**
	 * Resuming stamps lastTickTime so the next update does not add the paused stretch to
	 * elapsedTime; pausing restarts frameCount from 0.
	 */
	public void setReplayMode( boolean pause )
	{
		if ( !pause )
		{
			lastTickTime = System.currentTimeMillis();
		}
		else
		{
			frameCount = 0;
		}
		paused = pause;
	}

	/**
	 * Serialises the board for the restoring constructor in the same field order. Counts and small
	 * values are written as single bytes, so levelIndex, firstFreeSlot and difficulty must fit in
	 * a byte, and endCountdown is read back signed. Empty effect slots are left out, and the count
	 * written first matches that.
	 */
	public byte[] save()
	{
		int index = 0;
		ByteWriter writer = new ByteWriter( 6494 );
		writer.writeByte( ( byte )levelIndex );
		writer.writeByte( ( byte )firstFreeSlot );
		writer.writeByte( ( byte )difficulty );
		writer.writeInt( money );
		writer.writeInt( bestTime );
		writer.writeInt( goodTime );
		writer.writeByte( ( byte )endCountdown );
		writer.writeBoolean( shopOpen );
		writer.writeBoolean( helperUsed );
		writer.writeBoolean( pickedUp );
		writer.writeBoolean( alertRaised );
		writer.writeByte( ( byte )quests.length );
		for ( int k = 0; k < quests.length; k++ )
		{
			writer.writeIntArray( quests[ k ] );
		}
		writer.writeLong( elapsedTime );
		writer.writeLong( lastTickTime );
		writer.writeByte( ( byte )spawnPlan.length );
		for ( int k = 0; k < spawnPlan.length; k++ )
		{
			writer.writeIntArray( spawnPlan[ k ] );
		}
		writer.writeIntArray( timeBonuses );
		writer.writeIntArray( collected );
		writer.writeIntArray( fieldRect );
		writer.writeShortArray( statCounters );
		writer.writeByte( ( byte )layout.length );
		for ( int k = 0; k < layout.length; k++ )
		{
			writer.writeIntArray( layout[ k ] );
		}
		int effectCount = 0;
		for ( int k = 0; k < effects.length; k++ )
		{
			if ( effects[ k ] != null )
			{
				effectCount++;
			}
		}
		writer.writeByte( ( byte )effectCount );
		for ( int k = 0; k < effects.length; k++ )
		{
			if ( effects[ k ] != null )
			{
				writer.writeIntArray( effects[ k ] );
			}
		}
		writer.writeIntArray( buildingSlots );
		int objectCount = 0;
		for ( int k = 0; k < objects.length; k++ )
		{
			if ( objects[ k ] != null )
			{
				objectCount++;
			}
		}
		writer.writeByte( ( byte )objectCount );
		// Each object writes its own record; the record starts with the object's slot, so the
		// constructor can put it back in the same place.
		for ( ; index < objects.length; index++ )
		{
			if ( objects[ index ] != null )
			{
				writer.writeByteArray( objects[ index ].toBytes() );
			}
		}
		return writer.copyBytes();
	}

	/**
	 * Unlocks achievements through the parent canvas, each only when it is not already done or
	 * pending. With playing true it checks only achievement 11: seven or more kind 5 animals in
	 * state 0 at once. Otherwise it checks the end-of-level and lifetime achievements, many of
	 * which also need endCountdown >= 0, meaning the level has finished.
	 */
	public void checkAchievements( boolean playing )
	{
		int count = 0;
		if ( playing )
		{
			if ( GameState.achievementsDone[ 11 ] == 0 && !parentCanvas.isAchievementPending( 11 ) )
			{
				int length = objects.length;
				for ( int k = 0; k < length; k++ )
				{
					count = objects[ k ] != null && objects[ k ] instanceof Animal && ( ( Animal )objects[ k ] ).kind == 5 && ( ( Animal )objects[ k ] ).state == 0 ? count + 1 : count;
				}
				if ( count >= 7 )
				{
					parentCanvas.unlockAchievement( 11 );
				}
			}
		}
		else
		{
			if ( GameState.achievementsDone[ 14 ] == 0 && !parentCanvas.isAchievementPending( 14 ) && endCountdown >= 0 )
			{
				// animalLost doubles as a once-per-level guard: each finished level with no animal
				// lost adds 1 to achievementCounters[4], and 10 such levels unlock 14.
				if ( !animalLost )
				{
					GameState.achievementCounters[ 4 ]++;
					animalLost = true;
				}
				if ( GameState.achievementCounters[ 4 ] >= 10 )
				{
					parentCanvas.unlockAchievement( 14 );
				}
			}
			if ( GameState.achievementsDone[ 0 ] == 0 && !parentCanvas.isAchievementPending( 0 ) && endCountdown >= 0 && !pickedUp )
			{
				parentCanvas.unlockAchievement( 0 );
			}
			if ( GameState.achievementsDone[ 8 ] == 0 && !parentCanvas.isAchievementPending( 8 ) )
			{
				// achievementCounters[8] grows by one for each such call; at 3 it unlocks
				// achievement 8.
				if ( endCountdown >= 0 && !alertRaised )
				{
					GameState.achievementCounters[ 8 ]++;
				}
				if ( GameState.achievementCounters[ 8 ] >= 3 )
				{
					parentCanvas.unlockAchievement( 8 );
				}
			}
			// Achievement 9 counts finished levels after the first, once per board through
			// levelCounted; three such levels unlock it.
			if ( GameState.achievementsDone[ 9 ] == 0 && !parentCanvas.isAchievementPending( 9 ) && levelIndex > 0 && endCountdown >= 0 && !levelCounted )
			{
				GameState.achievementCounters[ 3 ]++;
				levelCounted = true;
				if ( GameState.achievementCounters[ 3 ] >= 3 )
				{
					parentCanvas.unlockAchievement( 9 );
				}
			}
			// 2400000 ms is 40 minutes of play in this level.
			if ( GameState.achievementsDone[ 1 ] == 0 && !parentCanvas.isAchievementPending( 1 ) && elapsedTime >= 2400000L )
			{
				parentCanvas.unlockAchievement( 1 );
			}
			if ( GameState.achievementsDone[ 2 ] == 0 && !parentCanvas.isAchievementPending( 2 ) )
			{
				boolean allPlayed = true;
				// Achievement 2 needs a nonzero result for all 48 levels, and achievement 6 needs
				// a result of 3 for each of them.
				for ( int k = 0; k < 48; k++ )
				{
					if ( GameState.levelResults[ k ] == 0 )
					{
						allPlayed = false;
						break;
					}
				}
				if ( allPlayed )
				{
					parentCanvas.unlockAchievement( 2 );
				}
			}
			if ( GameState.achievementsDone[ 6 ] == 0 && !parentCanvas.isAchievementPending( 6 ) )
			{
				boolean allBest = true;
				for ( int k = 0; k < 48; k++ )
				{
					if ( GameState.levelResults[ k ] != 3 )
					{
						allBest = false;
						break;
					}
				}
				if ( allBest )
				{
					parentCanvas.unlockAchievement( 6 );
				}
			}
			if ( GameState.achievementsDone[ 7 ] == 0 && !parentCanvas.isAchievementPending( 7 ) )
			{
				if ( GameState.coins2 >= 1000000 )
				{
					parentCanvas.unlockAchievement( 7 );
				}
			}
			if ( GameState.achievementsDone[ 15 ] == 0 && !parentCanvas.isAchievementPending( 15 ) )
			{
				boolean allEqual = true;
				for ( int k = 0; k < GameState.progressPairs.length; k++ )
				{
					// Achievement 15 needs both values equal in every GameState.progressPairs
					// entry.
					if ( GameState.progressPairs[ k ][ 0 ] != GameState.progressPairs[ k ][ 1 ] )
					{
						allEqual = false;
						break;
					}
				}
				if ( allEqual )
				{
					parentCanvas.unlockAchievement( 15 );
				}
			}
			if ( GameState.achievementsDone[ 4 ] == 0 && !parentCanvas.isAchievementPending( 4 ) && GameState.achievementCounters[ 1 ] >= 100 )
			{
				parentCanvas.unlockAchievement( 4 );
			}
			if ( GameState.achievementsDone[ 10 ] == 0 && !parentCanvas.isAchievementPending( 10 ) && GameState.achievementCounters[ 2 ] >= 100 )
			{
				parentCanvas.unlockAchievement( 10 );
			}
			// Achievement 5 needs a finished level after the first in which helperUsed stayed
			// false.
			if ( GameState.achievementsDone[ 5 ] == 0 && !parentCanvas.isAchievementPending( 5 ) && !helperUsed && endCountdown >= 0 && levelIndex > 0 )
			{
				parentCanvas.unlockAchievement( 5 );
			}
			if ( GameState.achievementsDone[ 13 ] == 0 && !parentCanvas.isAchievementPending( 13 ) && GameState.achievementCounters[ 0 ] >= 500 )
			{
				parentCanvas.unlockAchievement( 13 );
			}
			// Achievements 16 and 17 need a finished level with bonus flag 3 or bonus flag 1 set,
			// respectively.
			if ( GameState.achievementsDone[ 16 ] == 0 && !parentCanvas.isAchievementPending( 16 ) && endCountdown >= 0 && GameState.bonusFlags[ 3 ] == 1 )
			{
				parentCanvas.unlockAchievement( 16 );
			}
			if ( GameState.achievementsDone[ 17 ] == 0 && !parentCanvas.isAchievementPending( 17 ) && endCountdown >= 0 && GameState.bonusFlags[ 1 ] == 1 )
			{
				parentCanvas.unlockAchievement( 17 );
			}
			if ( GameState.achievementsDone[ 3 ] == 0 && !parentCanvas.isAchievementPending( 3 ) )
			{
				// unlocked once every other achievement is done
				int limit = GameState.freemium ? GameState.achievementsDone.length : 16;
				// Walks indexes 0 to limit - 1, where limit is 16 outside freemium. Any other
				// achievement that is neither done nor pending stops the walk; reaching the limit
				// sets count to 1 and unlocks achievement 3.
				int k = 0;
				while ( true )
				{
					if ( k >= limit )
					{
						count = 1;
						break;
					}
					if ( GameState.achievementsDone[ k ] == 0 && k != 3 && !parentCanvas.isAchievementPending( k ) )
					{
						break;
					}
					k++;
				}
				if ( count != 0 )
				{
					parentCanvas.unlockAchievement( 3 );
				}
				return;
			}
		}
	}

	/**
	 * Draws the upgrade confirmation for the upgrade action in slot index. It previews the target
	 * object (the action's render state [7] holds the target's slot) with a sprite chosen by the
	 * target's kind, then shows the price label and two buttons. The button rectangles are rebuilt
	 * on each draw; hitTest reports 200 for the right one and 201 for the left.
	 */
	private void drawPauseMenu( Graphics g, int index )
	{
		int px = GameState.screenWidth - GameConfig.confirmWidth >> 1;
		int py = GameState.screenHeight - GameConfig.confirmHeight >> 1;
		GameState.flatPanel = true;
		LevelMap.drawPanel( g, GameConfig.confirmWidth, GameConfig.confirmHeight, ResourcesCache.lookup( "T118" ), 35, 0, false );
		GameState.flatPanel = false;
		int[] upgrade = objects[ index ].getRenderState();
		LevelMap.drawSprite( g, 46, 5, GameConfig.confirmFrameX + px, GameConfig.confirmFrameY + py );
		int[] target = objects[ upgrade[ 7 ] ].getRenderState();
		if ( target[ 0 ] == 0 )
		{
			int level = target[ 3 ];
			int stage = target[ 6 ];
			// The preview shows the next level: frames per stage × stage + level + 1.
			LevelMap.drawSprite( g, 1, ( GameConfig.layoutValue22 >= 12 && GameConfig.layoutValue22 != 13 ? 6 : 4 ) * stage + level + 1, GameConfig.confirmPlantX + px, GameConfig.confirmPlantY + py );
		}
		if ( target[ 0 ] == 5 )
		{
			int stage = target[ 5 ];
			LevelMap.drawSprite( g, 5, ( GameConfig.layoutValue22 >= 12 && GameConfig.layoutValue22 != 13 ? 6 : 4 ) * stage, GameConfig.confirmPenX + px, GameConfig.confirmPenY + py );
		}
		if ( target[ 0 ] == 3 )
		{
			LevelMap.drawSprite( g, 6, target[ 3 ], GameConfig.confirmMillX + px, GameConfig.confirmMillY + py );
		}
		if ( target[ 0 ] == 6 )
		{
			LevelMap.drawSprite( g, 8, target[ 3 ], GameConfig.confirmShopX + px, GameConfig.confirmShopY + py );
		}
		drawCountLabel( g, upgrade[ 4 ], upgrade[ 3 ], px + GameConfig.confirmPriceX, py + GameConfig.confirmPriceY, GameConfig.priceThreshold );
		leftButtonRect = new int[] { GameConfig.confirmLeftX + px, GameConfig.confirmHeight + py - GameConfig.buttonBottom, GameConfig.buttonWidth, GameConfig.buttonHeight };
		rightButtonRect = new int[] { GameConfig.confirmRightX + px, GameConfig.confirmHeight + py - GameConfig.buttonBottom, GameConfig.buttonWidth, GameConfig.buttonHeight };
		int anchor;
		if ( GameState.pressedButton == 200 )
		{
			anchor = 1;
		}
		else
		{
			anchor = 0;
		}
		anchor += 5;
		LevelMap.drawSprite( g, 37, anchor, rightButtonRect[ 0 ], rightButtonRect[ 1 ] );
		if ( GameState.pressedButton == 201 )
		{
			anchor = 1;
		}
		else
		{
			anchor = 0;
		}
		anchor += 5;
		LevelMap.drawSprite( g, 37, anchor, leftButtonRect[ 0 ], leftButtonRect[ 1 ] );
		GameState.fonts[ 1 ].draw( g, ResourcesCache.lookup( "T114" ), GameConfig.buttonTextOffset + rightButtonRect[ 0 ], GameConfig.buttonLabelY + rightButtonRect[ 1 ], 17 );
		GameState.fonts[ 1 ].draw( g, ResourcesCache.lookup( "T115" ), GameConfig.buttonTextOffset + leftButtonRect[ 0 ], GameConfig.buttonLabelY + leftButtonRect[ 1 ], 17 );
	}

	/**
	 * Draws the hint popup: the wrapped text T(82 + hint) in a panel sized to its line count, an
	 * OK button whose rectangle goes into hintOkRect, and an arrow toward the anchor.
	 */
	public void drawPopupPanel( Graphics g, int hint, boolean dim )
	{
		int textShift = 0;
		if ( GameConfig.layoutValue22 == 10 )
		{
			textShift = -2;
		}
		if ( textLineCount == -1 )
		{
			// measure the text off screen
			textLineCount = LevelMap.drawWrappedText( g, ResourcesCache.lookup( "T" + ( hint + 82 ) ), 1, 10000, 1000, 17, GameConfig.hintTextWidth, textShift );
		}
		int w = GameConfig.hintWidth;
		int lineHeight = GameConfig.hintLineHeight;
		// The height is line count times line height plus padding, never below hintMinHeight; for
		// languages 9 and up, a line height smaller than the font height + 2 is raised to that.
		// For example, 3 lines at 22 px with padding 40 give 106.
		int h = ( ResourcesCache.getInt( "ILANG", 0 ) >= 9 && lineHeight < GameState.fonts[ 0 ].getHeight() + 2 ? GameState.fonts[ 0 ].getHeight() + 2 : lineHeight ) * textLineCount + GameConfig.hintPadding;
		if ( h < GameConfig.hintMinHeight )
		{
			h = GameConfig.hintMinHeight;
		}
		int x = GameState.hintPoints[ hint ][ 0 ];
		int y = GameState.hintPoints[ hint ][ 1 ];
		// hints tied to a live object follow it; all others use the fixed anchor in
		// hintPoints.
		if ( hint == 1 )
		{
			int[] pos = findSpawnPoint( 0 );
			x = pos[ 0 ] + fieldRect[ 0 ] + 10;
			y = pos[ 1 ] + fieldRect[ 1 ] - 24;
		}
		else if ( hint >= 20 && hint <= 22 )
		{
			int[] pos = findSpawnPoint( hint - 20 );
			x = pos[ 0 ] + fieldRect[ 0 ] + 10;
			y = pos[ 1 ] + fieldRect[ 1 ] - 24;
		}
		else if ( hint == 3 )
		{
			// Hint 3 and the building hints take their finder's coordinates as they are and add no
			// fieldRect offset, unlike the villager and animal hints.
			int[] pos = findPickupPos( 6 );
			x = pos[ 0 ] + 20;
			y = pos[ 1 ] + 17;
		}
		else if ( hint == 11 || hint == 12 || hint == 13 )
		{
			int[] pos = findItemPos( 5 );
			x = pos[ 0 ] + fieldRect[ 0 ] + 10;
			y = pos[ 1 ] + fieldRect[ 1 ] - 25;
		}
		else if ( hint == 23 || hint == 24 )
		{
			int[] pos = findItemPos( hint - 23 + 3 );
			x = pos[ 0 ] + fieldRect[ 0 ] + 10;
			y = pos[ 1 ] + fieldRect[ 1 ] - 25;
		}
		else if ( hint == 17 )
		{
			int[] pos = findPlantPos( 0 );
			x = pos[ 0 ] + 40;
			y = pos[ 1 ] + 40;
			if ( GameConfig.layoutValue22 >= 12 && GameConfig.layoutValue22 != 13 )
			{
				x += 40;
				y += 40;
			}
		}
		else if ( hint >= 25 && hint <= 30 )
		{
			int[] pos = findPlantPos( hint - 25 );
			x = pos[ 0 ] + 40;
			y = pos[ 1 ] + 40;
			if ( GameConfig.layoutValue22 >= 12 && GameConfig.layoutValue22 != 13 )
			{
				x += 40;
				y += 40;
			}
			if ( GameConfig.layoutValue22 == 6 )
			{
				x -= 20;
				y -= 20;
			}
		}
		else if ( hint == 18 )
		{
			// Hint 18 is placed from the upgrade action's state[6] and the half of the screen it
			// is on, with offsets chosen per layout.
			int[] pos = findCropPos();
			int baseX = pos[ 0 ];
			y = pos[ 1 ] + 10;
			if ( GameConfig.layoutValue22 == 9 )
			{
				if ( pos[ 2 ] == 1 )
				{
					if ( pos[ 0 ] < BaseCanvas.screenWidth >> 1 )
					{
						x = baseX + 30;
					}
					else
					{
						x = baseX + 10;
					}
				}
				else
				{
					x = baseX + 20;
				}
			}
			else if ( GameConfig.layoutValue22 == 6 )
			{
				if ( pos[ 2 ] == 1 )
				{
					if ( pos[ 0 ] < BaseCanvas.screenWidth >> 1 )
					{
						x = baseX + 20;
					}
					else
					{
						x = baseX + 10;
					}
				}
				else
				{
					x = baseX + 20;
				}
			}
			else if ( GameConfig.layoutValue22 == 10 )
			{
				if ( pos[ 2 ] == 1 )
				{
					if ( pos[ 0 ] < BaseCanvas.screenWidth >> 1 )
					{
						x = baseX + 20;
					}
					else
					{
						x = baseX + 10;
					}
				}
				else
				{
					x = baseX + 20;
				}
			}
			else
			{
				y += 10;
				x = baseX + 20;
			}
		}
		// hintBox returns the box corner in [0],[1], a sheet 41 arrow frame in [2] and the arrow
		// tip in [3],[4]. The tip is read before the box is pushed back on screen (flush at the
		// left and top, 5 px in at the right and bottom), so the arrow keeps its target point.
		int[] box = parentCanvas.hintBox( x, y, w, h );
		int arrowX = box[ 3 ];
		int arrowY = box[ 4 ];
		if ( box[ 0 ] < 0 )
		{
			box[ 0 ] = 0;
		}
		if ( box[ 1 ] < 0 )
		{
			box[ 1 ] = 0;
		}
		if ( box[ 0 ] + w > GameState.screenWidth )
		{
			box[ 0 ] = GameState.screenWidth - 5 - w;
		}
		if ( box[ 1 ] + h > GameState.screenHeight )
		{
			box[ 1 ] = GameState.screenHeight - 5 - h;
		}
		// Dimmed hints (layout 6, hints 9 and 10) first fill the box interior, inside hintBorder,
		// with a solid colour.
		if ( !GameConfig.useAlternateLayout && dim )
		{
			g.setClipRect( 0, 0, GameState.screenWidth, GameState.screenHeight );
			g.setColor( 18848 );
			g.fillRect( box[ 0 ] + GameConfig.hintBorder, box[ 1 ] + GameConfig.hintBorder, GameConfig.hintWidth - ( GameConfig.hintBorder << 1 ), h - ( GameConfig.hintBorder << 1 ) );
		}
		// The alternate layout on small screens draws the panel in virtual coordinates through
		// MonetizationHelper and switches back afterwards.
		if ( GameConfig.useAlternateLayout && MonetizationHelper.isScreenTooSmall() )
		{
			MonetizationHelper.enableVirtualSize();
			LevelMap.drawPanelAt( g, w, h, null, 35, 1, MonetizationHelper.scaleCoords( box, w, h ), false );
			MonetizationHelper.disableVirtualSize();
		}
		else
		{
			LevelMap.drawPanelAt( g, w, h, null, 35, 1, box, false );
		}
		LevelMap.drawWrappedText( g, ResourcesCache.lookup( "T" + ( hint + 82 ) ), 1, ( w >> 1 ) + box[ 0 ], GameConfig.hintTextY + box[ 1 ], 17, GameConfig.hintTextWidth, textShift );
		int buttonX = ( GameConfig.hintWidth - GameConfig.buttonWidth >> 1 ) + box[ 0 ];
		int buttonY = box[ 1 ] + h - GameConfig.hintButtonLift;
		hintOkRect = new int[] { buttonX, buttonY, GameConfig.buttonWidth, GameConfig.buttonHeight };
		int anchor;
		if ( GameState.pressedButton == -1 )
		{
			anchor = 0;
		}
		else
		{
			anchor = 1;
		}
		anchor += 5;
		LevelMap.drawSprite( g, 37, anchor, buttonX, buttonY );
		GameState.fonts[ 1 ].draw( g, ResourcesCache.lookup( "T5" ), ( GameConfig.hintWidth >> 1 ) + box[ 0 ], buttonY + GameConfig.hintButtonTextY, 17 );
		// The arrow moves with pausedFrameCount, because the board is paused while a hint shows.
		int[] arrow = GameState.arrowOffset( pausedFrameCount, box[ 2 ] );
		LevelMap.drawSprite( g, 41, box[ 2 ], arrow[ 0 ] + arrowX, arrow[ 1 ] + arrowY );
	}

	/**
	 * Shows a hint and pauses the board. Marking it in GameState.hintsShown means updateHints
	 * never picks it again.
	 */
	public void showHint( int id )
	{
		hintId = id;
		setReplayMode( true );
		GameState.hintsShown[ id ] = 1;
		lastHintTime = elapsedTime;
	}

	// tutorial hints, each shown once when its situation first comes up
	public void updateHints()
	{
		// Runs only when nothing else is on screen. The else-if chain picks at most one hint per
		// call, and an earlier branch whose outer test passes blocks all later ones even when its
		// inner test fails. Most gaps are measured in play time since the last hint: 3000 ms for
		// the opening sequence and 5000 ms for later hints.
		if ( hintId == -1 && !goalsPanelOpen && !GameState.dialogShown && GameState.lastSlot == -1 && !pauseMenuOpen && endCountdown == -1 && !GameState.offerShown )
		{
			int sinceLast = ( int )( elapsedTime - lastHintTime );
			if ( GameState.hintsShown[ 0 ] == 0 && elapsedTime > 3000L )
			{
				showHint( 0 );
			}
			else if ( GameState.hintsShown[ 20 ] == 0 && sinceLast > 3000 && findSpawnPoint( 0 ) != null )
			{
				showHint( 20 );
			}
			else if ( GameState.hintsShown[ 1 ] == 0 && GameState.hintsShown[ 0 ] == 1 && sinceLast > 3000 && findSpawnPoint( 0 ) != null )
			{
				showHint( 1 );
			}
			else if ( GameState.hintsShown[ 2 ] == 0 && GameState.hintsShown[ 1 ] == 1 && sinceLast > 3000 )
			{
				showHint( 2 );
			}
			else if ( GameState.hintsShown[ 3 ] == 0 && GameState.hintsShown[ 2 ] == 1 && sinceLast > 3000 )
			{
				int[] pos = findPickupPos( 6 );
				if ( pos != null && pos[ 2 ] == 6 )
				{
					showHint( 3 );
				}
			}
			else if ( GameState.hintsShown[ 4 ] == 0 && GameState.hintsShown[ 3 ] == 1 && sinceLast > 3000 )
			{
				showHint( 4 );
			}
			else if ( GameState.hintsShown[ 5 ] == 0 && GameState.hintsShown[ 4 ] == 1 && ( ( AnimalPen )objects[ 2 ] ).timer == 0 && sinceLast > 3000 )
			{
				showHint( 5 );
			}
			else if ( GameState.hintsShown[ 7 ] == 0 && sinceLast > 5000 && levelIndex == 1 && !( ( Workshop )objects[ 4 ] ).producing )
			{
				showHint( 7 );
			}
			else if ( GameState.hintsShown[ 8 ] == 0 && sinceLast > 5000 && levelIndex == 1 && ( ( Mill )objects[ 0 ] ).totalProduction > 0 && effects[ 0 ] == null )
			{
				showHint( 8 );
			}
			else if ( GameState.hintsShown[ 9 ] == 0 && GameState.hintsShown[ 8 ] == 1 && ( ( Mill )objects[ 0 ] ).totalProduction > 0 && shopOpen )
			{
				showHint( 9 );
			}
			else if ( GameState.hintsShown[ 10 ] == 0 && GameState.hintsShown[ 9 ] == 1 && shopOpen && hintId == -1 )
			{
				showHint( 10 );
			}
			else if ( GameState.hintsShown[ 11 ] == 0 && findItemPos( 5 ) != null )
			{
				showHint( 11 );
			}
			else if ( GameState.hintsShown[ 12 ] == 0 && GameState.hintsShown[ 11 ] == 1 && hintId == -1 && findItemPos( 5 ) != null )
			{
				showHint( 12 );
			}
			else if ( GameState.hintsShown[ 13 ] == 0 && hintId == -1 && findItemPos( 5 ) != null )
			{
				if ( findItemPos( 5 )[ 2 ] != 0 )
				{
					showHint( 13 );
				}
			}
			else if ( GameState.hintsShown[ 17 ] == 0 && money >= 200 && findPlantPos( 0 ) != null )
			{
				showHint( 17 );
			}
			else if ( GameState.hintsShown[ 18 ] == 0 && findCropPos() != null )
			{
				showHint( 18 );
			}
			else if ( GameState.hintsShown[ 19 ] == 0 && !( ( Mill )objects[ 0 ] ).canUpgrade )
			{
				showHint( 19 );
			}
			else if ( GameState.hintsShown[ 21 ] == 0 && sinceLast > 5000 && findSpawnPoint( 1 ) != null )
			{
				showHint( 21 );
			}
			else if ( GameState.hintsShown[ 22 ] == 0 && sinceLast > 5000 && findSpawnPoint( 2 ) != null )
			{
				showHint( 22 );
			}
			else if ( GameState.hintsShown[ 23 ] == 0 && sinceLast > 5000 && findItemPos( 3 ) != null )
			{
				showHint( 23 );
			}
			else if ( GameState.hintsShown[ 24 ] == 0 && sinceLast > 5000 && findItemPos( 4 ) != null )
			{
				showHint( 24 );
			}
			else if ( GameState.hintsShown[ 25 ] == 0 && sinceLast > 5000 && findPlantPos( 0 ) != null )
			{
				if ( findPlantPos( 0 )[ 2 ] > 0 )
				{
					showHint( 25 );
				}
			}
			else if ( GameState.hintsShown[ 26 ] == 0 && sinceLast > 5000 && findPlantPos( 1 ) != null )
			{
				if ( findPlantPos( 1 )[ 2 ] > 0 )
				{
					showHint( 26 );
				}
			}
			else if ( GameState.hintsShown[ 27 ] == 0 && sinceLast > 5000 && findPlantPos( 2 ) != null )
			{
				if ( findPlantPos( 2 )[ 2 ] > 0 )
				{
					showHint( 27 );
				}
			}
			else if ( GameState.hintsShown[ 28 ] == 0 && sinceLast > 5000 && findPlantPos( 3 ) != null )
			{
				if ( findPlantPos( 3 )[ 2 ] > 0 )
				{
					showHint( 28 );
				}
			}
			else if ( GameState.hintsShown[ 29 ] == 0 && sinceLast > 5000 && findPlantPos( 4 ) != null )
			{
				if ( findPlantPos( 4 )[ 2 ] > 0 )
				{
					showHint( 29 );
				}
			}
			else if ( GameState.hintsShown[ 30 ] == 0 && sinceLast > 5000 && findPlantPos( 5 ) != null )
			{
				if ( findPlantPos( 5 )[ 2 ] > 0 )
				{
					showHint( 30 );
				}
			}
			else if ( GameState.hintsShown[ 31 ] == 0 && ( ( AnimalPen )objects[ 2 ] ).level == 5 && ( ( AnimalPen )objects[ 2 ] ).stock == 0 )
			{
				showHint( 31 );
			}
		}
	}

	/**
	 * Sets alertRaised. Icon index's 30-frame timer, and sound 6, restart only once the previous
	 * run has finished.
	 */
	public void raiseAlert( int index )
	{
		alertRaised = true;
		if ( alertTimers[ index ] == 0 )
		{
			playSfx( 6 );
			alertTimers[ index ] = 30;
		}
	}

	/**
	 * Icon k shakes by one pixel each frame (mirrored for icon 1) at hint point 32 + k. Its first
	 * and last frames, at timer values 30 and 1, use the alternate frame k + 2.
	 */
	private void drawCooldowns( Graphics g )
	{
		for ( int k = 0; k < alertTimers.length; k++ )
		{
			if ( alertTimers[ k ] > 0 )
			{
				int wobble = frameCount % 2;
				int dx = k == 1 ? -wobble : wobble;
				LevelMap.drawSprite( g, 43, alertTimers[ k ] >= 2 && alertTimers[ k ] <= 29 ? k : k + 2, dx + GameState.hintPoints[ k + 32 ][ 0 ], wobble + GameState.hintPoints[ k + 32 ][ 1 ] );
				alertTimers[ k ]--;
			}
		}
	}

	/**
	 * Sound ids are passed on to MonetizationHelper.setLoaderValue.
	 */
	public static void playSfx( int id )
	{
		MonetizationHelper.setLoaderValue( id );
	}

	/**
	 * Maps a point to a button code for the given mode. Mode 0 returns the pause menu item index;
	 * modes 1 and 2 (the OK button) and mode 3 (the hint OK) return 0. Modes 5 and 6 return 201
	 * for the left button and 200 for the right, mode 5 also playing sound 3 on the left; mode 7
	 * tests the left button only, and mode 9 returns 251 for the banner. While the quest panel has
	 * its close rectangle, mode 4 and up test only that and return 0. A miss gives -1.
	 */
	public int hitTest( int x, int y, int mode )
	{
		int index = 0;
		if ( mode == 0 )
		{
			for ( ; index < pauseMenuRects.length; index++ )
			{
				if ( contains( x, y, pauseMenuRects[ index ] ) )
				{
					FeedbackPlayer.play( GameState.clickSound );
					return index;
				}
			}
		}
		else if ( mode == 1 && okButtonRect != null )
		{
			if ( contains( x, y, okButtonRect ) )
			{
				return index;
			}
		}
		else if ( mode == 2 && okButtonRect != null )
		{
			if ( contains( x, y, okButtonRect ) )
			{
				return index;
			}
		}
		else if ( mode == 3 && hintOkRect != null )
		{
			if ( contains( x, y, hintOkRect ) )
			{
				FeedbackPlayer.play( GameState.clickSound );
				return index;
			}
		}
		else if ( mode != 4 && ( !questPanelOpen || questCloseRect == null ) )
		{
			if ( mode == 5 )
			{
				if ( contains( x, y, leftButtonRect ) )
				{
					playSfx( 3 );
					return 201;
				}
				if ( contains( x, y, rightButtonRect ) )
				{
					return 200;
				}
			}
			else if ( mode == 6 )
			{
				if ( contains( x, y, leftButtonRect ) )
				{
					return 201;
				}
				if ( contains( x, y, rightButtonRect ) )
				{
					return 200;
				}
			}
			else if ( mode == 7 )
			{
				if ( contains( x, y, leftButtonRect ) )
				{
					return 201;
				}
			}
			else if ( mode == 9 && bannerRect != null && GameState.adsEnabled && contains( x, y, bannerRect ) )
			{
				return 251;
			}
		}
		else if ( contains( x, y, questCloseRect ) )
		{
			return index;
		}
		return -1;
	}

	public boolean contains( int x, int y, int[] rect )
	{
		return LevelMap.touchesPoint( x, y, rect );
	}

	/**
	 * Routes a tap by priority: an open shop takes every tap, then the quest button, then the
	 * pause button (only while playing), then two corner areas when ResourcesCache.flagI is set,
	 * and finally the objects from the highest slot down.
	 */
	public void onTouch( int x, int y )
	{
		tapOnGround = true;
		touchX = x;
		touchY = y;
		if ( shopOpen )
		{
			objects[ 4 ].hitTest( x, y );
		}
		else if ( contains( x, y, questButtonRect ) )
		{
			questPanelOpen = true;
			setReplayMode( true );
		}
		else if ( endCountdown == -1 && contains( x, y, pauseButtonRect ) )
		{
			hideAdBanner();
			pauseMenuOpen = true;
			GameState.pauseSounds();
			GameState.gameRunning = false;
			setReplayMode( true );
		}
		else
		{
			if ( ResourcesCache.flagI )
			{
				// debug corners: finish the level, add money
				if ( contains( x, y, new int[] { 0, GameState.screenHeight - GameConfig.cornerButtonSize, GameConfig.cornerButtonSize, GameConfig.cornerButtonSize } ) )
				{
					goalsPanelOpen = false;
					questPanelOpen = false;
					shopOpen = false;
					pauseMenuOpen = false;
					hintId = -1;
					textLineCount = -1;
					GameState.lastSlot = -1;
					hideAdBanner();
					endCountdown = 10;
					return;
				}
				if ( contains( x, y, new int[] { 0, GameState.screenHeight >> 1, GameConfig.cornerButtonSize, GameConfig.cornerButtonSize } ) )
				{
					money += 20000;
					return;
				}
			}
			pickedOnTap = false;
			// Every object that reports a hit reacts through its own hitTest. The scan stops at
			// the first upgrade action hit, and a collectable pickup that is hit is moved into the
			// mill here.
			for ( int k = objects.length - 1; k >= 0; k-- )
			{
				if ( objects[ k ] != null && objects[ k ].hitTest( x, y ) )
				{
					if ( objects[ k ] instanceof UpgradeAction )
					{
						return;
					}
					if ( objects[ k ] instanceof Animal && ( ( Animal )objects[ k ] ).kind == 5 )
					{
						tapOnGround = false;
					}
					else if ( objects[ k ] instanceof CropField2 && ( ( CropField2 )objects[ k ] ).collected )
					{
						collectPickup( k );
						pickedUp = true;
						pickedOnTap = true;
						tapOnGround = false;
					}
				}
			}
		}
	}

	/**
	 * Advances one frame. The banner cycle runs in every state. While no dialog or offer is up,
	 * the end countdown, predator checks, quests and hints run even when paused. Time, spawns and
	 * object updates run only while unpaused.
	 */
	public void update()
	{
		if ( !paused )
		{
			frameCount++;
		}
		else
		{
			pausedFrameCount++;
		}
		tickBanner();
		lastRandom = randomNumber();
		if ( !GameState.dialogShown && !GameState.offerShown )
		{
			// While the level ends, every panel is kept closed. When the countdown reaches 0,
			// sounds stop and, once per board, a result screen is chosen by medal: state 2 for
			// medal 1 or when flagJ is set, 8 for medal 2, 7 for medal 3. Then the board pauses.
			if ( endCountdown > 0 )
			{
				endCountdown--;
				hintId = -1;
				textLineCount = -1;
				shopOpen = false;
				goalsPanelOpen = false;
				questPanelOpen = false;
				pauseMenuOpen = false;
				GameState.lastSlot = -1;
				if ( endCountdown == 0 )
				{
					GameState.pauseSounds();
					GameState.gameRunning = false;
					if ( !resultShown )
					{
						if ( ResourcesCache.flagJ )
						{
							GameState.setScreenState( 2, false );
						}
						else if ( results[ 4 ] == 1 )
						{
							GameState.setScreenState( 2, false );
						}
						else if ( results[ 4 ] == 2 )
						{
							GameState.setScreenState( 8, false );
						}
						else if ( results[ 4 ] == 3 )
						{
							GameState.setScreenState( 7, false );
						}
						resultShown = true;
					}
					setReplayMode( true );
				}
			}
			resolveMerges();
			checkAchievements( true );
			if ( !paused )
			{
				// The delta is the wall-clock time since the last unpaused update and is given to
				// each object. Objects that then report canInteract() are removed; removing a kind
				// 5 animal first releases kind 3 animals aimed at its slot, and a removed pickup
				// pops with effect 7.
				int delta = ( int )( System.currentTimeMillis() - lastTickTime );
				elapsedTime += delta;
				updateSpawnPlan( elapsedTime );
				int length = objects.length;
				for ( int k = 0; k < length; k++ )
				{
					if ( objects[ k ] != null )
					{
						objects[ k ].update( delta );
						if ( objects[ k ].canInteract() )
						{
							if ( objects[ k ] instanceof Animal && ( ( Animal )objects[ k ] ).kind == 5 )
							{
								clearMarker( k );
							}
							if ( objects[ k ] instanceof CropField2 )
							{
								queueEffect( new int[] { 7, objects[ k ].x, objects[ k ].y } );
							}
							objects[ k ] = null;
						}
					}
				}
				// Stamped after the object updates, so the time they take counts in the next
				// delta.
				lastTickTime = System.currentTimeMillis();
			}
			updateQuests();
			updateHints();
		}
	}

	/**
	 * Paints one frame in layers: background, shadows, crop grid, field objects, HUD, effects,
	 * then the panels in a fixed stacking order with later ones on top, and the ad banner last.
	 */
	public void draw( Graphics g )
	{
		// With USE_CACH_BACK, the background is painted once into the canvas's cache image and
		// copied to the screen each frame after that.
		if ( GameState.USE_CACH_BACK )
		{
			if ( parentCanvas.backgroundCache == null )
			{
				parentCanvas.backgroundCache = GameImage.createEmpty( GameState.screenWidth, GameState.screenHeight );
				drawBackground( parentCanvas.backgroundCache.getGraphics() );
			}
			g.drawImage( parentCanvas.backgroundCache, 0, 0, 0 );
		}
		else
		{
			drawBackground( g );
		}
		int[] drawOrder = sortedDrawOrder();
		// shadows first
		for ( int k = 0; k < objects.length; k++ )
		{
			if ( objects[ k ] != null )
			{
				int[] state = objects[ k ].getRenderState();
				// Kinds 1 and 9 get a shadow (frame 1) drawn at state[4] rather than at the y
				// their body is drawn at.
				if ( state[ 0 ] == 1 || state[ 0 ] == 9 )
				{
					LevelMap.drawSprite( g, spriteIds[ state[ 3 ] ], 1, state[ 1 ] + fieldRect[ 0 ] - spriteOrigins[ state[ 3 ] ][ 0 ], state[ 4 ] + fieldRect[ 1 ] - spriteOrigins[ state[ 3 ] ][ 1 ] );
				}
			}
		}
		// Each nonzero crop cell value v draws frame (v - 1) >> 2, so values 1..4 share frame 0
		// and a value of 9 gives frame 2.
		int[][] cells = ( ( CropField )objects[ 6 ] ).grid;
		int fieldCellWidth = GameConfig.cellWidth;
		for ( int k = 0; k < 10; k++ )
		{
			for ( int j = 0; j < 10; j++ )
			{
				if ( cells[ k ][ j ] != 0 )
				{
					LevelMap.drawSprite( g, 22, cells[ k ][ j ] - 1 >> 2, k * fieldCellWidth + objects[ 6 ].x, cellHeight * j + objects[ 6 ].y );
				}
			}
		}
		// Slots 2 and 3, then slot 7 if present, draw behind the sorted objects; the remaining
		// fixed slots 0, 1, 4, 5 and 6 draw over them.
		drawSprite( g, 2 );
		drawSprite( g, 3 );
		boolean petShopPending = true;
		if ( objects[ 7 ] != null )
		{
			drawSprite( g, 7 );
			petShopPending = false;
		}
		int numAnimations = drawOrder.length;
		for ( int k = 0; k < numAnimations; k++ )
		{
			if ( objects[ drawOrder[ k ] ] != null )
			{
				drawSprite( g, drawOrder[ k ] );
			}
		}
		for ( int k = 0; k < 8; k++ )
		{
			if ( objects[ k ] != null && k != 2 && k != 3 && ( k != 7 || k == 7 && petShopPending ) )
			{
				drawSprite( g, k );
			}
		}
		drawWaveHud( g );
		LevelMap.drawSprite( g, 26, frameCount % 8, GameConfig.coinIconX + 0, GameState.screenHeight - GameConfig.coinIconLift );
		GameState.fonts[ 1 ].draw( g, new Integer( money ).toString(), GameConfig.coinTextX + 0, GameState.screenHeight - GameConfig.coinTextLift, 0 );
		if ( objects[ 4 ] != null )
		{
			int[] progress = ( ( Workshop )objects[ 4 ] ).getProgressInfo();
			if ( progress != null )
			{
				// The workshop's progress marker moves left from layout row 11 by progressWidth ×
				// percent / 100; its pending value is printed on one side or the other depending
				// on progress[2].
				int filled = ( GameConfig.progressWidth - 0 ) * progress[ 0 ] / 100;
				LevelMap.drawSprite( g, 9, progress[ 1 ] + 1, layout[ 11 ][ 0 ] + GameConfig.progressX - filled - 0, layout[ 11 ][ 1 ] + GameConfig.progressY + progress[ 3 ] );
				if ( progress[ 2 ] == 0 )
				{
					GameState.fonts[ 2 ].draw( g, new Integer( ( ( Workshop )objects[ 4 ] ).pendingValue ).toString(), layout[ 11 ][ 0 ] + GameConfig.progressX - filled + GameConfig.progressTextX - 0, progress[ 3 ] + ( layout[ 11 ][ 1 ] + GameConfig.progressTextY ), 20 );
				}
				else
				{
					GameState.fonts[ 2 ].draw( g, new Integer( ( ( Workshop )objects[ 4 ] ).pendingValue ).toString(), layout[ 11 ][ 0 ] + GameConfig.progressX - filled - 1 - 0, progress[ 3 ] + ( layout[ 11 ][ 1 ] + GameConfig.progressTextY ), 24 );
				}
			}
		}
		// A touch taken while the shop is open and the board paused is handed to the workshop
		// during drawing, once, since touchX is then reset.
		if ( paused && shopOpen && touchX != -1 )
		{
			( ( Workshop )objects[ 4 ] ).onTouch( touchX, touchY );
			touchX = -1;
		}
		drawAnimations( g );
		drawCooldowns( g );
		if ( questFlashFrames != -1 )
		{
			LevelMap.drawSprite( g, 34, 7 - questFlashFrames, GameState.screenWidth - 140, 0 );
			questFlashFrames--;
		}
		// Panels stack in this order, later ones on top: shop, goal list, stats (not on layout 3),
		// pause menu, hint, quest panel, upgrade confirmation, dialog, offer.
		if ( shopOpen )
		{
			drawShopPanel( g );
		}
		if ( goalsPanelOpen )
		{
			drawUpgradeListPanel( g );
		}
		if ( endCountdown == 0 && GameConfig.layoutValue22 != 3 )
		{
			drawStatsPanel( g );
		}
		if ( pauseMenuOpen )
		{
			drawUpgradePanel( g );
		}
		if ( hintId != -1 )
		{
			boolean dim = GameConfig.layoutValue22 == 6 && ( hintId == 9 || hintId == 10 );
			drawPopupPanel( g, hintId, dim );
		}
		if ( questPanelOpen )
		{
			drawProgressPanel( g );
		}
		if ( GameState.lastSlot != -1 )
		{
			drawPauseMenu( g, GameState.lastSlot );
		}
		if ( GameState.dialogShown )
		{
			drawDialog( g, GameState.dialogType );
		}
		if ( GameState.offerShown )
		{
			drawAchievementBanner( g, GameState.offerType );
		}
		// The banner needs ads enabled, the visible phase, freemium and a loaded image; the
		// pressed image shows while button 251 is held.
		if ( GameState.adsEnabled && bannerVisible && GameState.freemium && GameState.bannerImage != null )
		{
			if ( GameState.pressedButton == 251 )
			{
				g.drawImage( GameState.bannerImagePressed, bannerX, bannerY, 3 );
			}
			else
			{
				g.drawImage( GameState.bannerImage, bannerX, bannerY, 3 );
			}
		}
	}

	/**
	 * Paints the static scene: the map (scaled or shifted for the screen), the screen's overlay,
	 * the progress bar frame, each production building's badge and the five slot icons along the
	 * top.
	 */
	public void drawBackground( Graphics g )
	{
		if ( GameConfig.useAlternateLayout )
		{
			GlRenderer.useVirtualSize = true;
			GlRenderer.virtualWidth = GameState.backgrounds[ 0 ].getWidth();
			GlRenderer.virtualHeight = GameState.backgrounds[ 0 ].getHeight();
			GlRenderer.needsReset = true;
			// In the alternate layout, map offsets are divided by 1.25, so a mapOffsetX of 50
			// shifts the image by 40 px.
			int wx = ( int )( GameState.mapOffsetX / 1.25F );
			int wy = ( int )( GameState.mapOffsetY / 1.25F );
			g.drawImage( GameState.backgrounds[ 0 ], -wx, wy << 1, 20 );
			MonetizationHelper.disableVirtualSize();
			if ( !pauseMenuOpen )
			{
				// The alternate layout frames the play area only while the pause menu is closed.
				LevelMap.drawFrame( g, 6, 127, 1234, 710 );
			}
		}
		else
		{
			if ( GameConfig.layoutValue22 == 12 && GameState.screenHeight < 600 )
			{
				LevelMap.drawLayer( g, 0, -GameState.mapOffsetX, GameState.mapOffsetY << 1 );
			}
			else
			{
				LevelMap.drawLayer( g, 0, -GameState.mapOffsetX, 0 );
			}
			// Layout 11 with the PROZVUK setting at 1 skips the overlay while the pause menu is
			// open.
			if ( GameConfig.layoutValue22 != 11 || ResourcesCache.getInt( "PROZVUK", 0 ) != 1 || !pauseMenuOpen )
			{
				if ( GameState.currentScreen == 1 )
				{
					LevelMap.drawSprite( g, 48, 0, 0, 0 );
				}
				else if ( GameState.currentScreen == 2 )
				{
					LevelMap.drawSprite( g, 48, 3, 0, 0 );
				}
				else if ( GameState.currentScreen == 3 )
				{
					LevelMap.drawSprite( g, 48, 2, 0, 0 );
				}
				else if ( GameConfig.layoutValue22 == 6 || GameConfig.layoutValue22 == 11 )
				{
					if ( GameConfig.layoutValue22 == 11 && GameState.screenWidth < 800 )
					{
						LevelMap.drawSprite( g, 48, 1, 0 - ( 800 - GameState.screenWidth ), 0 );
					}
					else
					{
						LevelMap.drawSprite( g, 48, 1, 0, 0 );
					}
				}
			}
		}
		LevelMap.drawSprite( g, 9, 0, layout[ 11 ][ 0 ], layout[ 11 ][ 1 ] );
		for ( int k = 0; k < 6; k++ )
		{
			if ( buildingSlots != null && buildingSlots[ k ] != 0 )
			{
				drawBadge( g, buildingSlots[ k ] );
			}
		}
		// Slot icons add the slot number to a base frame of 20 when unlockFlags[2] is nonzero, and
		// of 15 otherwise; freemium slots 3 and 4 use the base frame alone.
		int lockFrame;
		if ( GameState.unlockFlags[ 2 ] != 0 )
		{
			lockFrame = 20;
		}
		else
		{
			lockFrame = 15;
		}
		for ( int k = 0; k < 5; k++ )
		{
			int localX1 = GameConfig.slotWidth * k;
			LevelMap.drawSprite( g, 14, k, localX1, 0 );
			if ( k >= 3 && GameState.freemium )
			{
				LevelMap.drawSprite( g, 14, lockFrame + 0, localX1, 0 );
			}
			else
			{
				LevelMap.drawSprite( g, 14, k + lockFrame, localX1, 0 );
			}
		}
	}

	/**
	 * Layout 6 always draws a single fixed row. Otherwise quest index sits index + 1 slot widths
	 * from the right edge at the given y, and its numbers are hidden while [4] equals -10, the
	 * target y given to a completed quest.
	 */
	private void drawQuestRow( Graphics g, int index, int y )
	{
		if ( GameConfig.layoutValue22 == 6 )
		{
			int localX1 = GameState.screenWidth - 87;
			LevelMap.drawSprite( g, 32, 0, localX1, 16 );
			LevelMap.drawSprite( g, 11, quests[ index ][ 0 ], localX1 + 2, 12 );
			GameState.fonts[ 2 ].draw( g, formatCount( quests[ index ][ 2 ], 1000 ) + "/" + formatCount( quests[ index ][ 1 ], 1000 ), GameState.screenWidth - 2, 21, 24 );
		}
		else
		{
			int localX1 = GameState.screenWidth - ( index + 1 ) * GameConfig.goalSlotWidth - 1;
			LevelMap.drawSprite( g, 32, 0, localX1, y );
			LevelMap.drawSprite( g, 11, quests[ index ][ 0 ], GameConfig.goalSlotIconX + localX1, y );
			if ( quests[ index ][ 4 ] != -10 )
			{
				GameState.fonts[ GameConfig.goalFont ].draw( g, formatCount( quests[ index ][ 2 ], 1000 ), localX1 + GameConfig.questCountX, y + GameConfig.questCountY, 20 );
				GameState.fonts[ GameConfig.goalFont ].draw( g, "/" + formatCount( quests[ index ][ 1 ], 1000 ), localX1 + GameConfig.questTotalX, y + GameConfig.questTotalY, 24 );
			}
		}
	}

	/**
	 * Draws the dialog for dialogId, with title and message strings looked up by id; ids 3 and 7
	 * show the error text er + OnlineBoard.lastError. Ids 1, 2, 6, 8 and 9 get two buttons (200
	 * right, 201 left); the rest get a single screen-centred OK that reports 201. textLineCount is
	 * overwritten with the message's line count.
	 */
	public void drawDialog( Graphics g, int dialogId )
	{
		int w;
		if ( GameConfig.layoutValue22 == 2 )
		{
			w = GameConfig.goalsWidth;
		}
		else
		{
			w = GameConfig.dialogWidth;
		}
		int h;
		if ( GameConfig.layoutValue22 == 2 )
		{
			h = GameConfig.goalsWidth;
		}
		else
		{
			h = GameConfig.dialogHeight;
		}
		String title = null;
		if ( dialogId == 6 )
		{
			title = ResourcesCache.lookup( "T48" );
		}
		else if ( dialogId == 8 )
		{
			title = ResourcesCache.lookup( "ONLINE" );
		}
		else if ( dialogId != 9 )
		{
			title = ResourcesCache.lookup( "M8" );
		}
		int[] panel = LevelMap.drawPanel( g, w, h, title, 35, 0, false );
		int px = panel[ 0 ];
		int py = panel[ 1 ];
		String msg = " ";
		if ( dialogId == 1 )
		{
			String template;
			if ( ResourcesCache.flagK )
			{
				if ( AppCtrl.smsEnabled )
				{
					template = ResourcesCache.lookup( "GTSQ" );
				}
				else
				{
					template = ResourcesCache.lookup( "SCR_SMS_QWE" );
				}
			}
			else
			{
				template = ResourcesCache.lookup( "GTSQ" );
			}
			// In the id 1 template, %ss% becomes the current player's name when priceMode is 1 and
			// the price text otherwise, and %pr% becomes SCR_SMS_PR.
			int pos = template.indexOf( "%ss%" );
			if ( pos != -1 )
			{
				if ( GameState.priceMode == 1 )
				{
					template = template.substring( 0, pos ) + GameState.players[ GameState.playerIndex ].name + template.substring( pos + "%ss%".length() );
				}
				else
				{
					template = template.substring( 0, pos ) + GameState.priceText + template.substring( pos + "%ss%".length() );
				}
			}
			int pricePos = template.indexOf( "%pr%" );
			msg = pricePos != -1
					? template.substring( 0, pricePos ) + ResourcesCache.lookup( "SCR_SMS_PR" ) + template.substring( pricePos + "%pr%".length() ) : template;
		}
		else if ( dialogId == 2 )
		{
			msg = ResourcesCache.lookup( "VIPREG" );
		}
		else if ( dialogId != 3 && dialogId != 7 )
		{
			if ( dialogId == 4 )
			{
				msg = ResourcesCache.lookup( "sms_ok" );
			}
			else if ( dialogId == 5 )
			{
				msg = ResourcesCache.lookup( "sms_fail" );
			}
			else if ( dialogId == 6 )
			{
				msg = ResourcesCache.lookup( "T170" );
			}
			else if ( dialogId == 8 )
			{
				msg = ResourcesCache.lookup( "XSIP" );
			}
			else if ( dialogId == 9 )
			{
				msg = ResourcesCache.lookup( "FREE14" ) + "^^" + ResourcesCache.lookup( "T119" );
			}
		}
		else
		{
			msg = ResourcesCache.lookup( "er" + OnlineBoard.lastError );
		}
		textLineCount = LevelMap.drawWrappedText( g, msg, GameConfig.layoutValue22 == 2 ? 1 : 0, px + ( w >> 1 ), py + GameConfig.dialogTop, 17, w - GameConfig.dialogTop, 0 );
		if ( dialogId != 1 && dialogId != 2 && dialogId != 6 && dialogId != 8 && dialogId != 9 )
		{
			leftButtonRect = new int[] { GameState.screenWidth - GameConfig.buttonWidth >> 1, h + py - GameConfig.buttonBottom - ( GameConfig.buttonHeight >> 1 ), GameConfig.buttonWidth, GameConfig.buttonHeight };
			int anchor;
			if ( GameState.pressedButton == 201 )
			{
				anchor = 1;
			}
			else
			{
				anchor = 0;
			}
			anchor += 5;
			LevelMap.drawSprite( g, 37, anchor, leftButtonRect[ 0 ], leftButtonRect[ 1 ] );
			GameState.fonts[ 1 ].draw( g, ResourcesCache.lookup( "T5" ), GameConfig.buttonTextOffset + leftButtonRect[ 0 ], GameConfig.buttonLabelY + leftButtonRect[ 1 ], 17 );
		}
		else
		{
			leftButtonRect = new int[] { GameConfig.buttonMargin + px, py + h - GameConfig.buttonBottom - ( GameConfig.buttonHeight >> 1 ), GameConfig.buttonWidth, GameConfig.buttonHeight };
			rightButtonRect = new int[] { w + px - GameConfig.buttonMargin - GameConfig.buttonWidth, h + py - GameConfig.buttonBottom - ( GameConfig.buttonHeight >> 1 ), GameConfig.buttonWidth, GameConfig.buttonHeight };
			int anchor;
			if ( GameState.pressedButton == 200 )
			{
				anchor = 1;
			}
			else
			{
				anchor = 0;
			}
			anchor += 5;
			LevelMap.drawSprite( g, 37, anchor, rightButtonRect[ 0 ], rightButtonRect[ 1 ] );
			if ( GameState.pressedButton == 201 )
			{
				anchor = 1;
			}
			else
			{
				anchor = 0;
			}
			anchor += 5;
			LevelMap.drawSprite( g, 37, anchor, leftButtonRect[ 0 ], leftButtonRect[ 1 ] );
			GameState.fonts[ 1 ].draw( g, ResourcesCache.lookup( "T114" ), GameConfig.buttonTextOffset + rightButtonRect[ 0 ], GameConfig.buttonLabelY + rightButtonRect[ 1 ], 17 );
			GameState.fonts[ 1 ].draw( g, ResourcesCache.lookup( "T115" ), GameConfig.buttonTextOffset + leftButtonRect[ 0 ], GameConfig.buttonLabelY + leftButtonRect[ 1 ], 17 );
		}
	}

	/**
	 * nextInt() % 30111 lies in -30110..30110, so the sum lies in 260766..320986 and is always
	 * positive; Math.abs leaves it unchanged.
	 */
	static int randomNumber()
	{
		return Math.abs( new Random().nextInt() % 30111 + 290876 );
	}

	/**
	 * Offer panel: code 3 shows icon sheet 23 with text FREE4, and any other code shows sheet 24
	 * with FREE5; the icon animates with pausedFrameCount. The T119 line is added when there is no
	 * store link, the game is not offline and SMS is off. The two wide buttons report 200 and 201.
	 */
	public void drawAchievementBanner( Graphics g, int code )
	{
		int w = GameConfig.shopWidth;
		int h = GameConfig.shopHeight;
		int[] panel = LevelMap.drawPanel( g, w, h, null, 35, 0, false );
		int px = panel[ 0 ];
		int py = panel[ 1 ];
		int icon;
		if ( code == 3 )
		{
			icon = 23;
		}
		else
		{
			icon = 24;
		}
		int[] frameSize = LevelMap.frameSize( 37, 4 );
		int[] iconSize = LevelMap.frameSize( icon, 2 );
		LevelMap.drawSprite( g, 37, 4, ( w >> 1 ) + px - ( frameSize[ 0 ] >> 1 ), GameConfig.dialogTop + py );
		int halfIcon = iconSize[ 0 ] >> 1;
		int iconDrop = frameSize[ 1 ] - iconSize[ 1 ] >> 1;
		LevelMap.drawSprite( g, icon, 1, ( w >> 1 ) + px - halfIcon, GameConfig.dialogTop + py + iconDrop );
		LevelMap.drawSprite( g, icon, ( pausedFrameCount % 8 >> 1 ) + 2, ( w >> 1 ) + px - halfIcon, iconDrop + ( GameConfig.dialogTop + py ) );
		String msg = ResourcesCache.lookup( new StringBuilder().append( "FREE" ).append( code == 3 ? "4" : "5" ).toString() );
		int textTop = frameSize[ 1 ] + ( iconSize[ 1 ] >> 1 );
		// The message's line count plus two, times the font's line pitch, places T119 below the
		// message.
		int textHeight = ( LevelMap.drawWrappedText( g, msg, 0, px + ( w >> 1 ), GameConfig.dialogTop + py + textTop, 17, w - GameConfig.dialogTop, 0 ) + 2 ) * ( GameState.fonts[ 0 ].getHeight() + GameState.fonts[ 0 ].spacing );
		if ( GameState.storeLink == null && !GameState.offlineMode && !AppCtrl.smsEnabled )
		{
			LevelMap.drawWrappedText( g, ResourcesCache.lookup( "T119" ), 3, ( w >> 1 ) + px, textTop + ( GameConfig.dialogTop + py ) + textHeight, 17, w - GameConfig.dialogTop, 0 );
		}
		leftButtonRect = new int[] { GameConfig.buttonMargin + px, py + h - GameConfig.buttonBottom - ( GameConfig.buttonHeight >> 1 ), GameConfig.wideButtonWidth, GameConfig.buttonHeight };
		rightButtonRect = new int[] { w + px - GameConfig.buttonMargin - GameConfig.wideButtonWidth, h + py - GameConfig.buttonBottom - ( GameConfig.buttonHeight >> 1 ), GameConfig.wideButtonWidth, GameConfig.buttonHeight };
		int anchor;
		if ( GameState.pressedButton == 200 )
		{
			anchor = 1;
		}
		else
		{
			anchor = 0;
		}
		anchor += 7;
		LevelMap.drawSprite( g, 37, anchor, rightButtonRect[ 0 ], rightButtonRect[ 1 ] );
		if ( GameState.pressedButton == 201 )
		{
			anchor = 1;
		}
		else
		{
			anchor = 0;
		}
		anchor += 7;
		LevelMap.drawSprite( g, 37, anchor, leftButtonRect[ 0 ], leftButtonRect[ 1 ] );
		GameState.fonts[ 1 ].draw( g, ResourcesCache.lookup( "T114" ), ( GameConfig.wideButtonWidth >> 1 ) + rightButtonRect[ 0 ], GameConfig.buttonLabelY + rightButtonRect[ 1 ], 17 );
		GameState.fonts[ 1 ].draw( g, ResourcesCache.lookup( "T115" ), ( GameConfig.wideButtonWidth >> 1 ) + leftButtonRect[ 0 ], GameConfig.buttonLabelY + leftButtonRect[ 1 ], 17 );
	}

	/**
	 * Starts the banner cycle when ads are enabled and AdBanner2 is ready. The timer keeps its
	 * phase across calls: it picks a random phase only the first time and wraps to 0 past the
	 * cycle end. The banner shows now only if the phase is in the visible part; otherwise
	 * tickBanner shows it when the cycle wraps.
	 */
	public static void showAdBanner()
	{
		if ( GameState.adsEnabled && AdBanner2.ready )
		{
			GameState.adRequested = true;
			if ( bannerTimer == -1 )
			{
				bannerTimer = GameState.randomInt( bannerShowTicks + bannerHideTicks );
			}
			if ( bannerTimer > bannerShowTicks + bannerHideTicks )
			{
				bannerTimer = 0;
			}
			bannerShown = true;
			if ( bannerTimer < bannerShowTicks )
			{
				bannerVisible = true;
				AdBanner2.show();
				// The image centre sits 5 px in from the right edge and just below the AdBanner2
				// strip. In the alternate layout, the strip height is scaled to a 752-px-high
				// screen, so 50 px on a 1504-px device counts as 25.
				bannerX = GameState.screenWidth - ( GameState.bannerImage.getWidth() >> 1 ) - 5;
				bannerY = AdBanner2.bannerHeight() + ( GameState.bannerImage.getHeight() >> 1 ) + 5;
				if ( GameConfig.useAlternateLayout )
				{
					bannerY = AdBanner2.bannerHeight() * 752 / AppCtrl.deviceHeight + ( GameState.bannerImage.getHeight() >> 1 ) + 10;
				}
				if ( bannerRect == null )
				{
					bannerRect = new int[] { bannerX - ( GameState.bannerImage.getWidth() >> 1 ) - 10, bannerY - ( GameState.bannerImage.getHeight() >> 1 ) - 10, GameState.bannerImage.getWidth() + 10,
							GameState.bannerImage.getHeight() + 10 };
				}
			}
		}
	}

	/**
	 * Hides the banner only if a cycle is running, and always stops the cycle.
	 */
	public static void hideAdBanner()
	{
		if ( bannerShown )
		{
			bannerVisible = false;
			AdBanner2.hide();
		}
		bannerShown = false;
	}

	// the banner is visible for bannerShowTicks, then hidden for bannerHideTicks
	private static void tickBanner()
	{
		// With show 100 and hide 150, timer 101 hides the banner and 251 wraps it to 0 and shows
		// it again, provided ads are still enabled and ready. Otherwise the timer keeps counting
		// and the banner stays hidden.
		if ( bannerShown )
		{
			bannerTimer++;
			if ( bannerTimer > bannerShowTicks + bannerHideTicks && GameState.adsEnabled && AdBanner2.ready )
			{
				GameState.adRequested = true;
				bannerTimer = 0;
				bannerVisible = true;
				AdBanner2.show();
				bannerX = GameState.screenWidth - ( GameState.bannerImage.getWidth() >> 1 ) - 5;
				bannerY = AdBanner2.bannerHeight() + ( GameState.bannerImage.getHeight() >> 1 ) + 5;
				if ( GameConfig.useAlternateLayout )
				{
					bannerY = AdBanner2.bannerHeight() * 752 / AppCtrl.deviceHeight + ( GameState.bannerImage.getHeight() >> 1 ) + 10;
				}
				if ( bannerRect == null )
				{
					bannerRect = new int[] { bannerX - ( GameState.bannerImage.getWidth() >> 1 ) - 10, bannerY - ( GameState.bannerImage.getHeight() >> 1 ) - 10, GameState.bannerImage.getWidth() + 10,
							GameState.bannerImage.getHeight() + 10 };
				}
			}
			else if ( bannerTimer > bannerShowTicks )
			{
				bannerVisible = false;
				AdBanner2.hide();
			}
		}
	}
}
