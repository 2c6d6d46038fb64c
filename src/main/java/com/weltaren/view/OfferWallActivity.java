/*
 * Puts OffersFragment and MenuFragment into containers with fixed ids, with a WebView between them
 * for the support, terms and privacy pages. MenuFragment reports taps through MenuListener, which
 * toggles the menu and loads or hides the page. offerClicked starts the popup activity with the
 * offer and the tapped point. The shared WeltarenUtils measures are set at the start of onCreate,
 * before any view that reads them.
 */
package com.weltaren.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.weltaren.Weltaren;
import com.weltaren.WeltarenConfig;
import com.weltaren.WeltarenUtils;
import com.weltaren.model.WeltarenOffer;
import com.weltaren.view.animations.WeltarenScaleAnimation;

/**
 * The offer wall: the offers grid, with the side menu over its left part that switches to the
 * support, terms and privacy pages. Its extras are the ones OffersFragment reads.
 */
public class OfferWallActivity extends FragmentActivity implements MenuFragment.MenuListener
{
	/**
	 * Fixed ids let the fragment manager put the fragments back into the same containers after the
	 * activity is recreated.
	 */
	private static final int OFFERS_VIEW_ID = 0x5741;
	private static final int MENU_VIEW_ID = 0x5742;

	private View menuView;
	private WebView pageView;
	private OffersFragment offersFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// These calls must run before the views below: the page margin reads ACTION_BAR_HEIGHT and
		// the menu width reads DP_MULTPLIER, and the popup later reads the same statics.
		WeltarenUtils.initScaleFactor(this);
		WeltarenUtils.initActionBarHeight(this);
		WeltarenUtils.initMaxScreenPixelsForText(this);

		FrameLayout root = new FrameLayout(this);
		FrameLayout offersView = new FrameLayout(this);
		offersView.setId(OFFERS_VIEW_ID);
		root.addView(offersView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		pageView = new WebView(this);
		pageView.setWebViewClient(new WebViewClient());
		pageView.setBackgroundColor(Color.WHITE);
		pageView.setVisibility(View.GONE);
		FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The page starts one action-bar height down, so whatever the offers view draws in that
		// strip stays visible.
		pageParams.topMargin = (int) WeltarenUtils.ACTION_BAR_HEIGHT;
		root.addView(pageView, pageParams);

		menuView = new FrameLayout(this);
		menuView.setId(MENU_VIEW_ID);
		menuView.setVisibility(View.GONE);
		// The menu is added last, so it is drawn over both the grid and the page; 240 dp is 480 px
		// at density 2.
		root.addView(menuView, new FrameLayout.LayoutParams((int) (240 * WeltarenUtils.DP_MULTPLIER), ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);

		// On a fresh start the fragments are added here; after recreation the manager has already
		// restored them, and adding them again would stack duplicates.
		if (savedInstanceState == null)
		{
			offersFragment = new OffersFragment();
			getSupportFragmentManager().beginTransaction().add(OFFERS_VIEW_ID, offersFragment)
					.add(MENU_VIEW_ID, new MenuFragment()).commit();
		}
		else
			offersFragment = (OffersFragment) getSupportFragmentManager().findFragmentById(OFFERS_VIEW_ID);
	}

	/** Back from an offer: the list is asked for again, as the offer may be done. */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		if (offersFragment != null)
			offersFragment.refresh();
	}

	@Override
	public void onClickedMenuIcon()
	{
		menuView.setVisibility(menuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/** OFFERS shows the grid again; the others open their page from the config. */
	@Override
	public void onClickedMenuItem(String name)
	{
		menuView.setVisibility(View.GONE);
		// Any other name, OFFERS included, leaves url null, which just hides the page and shows
		// the grid.
		String url = null;
		if (MenuFragment.MENU_ITEM_SUPPORT.equals(name))
			url = WeltarenUtils.getFinalAdRequestUrl(WeltarenConfig.getSupportBaseURL() + "?appId=%s&clientId=%s",
					getIntent().getStringExtra("APP_ID_EXTRA"), getIntent().getStringExtra("CLIENT_ID_EXTRA"));
		else if (MenuFragment.MENU_ITEM_TERMS.equals(name))
			url = WeltarenConfig.getTermsURL();
		else if (MenuFragment.MENU_ITEM_PRIVACY.equals(name))
			url = WeltarenConfig.getPrivacyURL();
		if (url == null)
		{
			pageView.setVisibility(View.GONE);
			return;
		}
		pageView.loadUrl(url);
		pageView.setVisibility(View.VISIBLE);
	}

	/** Opens the offer's popup, grown from the tapped cell. */
	public void offerClicked(WeltarenOffer offer, int[] centreXY)
	{
		Intent intent = new Intent(this, OfferAppDescriptionPopupActivity.class);
		// The popup gets both parcelables; the two ids are copied from this activity's own extras
		// and are null if absent.
		intent.putExtra("OFFER_EXTRA", offer);
		intent.putExtra("ANIMATION_EXTRA", new WeltarenScaleAnimation(centreXY));
		intent.putExtra(AbstractOfferAppDescriptionPopupActivity.APP_ID_EXTRA, getIntent().getStringExtra("APP_ID_EXTRA"));
		intent.putExtra(AbstractOfferAppDescriptionPopupActivity.CLIENT_ID_EXTRA, getIntent().getStringExtra("CLIENT_ID_EXTRA"));
		startActivity(intent);
	}

	/** Back closes the menu, then a page, then the wall. */
	@Override
	public void onBackPressed()
	{
		if (menuView.getVisibility() == View.VISIBLE)
			menuView.setVisibility(View.GONE);
		else if (pageView.getVisibility() == View.VISIBLE)
			pageView.setVisibility(View.GONE);
		else
		{
			super.onBackPressed();
			// This branch runs only when neither the menu nor a page was open, after the activity
			// has begun finishing.
			if (Weltaren.getEventListener() != null)
				Weltaren.getEventListener().onCloseOffers();
		}
	}
}
