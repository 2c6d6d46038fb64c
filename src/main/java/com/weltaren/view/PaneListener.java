/*
 * Slide listener for a SlidingPaneLayout that keeps a reference to the hosting activity. Each of
 * its three callbacks only forwards to the SimplePanelSlideListener defaults, so panel events
 * cause no extra behaviour here.
 */
package com.weltaren.view;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SlidingPaneLayout.SimplePanelSlideListener;
import android.view.View;

public class PaneListener extends SimplePanelSlideListener {

	private FragmentActivity activity;
	private static final String TAG = "PaneListener";

	public PaneListener(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPanelClosed(View panel) {
		super.onPanelClosed(panel);
	}

	@Override
	public void onPanelOpened(View panel) {

		super.onPanelOpened(panel);
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
		super.onPanelSlide(panel, slideOffset);
	}

}
