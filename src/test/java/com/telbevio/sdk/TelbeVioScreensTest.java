/*
 * Walks a new user through the rewards SDK's activities under Robolectric, against a local server
 * shared by the whole class. Each test builds an activity and waits through TestSupport.await
 * until server data appears in views found by their text. It then acts through clicks, taps and
 * field edits, and checks views or the server's account data. The helpers work on shown views
 * only: all collects them depth-first, withText picks one by exact text, click waits for it and
 * then idles the main looper, and tap touches its middle. Accounts and points change across tests
 * on the one server, so expected points and names are read from the server, and signOut clears the
 * token after every test.
 */
package com.telbevio.sdk;

import static host.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevio.sdk.activity.EntryActivity;
import com.telbevio.sdk.activity.FeaturedOffersActivity;
import com.telbevio.sdk.activity.LeaderboardActivity;
import com.telbevio.sdk.activity.OfferFilterActivity;
import com.telbevio.sdk.activity.PersonalActivity;
import com.telbevio.sdk.activity.RewardsActivity;
import com.telbevio.sdk.activity.SingleGameActivity;
import com.telbevio.sdk.activity.SingleOfferActivity;

import host.AppRunner;
import host.TestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The rewards SDK's screens, as a new user goes through them, against the stand-in server. */
@RunWith(AppRunner.class)
public class TelbeVioScreensTest {
    private static StandInServer server;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = StandInServer.start();
        }
        RuntimeEnvironment.getApplication().onCreate();
    }

    @After
    public void signOut() {
        ZeeSdk.getInstance().clearToken();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Parents come before children; a view is kept only if isShown, so views that are hidden or
     * under a hidden parent are left out even though their subtree is still walked. The list
     * passed in is filled and returned.
     */
    private static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * EditText and Button are TextViews, so this also finds fields by their current value and
     * buttons by their label; the first match in tree order wins, and null means none is shown.
     */
    private static TextView withText(Activity activity, String text) {
        for (TextView view : all(activity.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /**
     * Waits for the label to be shown, clicks it, then idles the main looper so work the click
     * posted runs before the next step.
     */
    private static void click(Activity activity, String text) throws Exception {
        await(() -> withText(activity, text) != null);
        withText(activity, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch on the screen at the view's middle, which must show there (640x360 screens). */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view at x 20 and 200 wide is touched at x 120; the assertion fails rather than send a
        // touch that lands outside the root view.
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        assertTrue("on screen: " + view, view.getHeight() > 0 && y > 0 && y < view.getRootView().getHeight()
                && x > 0 && x < view.getRootView().getWidth());
        TestSupport.touch(view.getRootView(), x, y, x, y);
    }


    private static void signIn(String login, String password) throws Exception {
        // Null until a callback runs; true and false both end the wait, so a failed sign-in shows
        // only in later checks.
        final Boolean[] done = new Boolean[1];
        ZeeSdk.getInstance().signIn(login, password, new ResponseListener() {
            @Override public void onSuccess(ApiResponse response) { done[0] = true; }
            @Override public void onError(ApiResponse response) { done[0] = false; }
        });
        await(() -> done[0] != null);
    }

    private static void login(Activity activity, String login, String password) throws Exception {
        // The first two shown fields in tree order are taken as login and password, so the form
        // must show them in that order.
        List<EditText> fields = all(activity.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>());
        fields.get(0).setText(login);
        fields.get(1).setText(password);
    }

    @Test
    public void entryScreenShowsGamesAndPopularOffers() throws Exception {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        LinearLayout games = entry.findViewById(ResourceHelper.getIdentifier(entry, "mainGameSlider"));
        LinearLayout offers = entry.findViewById(ResourceHelper.getIdentifier(entry, "mainPopularOffersSlider"));
        // Both sliders fill from server answers after setup, hence the wait for 2 games and 10
        // popular offers.
        await(() -> games.getChildCount() == 2 && offers.getChildCount() == 10);
        assertNotNull(withText(entry, "Farm Days"));
        TextView first = offers.getChildAt(0).findViewById(ResourceHelper.getIdentifier(entry, "offer_title"));
        assertEquals("Offer 11", first.getText().toString());
    }

    @Test
    public void gameScreenRecreatedShowsOneGallery() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleGameActivity.class).putExtra("game_id", 1);
        ActivityController<SingleGameActivity> controller = Robolectric.buildActivity(SingleGameActivity.class, intent).setup();
        // a turn of the screen: the fragment manager brings the gallery back into its frame
        controller.recreate();
        SingleGameActivity game = controller.get();
        await(() -> withText(game, "Farm Days") != null);
        // Exactly one child is expected: a second would be the gallery added again beside the one
        // restored with the fragment.
        ViewGroup gallery = game.findViewById(ResourceHelper.getIdentifier(game, "id", "telbevioGameGallery"));
        assertEquals(1, gallery.getChildCount());
    }

    @Test
    public void loginShowsTheErrorThenTheAccountsPoints() throws Exception {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        click(entry, "Account");
        login(entry, "farmer@example.com", "wrong");
        click(entry, "Log in");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The expected text is the message the app maps code -261 to, so the check follows the
        // app's own strings.
        assertEquals(ErrorMessages.getErrorMessage(-261, null, entry),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        login(entry, "farmer@example.com", "secret");
        click(entry, "Log in");
        // Read after the second login click; the points line must match the server's current
        // count.
        int points = server.accountByLogin("farmer@example.com").getInt("points");
        await(() -> withText(entry, "Points: " + points) != null && withText(entry, "farmer@example.com") != null);
    }

    @Test
    public void registeringCreatesTheAccount() throws Exception {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        click(entry, "Account");
        click(entry, "Register");
        login(entry, "new@example.com", "pass1");
        click(entry, "Create account");
        // The account must exist on the server and the SDK must count as authorized before the
        // screen is checked for the new login.
        await(() -> server.accountByLogin("new@example.com") != null && TelbeVio.isAuthorized());
        await(() -> withText(entry, "new@example.com") != null);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void profileEditsAndSavesNamePhoneBirthdayCountryAndLanguage() throws Exception {
        signIn("farmer@example.com", "secret");
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // The profile loads from the server, so the test waits for the first name, country and
        // language before editing.
        await(() -> withText(personal, "Ann") != null && withText(personal, "Freedonia") != null
                && withText(personal, "English") != null);
        withText(personal, "Ann").setText("Anna");
        withText(personal, "555 0100").setText("555 0199");
        PersonalActivity.getBirthdayView(personal).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 2 is March; the saved birthday below therefore has m 3
        // and d 3.
        picker.updateDate(1991, 2, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A city is set on the profile directly so the country change below has one to clear.
        PersonalActivity.getProfile(personal).setCityId(5);
        click(personal, "Freedonia");
        // Item 1 is the second country, which is saved below as countryId 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // the other country's regions and cities hold no city of the first
        assertEquals(0, PersonalActivity.getProfile(personal).getCityId());
        assertEquals("---", PersonalActivity.getCityView(personal).getText().toString());
        // the last fields and Save lie below a 360-high screen: drags bring them up
        TestSupport.touch(personal.getWindow().getDecorView(), 300, 330, 300, 30);
        TestSupport.touch(personal.getWindow().getDecorView(), 300, 330, 300, 30);
        // tap asserts that the middle of Save is on screen, which fails if the drags did not bring
        // it up.
        tap(withText(personal, "Save"));
        JSONObject account = server.accountByLogin("farmer@example.com");
        // The save is done once the server holds the new first name; the other fields are checked
        // after it.
        await(() -> "Anna".equals(account.optString("firstName")));
        assertEquals(2, account.getInt("countryId"));
        assertEquals("555 0199", account.getString("phone"));
        assertEquals("{\"y\":1991,\"m\":3,\"d\":3}", account.get("birthday").toString());
        click(personal, "English");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Choosing the second language is expected to load locale version 2; saveVersion then puts
        // version 1 back so later tests do not start from the new version.
        await(() -> LocaleLoader.getInstance().getVersion() == 2);
        LocaleLoader.getInstance().saveVersion(1, 0);
    }

    @Test
    public void offersPageFilterAndSort() throws Exception {
        FeaturedOffersActivity offers = Robolectric.buildActivity(FeaturedOffersActivity.class).setup().get();
        OfferListAdapter adapter = FeaturedOffersActivity.getAdapter(offers);
        await(() -> adapter.getCount() == 10);
        // Asking for the view at index 9, the last of the 10 loaded rows, is what brings the next
        // page in; the wait expects 12 rows after it.
        adapter.getView(9, null, new ListView(offers));
        await(() -> adapter.getCount() == 12);

        OfferFilterActivity filter = Robolectric.buildActivity(OfferFilterActivity.class).setup().get();
        click(filter, "Gift");
        click(filter, "Price");
        // Only the radio whose grandparent is the Price label's parent and whose text is the arrow
        // character gets clicked, which picks one sort order in the Price row.
        List<android.widget.RadioButton> radios = all(filter.getWindow().getDecorView(),
                android.widget.RadioButton.class, new ArrayList<android.widget.RadioButton>());
        TextView price = withText(filter, "Price");
        for (android.widget.RadioButton radio : radios) {
            if (radio.getParent().getParent() == price.getParent() && radio.getText().toString().equals("\u2193")) {
                radio.performClick();
            }
        }
        // A new offers screen built after the filter choices must show them: 6 offers, with Offer
        // 12 first and Offer 7 last.
        FeaturedOffersActivity sorted = Robolectric.buildActivity(FeaturedOffersActivity.class).setup().get();
        OfferListAdapter filtered = FeaturedOffersActivity.getAdapter(sorted);
        await(() -> filtered.getCount() == 6);
        assertEquals("Offer 12", filtered.getItem(0).t);
        assertEquals("Offer 7", filtered.getItem(5).t);
    }

    @Test
    public void buyingAnOfferShowsItsCode() throws Exception {
        signIn("farmer@example.com", "secret");
        // Read before buying so the drop can be checked: 200 points before means 170 after the
        // 30-point offer.
        int before = server.accountByLogin("farmer@example.com").getInt("points");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleOfferActivity.class).putExtra("OFFER_ID", 3);
        SingleOfferActivity offer = Robolectric.buildActivity(SingleOfferActivity.class, intent).setup().get();
        await(() -> withText(offer, "Offer 3") != null);
        click(offer, "Buy");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The code view must be shown, and the first shown text inside it must begin with the
        // offer's code prefix.
        await(() -> SingleOfferActivity.getCodeView(offer).isShown()
                && all(SingleOfferActivity.getCodeView(offer), TextView.class, new ArrayList<TextView>()).get(0)
                        .getText().toString().startsWith("Code: OF3-"));
        assertEquals(before - 30, server.accountByLogin("farmer@example.com").getInt("points"));
    }

    @Test
    public void leaderboardAndRewardsShowTheServersRows() throws Exception {
        LeaderboardActivity leaders = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        LeaderboardAdapter rows = LeaderboardActivity.getAdapter(leaders);
        // The row count follows the server's accounts array, which includes any account an earlier
        // test registered.
        await(() -> rows.getCount() == server.data().getJSONArray("accounts").length());
        View top = rows.getView(0, null, new ListView(leaders));
        // The top row's name is read from the server, since the profile test may have renamed the
        // account.
        assertEquals(server.accountByLogin("farmer@example.com").getString("firstName"),
                ((TextView) top.findViewById(ResourceHelper.getIdentifier(leaders, "leaderboardItemName"))).getText().toString());

        signIn("farmer@example.com", "secret");
        final Boolean[] bought = new Boolean[1];
        // Offer 1 is bought with a request sent straight through RequestManager, skipping the
        // offer screen; either callback ends the wait.
        BuyOfferRequest buy = new BuyOfferRequest(1);
        buy.addListener(new ResponseListener() {
            @Override public void onSuccess(ApiResponse response) { bought[0] = true; }
            @Override public void onError(ApiResponse response) { bought[0] = false; }
        });
        RequestManager.getInstance().sendRequest(buy);
        await(() -> bought[0] != null);
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        await(() -> withText(rewards, "Offer 1") != null);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void eachRewardsRowShowsAndTheSecondShowsItsCouponOnScreen() throws Exception {
        signIn("farmer@example.com", "secret");
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        // the featured tiles (ids 1, 2, ... of their offers) and the data's rewards' rows under them
        ListView list = all(rewards.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0);
        // A ListView makes child views only for rows that fit, so equal child and row counts mean
        // every row has been laid out; the message reports how many rows show if the wait runs
        // out.
        await(() -> withText(rewards, "Offer 10") != null && list.getAdapter().getCount() >= 2
                && list.getChildCount() == list.getAdapter().getCount(), 500,
                () -> "rows shown: " + list.getChildCount() + " of " + list.getAdapter().getCount());
        // the bar's scroll brings the second row, laid out with its height, onto the screen
        View second = list.getChildAt(1);
        // Immediate is true, so the scroll happens without animation before tap checks that the
        // row's middle is on screen.
        second.requestRectangleOnScreen(new Rect(0, 0, second.getWidth(), second.getHeight()), true);
        tap(second);
        await(() -> codeView(rewards) != null);
        assertTrue(codeView(rewards).getText().toString().startsWith("Code: OF5-1002"));
        // in its own frame under the featured row, not in one of its tiles
        for (ViewParent parent = codeView(rewards).getParent(); parent != null; parent = parent.getParent()) {
            assertFalse(parent instanceof HorizontalScrollView);
        }
        // A last tap checks that the code's middle is on screen as well; what the tap then does is
        // not checked.
        tap(codeView(rewards));
    }

    /**
     * First shown text starting with "Code: " in tree order, or null while none shows.
     */
    private static TextView codeView(Activity activity) {
        for (TextView view : all(activity.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            if (view.getText().toString().startsWith("Code: ")) {
                return view;
            }
        }
        return null;
    }
}
