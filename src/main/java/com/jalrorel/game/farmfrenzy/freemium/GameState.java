package com.jalrorel.game.farmfrenzy.freemium;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.AppCtrl;

/**
 * The game's main canvas: the midlet shows it, and its own thread runs the state machine. mode 2
 * loads with a progress bar, mode 0 shows the menus that LevelMap.drawScreen draws from the level
 * data (screenState 0 main menu, 1 online scores, 3 help, 6 settings, 10 the store), mode 3 the level choice,
 * and mode 1 a level played through GameBoard (screenState 4 while playing, 2, 7 or 8 for the
 * results). Nearly all state is static, as its callers read it; the screen size and mode are
 * BaseCanvas's.
 */
public class GameState extends BaseCanvas implements Runnable {

    // ---- screen and layout ----
    public static int displayWidth = 640;
    public static int mapOffsetX;
    public static int mapOffsetY;
    public static int orientation;
    public static int pendingX = -1;
    public static int pendingY = -1;
    public static boolean dirty;
    public static int clipX;
    public static int clipY;
    public static int clipWidth = 640;
    public static int clipHeight = 360;
    public static boolean clipping;
    public static boolean USE_CACH_BACK;
    public static boolean flatPanel;
    public static boolean compactDigits;
    public static boolean showMarkers;

    // ---- state machine ----
    public static int screenState;
    public static int levelKind;
    public static int currentScreen;
    public static int infoMode = 13;
    public static int playStateOffset;
    public static int frameCounter;
    public static boolean gameRunning;
    public static boolean altPauseMenu;
    public static boolean isExiting;
    public static boolean isClosed;
    public static boolean awaitingInput;
    public static boolean aborted;
    public static boolean isGameOver;
    public static boolean initialized2;
    public static boolean tokenStoreOpen;

    // ---- menus ----
    public static int pressedButton = -1;
    public static int highlightIndex = -1;
    public static int[] frameIds;
    public static int[] itemStates = new int[6];
    public static boolean hideMainMenu;
    public static boolean flagSet;
    public static boolean isRegistering;
    public static boolean optionEnabled = true;
    public static boolean secondSettingAvailable;
    public static boolean rewardShown;
    public static boolean busy;
    public static boolean dialogOpen;
    public static int toggleState;
    public static int leftButtonSet;
    public static int rightButtonSet;
    public static int scoreMode;
    public static int[] badgeRect = new int[3];
    public static String[] onlineMessages;
    public static int languageCount;
    public static int playerIndex;
    public static ProductInfo[] players;

    // ---- level play ----
    public static int[][] hintPoints;
    public static int[] hintsShown = new int[32];
    public static int[] achievementsDone = new int[18];
    public static int[] levelResults = new int[48];
    public static int[] achievementCounters = new int[16];
    public static int[] bonusFlags = new int[8];
    public static int[] unlockFlags = new int[4];
    public static int[][] progressPairs = { { 0, 1 }, { 0, 1 }, { 0, 1 } };
    public static int coins2;
    public static int lastSlot = -1;
    public static boolean dialogShown;
    public static int dialogType;
    public static boolean offerShown;
    public static int offerType;
    public static int priceMode;
    public static String priceText = "";
    public static Object storeLink;
    public static boolean offlineMode = true;
    public static boolean adRequested;
    public static boolean adsEnabled;
    public static boolean freemium;

