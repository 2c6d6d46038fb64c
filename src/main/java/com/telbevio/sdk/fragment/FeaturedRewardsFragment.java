/*
 * Shows a horizontal row of featured offers under a progress bar. onCreateView builds a vertical
 * layout with an indeterminate horizontal progress bar above a horizontal scroll view that wraps
 * an empty offers layout, then sends a GetOffersRequest whose FeaturedOffersListener receives this
 * fragment and the application context. The static getters expose the progress bar, the offers
 * layout and the text color to that listener, which is how the row gets filled from outside this
 * class.
 */
package com.telbevio.sdk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.telbevio.sdk.FeaturedOffersListener;
import com.telbevio.sdk.GetOffersRequest;
import com.telbevio.sdk.RequestManager;

/**
 * A row of featured offers above the rewards
 */
public class FeaturedRewardsFragment extends Fragment {
    private ProgressBar progressView;
    private LinearLayout offersLayout;
    /**
     * Black by default; no member of this class changes it.
     */
    private int textColor = Color.BLACK;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // Indeterminate, so it shows that loading is under way without a progress value.
        progressView = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        progressView.setIndeterminate(true);
        offersLayout = new LinearLayout(getActivity());
        HorizontalScrollView scroll = new HorizontalScrollView(getActivity());
        // The offers layout sits inside the scroll view so a row wider than the screen scrolls
        // sideways.
        scroll.addView(offersLayout);
        root.addView(progressView);
        root.addView(scroll);
        GetOffersRequest request = new GetOffersRequest(0, 0);
        // The listener receives the application context rather than the activity.
        request.addListener(new FeaturedOffersListener(this, getActivity().getApplicationContext()));
        RequestManager.getInstance().sendRequest(request);
        return root;
    }

    public static ProgressBar getProgressView(FeaturedRewardsFragment fragment) {
        return fragment.progressView;
    }

    public static LinearLayout getOffersLayout(FeaturedRewardsFragment fragment) {
        return fragment.offersLayout;
    }

    public static int getTextColor(FeaturedRewardsFragment fragment) {
        return fragment.textColor;
    }
}
