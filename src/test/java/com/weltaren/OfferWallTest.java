package com.weltaren;

import host.AppRunner;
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
import org.robolectric.RobolectricTestRunner;

@RunWith(AppRunner.class)
public class OfferWallTest {
    private WeltarenStandInServer server;
    private Activity game;
    private final List<String> events = new ArrayList<>();

    private final WeltarenEventListener listener = new WeltarenEventListener() {
        public void onInitialized() { events.add("initialized"); }
        public void onError(WeltarenError e) { events.add("error"); }
        public void onShowOffers() { events.add("showOffers"); }
        public void onCloseOffers() { }
        public void onShowPopup() { }
        public void onClosePopup() { }
    };

    @After
    public void stopServer() {
        server.stop();
    }

    /** The stand-in sells n offers; the SDK is initialised from it with the game's calls. */
    private void start(int offers) throws Exception {
        server = WeltarenStandInServer.start(offers);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Weltaren.init(game, listener);
        waitFor(() -> events.contains("initialized") || events.contains("error"));
        assertEquals("initialized", events.get(0));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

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
        return find(activity.getWindow().getDecorView(), type, new ArrayList<>()).get(0);
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private OfferWallActivity openWall() throws Exception {
        Weltaren.showOffers(game, "YOUR_WELTAREN_APP_ID");
        OfferWallActivity wall = next(game, OfferWallActivity.class);
        waitFor(() -> events.contains("showOffers"));
        return wall;
    }

    @Test
    public void wallShowsTheServersOffers() throws Exception {
        start(3);
        OfferWallActivity wall = openWall();
        StaggeredGridView grid = first(wall, StaggeredGridView.class);
        assertEquals(3, grid.getChildCount());
        assertEquals("Farm Puzzle", ((OfferItemView) grid.getChildAt(0)).getOfferTitleTextView().getText().toString());
    }

    @Test
    public void sideMenuSwitchesToSupportTermsAndPrivacy() throws Exception {
        start(1);
        OfferWallActivity wall = openWall();
        ImageView menuIcon = find(wall.getWindow().getDecorView(), ImageView.class, new ArrayList<>()).stream()
            .filter(View::hasOnClickListeners).findFirst().get();
        WebView page = first(wall, WebView.class);
        String[] expected = {"/support?appId=YOUR_WELTAREN_APP_ID", "/terms", "/privacy"};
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
        waitFor(offer::isFinishing);
        assertEquals("market://details?id=com.example.offer0", shadowOf(offer).getNextStartedActivity().getDataString());
    }

    @Test
    public void noOffersAreCountedAndTheWallSaysSo() throws Exception {
        start(0);
        int[] count = {-1};
        Weltaren.countOffers(game, "YOUR_WELTAREN_APP_ID", new WeltarenCountListener() {
            public void onError(WeltarenError e) { }
            public void onOffersCount(int n) { count[0] = n; }
            public void onPopupCount(int n) { }
        });
        waitFor(() -> count[0] == 0);
        Weltaren.showOffers(game, "YOUR_WELTAREN_APP_ID");
        OfferWallActivity wall = next(game, OfferWallActivity.class);
        TextView notice = find(wall.getWindow().getDecorView(), TextView.class, new ArrayList<>()).stream()
            .filter(t -> t.getText().toString().equals("No offers now: come back later!")).findFirst().get();
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
    }

    @Test
    public void withoutItsServerInitFailsAndNoWallOpens() throws Exception {
        WeltarenStandInServer gone = WeltarenStandInServer.start(1);
        String address = System.getProperty("weltaren.server");
        gone.stop();
        server = WeltarenStandInServer.start(1);
        System.setProperty("weltaren.server", address);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Weltaren.init(game, listener);
        waitFor(() -> events.contains("error"));
        Weltaren.showOffers(game, "YOUR_WELTAREN_APP_ID");
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void pointsOfATakenOfferComeOnce() throws Exception {
        start(2);
        WeltarenServer.followRedirects(WeltarenConfig.getBaseURL() + "click?offer=1&clientId=" + Weltaren.getClientId(game));
        List<Double> points = new ArrayList<>();
        WeltarenGetPointsListener listener = new WeltarenGetPointsListener() {
            public void onError(WeltarenError e) { }
            public void onPointsRetrieved(double p) { points.add(p); }
        };
        Weltaren.getPoints(game, "YOUR_WELTAREN_APP_ID", null, "YOUR_WELTAREN_SECRET", listener);
        waitFor(() -> points.size() == 1);
        Weltaren.getPoints(game, "YOUR_WELTAREN_APP_ID", null, "YOUR_WELTAREN_SECRET", listener);
        waitFor(() -> points.size() == 2);
        assertEquals(List.of(5.0, 0.0), points);
    }
}
