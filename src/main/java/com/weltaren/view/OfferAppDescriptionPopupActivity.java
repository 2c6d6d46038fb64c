/*
 * Fills the hooks of AbstractOfferAppDescriptionPopupActivity. initComponentsChild puts an
 * OfferItemDescriptionView into the inherited content view and takes its action button. layoutData
 * fills the card from the offer and wires both buttons, and the two orientation layouts size the
 * frame. When an event listener is set, it hears when the popup is created and when it is
 * destroyed.
 */
package com.weltaren.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.weltaren.Weltaren;
import com.weltaren.WeltarenAssets;
import com.weltaren.WeltarenLocalisation;
import com.weltaren.WeltarenUtils;

import java.text.DecimalFormat;

/**
 * The offer popup: the offer's card over the dimmed wall, with a close button and an action
 * button that opens the offer.
 */
public class OfferAppDescriptionPopupActivity extends AbstractOfferAppDescriptionPopupActivity
{
	private OfferItemDescriptionView card;

	@Override
	protected void onCreate(Bundle savedState)
	{
		super.onCreate(savedState);
		if (Weltaren.getEventListener() != null)
			Weltaren.getEventListener().onShowPopup();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The listener is told only after super.onDestroy has run, and nothing is sent when no
		// listener is set.
		if (Weltaren.getEventListener() != null)
			Weltaren.getEventListener().onClosePopup();
	}

	/** The card brings its own action button; its own close button gives way to the frame's. */
	@Override
	void initComponentsChild(Context context)
	{
		card = new OfferItemDescriptionView(context);
		// Only one close button shows: the frame's closeButton, which layoutFrame places on the
		// card's corner.
		card.getCloseButton().setVisibility(View.GONE);
		actionButton = card.getActionButton();
		// the card's text sizes follow the screen; the button's own padding would leave its word no room
		actionButton.setPadding(0, 0, 0, 0);
		actionButton.setIncludeFontPadding(false);
		contentView.addView(card, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	void layoutData()
	{
		UrlImageViewHelper.setUrlDrawable(card.getOfferImageView(), offer.getSquareImageUrl());
		UrlImageViewHelper.setUrlDrawable(card.getOfferCurrencyImageView(), offer.getCurrencyImageUrl());
		card.getOfferTitleTextView().setText(offer.getTitle());
		// The title size is 5% of the screen's shorter side in pixels, e.g. 0.05 × 720 = 36 px.
		card.getOfferTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(0.05f));
		card.getOfferDescriptionTextView().setText(offer.getDescription());
		// A default-locale DecimalFormat drops a trailing .0 and groups thousands, e.g. 1500.0
		// shows as "1,500" in an English locale.
		DecimalFormat credits = new DecimalFormat();
		card.getOfferCreditTextView().setText(credits.format(offer.getCredits()) + " " + offer.getCreditsName());
		card.getOfferPriceTermImageView().setImageBitmap(WeltarenAssets.iconForAdType(offer.getType()));
		card.getOfferPriceTextView().setText(WeltarenLocalisation.priceTermStringForOffer(offer));
		actionButton.setText(WeltarenLocalisation.getLocalisedString("EARN", WeltarenLocalisation.getDefaultValueForKey("EARN")));
		actionButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openOffer(offer);
			}
		});
		closeButton.setImageBitmap(WeltarenAssets.CLOSE_ICON.getBitmap());
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Close acts as the back key, so whatever onBackPressed does for this activity
				// also happens here.
				onBackPressed();
			}
		});
	}

	@Override
	void layoutLandscapeAppInstallOffer(Context context)
	{
		layoutFrame(0.5f, 0.9f);
	}

	@Override
	void layoutPortraitAppInstallOffer(Context context)
	{
		layoutFrame(0.85f, 0.75f);
	}

	/** The card takes these parts of the screen, centred; the close button sits on its corner. */
	private void layoutFrame(float widthPart, float heightPart)
	{
		Display display = getWindowManager().getDefaultDisplay();
		// Sizes come from the full display: a 1080 × 1920 portrait screen gives 918 × 1440 px
		// (0.85 and 0.75), and a 1920 × 1080 landscape one gives 960 × 972 px (0.5 and 0.9).
		popupFrame.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * widthPart),
				(int) (display.getHeight() * heightPart), Gravity.CENTER));
		contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The button is 40 dp square. DP_MULTPLIER is the density the wall set in initScaleFactor,
		// e.g. 2.0 gives 80 px, and it stays 1 if that never ran.
		int close = (int) (40 * WeltarenUtils.DP_MULTPLIER);
		closeButton.setLayoutParams(new FrameLayout.LayoutParams(close, close, Gravity.TOP | Gravity.RIGHT));
	}
}
