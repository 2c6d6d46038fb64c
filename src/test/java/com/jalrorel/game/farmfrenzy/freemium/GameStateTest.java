package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.weltaren.server.WeltarenStandInServer;
import com.weltaren.view.OfferWallActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.AppCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.AppRunner;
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
        GameState.coins2 = 0;
        GameState.settings[0] = 1;
        GameState.playerIndex = 0;
        // the hints have been seen, so none pops up over the taps
        Arrays.fill(GameState.hintsShown, 1);
        start();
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

    /** A touch on what is on the screen: a frame is drawn first, as on a device. */
    private void tap(int x, int y) {
        draw();
        game.pointerPressed(x, y);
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
        tapRect((int[]) field(board, "leftButtonRect"));
        assertEquals(-1, GameState.lastSlot);
        assertTrue(board.money < money);
        money = board.money;
        // the pet shop strip along the top: its first button buys a chicken
        PetShop shop = (PetShop) board.objects[7];
        tap(shop.x + GameConfig.layoutValue81 / 2, shop.y + GameConfig.layoutValue82 / 2);
        assertEquals(money - PetShop.prices[0], board.money);
        // the freemium edition: the fourth pet is bought in the store, a tap asks for it and spends no coins
        money = board.money;
        tap(shop.x + GameConfig.layoutValue81 * 3 + GameConfig.layoutValue81 / 2, shop.y + GameConfig.layoutValue82 / 2);
        assertTrue(GameState.buyPending);
        assertEquals(money, board.money);
    }

    @Test
    public void theLevelEndsInItsResultScreen() throws Exception {
        GameBoard board = playFirstLevel();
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
        start();
        assertEquals(1, GameState.mode);
        assertEquals(1, game.level.levelIndex);
        assertEquals(money, game.level.money);
        assertEquals(medal, GameState.levelResults[0]);
        assertEquals(coins, GameState.coins2);
    }

    @Test
    public void languageAndSoundAreKept() throws Exception {
        tap(320, 160);
        assertEquals(6, GameState.screenState);
        tap(320, 100);
        tap(320, 238);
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

    @Test
    public void theAdButtonShowsItsNoAdReadyNotice() throws Exception {
        Bitmap store = openStore();
        tap(460, 200);
        assertEquals(1, GameState.noticeKind);
        assertTrue(GameState.exitRequested);
        assertNotEquals(store.getPixel(320, 180), shot("store-noad").getPixel(320, 180));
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
