package com.jalrorel.game.farmfrenzy.freemium;

import static host.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.weltaren.server.WeltarenStandInServer;
import com.weltaren.view.OfferActivity;
import com.weltaren.view.OfferAppDescriptionPopupActivity;
import com.weltaren.view.OfferWallActivity;
import com.weltaren.view.staggeredgridview.StaggeredGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.ThreadUtils;
import javax.microedition.midlet.AppCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.AppRunner;
import host.PlayStore;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import host.TestSupport;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game's jobs, played on its canvas from past the licence check (which always refuses here):
 * the strings gameMIDlet.start loads before it, then GameState is created and ticked, its frames
 * drawn into a bitmap (target/screenshots/game-*.png).
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class GameStateTest {
    private GameState game;
    private WeltarenStandInServer offerWall;

    @Before
    public void setUp() throws Exception {
        AppCtrl.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the offer wall that the start joins answers from this machine, with two offers
        offerWall = WeltarenStandInServer.start(2);
        // an earlier test's exit (gameMIDlet.destroyApp) leaves the game marked as exiting, or a notice up
        GameState.isExiting = GameState.isClosed = GameState.exitRequested = false;
        // a first start: the progress the statics hold from another test is cleared
        Arrays.fill(GameState.levelResults, 0);
        Arrays.fill(GameState.achievementsDone, 0);
        GameState.coins2 = GameState.coinDebt = 0;
        GameState.settings[0] = 1;
        GameState.settings[3] = 0;
        GameState.playerIndex = 0;
        // the hints have been seen, so none pops up over the taps
        Arrays.fill(GameState.hintsShown, 1);
        newProcess();
        start();
    }

    /** The villagers' costs are left unset, as in a new process. */
    private static void newProcess() throws Exception {
        Field costs = Villager.class.getDeclaredField("stageCosts");
        costs.setAccessible(true);
        costs.set(null, null);
    }

    @After
    public void tearDown() {
        offerWall.stop();
    }

    /** A start of the app as far as the game: strings, a new canvas, loading to its end. */
    private void start() throws Exception {
        new gameMIDlet();
        ResourcesCache.strings.clear();
        ResourcesCache.loadStrings("translate", true);
        GameState.mode = 2;
        game = new GameState(null);
        gameMIDlet.gameState = game;
        for (int k = 0; k < 40; k++) {
            game.tick();
        }
    }

    private Bitmap shot(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(GameState.screenWidth, GameState.screenHeight, Bitmap.Config.ARGB_8888);
        game.renderOverlay(new Graphics(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "game-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    private void draw() {
        game.renderOverlay(new Graphics(Bitmap.createBitmap(GameState.screenWidth, GameState.screenHeight, Bitmap.Config.ARGB_8888)));
    }

    /** A touch on what is on the screen: a frame is drawn first, and one while it is down, as on a device. */
    private void tap(int x, int y) {
        draw();
        game.pointerPressed(x, y);
        draw();
        game.pointerReleased(x, y);
        game.tick();
    }

    private void tapRect(int[] r) {
        tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
    }

    /** The board's button rectangles are laid out when it draws. */
    private Object field(Object o, String name) throws Exception {
        draw();
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Main menu, Play, the first level: it starts behind its goals panel. */
    private GameBoard playFirstLevel() throws Exception {
        tap(320, 110);
        assertEquals(3, GameState.mode);
        tap(105, 102);
        assertEquals(1, GameState.mode);
        return game.level;
    }

    @Test
    public void loadsAndShowsTheMainMenu() throws Exception {
        assertEquals(0, GameState.mode);
        assertEquals(0, GameState.screenState);
        Bitmap menu = shot("menu");
        // the Play button is drawn over the menu backdrop
        assertNotEquals(menu.getPixel(10, 10), menu.getPixel(230, 100));
        assertEquals("Play", ResourcesCache.lookup("T200"));
    }

    @Test
    public void aLevelStartsAndShowsItsGoals() throws Exception {
        GameBoard board = playFirstLevel();
        assertTrue(board.goalsPanelOpen);
        shot("goals");
        // leaving the panel, by its button or by BACK, the goal rows slide down onto the screen
        tapRect((int[]) field(board, "okButtonRect"));
        assertGoalsShow(board);
        shot("goals-in-play");
        // each goal's count and its "/total" stand apart on their line, within its slot
        BitmapFont font = GameState.fonts[GameConfig.goalFont];
        for (int[] quest : (int[][]) field(board, "quests")) {
            assertTrue(GameConfig.questCountX + font.measureWidth("" + quest[2]) < GameConfig.questTotalX - font.measureWidth("/" + quest[1]));
        }
        assertTrue(GameConfig.questTotalX < GameConfig.goalSlotWidth + GameConfig.questCountX);
        game.startLevel(0, false);
        assertTrue(game.level.goalsPanelOpen);
        game.keyPressed(GameState.KEY_BACK);
        game.tick();
        assertGoalsShow(game.level);
    }

    @Test
    public void theGoalsPanelClosesOnlyOnItsOkButton() throws Exception {
        GameBoard board = playFirstLevel();
        int[] ok = (int[]) field(board, "okButtonRect");
        // a tap a button's height below the button leaves the panel up
        tap(ok[0] + ok[2] / 2, ok[1] + 2 * GameConfig.buttonHeight);
        assertTrue(board.goalsPanelOpen);
        tapRect(ok);
        assertFalse(board.goalsPanelOpen);
    }

    private void assertGoalsShow(GameBoard board) throws Exception {
        assertTrue(!board.goalsPanelOpen);
        for (int k = 0; k < 20; k++) {
            draw();
        }
        // the rows of the goals not yet met (a met one rests at -10)
        int open = 0;
        for (int[] quest : (int[][]) field(board, "quests")) {
            if (quest[3] == 0) {
                assertEquals(GameConfig.goalSlideTarget, quest[4]);
                open++;
            }
        }
        assertTrue(open > 0);
    }
    @Test
    public void tappingPlaysTheLevel() throws Exception {
        GameBoard board = playFirstLevel();
        tapRect((int[]) field(board, "okButtonRect"));
        assertTrue(!board.goalsPanelOpen);
        int[][] quests = (int[][]) field(board, "quests");
        int chickens = quests[0][2];
        // the pet shop strip along the top: its first button buys a chicken, which the first goal counts
        PetShop shop = (PetShop) board.objects[7];
        tap(shop.x + GameConfig.layoutValue81 / 2, shop.y + GameConfig.layoutValue82 / 2);
        assertEquals(chickens + 1, quests[0][2]);
        // a tap on the field grows grass there
        CropField field = (CropField) board.objects[6];
        tap(field.x + field.width / 2, field.y + field.height / 2);
        game.tick();
        shot("play");
        int grass = 0;
        for (int[] column : field.grid) {
            for (int cell : column) {
                grass += cell;
            }
        }
        assertTrue(grass > 0);
    }

    @Test
    public void theShopAndUpgradePanelsBuyWithCoins() throws Exception {
        GameBoard board = playFirstLevel();
        tapRect((int[]) field(board, "okButtonRect"));
        int money = board.money;
        // the mill's upgrade: a tap opens its panel, the left button buys
        GameObject upgrade = board.objects[1];
        game.tick();
        tap(upgrade.x + upgrade.width / 2, upgrade.y + upgrade.height / 2);
        assertEquals(1, GameState.lastSlot);
        shot("upgrade");
        // No closes the panel, and the level plays on
        tapRect((int[]) field(board, "rightButtonRect"));
        assertEquals(-1, GameState.lastSlot);
        assertEquals(money, board.money);
        assertPlaysOn(board);
        tap(upgrade.x + upgrade.width / 2, upgrade.y + upgrade.height / 2);
        assertEquals(1, GameState.lastSlot);
        tapRect((int[]) field(board, "leftButtonRect"));
        assertEquals(-1, GameState.lastSlot);
        assertTrue(board.money < money);
        assertPlaysOn(board);
        money = board.money;
        // the pet shop strip along the top: its first button buys a chicken
        PetShop shop = (PetShop) board.objects[7];
        tap(shop.x + GameConfig.layoutValue81 / 2, shop.y + GameConfig.layoutValue82 / 2);
        assertEquals(money - PetShop.prices[0], board.money);
    }

    /** The level's clock moves on. */
    private void assertPlaysOn(GameBoard board) throws Exception {
        long time = board.elapsedTime;
        Thread.sleep(60);
        game.tick();
        assertFalse((Boolean) field(board, "paused"));
        assertTrue(board.elapsedTime > time);
    }

    /** The second level, played until the chickens' eggs are collected; a tap on the truck opens its panel. */
    private GameBoard openTruck() throws Exception {
        // the truck stands in the levels after the first
        GameBoard board = playFirstLevel();
        tapRect((int[]) field(board, "okButtonRect"));
        finishFirstLevel(board);
        tapRect((int[]) field(board, "okButtonRect"));
        tap(215, 102);
        board = game.level;
        tapRect((int[]) field(board, "okButtonRect"));
        // grass where the field is tapped; the chickens' eggs are collected with a tap each
        CropField field = (CropField) board.objects[6];
        Mill mill = (Mill) board.objects[0];
        for (int k = 0; k < 2000 && mill.slotCounts[6] < 2; k++) {
            if (k % 60 == 0) {
                tap(field.x + field.width / 2, field.y + field.height / 2);
            }
            play(board, 50);
            for (GameObject o : board.objects) {
                if (o instanceof CropField2) {
                    tap(o.x + o.width / 2, o.y + o.height / 2);
                }
            }
        }
        Workshop truck = (Workshop) board.objects[4];
        tap(truck.x + truck.width / 2, truck.y + truck.height / 2);
        draw();
        assertTrue(board.shopOpen);
        return board;
    }

    /** A pixel just inside a hit area's top-left corner, clear of the word centred on it. */
    private static int inside(Bitmap screen, int[] r) {
        return screen.getPixel(r[0] + 3, r[1] + 3);
    }

    /** Five more kinds of goods in the mill, then the panel closed and opened again: it lists six, over two pages. */
    private void reopenWithSixKinds(GameBoard board, Workshop truck) {
        Mill mill = (Mill) board.objects[0];
        for (int kind = 0; kind < 5; kind++) {
            mill.addItem(kind);
        }
        tapRect(truck.hitRects[10]);
        tap(truck.x + truck.width / 2, truck.y + truck.height / 2);
    }

    @Test
    public void theTruckPanelShowsItsTabsItsCartsButtonAndBarsAndItsPages() throws Exception {
        GameBoard board = openTruck();
        Workshop truck = (Workshop) board.objects[4];
        // the chosen tab stands out from the other; a tap on the other moves the choice
        Bitmap screen = shot("truck-goods");
        int chosen = inside(screen, truck.hitRects[12]);
        int other = inside(screen, truck.hitRects[13]);
        assertNotEquals(chosen, other);
        tapRect(truck.hitRects[13]);
        screen = shot("truck-animals");
        assertEquals(chosen, inside(screen, truck.hitRects[13]));
        assertEquals(other, inside(screen, truck.hitRects[12]));
        // the empty-cart button shows while the cart holds goods, and the first slot's bar beside it fills
        tapRect(truck.hitRects[12]);
        int[] empty = truck.hitRects[14];
        int[] next = truck.hitRects[16];
        int[] previous = truck.hitRects[15];
        screen = shot("truck-empty-cart");
        int ground = inside(screen, empty);
        int noNext = inside(screen, next);
        int barX = (GameState.screenWidth - GameConfig.shopWidth) / 2 + GameConfig.cartX + GameConfig.cartRowX + 2;
        int barY = (GameState.screenHeight - GameConfig.shopHeight) / 2 + GameConfig.cartY + GameConfig.cartRowY;
        tapRect(truck.hitRects[1]);
        screen = shot("truck-loaded");
        assertNotEquals(ground, inside(screen, empty));
        assertTrue(truck.slots[0][2] > 0 && truck.slots[0][2] < 100);
        assertNotEquals(screen.getPixel(barX, barY), screen.getPixel(barX, barY + GameConfig.barHeight - 1));
        tapRect(empty);
        assertEquals(ground, inside(shot("truck-emptied"), empty));
        assertEquals(0, truck.pendingValue);
        assertEquals(-1, truck.slots[0][0]);
        // with six kinds of goods the next-page button shows; its tap lists the sixth alone, under the first-page button
        reopenWithSixKinds(board, truck);
        int[] secondRow = truck.hitRects[2];
        screen = shot("truck-first-page");
        int rowShown = inside(screen, secondRow);
        int noPrevious = inside(screen, previous);
        assertNotEquals(noNext, inside(screen, next));
        tapRect(next);
        screen = shot("truck-second-page");
        assertEquals(1, truck.subMode);
        assertNotEquals(rowShown, inside(screen, secondRow));
        assertNotEquals(noPrevious, inside(screen, previous));
    }

    @Test
    public void theTruckPanelsSecondPageLoadsOnlyItsOwnRows() throws Exception {
        GameBoard board = openTruck();
        Workshop truck = (Workshop) board.objects[4];
        // more than five kinds of goods: the second page lists those after the fifth, the rows below them stay empty
        reopenWithSixKinds(board, truck);
        draw();
        tapRect(truck.hitRects[16]);
        draw();
        assertEquals(1, truck.subMode);
        int empty = 2 * ((int) Arrays.stream(truck.inventory).filter(row -> row[1] != 0 && row[3] == 0).count() - 5);
        tapRect(truck.hitRects[empty]);
        draw();
        tapRect(truck.hitRects[empty + 1]);
        draw();
        assertEquals(0, truck.pendingValue);
        assertEquals(-1, truck.slots[0][0]);
    }

    @Test
    public void productsGoByTruckAndItsMoneyArrives() throws Exception {
        GameBoard board = openTruck();
        Workshop truck = (Workshop) board.objects[4];
        // one tap on a row's first button loads one item: the first tab's first row, then the second's
        for (int tab = 0; tab < 2; tab++) {
            tapRect(truck.hitRects[12 + tab]);
            draw();
            int items = Arrays.stream(truck.inventory).mapToInt(row -> row[1]).sum();
            tapRect(truck.hitRects[0]);
            draw();
            assertEquals(items - 1, Arrays.stream(truck.inventory).mapToInt(row -> row[1]).sum());
        }
        shot("truck");
        int sent = truck.pendingValue;
        // Start sends the truck and the panel closes: the field takes taps again, a chicken is bought
        tapRect(truck.hitRects[11]);
        draw();
        assertTrue(truck.producing);
        int money = board.money;
        PetShop shop = (PetShop) board.objects[7];
        tap(shop.x + GameConfig.layoutValue81 / 2, shop.y + GameConfig.layoutValue82 / 2);
        assertFalse(board.shopOpen);
        assertEquals(money - PetShop.prices[0], board.money);
        // the truck's trip over, its money arrives
        for (int k = 0; k < 30 && truck.producing; k++) {
            play(board, 1000);
        }
        assertEquals(money - PetShop.prices[0] + sent, board.money);
    }

    @Test
    public void aLockedPetAsksInADialog() throws Exception {
        // the freemium edition (a market in the settings): the fourth pet is sold in the store
        GameBoard board = playFirstLevel();
        tapRect((int[]) field(board, "okButtonRect"));
        PetShop shop = (PetShop) board.objects[7];
        int money = board.money;
        int pet = shop.x + GameConfig.layoutValue81 * 3 + GameConfig.layoutValue81 / 2;
        tap(pet, shop.y + GameConfig.layoutValue82 / 2);
        assertTrue(GameState.dialogShown);
        assertTrue((Boolean) field(board, "paused"));
        assertEquals(money, board.money);
        shot("pet-dialog");
        // No closes it; Yes asks the store, which is not available here
        tapRect((int[]) field(board, "rightButtonRect"));
        assertFalse(GameState.dialogShown);
        assertPlaysOn(board);
        tap(pet, shop.y + GameConfig.layoutValue82 / 2);
        tapRect((int[]) field(board, "leftButtonRect"));
        assertFalse(GameState.dialogShown);
        assertEquals(3, GameState.noticeKind);
        assertEquals(0, GameState.levelData[7]);
    }

    @Test
    public void theLevelEndsInItsResultScreen() throws Exception {
        // with Music on: the sounds go to the sound bank that the loading set up
        GameState.settings[3] = 1;
        GameBoard board = playFirstLevel();
        // the rewards SDK's interval has not passed: the level's score waits in the layer
        AppCtrl.telbeVioPoints = 0;
        AppCtrl.telbeVioLastSent = Long.MAX_VALUE;
        shot("goals");
        tapRect((int[]) field(board, "okButtonRect"));
        PetShop shop = (PetShop) board.objects[7];
        tap(shop.x + GameConfig.layoutValue81 / 2, shop.y + GameConfig.layoutValue82 / 2);
        for (int k = 0; k < 20 && board.endCountdown != 0; k++) {
            game.tick();
        }
        assertEquals(0, board.endCountdown);
        assertTrue(GameState.screenState == 2 || GameState.screenState == 7 || GameState.screenState == 8);
        assertTrue(GameState.levelResults[0] > 0);
        assertEquals(board.results[9], AppCtrl.telbeVioPoints);
        // its first row shows the score (results[7]), and is labelled so
        assertEquals("Score", ResourcesCache.lookup("T28"));
        shot("results");
    }

    @Test
    public void thePauseMenuOpensAndResumes() throws Exception {
        GameBoard board = playFirstLevel();
        tapRect((int[]) field(board, "okButtonRect"));
        int corner = GameConfig.cornerButtonSize;
        tap(GameState.screenWidth - corner / 2, GameState.screenHeight - corner / 2);
        assertTrue(board.pauseMenuOpen);
        shot("pause");
        tapRect(((int[][]) field(board, "pauseMenuRects"))[0]);
        assertTrue(!board.pauseMenuOpen);
        // BACK from the layer opens it too, and a second BACK resumes
        game.keyPressed(GameState.KEY_BACK);
        game.tick();
        assertTrue(board.pauseMenuOpen);
        game.keyPressed(GameState.KEY_BACK);
        game.tick();
        assertTrue(!board.pauseMenuOpen);
        assertEquals(1, GameState.mode);
    }

    @Test
    public void aRestartBringsTheProgressBack() throws Exception {
        GameBoard board = playFirstLevel();
        tapRect((int[]) field(board, "okButtonRect"));
        PetShop shop = (PetShop) board.objects[7];
        tap(shop.x + GameConfig.layoutValue81 / 2, shop.y + GameConfig.layoutValue82 / 2);
        for (int k = 0; k < 20 && board.endCountdown != 0; k++) {
            game.tick();
        }
        tapRect((int[]) field(board, "okButtonRect"));
        int medal = GameState.levelResults[0];
        int coins = GameState.coins2;
        // the second level is open now: it is left in play when the app goes away
        tap(215, 102);
        board = game.level;
        assertEquals(1, board.levelIndex);
        tapRect((int[]) field(board, "okButtonRect"));
        int money = board.money;
        game.pauseGame();
        // a new process: the statics start over
        Arrays.fill(GameState.levelResults, 0);
        GameState.coins2 = 0;
        newProcess();
        start();
        assertEquals(1, GameState.mode);
        assertEquals(1, game.level.levelIndex);
        assertEquals(money, game.level.money);
        assertEquals(medal, GameState.levelResults[0]);
        assertEquals(coins, GameState.coins2);
        // it plays on, its villagers at work
        board = game.level;
        tapRect(((int[][]) field(board, "pauseMenuRects"))[0]);
        play(board, 1100);
        assertTrue(board.elapsedTime >= 1100);
    }

    @Test
    public void aRestoredVillagerKeepsItsFood() throws Exception {
        GameBoard board = playFirstLevel();
        tapRect((int[]) field(board, "okButtonRect"));
        // a level 2 villager drops in full, with 150 food, and lands
        assertTrue(board.spawnSprite(2));
        for (int k = 0; k < 10; k++) {
            play(board, 50);
        }
        game.pauseGame();
        newProcess();
        start();
        board = game.level;
        tapRect(((int[][]) field(board, "pauseMenuRects"))[0]);
        play(board, 50);
        int found = 0;
        for (GameObject o : board.objects) {
            if (o instanceof Villager && ((Villager) o).level == 2) {
                found++;
                // its fill is well above hungry
                assertTrue(((Villager) o).getRenderState()[6] > 80);
            }
        }
        assertEquals(1, found);
    }

    @Test
    public void languageAndSoundAreKept() throws Exception {
        tap(320, 160);
        assertEquals(6, GameState.screenState);
        tap(320, 190);
        tap(320, 282);
        assertEquals("Spielen", ResourcesCache.lookup("T200"));
        assertEquals(0, GameState.settings[0]);
        shot("settings");
        GameState.settings[0] = 1;
        GameState.playerIndex = 0;
        start();
        assertEquals(1, GameState.playerIndex);
        assertEquals(0, GameState.settings[0]);
        assertEquals("Spielen", ResourcesCache.lookup("T200"));
    }

    @Test
    public void theSettingsButtonsToggleWhatTheyShow() throws Exception {
        tap(320, 160);
        assertEquals(6, GameState.screenState);
        draw();
        // the buttons as drawn: 256 x 36 at their points; Music is part 1, Vibration part 2
        int[][] buttons = LevelMap.spritePoints(GameState.frameIds[0], 0, 0, 0);
        tap(buttons[1][0] + 128, buttons[1][1] + 18);
        assertEquals(1, GameState.settings[3]);
        assertTrue(GameState.secondSettingAvailable);
        tap(buttons[2][0] + 128, buttons[2][1] + 18);
        assertEquals(1, GameState.settings[1]);
        shot("settings-on");
        tap(buttons[1][0] + 128, buttons[1][1] + 18);
        assertEquals(0, GameState.settings[3]);
        GameState.settings[1] = 0;
    }

    @Test
    public void theScoresBoardShowsItsOfflineState() throws Exception {
        // the online-services client, as the start creates it
        GameState.farmReady = true;
        MonetizationHelper.createServiceClient();
        tap(320, 260);
        assertEquals(1, GameState.screenState);
        assertEquals(1, OnlineBoard.errorCode);
        assertEquals("No connection to the online service.", ResourcesCache.lookup("er" + OnlineBoard.errorCode));
        // more than the board's title alone is shown
        Bitmap board = shot("scores");
        OnlineBoard.errorCode = 0;
        assertFalse(board.sameAs(shot("scores-title")));
    }

    @Test
    public void theHelpScreensCornerIconOpensTheNews() throws Exception {
        tap(320, 210);
        assertEquals(3, GameState.screenState);
        Bitmap help = shot("help");
        // the icon in the bottom-left corner stands out from the screen around it
        int corner = GameConfig.layoutValue23;
        assertNotEquals(help.getPixel(corner / 2, GameState.screenHeight - 2 * corner), help.getPixel(corner / 2, GameState.screenHeight - corner / 2));
        // the button (x 20-140, y 300-340) reads its word: its art is more than one colour
        int word = 0;
        for (int x = 22; x < 138; x++) {
            word += help.getPixel(x, 320) != help.getPixel(22, 320) ? 1 : 0;
        }
        assertTrue(word > 0);
        // a tap elsewhere only closes help
        tap(320, 200);
        assertEquals(0, GameState.screenState);
        assertFalse(AudioController.active);
        tap(320, 210);
        tap(corner / 2, GameState.screenHeight - corner / 2);
        assertTrue(AudioController.active);
    }

    @Test
    public void backLeavesTheStore() throws Exception {
        openStore();
        game.keyPressed(GameState.KEY_BACK);
        game.tick();
        assertEquals(0, GameState.screenState);
        assertEquals(0, GameState.mode);
    }

    /** Main menu, Store: a frame of the store is drawn. */
    private Bitmap openStore() throws Exception {
        tap(545, 310);
        assertEquals(10, GameState.screenState);
        return shot("store");
    }

    @Test
    public void buyingInTheStoreEndsInItsNotAvailableNotice() throws Exception {
        Bitmap store = openStore();
        int coins = GameState.coinDebt;
        tap(140, 112);
        assertEquals(3, GameState.noticeKind);
        // the notice is drawn over the store, and no coins are granted
        assertNotEquals(store.getPixel(320, 180), shot("store-notice").getPixel(320, 180));
        assertEquals(coins, GameState.coinDebt);
        assertEquals(0, GameState.pendingQueue.size());
        // the other payment: the toggle, then the same pack through the alternative store
        tap(320, 260);
        assertEquals(1, GameState.toggleState);
        GameState.noticeKind = 0;
        tap(140, 112);
        assertEquals(3, GameState.noticeKind);
        GameState.toggleState = 0;
    }

    @Test
    public void behindTheStoreKeyACoinPackReachesPlayAndEndsUnpaid() throws Exception {
        // a try behind the key gate: the test sets a store key, and the Play Store answers billing
        ThreadUtils.publicKey = "GPBPK";
        PlayStore.install();
        start();
        FreemiumMarket market = FreemiumMarket.getInstance();
        try {
            assertNotNull(GameState.authMarker);
            await(() -> market.getIabHelper() != null && !market.iabHelper.asyncInProgress);
            openStore();
            GameState.noticeKind = 0;
            tap(140, 112);
            await(() -> !ShadowLog.getLogsForTag("IabHelper").isEmpty());
            assertTrue(ShadowLog.getLogsForTag("IabHelper").get(0).msg.contains("User Canceled"));
            assertEquals(0, GameState.noticeKind);
            assertEquals(0, GameState.pendingQueue.size());
            // the other payment opens the payments SDK's methods menu
            tap(320, 260);
            tap(140, 112);
            await(() -> shadowOf(AppCtrl.activity).peekNextStartedActivityForResult() != null);
            assertEquals("com.zaltator.ProxyActivity", shadowOf(AppCtrl.activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        } finally {
            GameState.toggleState = 0;
            GameState.authMarker = null;
            ThreadUtils.publicKey = null;
            market.dispose();
        }
    }

    @Test
    public void withTheSmsLibraryACoinPackShowsThePaymentDialogAndEndsUnpaid() throws Exception {
        // as the app finds the iFr asset
        AppCtrl.smsEnabled = true;
        try {
            openStore();
            int coins = GameState.coinDebt;
            tap(140, 112);
            // taken before the looper runs: threads left by an earlier test sleep on the shared clock and may move it past the checks
            assertEquals(1, AltPurchaseHandler.pendingPurchases.size());
            RecordEntry purchase = (RecordEntry) AltPurchaseHandler.pendingPurchases.elementAt(0);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // checked every CHECK_MS, never paid: gone after its 20 checks, nothing granted
            for (int k = 0; k < 40 && AltPurchaseHandler.pendingPurchases.size() > 0; k++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AltPurchaseHandler.CHECK_MS));
            }
            assertEquals(20, purchase.hits);
            assertEquals(0, AltPurchaseHandler.pendingPurchases.size());
            assertEquals(coins, GameState.coinDebt);
            assertEquals(0, GameState.pendingQueue.size());
        } finally {
            AppCtrl.smsEnabled = false;
        }
    }

    @Test
    public void theFreeCoinsButtonOpensTheOfferWall() throws Exception {
        for (int k = 0; k < 500 && GameState.lastOffersCount != 2; k++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, GameState.lastOffersCount);
        openStore();
        tap(180, 200);
        assertEquals(OfferWallActivity.class.getName(), shadowOf(AppCtrl.activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theCoinsOfATakenOfferAreThePlayersCoins() throws Exception {
        TestSupport.await(() -> GameState.lastOffersCount == 2);
        openStore();
        tap(180, 200);
        // the wall, the first offer (50 coins) and its popup's button: the stand-in counts the click
        OfferWallActivity wall = next(AppCtrl.activity, OfferWallActivity.class);
        TestSupport.await(() -> TestSupport.find(wall.getWindow().getDecorView(), StaggeredGridView.class).getChildCount() > 0);
        TestSupport.find(wall.getWindow().getDecorView(), StaggeredGridView.class).getChildAt(0).performClick();
        OfferAppDescriptionPopupActivity popup = next(wall, OfferAppDescriptionPopupActivity.class);
        TestSupport.find(popup.getWindow().getDecorView(), Button.class).performClick();
        OfferActivity offer = next(popup, OfferActivity.class);
        TestSupport.await(offer::isFinishing);
        // back in the game, its resume asks for the points (gameMIDlet.startApp)
        MonetizationHelper.confirmTkn();
        TestSupport.await(() -> {
            game.tick();
            return GameState.coins2 == 50;
        });
        // the total coins on the first level's result start from them
        game.onStateChange(0);
        GameBoard board = playFirstLevel();
        tapRect((int[]) field(board, "okButtonRect"));
        finishFirstLevel(board);
        assertEquals(50, board.results[3]);
        shot("results-coins");
    }

    @Test
    public void theAdButtonShowsItsNoAdReadyNotice() throws Exception {
        Bitmap store = openStore();
        tap(460, 200);
        assertEquals(1, GameState.noticeKind);
        assertTrue(GameState.exitRequested);
        assertNotEquals(store.getPixel(320, 180), shot("store-noad").getPixel(320, 180));
    }

    /** A frame after ms of game time: the board counts the wall time since its last frame. */
    private void play(GameBoard board, int ms) throws Exception {
        Field last = GameBoard.class.getDeclaredField("lastTickTime");
        last.setAccessible(true);
        last.setLong(board, System.currentTimeMillis() - ms);
        game.tick();
    }

    /** Buys chickens from the pet shop until the level's goals are met, then plays on to the result. */
    private void finishFirstLevel(GameBoard board) throws Exception {
        PetShop shop = (PetShop) board.objects[7];
        for (int k = 0; k < 5 && board.endCountdown == -1; k++) {
            tap(shop.x + GameConfig.layoutValue81 / 2, shop.y + GameConfig.layoutValue82 / 2);
        }
        for (int k = 0; k < 20 && board.endCountdown != 0; k++) {
            play(board, 50);
        }
        assertEquals(0, board.endCountdown);
        assertTrue(GameState.screenState == 2 || GameState.screenState == 7 || GameState.screenState == 8);
    }

    @Test
    public void theFirstLevelIsPlayedForAMinuteWithItsVillagers() throws Exception {
        GameBoard board = playFirstLevel();
        tapRect((int[]) field(board, "okButtonRect"));
        assertEquals(2, countVillagers(board));
        CropField field = (CropField) board.objects[6];
        boolean goods = false;
        // 65 s in frames of 50 ms, as the game's loop runs them; grass grows where the field is tapped
        for (int k = 0; k < 1300; k++) {
            if (k % 60 == 0) {
                tap(field.x + field.width / 2, field.y + field.height / 2);
            }
            play(board, 50);
            for (GameObject o : board.objects) {
                goods |= o instanceof CropField2;
            }
        }
        assertTrue(board.elapsedTime > 60000);
        // the villagers ate and laid their goods
        assertEquals(2, countVillagers(board));
        assertTrue(goods);
        shot("minute");
        finishFirstLevel(board);
        assertTrue(GameState.levelResults[0] > 0);
    }

    private static int countVillagers(GameBoard board) {
        int n = 0;
        for (GameObject o : board.objects) {
            if (o instanceof Villager) {
                n++;
            }
        }
        return n;
    }
}
