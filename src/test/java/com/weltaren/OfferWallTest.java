/*
 * Runs the game's offer-wall flow under Robolectric against a local server started for each test
 * with a chosen number of offers. start builds the game activity, stores it in AppCtrl.activity,
 * calls initTkn, and waits until GameState.lastOffersCount matches, so a test that calls it begins
 * with the offers already counted. Screens are followed one at a time: next builds each activity
 * from the intent the previous one started, and waitFor idles the main looper between polls.
 * Offers are taken by following the server's click URL, after which confirmTkn turns earned points
 * into coins. stopServer resets the static state a test leaves behind.
 */
package com.weltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import host.AppRunner;

import com.jalrorel.game.farmfrenzy.freemium.GameState;
import com.jalrorel.game.farmfrenzy.freemium.MonetizationHelper;
import com.weltaren.server.WeltarenStandInServer;
import com.weltaren.view.OfferActivity;
import com.weltaren.view.OfferAppDescriptionPopupActivity;
import com.weltaren.view.OfferItemView;
import com.weltaren.view.OfferWallActivity;
import com.weltaren.view.staggeredgridview.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import javax.microedition.midlet.AppCtrl;

@RunWith(AppRunner.class)
public class OfferWallTest {
    /**
     * Set in every test, by start or directly, since stopServer calls stop on it after each one.
     */
    private WeltarenStandInServer server;
    private Activity game;

    @After
    public void stopServer() {
        server.stop();
        // Static fields outlive the test, so both are cleared here before the next start.
        MonetizationHelper.tknStore = null;
        AppCtrl.activity = null;
    }

    /** The stand-in sells n offers; the game starts its offer wall and counts the offers. */
    private void start(int offers) throws Exception {
        server = WeltarenStandInServer.start(offers);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AppCtrl.activity = game;
        MonetizationHelper.initTkn();
        waitFor(() -> GameState.lastOffersCount == offers);
    }

    /**
     * Up to 1000 rounds of idling the main looper and sleeping 10 ms, about 10 seconds; the final
     * assertion fails the test if the condition never held and passes if it turned true during the
     * last sleep.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Hidden views are collected too, parents before children.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static <T extends View> T first(Activity activity, Class<T> type) {
        // get(0) throws when no view of the type is in the tree.
        return find(activity.getWindow().getDecorView(), type, new ArrayList<>()).get(0);
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next started intent off the shadow's queue, so each call sees a newer one,
        // checks that it names the expected class, and builds that activity from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The game's free-coins button. */
    private OfferWallActivity openWall() throws Exception {
        // showOfferWall must start the wall activity; the wait holds until the grid has laid out
        // at least one offer.
        MonetizationHelper.showOfferWall();
        OfferWallActivity wall = next(game, OfferWallActivity.class);
        waitFor(() -> first(wall, StaggeredGridView.class).getChildCount() > 0);
        return wall;
    }

    @Test
    public void wallShowsTheServersOffers() throws Exception {
        start(3);
        OfferWallActivity wall = openWall();
        StaggeredGridView grid = first(wall, StaggeredGridView.class);
        // Three offers from the server become three grid children, the first titled Farm Puzzle.
        assertEquals(3, grid.getChildCount());
        assertEquals("Farm Puzzle", ((OfferItemView) grid.getChildAt(0)).getOfferTitleTextView().getText().toString());
    }

    @Test
    public void recreatedWallAsksAgainAfterAnOffer() throws Exception {
        start(2);
        MonetizationHelper.showOfferWall();
        ActivityController<OfferWallActivity> wall =
            Robolectric.buildActivity(OfferWallActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // After the recreate the wall must fetch its offers again to reach 2 children.
        wall.recreate();
        waitFor(() -> first(wall.get(), StaggeredGridView.class).getChildCount() == 2);
        // Following the click URL for offer 0 registers that offer with the server; the lifecycle
        // pass below is expected to make the wall ask again and drop it, leaving 1.
        WeltarenServer.followRedirects(WeltarenConfig.getBaseURL() + "click?clientId=" + Weltaren.getClientId(game) + "&offer=0");
        wall.pause().stop().restart().start().resume();
        waitFor(() -> first(wall.get(), StaggeredGridView.class).getChildCount() == 1);
    }

    @Test
    public void sideMenuSwitchesToSupportTermsAndPrivacy() throws Exception {
        start(1);
        OfferWallActivity wall = openWall();
        // The menu icon is taken to be the first ImageView with a click listener.
        ImageView menuIcon = find(wall.getWindow().getDecorView(), ImageView.class, new ArrayList<>()).stream()
            .filter(View::hasOnClickListeners).findFirst().get();
        WebView page = first(wall, WebView.class);
        String[] expected = {"/support?appId=YOUR_WELTAREN_APP_ID", "/terms", "/privacy"};
        // Items 1 to 3 map to expected[item - 1] and item 0 is not checked; the menu is opened
        // again each round before its item is clicked.
        for (int item = 1; item <= 3; item++) {
            menuIcon.performClick();
            ListView menu = first(wall, ListView.class);
            assertTrue(menu.isShown());
            menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
            assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains(expected[item - 1]));
            assertEquals(View.VISIBLE, page.getVisibility());
        }
    }

