/*
 * Builds the SDK's top bar: a points label and four buttons above two collapsible panels. The
 * first panel holds a LoginForm only while no one is signed in. The second lists links to the
 * offers, rewards and profile screens only while someone is, and refreshing it also requests the
 * points again. Panels rebuild their content each time they are shown, using the callbacks from
 * setCallbacks, so those must be set first for the login form to report back.
 */
package com.telbevio.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevio.sdk.LeaderboardClickListener;
import com.telbevio.sdk.ResourceHelper;
import com.telbevio.sdk.TelbeVio;
import com.telbevio.sdk.TopMenuCloseListener;
import com.telbevio.sdk.TopMenuMainToggleListener;
import com.telbevio.sdk.TopMenuPanelToggleListener;
import com.telbevio.sdk.TopMenuPointsListener;
import com.telbevio.sdk.UserInfoRequest;
import com.telbevio.sdk.RequestManager;
import com.telbevio.sdk.ValueCallback;
import com.telbevio.sdk.activity.FeaturedOffersActivity;
import com.telbevio.sdk.activity.PersonalActivity;
import com.telbevio.sdk.activity.RewardsActivity;

/**
 * The SDK's top bar: the account's points, a login panel and an account panel
 */
public class TopMenu extends LinearLayout {
    private final TextView pointsView;
    private final Panel panel;
    private final Panel secondaryPanel;
    /**
     * Null until setCallbacks is called; each login panel rebuild reads it, so a later change only
     * reaches forms built after that.
     */
    private ValueCallback loginCallback;
    private ValueCallback registerCallback;

    /** A panel of the bar; refresh() rebuilds it for the current account. */
    public class Panel extends LinearLayout {
        /**
         * False for the login panel and true for the account panel; this chooses what refresh
         * builds.
         */
        private final boolean account;

        Panel(Context context, boolean account) {
            super(context);
            this.account = account;
            setOrientation(VERTICAL);
            setVisibility(GONE);
        }

        public void refresh() {
            // Starts from empty each time, so repeated refreshes don't stack duplicate forms or
            // links.
            removeAllViews();
            Context c = getContext();
            if (!account) {
                // When signed in, the login panel stays empty, so showing it displays nothing.
                if (!TelbeVio.isAuthorized()) {
                    addView(new LoginForm(c, loginCallback, registerCallback));
                }
            } else if (TelbeVio.isAuthorized()) {
                addView(link(c, "telbevio_menu_offers", FeaturedOffersActivity.class));
                addView(link(c, "telbevio_menu_rewards", RewardsActivity.class));
                addView(link(c, "telbevio_menu_profile", PersonalActivity.class));
                // Opening the account panel also asks for the points again, so the label stays
                // current.
                TopMenu.this.update();
            }
        }

        /** Rebuilds the panel after the account changed. */
        public void update() {
            // Same as refresh: the content is rebuilt and visibility is unchanged.
            refresh();
        }
    }

    public TopMenu(Context context, ValueCallback closeCallback) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        pointsView = new TextView(context);
        bar.addView(pointsView);
        bar.addView(LoginForm.button(context, "telbevio_menu_account", new TopMenuMainToggleListener(this)));
        bar.addView(LoginForm.button(context, "telbevio_menu_more", new TopMenuPanelToggleListener(this)));
        bar.addView(LoginForm.button(context, "telbevio_menu_leaderboard", new LeaderboardClickListener(this)));
        bar.addView(LoginForm.button(context, "telbevio_menu_close", new TopMenuCloseListener(this, closeCallback)));
        addView(bar);
        panel = new Panel(context, false);
        secondaryPanel = new Panel(context, true);
        addView(panel);
        addView(secondaryPanel);
        // Signed-in users get their points requested at once; others keep an empty label until
        // update runs.
        if (TelbeVio.isAuthorized()) {
            update();
        }
    }

    private Button link(Context context, String label, final Class<?> activity) {
        return LoginForm.button(context, label, new OnClickListener() {
            public void onClick(View v) {
                // Starts the screen from the clicked view's own context.
                v.getContext().startActivity(new Intent(v.getContext(), activity));
            }
        });
    }

    /**
     * @param loginCallback told whether a login succeeded
     * @param registerCallback told a Pair of (registered, login)
     */
    public void setCallbacks(ValueCallback<Boolean> loginCallback, ValueCallback registerCallback) {
        this.loginCallback = loginCallback;
        this.registerCallback = registerCallback;
    }

    /**
     * Static accessors so listener classes outside this view can reach the panels.
     */
    public static Panel getPanel(TopMenu menu) {
        return menu.panel;
    }

    public static Panel getSecondaryPanel(TopMenu menu) {
        return menu.secondaryPanel;
    }

    public void setPoints(int points) {
        // Example: 120 points shows the resource text, a space, then 120.
        pointsView.setText(ResourceHelper.getString(getContext(), "telbevio_points") + " " + points);
    }

    /** Shows the login panel. */
    public void show() {
        panel.refresh();
        panel.setVisibility(VISIBLE);
    }

    public void hide() {
        panel.setVisibility(GONE);
    }

    public void showPanel() {
        secondaryPanel.refresh();
        secondaryPanel.setVisibility(VISIBLE);
    }

    public void hidePanel() {
        secondaryPanel.setVisibility(GONE);
    }

    /**
     * Same as show: rebuilds and reveals the login panel.
     */
    public void showLogin() {
        show();
    }

    /** Asks the server for the account's points. */
    public void update() {
        // No request is sent while signed out, so the label keeps its last value.
        if (TelbeVio.isAuthorized()) {
            UserInfoRequest request = new UserInfoRequest();
            request.addListener(new TopMenuPointsListener(this));
            RequestManager.getInstance().sendRequest(request);
        }
    }
}
