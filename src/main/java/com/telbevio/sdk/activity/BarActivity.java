/*
 * A base activity that stacks a TopMenu, a header with the account's name, avatar and points, and
 * a scrolling content area that subclasses fill. onCreate builds the views and then calls
 * loadUserInfo. loadUserInfo sends a user info request and an account request in one BatchRequest,
 * and LoginResponseListener receives both requests and this activity. Whether the points show
 * depends on a static flag that every BarActivity shares and that showPoints sets.
 */
package com.telbevio.sdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbevio.sdk.AccountRequest;
import com.telbevio.sdk.BarCloseCallback;
import com.telbevio.sdk.BarPointsCallback;
import com.telbevio.sdk.BarRefreshCallback;
import com.telbevio.sdk.BatchRequest;
import com.telbevio.sdk.LoginResponseListener;
import com.telbevio.sdk.RequestManager;
import com.telbevio.sdk.ResourceHelper;
import com.telbevio.sdk.TelbeVio;
import com.telbevio.sdk.TopMenuBooleanCallback;
import com.telbevio.sdk.TopMenuPairCallback;
import com.telbevio.sdk.UserInfoRequest;
import com.telbevio.sdk.locale.LocalizedActivity;
import com.telbevio.sdk.ui.PendingImageView;
import com.telbevio.sdk.ui.TopMenu;

/**
 * A screen with the SDK's bar on top: the account's name, avatar and points, and the top menu
 */
public class BarActivity extends LocalizedActivity {
    /**
     * Because the flag is static, once showPoints runs it holds for every bar screen in the
     * process. It is read when the points view is built, when the user info is reloaded and each
     * time points are set.
     */
    private static boolean pointsShown;

    public UserPanel userPanel;
    public PointsView pointsView;
    public TopMenu accountBar;
    protected LinearLayout content;

    /** The account's name and avatar. */
    public static class UserPanel extends LinearLayout {
        public final TextView titleView;
        private final PendingImageView avatarView;

        public UserPanel(Context context) {
            super(context);
            avatarView = new PendingImageView(context);
            titleView = new TextView(context);
            // The avatar is 48 by 48 pixels, because LayoutParams takes raw sizes.
            addView(avatarView, new LayoutParams(48, 48));
            addView(titleView);
        }

        public void setAvatarUrl(String url) {
            avatarView.setImgUrl(url);
        }
    }

    /** The account's points. */
    public static class PointsView extends TextView {
        public PointsView(Context context) {
            super(context);
        }

        public void setPoints(int points) {
            // The text is the localized telbevio_points label, a space and the number: with the
            // label Points and 42 points it reads Points 42.
            setText(ResourceHelper.getString(getContext(), "telbevio_points") + " " + points);
            setVisibility(pointsShown ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        accountBar = new TopMenu(this, new BarCloseCallback(this));
        accountBar.setCallbacks(new TopMenuBooleanCallback(accountBar, new BarPointsCallback(this)),
                new TopMenuPairCallback(accountBar, new BarRefreshCallback(this)));
        LinearLayout header = new LinearLayout(this);
        userPanel = new UserPanel(this);
        pointsView = new PointsView(this);
        pointsView.setVisibility(pointsShown ? View.VISIBLE : View.GONE);
        header.addView(userPanel);
        header.addView(pointsView);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        root.addView(accountBar);
        root.addView(header);
        // the content scrolls under the bar, filling at least the rest of the screen
        ScrollView scroll = new ScrollView(this);
        scroll.setFillViewport(true);
        scroll.addView(content);
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1f));
        setContentView(root);
        loadUserInfo();
    }

    /** Puts a layout of the SDK under the bar. */
    protected View setBarContent(String layoutName) {
        // With a root given and attachToRoot true, inflate adds the layout to content and returns
        // content itself, not the layout's own root view.
        return getLayoutInflater().inflate(ResourceHelper.getIdentifier(this, "layout", layoutName), content, true);
    }

    public void closeBar() {
        accountBar.hide();
        accountBar.hidePanel();
    }

    /** Asks the server for the account's name, points and avatar in one batch. */
    public void loadUserInfo() {
        // Without a kept token, no request is sent and the header keeps what it already shows.
        if (!TelbeVio.isAuthorized()) {
            return;
        }
        pointsView.setVisibility(pointsShown ? View.VISIBLE : View.GONE);
        UserInfoRequest userInfoRequest = new UserInfoRequest();
        AccountRequest accountRequest = new AccountRequest();
        // Both requests travel in one batch, and the listener is given each request as well as the
        // activity.
        BatchRequest batch = new BatchRequest(userInfoRequest, accountRequest);
        batch.addListener(new LoginResponseListener(this, userInfoRequest, this, accountRequest));
        RequestManager.getInstance().sendRequest(batch);
    }

    /** Rebuilds the screen for the current account. */
    public void refresh() {
        accountBar.hide();
        accountBar.update();
    }

    public static void showPoints() {
        pointsShown = true;
    }
}