    @Test
    public void offerOpensItsPopupThenTheOffer() throws Exception {
        start(1);
        OfferWallActivity wall = openWall();
        first(wall, StaggeredGridView.class).getChildAt(0).performClick();
        OfferAppDescriptionPopupActivity popup = next(wall, OfferAppDescriptionPopupActivity.class);
        assertTrue(find(popup.getWindow().getDecorView(), TextView.class, new ArrayList<>()).stream()
            .anyMatch(t -> t.getText().toString().equals("Farm Puzzle")));
        find(popup.getWindow().getDecorView(), android.widget.Button.class, new ArrayList<>()).get(0).performClick();
        OfferActivity offer = next(popup, OfferActivity.class);
        // The offer activity finishes on its own after starting the store intent, whose data is a
        // details URI for the offer's package.
        waitFor(offer::isFinishing);
        assertEquals("market://details?id=com.example.offer0", shadowOf(offer).getNextStartedActivity().getDataString());
    }

    @Test
    public void popupRecreatedFromSavedStateShowsItsOffer() throws Exception {
        start(1);
        OfferWallActivity wall = openWall();
        first(wall, StaggeredGridView.class).getChildAt(0).performClick();
        ActivityController<OfferAppDescriptionPopupActivity> popup =
            Robolectric.buildActivity(OfferAppDescriptionPopupActivity.class, shadowOf(wall).getNextStartedActivity()).setup();
        // Recreation rebuilds the popup from its saved state, which must still carry the offer's
        // title.
        popup.recreate();
        assertTrue(find(popup.get().getWindow().getDecorView(), TextView.class, new ArrayList<>()).stream()
            .anyMatch(t -> t.getText().toString().equals("Farm Puzzle")));
    }

    @Test
    public void noOffersGiveTheGamesNotice() throws Exception {
        start(0);
        // Reset first so that the 2 below is set by showOfferWall itself; with no offers, no
        // activity is started.
        GameState.noticeKind = 0;
        MonetizationHelper.showOfferWall();
        assertEquals(2, GameState.noticeKind);
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void withoutItsServerInitFailsAndNoWallOpens() throws Exception {
        // The first server is used only for its address: the value read after its start is put
        // back after the second start, so init aims at a stopped server while the field keeps a
        // running one for stopServer.
        WeltarenStandInServer gone = WeltarenStandInServer.start(1);
        String address = System.getProperty("weltaren.server");
        gone.stop();
        server = WeltarenStandInServer.start(1);
        System.setProperty("weltaren.server", address);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        Weltaren.init(game, recording(events));
        // Init must end in exactly one error event, and showOffers must then start nothing.
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("error"), events);
        Weltaren.showOffers(game, "YOUR_WELTAREN_APP_ID");
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    /** A listener that notes how each init ends in events: "initialized" or "error". */
    private static WeltarenEventListener recording(List<String> events) {
        return new WeltarenEventListener() {
            public void onInitialized() { events.add("initialized"); }
            public void onError(WeltarenError e) { events.add("error"); }
            public void onShowOffers() { }
            public void onCloseOffers() { }
            public void onShowPopup() { }
            public void onClosePopup() { }
        };
    }

    @Test
    public void initCalledAgainWhileLoadingFinishesBoth() throws Exception {
        start(1);
        List<String> events = new ArrayList<>();
        WeltarenEventListener listener = recording(events);
        // start already ran initTkn; the two calls in a row here must each end in initialized, and
        // the wait needs exactly 2 events.
        Weltaren.init(game, listener);
        Weltaren.init(game, listener);
        waitFor(() -> events.size() == 2);
        assertEquals(List.of("initialized", "initialized"), events);
    }

    @Test
    public void pointsOfTakenOffersBecomeCoinsOnce() throws Exception {
        start(2);
        // coinDebt is read first so only this test's coins count: 0 before means 5 after offer 1,
        // then 55 after offer 0. Waiting for the exact sum also fails if confirmTkn added offer
        // 1's 5 a second time.
        int coins = GameState.coinDebt;
        String click = WeltarenConfig.getBaseURL() + "click?clientId=" + Weltaren.getClientId(game) + "&offer=";
        WeltarenServer.followRedirects(click + 1);
        MonetizationHelper.confirmTkn();
        waitFor(() -> GameState.coinDebt == coins + 5);
        WeltarenServer.followRedirects(click + 0);
        MonetizationHelper.confirmTkn();
        waitFor(() -> GameState.coinDebt == coins + 5 + 50);
    }
}
