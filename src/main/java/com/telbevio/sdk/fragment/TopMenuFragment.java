/*
 * Builds the top bar fragment: a header with the user's name and account text above the SDK's
 * TopMenu. onCreateView creates the views, hands the menu its toggle and pair callbacks, both of
 * which receive this fragment, and then calls refresh. refresh sends a UserInfoRequest and an
 * AccountRequest together in one batch, and its Buffer2 listener gets the fragment and both
 * requests. The public setters update the header and the menu's points. They use fields that
 * onCreateView assigns, so they may only run after the view exists.
 */
package com.telbevio.sdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevio.sdk.AccountRequest;
import com.telbevio.sdk.BatchRequest;
import com.telbevio.sdk.Buffer2;
import com.telbevio.sdk.RequestManager;
import com.telbevio.sdk.TelbeVio;
import com.telbevio.sdk.TopMenuPairCallback;
import com.telbevio.sdk.TopMenuPairToggleListener;
import com.telbevio.sdk.TopMenuToggleListener;
import com.telbevio.sdk.UserInfoRequest;
import com.telbevio.sdk.ui.TopMenu;

/**
 * The top bar as a fragment: the account's name and points over the SDK's top menu
 */
public class TopMenuFragment extends Fragment {
    private TopMenu menu;
    private TextView userNameView;
    private TextView accountView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(getActivity());
        userNameView = new TextView(getActivity());
        accountView = new TextView(getActivity());
        header.addView(userNameView);
        header.addView(accountView);
        menu = new TopMenu(getActivity(), null);
        // The pair callback wraps its own toggle listener and also receives the menu itself.
        menu.setCallbacks(new TopMenuToggleListener(this), new TopMenuPairCallback(menu, new TopMenuPairToggleListener(this)));
        root.addView(header);
        root.addView(menu);
        // Called last, so the name and account views and the menu exist before the batch's
        // listener can call the setters.
        refresh(this);
        return root;
    }

    /**
     * Throws if called before onCreateView, since the view field is still null.
     */
    public void setUserName(String name) {
        userNameView.setText(name);
    }

    /**
     * The points go to the menu, not to a view in the header.
     */
    public void setPoints(Integer points) {
        menu.setPoints(points);
    }

    public void setAccount(String account) {
        accountView.setText(account);
    }

    public static Context getContextOf(TopMenuFragment fragment) {
        // Null while the fragment is detached from an activity.
        return fragment.getActivity();
    }

    /** The account panel, brought up to date after a login. */
    public static TopMenu.Panel getToggleHandler(TopMenuFragment fragment) {
        return TopMenu.getSecondaryPanel(fragment.menu);
    }

    /** The login panel, brought up to date after a registration. */
    public static TopMenu.Panel getPairToggleHandler(TopMenuFragment fragment) {
        return TopMenu.getPanel(fragment.menu);
    }

    /** Asks the server for the account's name, points and login in one batch. */
    public static void refresh(TopMenuFragment fragment) {
        // When not authorized, no request is sent and the header keeps its current text, which is
        // empty on first creation.
        if (!TelbeVio.isAuthorized()) {
            return;
        }
        UserInfoRequest userInfoRequest = new UserInfoRequest();
        AccountRequest accountRequest = new AccountRequest();
        // The individual requests are also handed to the listener so it can read each result from
        // the batch.
        BatchRequest batch = new BatchRequest(userInfoRequest, accountRequest);
        batch.addListener(new Buffer2(fragment, userInfoRequest, accountRequest));
        RequestManager.getInstance().sendRequest(batch);
    }
}