    // ---- products, purchases and rewards ----
    public static int[] levelData = new int[14];
    public static int[] dataIndexes = new int[3];
    public static int[] menuOptionValues = { 500, 1500, 5000 };
    public static int[] levelScoreSteps = { 3, 3, 3 };
    /** The store's products by index (PurchaseQueueRunner's cases); 11 to 13 are coin packs. */
    public static String[] freeGoodsKeys = AmazonAppstorePurchaser.freeGoodsSkus;
    private static final int[] CONSUMABLE = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1 };
    public static int[] productPrices = new int[3];
    public static int selectedProduct;
    public static int coinDebt;
    public static int confirmOption;
    public static boolean buyPending;
    public static int lastOffersCount = -1;
    public static Object authMarker;
    public static final Vector pendingQueue = new Vector();

    // ---- settings, strings, fonts, images, sound ----
    public static int[] settings = { 1, 0, 0, 0, 0, 0, 0, 0 };
    public static BitmapFont[] fonts = new BitmapFont[5];
    public static boolean nameAltFlag = true;
    public static StringBuffer charTable = new StringBuffer(" !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[]_abcdefghijklmnopqrstuvwxyz");
    public static Object keyBytes = new byte[] { 103, 115, 99 };
    public static Object counters = "0";
    public static GameImage[] activeCells = new GameImage[10];
    public static GameImage[] backgrounds;
    public static GameImage bigBackground;
    public static GameImage bannerImage;
    public static GameImage bannerImagePressed;
    public static GameImage logoImage;
    public static GameImage lockImage;
    public static GameImage softKeyImage;
    public static GameImage busyIcon;
    public static GameImage busyImage;
    public static MediaPlayer musicPlayer;
    public static MediaPlayer audio;
    public static int clickSound = 1;

    // ---- members the monetization bridge (the other copy's names) reads ----
    public static int columnIndex = -1;
    public static int dialogHeight = -1;
    public static boolean exitRequested;
    public static boolean quitRequested;
    public static int noticeTimer;
    public static int noticeKind;
    public static boolean busyNotice;
    public static boolean overlayOpen;
    public static int overlayScreen = -1;
    public static boolean drawExtra;
    public static boolean autoPlay;
    public static boolean connected;
    public static boolean onlineReady;
    public static boolean adFree;
    public static boolean adState;
    public static boolean translated;
    public static boolean farmReady;
    public static int difficultyLevel = 1;
    public static com.jalrorel.a.a.a.a_2 adManager;
    public static int cameraIndex;
    public static int cursorX;
    public static int cursorY;
    public static int menuLeft;
    public static int menuTop;
    public static int footerY;
    public static int footerHeight;
    public static int bonusType = -1;
    public static boolean bonusActive;
    public static int[] resultData = new int[3];
    public static boolean resultDialogOpen;
    public static boolean detailOpen;
    public static boolean detailView;
    public static boolean selectionActive;
    public static Object extraData;
    public static Object popupData;
    public static Object bannerData;
    public static int bannerIndex = -1;
    public static int activeSlot = -1;
    public static int hoverIndex = -1;
    public static int bossIndex = -1;
    public static boolean panelShown;
    public static boolean mapDialogShown;
    public static boolean hintShown;
    public static boolean busy2;
    public static int lastKey2;
    public static int keyCount;
    public static int savedLevelX;
    public static int savedLevelY;

    /** The BACK key code the layer hands to MonetizationHelper.setLastKey. */
    static final int KEY_BACK = 1048560;
    /** Buttons of the menu sets, by part index. */
    private static final int MAIN_PLAY = 0, MAIN_SETTINGS = 1, MAIN_INFO = 2, MAIN_SCORES = 3, MAIN_EXIT = 4, MAIN_STORE = 5;
    private static final int STORE_FREE_COINS = 3, STORE_AD = 4, STORE_OTHER_PAYMENT = 5, STORE_BACK = 6;
    private static final int SET_LANGUAGE = 0, SET_MUSIC = 1, SET_VIBRATION = 2, SET_SOUND = 3, SET_BACK = 4;
    private static final int LOAD_STEPS = 6;

    private static final Random random = new Random();

    // ---- instance ----
    public GameBoard level;
    public GameImage backgroundCache;
    public byte inputActive;
    public int keyCode;
    public int boardIndex;
    public int awardProgress;
    public int pendingChoice = -1;
    public int dialogSlot = -1;
    public Object activeWidget;
    public Object cachedRoutes;
    /** The level played last, and the level definitions from the strings ("LVL<n>"). */
    public int levelIndex;
    public int levelCount;
    private int loadStep;
    private final Vector pendingAchievements = new Vector();
    private int bannerTimer;
    private int shownMode = -1;
    private int shownState = -1;
    private boolean downInMenu;
    private Thread thread;
    private volatile boolean paused;

    public GameState(gameMIDlet m) {
    }

    // =====================================================================================
    // Loop, loading, lifecycle
    // =====================================================================================

    /** Starts (or resumes) the game thread; the first run loads the game data step by step. */
    public void prepareLoad() {
        paused = false;
        if (thread == null) {
            thread = new Thread(this, "game");
            thread.start();
        }
    }

    public void pauseGame() {
        paused = true;
        if (level != null && mode == 1 && level.endCountdown == -1 && !level.pauseMenuOpen) {
            // leaving the app mid-level opens the pause menu, as BACK does
            level.pauseMenuOpen = true;
            level.setReplayMode(true);
            gameRunning = false;
        }
        pauseSounds();
        refreshData();
    }

    public void run() {
        while (!isExiting) {
            long start = System.currentTimeMillis();
            if (!paused) {
                tick();
                repaint();
            }
            long left = 50L - (System.currentTimeMillis() - start);
            sleepMillis(left > 5L ? left : 5L);
        }
    }

    /**
     * One frame of game logic: loading, queued input, the level and the achievement banner. The
     * layer draws and hands in touches on its own threads, so these run under the canvas' lock.
     */
    public synchronized void tick() {
        frameCounter++;
        if (mode == 2) {
            loadNext();
            return;
        }
        if (keyCode != 0) {
            int code = keyCode;
            keyCode = 0;
            MonetizationHelper.handleKey(code);
        }
        if (quitRequested) {
            quitRequested = false;
            stopGame();
            MonetizationHelper.finishApp();
            return;
        }
        // store results are applied one at a time, off the game thread
        if (!initialized2 && pendingQueue.size() > 0) {
            initialized2 = true;
            new Thread(new PurchaseQueueRunner()).start();
        }
        if (coinDebt != 0) {
            // the coins that packs and offers credited become the player's coins, shown as the total on a level's result
            int owed = coinDebt;
            coinDebt -= owed;
            coins2 += owed;
            saveMainData();
        }
        if (noticeTimer > 0 && --noticeTimer == 0) {
            exitRequested = false;
        }
        if (mode == 1 && level != null) {
            level.update();
        }
        if (mode == 0 && screenState == 0) {
            // the main menu's items come in one after another: states 1 to 3 animate, 4 is shown
            for (int k = 0; k < itemStates.length; k++) {
                if (itemStates[k] < 4) {
                    itemStates[k]++;
                    break;
                }
            }
        }
        if (mode != shownMode || screenState != shownState) {
            // the banner follows the screen: shown on the main menu when there is room for it
            shownMode = mode;
            shownState = screenState;
            MonetizationHelper.updateAdVisibility();
        }
        if (offerShown) {
            if (--bannerTimer <= 0) {
                offerShown = false;
            }
        } else if (pendingAchievements.size() > 0) {
            offerType = ((Integer)pendingAchievements.elementAt(0)).intValue();
            pendingAchievements.removeElementAt(0);
            achievementsDone[offerType] = 1;
            offerShown = true;
            bannerTimer = 60;
            saveMainData();
        }
    }

    /** Loads one part per frame, so the progress bar moves: strings, fonts, level file, images, saves. */
    void loadNext() {
        try {
            switch (loadStep) {
            case 0:
                if (getWidth() > 0 && getHeight() > 0) {
                    screenWidth = getWidth();
                    screenHeight = getHeight();
                }
                displayWidth = screenWidth;
                clipWidth = screenWidth;
                clipHeight = screenHeight;
                GameConfig.applyScreenLayout();
                initCounters();
                readLanguages();
                break;
            case 1:
                if (FreemiumMarket.getInstance().setupBilling(freeGoodsKeys, CONSUMABLE)) {
                    // the market is set up: the payments SDK follows the game's resume and pause from here
                    authMarker = FreemiumMarket.getInstance();
                    FreemiumMarket.getInstance().onResume();
                }
                // the Amazon store's builds (setting AMAZON) buy through Amazon
                dialogOpen = ResourcesCache.getBoolean("AMAZON", false);
                if (dialogOpen) {
                    MonetizationHelper.initAmazon();
                }
                // the freemium edition: with a market, the last two pets are sold in it
                freemium = ResourcesCache.getInt("MT3", 0) != 0;
                MonetizationHelper.initAds();
                // with the ads on, the levels show the banner; the exit then ends its loop (isGameOver
                // is the flag gameMIDlet.destroyApp reads for it, the other copy's admobEnabled)
                if (adsEnabled) {
                    isGameOver = AdBanner2.ready = true;
                }
                MonetizationHelper.initTkn();
                tokenStoreOpen = true;
                loadMainData();
                loadSavedRequests();
                loadLanguage(playerIndex);
                break;
            case 2:
                MonetizationHelper.loadFrames();
                MonetizationHelper.initLoader();
                // the Vibration setting is offered when the device has a vibrator
                secondSettingAvailable = ((Vibrator)AppCtrl.activity.getSystemService("vibrator")).hasVibrator();
                break;
            case 3:
                LevelMap.loadLevel("/m.l", 0);
                break;
            case 4:
                LevelMap.loadImages();
                lockImage = GameImage.loadFile("/img/lock.png");
                // the promo icon the levels show beside the banner, and pressed
                bannerImage = GameImage.loadFile("/img/ad.png");
                bannerImagePressed = GameImage.loadFile("/img/ad_p.png");
                // the corner icons of the info screens (LevelMap.drawCornerIcon): the help screen's opens the news
                softKeyImage = GameImage.loadFile("/img/softkey.png");
                ResourcesCache.loadedFlag = true;
                break;
            default:
                levelCount = 0;
                while (ResourcesCache.strings.get("LVL" + levelCount) != null) {
                    levelCount++;
                }
                mode = 0;
                // the game is ready: the publisher's online-services client is made for it
                farmReady = true;
                MonetizationHelper.createServiceClient();
                // the activity's saved state first, then a level left in play, else the main menu
                if (!MonetizationHelper.restoreState() && !loadLevel()) {
                    onStateChange(0);
                }
                break;
            }
        } catch (Exception e) {
            debugLog("load step " + loadStep + ": " + e);
        }
        loadStep++;
    }

    private void drawLoading(Graphics g) {
        g.setColor(0x1b3a1b);
        g.fillRect(0, 0, screenWidth, screenHeight);
        int w = screenWidth >> 1;
        int x = screenWidth - w >> 1;
        int y = screenHeight >> 1;
        g.setColor(0x405040);
        g.fillRect(x, y, w, 12);
        g.setColor(0xf0d020);
        g.fillRect(x, y, w * Math.min(loadStep, LOAD_STEPS) / LOAD_STEPS, 12);
    }

    public static void initCounters() {
        for (int k = 0; k < achievementCounters.length; k++) {
            achievementCounters[k] = 0;
        }
        for (int k = 0; k < fonts.length; k++) {
            fonts[k] = new BitmapFont();
        }
    }

    /** Stops the loop and stores the progress once, for an exit. */
    public static void stopGame() {
        saveMainData();
        isClosed = true;
    }

    // =====================================================================================
    // Drawing
    // =====================================================================================

    public synchronized void renderOverlay(Graphics g) {
        if (mode == 2) {
            drawLoading(g);
            return;
        }
        g.setClipRect(0, 0, screenWidth, screenHeight);
        GameBoard board = level;
        if (mode == 1 && board != null) {
            board.draw(g);
        } else if (mode == 3) {
            LevelMap.drawScreen(g, 1);
            drawLevelChoice(g);
        } else if (MonetizationHelper.isOnlineMenuOpen()) {
            // the online client's menu is drawn over a reduced screen
            LevelMap.drawOnlineMenu(g);
        } else if (screenState == 1) {
            // the scores board: the rows OnlineBoard holds, or its error
            infoMode = 12;
            LevelMap.drawInfoScreen(g);
        } else if (screenState == 3) {
            infoMode = 13;
            LevelMap.drawInfoScreen(g);
        } else if (screenState == 6) {
            LevelMap.drawScreen(g, 2);
        } else if (screenState == 10) {
            // the store: its coin packs (products 11 to 13) are labelled with their coins
            LevelMap.drawScreen(g, 10);
            int[][] packs = LevelMap.spritePoints(frameIds[0], 0, 0, 0);
            for (int k = 0; k < 3; k++) {
                fonts[0].draw(g, "" + menuOptionValues[k], packs[k][0] + 80, packs[k][1] + 20, 17);
            }
        } else {
            LevelMap.drawScreen(g, 0);
            // the main menu's records hold five labels; the store button's is drawn here
            int[] store = LevelMap.spritePoints(50, 0, 0, 0)[MAIN_STORE];
            fonts[1].draw(g, ResourcesCache.lookup("T205"), store[0] + 75, store[1] + 10, 17);
        }
        if (hideMainMenu && columnIndex != -1) {
            drawQuestion(g);
        }
        if (exitRequested && noticeTimer > 0) {
            // a short notice: no ad ready (kind 1), no offers (2), the store not available (3)
            int[] at = LevelMap.drawPanel(g, 320, 100, "", 35, 0, false);
            LevelMap.drawWrappedText(g, ResourcesCache.lookup("N" + noticeKind), 1, screenWidth >> 1, at[1] + 30, 17, 280, -1);
        }
    }

    /** The question of a menu dialog (columnIndex), with a Yes half and a No half. */
    private void drawQuestion(Graphics g) {
        int[] at = LevelMap.drawPanel(g, 320, 150, "", 35, 0, false);
        LevelMap.drawWrappedText(g, ResourcesCache.lookup("Q" + columnIndex), 1, screenWidth >> 1, at[1] + 20, 17, 280, -1);
        fonts[1].draw(g, ResourcesCache.lookup("T115"), at[0] + 80, at[1] + 110, 17);
        fonts[1].draw(g, ResourcesCache.lookup("T114"), at[0] + 240, at[1] + 110, 17);
    }

    /** Numbers the level tiles of the choice screen and marks each with its medal or its lock. */
    private void drawLevelChoice(Graphics g) {
        int[][] tiles = LevelMap.spritePoints(frameIds[0], 0, 0, 0);
        for (int k = 0; k < tiles.length - 1 && k < levelCount; k++) {
            fonts[0].draw(g, "" + (k + 1), tiles[k][0] + 8, tiles[k][1] + 8, 20);
            if (!isLevelOpen(k)) {
                g.drawImage(lockImage, tiles[k][0] + 40, tiles[k][1] + 40, 3);
            } else if (levelResults[k] > 0) {
                LevelMap.drawSprite(g, 37, 10 + levelResults[k], tiles[k][0] + 4, tiles[k][1] + 48);
            }
        }
    }

    public static void drawScaledSprite(Graphics g, int set) {
        drawScaledSpriteExcept(g, set, -1);
    }

    /** Draws frame 0 of a set at the origin in scaled mode, leaving out one part (-1 for none). */
    public static void drawScaledSpriteExcept(Graphics g, int set, int skipPart) {
        MonetizationHelper.enableVirtualSize();
        if (skipPart < 0) {
            LevelMap.drawSprite(g, set, 0, 0, 0);
        } else {
            LevelMap.drawSpritesExcept(g, set, 0, 0, 0, skipPart);
        }
        MonetizationHelper.disableVirtualSize();
    }

    public static void drawDebugInfo(Graphics g) {
        g.setColor(0xffffff);
        g.drawString("m" + mode + " s" + screenState + " f" + frameCounter, 2, 2, 20);
    }

    /** The clip that BitmapFont narrows to one glyph cell ... */
    public static void intersectClipRect(int x, int y, int width, int height) {
        int right = Math.min(clipX + clipWidth, x + width);
        int bottom = Math.min(clipY + clipHeight, y + height);
        clipX = Math.max(clipX, x);
        clipY = Math.max(clipY, y);
        clipWidth = Math.max(0, right - clipX);
        clipHeight = Math.max(0, bottom - clipY);
    }

    /** ... and puts back afterwards. */
    public static void setClipRect(int x, int y, int width, int height) {
        clipX = x;
        clipY = y;
        clipWidth = width;
        clipHeight = height;
    }

    /** The arrow of a hint bobs four pixels along its direction (frame 0 points down, 1 up). */
    public static int[] arrowOffset(int frame, int direction) {
        int bob = (frame >> 1) % 4;
        return new int[] { 0, direction == 0 ? bob : -bob };
    }

    /**
     * A hint box of width x height for the point (x, y): above it when there is room, else below.
     * Gives the box's corner, the arrow frame (0 down, 1 up) and the arrow's point; the caller
     * clamps the box to the screen.
     */
    public int[] hintBox(int x, int y, int width, int height) {
        int direction = y - height - 20 >= 0 ? 0 : 1;
        int top = direction == 0 ? y - height - 20 : y + 20;
        return new int[] { x - (width >> 1), top, direction, x - 8, direction == 0 ? y - 20 : y };
    }

    // =====================================================================================
    // Input
    // =====================================================================================

    public synchronized void pointerPressed(int x, int y) {
        inputActive = 1;
        downInMenu = mode != 1;
        if (mode == 1 && level != null) {
            // the touch itself reaches the level once, on release (GameBoard.onTouch)
            level.dragging = false;
        }
    }

    public synchronized void pointerDragged(int x, int y) {
        if (mode == 1 && level != null) {
            level.dragging = true;
        }
    }

    public synchronized void pointerReleased(int x, int y) {
        inputActive = 0;
        if (mode == 2) {
            return;
        }
        if (mode == 1 && level != null) {
            levelTouch(x, y);
        } else if (downInMenu) {
            menuTouch(x, y);
        }
    }

    private void menuTouch(int x, int y) {
        if (hideMainMenu && columnIndex != -1) {
            // Yes on the left half answers as a second BACK does, No closes the dialog
            if (x < screenWidth >> 1) {
                MonetizationHelper.handleKey(KEY_BACK);
            } else {
                hideMainMenu = false;
                columnIndex = -1;
            }
            return;
        }
        if (frameIds == null) {
            // nothing is on the screen yet
            return;
        }
        int button = LevelMap.findSprite(frameIds[0], x, y);
        pressedButton = -1;
        highlightIndex = -1;
        if (mode == 3) {
            if (button == -1) {
                return;
            }
            int[][] tiles = LevelMap.spritePoints(frameIds[0], 0, 0, 0);
            if (button == tiles.length - 1) {
                onStateChange(0);
            } else if (button < levelCount && isLevelOpen(button)) {
                startLevel(button, false);
            }
        } else if (screenState == 0) {
            if (button == MAIN_PLAY) {
                mode = 3;
            } else if (button == MAIN_SETTINGS) {
                onStateChange(6);
            } else if (button == MAIN_INFO) {
                onStateChange(3);
            } else if (button == MAIN_SCORES) {
                onStateChange(1);
                // the scores come through the online-services client; offline, the board shows error 1
                OnlineBoard.errorCode = isReady() && MonetizationHelper.isServiceReady() ? 0 : 1;
                OnlineBoard.apply();
            } else if (button == MAIN_EXIT) {
                quitRequested = true;
            } else if (button == MAIN_STORE) {
                onStateChange(10);
                FreemiumMarket.trackEvent(2, null);
            }
        } else if (screenState == 10) {
            if (button >= 0 && button < 3) {
                // a coin pack, bought through Amazon, by SMS (the iFr asset), the store or, with the toggle on, the alternative payment
                String sku = freeGoodsKeys[11 + button];
                FreemiumMarket market = FreemiumMarket.getInstance();
                if (dialogOpen) {
                    MonetizationHelper.amazonPurchase(11 + button, false);
                } else if (AppCtrl.smsEnabled) {
                    AltPurchaseHandler.startPurchase(11 + button, true);
                } else if ((toggleState == 0 ? market.startPurchase(sku) : market.startThuPurchase(sku)) != 0) {
                    showStoreNotice();
                }
            } else if (button == STORE_FREE_COINS) {
                MonetizationHelper.showOfferWall();
            } else if (button == STORE_AD) {
                MonetizationHelper.showAd();
            } else if (button == STORE_OTHER_PAYMENT) {
                toggleState = 1 - toggleState;
            } else if (button == STORE_BACK) {
                onStateChange(0);
            }
        } else if (screenState == 6) {
            if (button == SET_LANGUAGE && languageCount > 1) {
                loadLanguage((playerIndex + 1) % languageCount);
            } else if (button == SET_MUSIC) {
                settings[3] = 1 - settings[3];
            } else if (button == SET_VIBRATION && secondSettingAvailable) {
                settings[1] = 1 - settings[1];
            } else if (button == SET_SOUND) {
                settings[0] = 1 - settings[0];
                if (settings[0] == 0) {
                    pauseSounds();
                }
            } else if (button == SET_BACK) {
                onStateChange(0);
            }
            saveSettings();
        } else {
            // info and scores close with any tap; the info screen's corner icon opens the news
            if (screenState == 3 && x < GameConfig.layoutValue23 && y > screenHeight - GameConfig.layoutValue23 && AudioController.openNews()) return;
            onStateChange(0);
        }
    }

    /** Taps in a level go to the topmost open layer first, then to the board. */
    private void levelTouch(int x, int y) {
        GameBoard b = level;
        if (offerShown) {
            offerShown = false;
        } else if (b.endCountdown == 0) {
            if (b.hitTest(x, y, 1) == 0) {
                finishLevel();
            }
        } else if (dialogShown) {
            // the pets' purchase prompt: Yes buys the pet's product (7 or 8) in the store
            int hit = b.hitTest(x, y, 5);
            if (hit == 201 && FreemiumMarket.getInstance().startPurchase(freeGoodsKeys[confirmOption + 4]) != 0) {
                showStoreNotice();
            }
            if (hit != -1) {
                dialogShown = false;
                b.setReplayMode(false);
            }
        } else if (lastSlot != -1) {
            int hit = b.hitTest(x, y, 6);
            if (hit == 201) {
                ((UpgradeAction)b.objects[lastSlot]).applyUpgrade();
                lastSlot = -1;
                b.setReplayMode(false);
            } else if (hit == 200) {
                lastSlot = -1;
                b.setReplayMode(false);
            }
        } else if (b.pauseMenuOpen) {
            int row = b.hitTest(x, y, 0);
            if (row == 0) {
                resume();
            } else if (row == 1) {
                startLevel(levelIndex, false);
            } else if (row == 2) {
                settings[0] = 1 - settings[0];
                saveSettings();
            } else if (row == 3) {
                resetLevelState(true, false);
                mode = 3;
            }
        } else if (b.hintId != -1) {
            if (b.hitTest(x, y, 3) == 0) {
                b.hintId = -1;
                b.textLineCount = -1;
                b.setReplayMode(false);
            }
        } else if (b.questPanelOpen) {
            if (b.hitTest(x, y, 4) == 0) {
                b.questPanelOpen = false;
                b.setReplayMode(false);
            }
        } else if (b.goalsPanelOpen) {
            if (b.hitTest(x, y, 2) == 0) {
                // the board leaves its goals panel: play starts and the banner is asked for
                b.restartLevel();
            }
        } else {
            b.onTouch(x, y);
            if (buyPending) {
                // PetShop asks to buy a pet that the free version locks: the prompt is dialog 9
                buyPending = false;
                dialogShown = true;
                dialogType = 9;
            }
        }
    }

    private void resume() {
        level.pauseMenuOpen = false;
        level.setReplayMode(false);
        gameRunning = true;
        setScreenState(playStateOffset + 4, true);
    }

    /** A purchase the store could not start: the notice that the store is not available shows. */
    private static void showStoreNotice() {
        exitRequested = true;
        noticeTimer = 40;
        noticeKind = 3;
    }

    // =====================================================================================
    // States
    // =====================================================================================

    /** Switches to a menu screen; leaving a level stores it first. */
    public void onStateChange(int state) {
        if (level != null) {
            resetLevelState(true, false);
        }
        mode = 0;
        screenState = state;
        pressedButton = -1;
        highlightIndex = -1;
    }

    /**
     * Shows screen state: 4 + playStateOffset plays the level, 2, 7 and 8 are its results by
     * medal, the others are menu screens. reset clears the menu focus.
     */
    public static void setScreenState(int state, boolean reset) {
        screenState = state;
        if (reset) {
            pressedButton = -1;
            highlightIndex = -1;
        }
        GameState game = gameMIDlet.gameState;
        if (state == 4 + playStateOffset) {
            mode = 1;
            gameRunning = true;
        } else if (state == 2 || state == 7 || state == 8) {
            if (game != null && game.level != null) {
                game.levelEnded();
            }
        } else {
            mode = 0;
        }
    }

    /** Records a finished level: its medal, the coins, the next level unlocked. */
    private void levelEnded() {
        int[] r = level.results;
        if (r != null) {
            if (r[4] > levelResults[level.levelIndex]) {
                levelResults[level.levelIndex] = r[4];
            }
            if (r[4] > 0) {
                FreemiumMarket.trackEvent(1, "{\"level\":" + (level.levelIndex + 1) + "}");
            }
            coins2 += r[2] + r[6];
            // the level's score and its seconds go to the rewards SDK
            AppCtrl.sendTelbeVioPoints(r[9], r[1] / 1000);
        }
        deleteLevel();
        saveMainData();
    }

    private void finishLevel() {
        // an interstitial between levels, when one is ready
        MonetizationHelper.tryShowAd();
        level = null;
        backgroundCache = null;
        mode = 3;
        screenState = 0;
    }

    /** Builds the board of level index (-1 restarts the last one) from its "LVL" definition. */
    public void startLevel(int index, boolean resume) {
        if (index >= 0) {
            levelIndex = index;
        }
        int[][] def = levelDefinition(levelIndex);
        currentScreen = 0;
        hintPoints = null;
        backgroundCache = null;
        lastSlot = -1;
        dialogShown = false;
        offerShown = false;
        GameBoard.layout = null;
        level = new GameBoard(this, levelIndex, def[0], def[1], def[2]);
        Villager.setDifficulty(level.difficulty);
        mode = 1;
        screenState = 4 + playStateOffset;
        gameRunning = false;
        FreemiumMarket.trackEvent(0, null);
    }

    /** Rebuilds the level stored by the last save; false when there is none. */
    public boolean loadLevel() {
        byte[] data = readRecord("level");
        if (data == null) {
            return false;
        }
        try {
            GameBoard.pauseOnLoad = true;
            level = new GameBoard(this, data);
            Villager.setDifficulty(level.difficulty);
            levelIndex = level.levelIndex;
            mode = 1;
            return true;
        } catch (Exception e) {
            debugLog("loadLevel " + e);
            deleteLevel();
            level = null;
            return false;
        }
    }

    public void prepareNextLevel() {
        startLevel(Math.min(levelIndex + 1, levelCount - 1), false);
    }

    /** Leaves the level: stored for a later start when keep is set, dropped otherwise. */
    public void resetLevelState(boolean keep, boolean clearResults) {
        if (level != null) {
            if (keep && level.endCountdown == -1) {
                writeRecord("level", level.save());
            } else {
                deleteLevel();
            }
        }
        if (clearResults) {
            itemStates = new int[6];
        }
        level = null;
        backgroundCache = null;
        saveMainData();
    }

    /** After an orientation change: the view is laid out again around the level in play. */
    public void restartLevel() {
        backgroundCache = null;
        hintPoints = null;
    }

    public void resetSlots() {
        lastSlot = -1;
        dialogSlot = -1;
    }

    public static boolean isReady() {
        return adManager != null;
    }

    public static void clearOverlays() {
        bannerData = null;
        popupData = null;
        dialogShown = false;
        offerShown = false;
    }

    public static int findLastNonZeroIndex() {
        int last = -1;
        for (int k = 0; k < levelResults.length; k++) {
            if (levelResults[k] != 0) {
                last = k;
            }
        }
        return last;
    }

    /** Level k is open once the one before it has a result. */
    public boolean isLevelOpen(int k) {
        return k == 0 || levelResults[k - 1] != 0 || unlockFlags[0] != 0;
    }

    /** "LVL<n>: levelData | spawnTimes | params", each a comma list of ints. */
    int[][] levelDefinition(int index) {
        String[] parts = ResourcesCache.split(ResourcesCache.lookup("LVL" + index), '|');
        int[][] def = new int[3][];
        for (int k = 0; k < 3; k++) {
            String[] values = ResourcesCache.split(parts[k].trim(), ',');
            def[k] = new int[values.length];
            for (int j = 0; j < values.length; j++) {
                def[k][j] = Integer.parseInt(values[j].trim());
            }
        }
        return def;
    }

    // =====================================================================================
    // Achievements
    // =====================================================================================

    public boolean isAchievementPending(int id) {
        return pendingAchievements.contains(new Integer(id)) || offerShown && offerType == id;
    }

    public void unlockAchievement(int id) {
        if (achievementsDone[id] == 0 && !isAchievementPending(id)) {
            pendingAchievements.addElement(new Integer(id));
        }
    }

    // =====================================================================================
    // Strings and languages
    // =====================================================================================

    /** Languages from the strings: LANGS codes, LANGNAMES names, LANGNUMS numbers (ILANG). */
    static void readLanguages() {
        ResourcesCache.langCodes = ResourcesCache.split(ResourcesCache.lookupOr("LANGS", "en"), ',');
        ResourcesCache.langNames = ResourcesCache.split(ResourcesCache.lookupOr("LANGNAMES", "English"), ',');
        String[] numbers = ResourcesCache.split(ResourcesCache.lookupOr("LANGNUMS", "0"), ',');
        languageCount = ResourcesCache.langCodes.length;
        ResourcesCache.langNumbers = new int[languageCount];
        players = new ProductInfo[languageCount];
        for (int k = 0; k < languageCount; k++) {
            ResourcesCache.langNumbers[k] = Integer.parseInt(numbers[k].trim());
            players[k] = new ProductInfo();
            players[k].name = ResourcesCache.langNames[k];
        }
    }

    static void loadLanguage(int index) {
        if (index < 0 || index >= languageCount) {
            index = 0;
        }
        try {
            ResourcesCache.loadLanguageStrings("lang", index, true);
            playerIndex = index;
        } catch (Exception e) {
            debugLog("language " + index + ": " + e);
        }
        nameAltFlag = ResourcesCache.getInt("ILANG", 0) < 9;
    }

    // =====================================================================================
    // Saving
    // =====================================================================================

    private static SharedPreferences prefs() {
        return AppCtrl.activity.getSharedPreferences("gameSave", 0);
    }

    static void writeRecord(String name, byte[] data) {
        try {
            prefs().edit().putString(name, Base64.encodeToString(data, Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            debugLog("save " + name + ": " + e);
        }
    }

    static byte[] readRecord(String name) {
        try {
            String s = prefs().getString(name, null);
            return s == null ? null : Base64.decode(s, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    static void deleteLevel() {
        try {
            prefs().edit().remove("level").commit();
        } catch (Exception e) {
        }
    }

    /** Progress: coins, medals, achievements, hints, counters, products, settings, language. */
    public static void saveMainData() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(coins2);
            out.writeInt(coinDebt);
            writeInts(out, levelResults);
            writeInts(out, achievementsDone);
            writeInts(out, hintsShown);
            writeInts(out, achievementCounters);
            writeInts(out, bonusFlags);
            writeInts(out, levelData);
            writeInts(out, dataIndexes);
            writeInts(out, unlockFlags);
            writeInts(out, settings);
            out.writeByte(playerIndex);
            out.close();
            writeRecord("main", bytes.toByteArray());
        } catch (Exception e) {
            debugLog("saveMainData " + e);
        }
    }

    public static void saveSettings() {
        saveMainData();
    }

    /** Reads back what saveMainData stored; a first start keeps the defaults. */
    static void loadMainData() {
        byte[] data = readRecord("main");
        if (data == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            coins2 = in.readInt();
            coinDebt = in.readInt();
            readInts(in, levelResults);
            readInts(in, achievementsDone);
            readInts(in, hintsShown);
            readInts(in, achievementCounters);
            readInts(in, bonusFlags);
            readInts(in, levelData);
            readInts(in, dataIndexes);
            readInts(in, unlockFlags);
            readInts(in, settings);
            playerIndex = in.readByte();
        } catch (Exception e) {
            debugLog("loadMainData " + e);
        }
    }

    private static void writeInts(DataOutputStream out, int[] values) throws java.io.IOException {
        out.writeShort(values.length);
        for (int k = 0; k < values.length; k++) {
            out.writeInt(values[k]);
        }
    }

    private static void readInts(DataInputStream in, int[] values) throws java.io.IOException {
        int n = in.readShort();
        for (int k = 0; k < n; k++) {
            int v = in.readInt();
            if (k < values.length) {
                values[k] = v;
            }
        }
    }

    /** Stores the whole game: the level in play and the progress. */
    public void refreshData() {
        if (level != null && mode == 1 && level.endCountdown == -1) {
            writeRecord("level", level.save());
        }
        saveMainData();
    }

    /** Stores the progress after a store result changed it (bought coins, products, offers). */
    public static void refreshEnergy() {
        saveMainData();
    }

    public static void updateState() {
        saveMainData();
    }

    /** A card flag is either set (1) or not (0). */
    public static void normalizeCardFlags() {
        for (int k = 0; k < bonusFlags.length; k++) {
            if (bonusFlags[k] != 0) {
                bonusFlags[k] = 1;
            }
        }
        saveMainData();
    }

    /** Queues a store result for PurchaseQueueRunner. */
    public static void enqueueSave(String sku, int code, boolean fromZaltator) {
        synchronized (pendingQueue) {
            SaveEntry entry = new SaveEntry();
            entry.productId = sku;
            entry.purchased = code == 0;
            entry.bonus = fromZaltator;
            pendingQueue.addElement(entry);
            persistSavedRequests();
        }
    }

    /** Stores the queued store results that are still waiting, so a restart delivers them. */
    public static void persistSavedRequests() {
        synchronized (pendingQueue) {
            StringBuffer lines = new StringBuffer();
            for (int k = 0; k < pendingQueue.size(); k++) {
                SaveEntry entry = (SaveEntry)pendingQueue.elementAt(k);
                lines.append(entry.productId).append(',').append(entry.purchased ? 1 : 0).append(',')
                        .append(entry.bonus ? 1 : 0).append('\n');
            }
            writeRecord("queue", lines.toString().getBytes());
        }
    }

    /** Queues again what persistSavedRequests stored. */
    static void loadSavedRequests() {
        byte[] data = readRecord("queue");
        if (data == null) {
            return;
        }
        String[] lines = ResourcesCache.split(new String(data), '\n');
        synchronized (pendingQueue) {
            for (int k = 0; k < lines.length; k++) {
                String[] f = ResourcesCache.split(lines[k], ',');
                if (f.length == 3) {
                    SaveEntry entry = new SaveEntry();
                    entry.productId = f[0];
                    entry.purchased = f[1].equals("1");
                    entry.bonus = f[2].equals("1");
                    pendingQueue.addElement(entry);
                }
            }
        }
    }

    /**
     * Shows a text to the player as the app closes (the bridge passes the DDMGU message here before
     * finishing); true when it was a text.
     */
    public static boolean storeSessionKey(Object text) {
        if (!(text instanceof String) || AppCtrl.activity == null) {
            return false;
        }
        final String message = (String)text;
        AppCtrl.activity.runOnUiThread(new Runnable() {
            public void run() {
                android.widget.Toast.makeText(AppCtrl.activity, message, android.widget.Toast.LENGTH_LONG).show();
            }
        });
        return true;
    }

    // =====================================================================================
    // Helpers
    // =====================================================================================

    public static int randomInt(int bound) {
        return bound <= 0 ? 0 : random.nextInt(bound);
    }

    /** Moves value one step toward target: value + step, not past target. */
    public static int clampStep(int value, int target, int step) {
        if (value < target) {
            return Math.min(value + step, target);
        }
        if (value > target) {
            return Math.max(value - step, target);
        }
        return value;
    }

    public static void sleepMillis(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    public static void pauseSounds() {
        try {
            if (musicPlayer != null && musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
        } catch (Exception e) {
        }
    }

    public static void debugLog(String message) {
        if (ImageConfig.debugMode) {
            System.out.println(message);
        }
    }
}
