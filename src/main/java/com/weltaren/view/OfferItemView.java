/*
 * Builds, in code, a card that shows one offer. From top to bottom it holds an image, a bold
 * title, a row with two equal halves split by a thin vertical line, a lower divider and a one-line
 * description; the left half holds a currency icon and credit text, the right half a price-term
 * icon and price text. Both constructors run layoutOffer once. That call creates every child,
 * keeps the ones callers fill in as fields, and adds one vertical container as this layout's
 * child. Every dp size is multiplied by WeltarenUtils.DP_MULTPLIER and cast to int, which
 * truncates toward zero.
 */
package com.weltaren.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.WeltarenAssets;
import com.weltaren.WeltarenUtils;

public class OfferItemView extends LinearLayout {

	private static final String TAG = "OfferItemView";
	public static final int X_COORD_INDEX = 0;
	public static final int Y_COORD_INDEX = 1;

	/**
	 * One dp in pixels, kept as a float. Each use casts it to int, so with a multiplier of 1.5 the
	 * divider lines are 1 px thick.
	 */
	private static final float SEPARATOR_SIZE = 1 * WeltarenUtils.DP_MULTPLIER;

	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Children that callers fill with images and text through the getters below. They are assigned
	 * in layoutOffer, so they stay null if an override of it does not assign them.
	 */
	protected ScaleImageView offerImageView;
	protected TextView offerTitleTextView;
	protected ImageView offerCurrencyImageView;
	protected TextView offerCreditTextView;
	protected ImageView offerPriceTermImageView;
	protected TextView offerPriceTextView;
	protected View offerBottomHorizontalSepratorView;
	protected TextView offerDescriptionTextView;

	public OfferItemView(Context context) {
		this(context, null);
	}

	/**
	 * layoutOffer runs inside the constructor. Because of Java's order of construction, an
	 * override of it in a subclass runs before that subclass's own field initializers.
	 */
	public OfferItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutOffer(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public ScaleImageView getOfferImageView() {
		return offerImageView;
	}

	public TextView getOfferTitleTextView() {
		return offerTitleTextView;
	}

	public ImageView getOfferCurrencyImageView() {
		return offerCurrencyImageView;
	}

	public TextView getOfferCreditTextView() {
		return offerCreditTextView;
	}

	public ImageView getOfferPriceTermImageView() {
		return offerPriceTermImageView;
	}

	public TextView getOfferPriceTextView() {
		return offerPriceTextView;
	}

	public View getOfferBottomHorizontalSepratorView() {
		return offerBottomHorizontalSepratorView;
	}

	public TextView getOfferDescriptionTextView() {
		return offerDescriptionTextView;
	}

	/**
	 * Builds the whole view tree under one vertical container. It stores the fields that callers
	 * fill in, and keeps the separators, the price row and the two half layouts only as locals.
	 */
	protected void layoutOffer(Context context) {

		// OfferView -----
		LinearLayout offerView = new LinearLayout(context);
		offerView.setOrientation(LinearLayout.VERTICAL);
		// The container fills this layout in both directions. Its height is what the title's
		// weight later divides up.
		offerView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// with border

		RectShape roundRectShape = new RectShape();
		ShapeDrawable borderShapeDrawable = new ShapeDrawable(roundRectShape);
		// resize is called with the drawable's current size, so the gradient always runs from the
		// top edge to the bottom edge of the card. With null positions, the four colours sit
		// evenly at 0, 1/3, 2/3 and the full height.
		borderShapeDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				LinearGradient linearGradient = new LinearGradient(0, 0, 0, height, new int[] {
						Color.parseColor("#ff333333"), Color.parseColor("#ff666666"),
						Color.parseColor("#ff999999"), Color.parseColor("#ffcccccc") }, null,
						Shader.TileMode.REPEAT);
				return linearGradient;
			}
		});

		// The white fill is drawn over the gradient layer, so the gradient shows only where the
		// fill is inset.
		ShapeDrawable fillShapeDrawable = new ShapeDrawable(roundRectShape);
		fillShapeDrawable.getPaint().setStyle(Paint.Style.FILL);
		fillShapeDrawable.getPaint().setColor(Color.WHITE);

		LayerDrawable borderLayerDrawable = new LayerDrawable(new Drawable[] { borderShapeDrawable,
				fillShapeDrawable });

		int inset = (int) (1 * WeltarenUtils.DP_MULTPLIER);
		// Only layer 1, the white fill, is inset, and only on its right and bottom sides. The
		// gradient therefore shows as a 1 dp edge along the right and bottom, with no visible
		// border on the top or left. With a multiplier of 2 the inset is 2 px.
		borderLayerDrawable.setLayerInset(1, 0, 0, inset, inset);

		offerView.setBackgroundDrawable(borderLayerDrawable);

		// =====================
		// ImageView
		// =====================
		offerImageView = new ScaleImageView(context);

		LayoutParams offerImageViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, //
				LayoutParams.WRAP_CONTENT);
		// In the vertical container, CENTER places the image in the middle horizontally, with a 1
		// dp gap on its right.
		offerImageViewLayoutParams.gravity = Gravity.CENTER;

		offerImageViewLayoutParams.setMargins(0, 0, (int) (1 * WeltarenUtils.DP_MULTPLIER), 0);

		offerImageView.setLayoutParams(offerImageViewLayoutParams);

		offerView.addView(offerImageView);

		// ==================
		// Title
		// ==================
		offerTitleTextView = new TextView(context);

		offerTitleTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
		offerTitleTextView.setTypeface(WeltarenAssets.ALEF, Typeface.BOLD);

		// The weight of 1 makes the title the only weighted child of the container. It therefore
		// takes all the height left over after the other children are measured, and the rows below
		// it are pushed to the bottom of the card.
		LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1);
		titleLayoutParams.setMargins((int) (3.0f * WeltarenUtils.DP_MULTPLIER), (int) (10.0f * WeltarenUtils.DP_MULTPLIER),
				(int) (3.0f * WeltarenUtils.DP_MULTPLIER), (int) (10.0f * WeltarenUtils.DP_MULTPLIER));

		offerTitleTextView.setLayoutParams(titleLayoutParams);

		offerView.addView(offerTitleTextView);

		// A full-width 1 dp line in the same grey as the lightest gradient colour separates the
		// title from the price row.
		View topHorizontalSepratorView = new View(context);
		android.widget.LinearLayout.LayoutParams topHorizontalSepratorViewLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, (int) SEPARATOR_SIZE);
		topHorizontalSepratorView.setLayoutParams(topHorizontalSepratorViewLayoutParams);
		topHorizontalSepratorView.setBackgroundColor(Color.parseColor("#ffcccccc"));

		offerView.addView(topHorizontalSepratorView);

		// =========================
		// price Layout
		// =========================

		LinearLayout priceLayout = new LinearLayout(context);
		android.widget.LinearLayout.LayoutParams priceLayoutParam = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		priceLayoutParam.gravity = Gravity.CENTER;

		priceLayoutParam.setMargins((int) (3.0f * WeltarenUtils.DP_MULTPLIER), (int) (10.0f * WeltarenUtils.DP_MULTPLIER),
				(int) (3.0f * WeltarenUtils.DP_MULTPLIER), (int) (10.0f * WeltarenUtils.DP_MULTPLIER));
		priceLayout.setId(1);

		LinearLayout currencyLayout = new LinearLayout(context);
		// Width 0 with weight 1 is used here and for priceTermLayout. The two halves split the
		// row's width evenly after the 1 dp vertical line. For example, a 301 px row gives 150 px
		// to each half.
		LayoutParams currencyLayoutParam = new LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1);

		currencyLayout.setGravity(Gravity.CENTER);
		currencyLayout.setId(2);

		offerCurrencyImageView = new ImageView(context);

		// A 25 dp square icon. FIT_CENTER scales the image to fit inside the 23 dp left after the
		// 1 dp padding on each side.
		LayoutParams currencyImageViewLayoutParams = new LayoutParams(
				(int) (25 * WeltarenUtils.DP_MULTPLIER), (int) (25 * WeltarenUtils.DP_MULTPLIER), Gravity.CENTER);

		offerCurrencyImageView.setId(5);
		offerCurrencyImageView.setScaleType(ScaleType.FIT_CENTER);

		offerCurrencyImageView.setPadding((int) (1 * WeltarenUtils.DP_MULTPLIER), (int) (1 * WeltarenUtils.DP_MULTPLIER),
				(int) (1 * WeltarenUtils.DP_MULTPLIER), (int) (1 * WeltarenUtils.DP_MULTPLIER));

		offerCreditTextView = new TextView(context);

		offerCreditTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
		offerCreditTextView.setTypeface(WeltarenAssets.ALEF);
		// Kept to one line and cut with an ellipsis at the end. A long credit value then stays
		// inside its half of the row and does not wrap.
		offerCreditTextView.setSingleLine(true);
		offerCreditTextView.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams currencyCrediTextViewLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		currencyCrediTextViewLayoutParams.leftMargin = (int) (1 * WeltarenUtils.DP_MULTPLIER);
		currencyCrediTextViewLayoutParams.topMargin = (int) (3 * WeltarenUtils.DP_MULTPLIER);
		offerCreditTextView.setId(6);

		View verticalSepratorView = new View(context);
		android.widget.LinearLayout.LayoutParams verticalSepratorViewLayoutParam = new LayoutParams(
				(int) SEPARATOR_SIZE, LayoutParams.FILL_PARENT);
		verticalSepratorView.setBackgroundColor(Color.parseColor("#ffcccccc"));
		verticalSepratorView.setId(3);

		LinearLayout priceTermLayout = new LinearLayout(context);

		LayoutParams priceTermLayoutParam = new LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1);

		priceTermLayout.setId(4);
		priceTermLayout.setGravity(Gravity.CENTER);

		offerPriceTermImageView = new ImageView(context);

		// The price-term icon is smaller than the currency icon. It is shifted 3 dp down and 2 dp
		// right, matching the 3 dp top margin of the text beside it.
		LayoutParams priceTermImageViewLayoutParams = new LayoutParams(
				(int) (20 * WeltarenUtils.DP_MULTPLIER), (int) (20 * WeltarenUtils.DP_MULTPLIER), Gravity.CENTER);
		
		priceTermImageViewLayoutParams.topMargin = (int) (3 * WeltarenUtils.DP_MULTPLIER);
		priceTermImageViewLayoutParams.leftMargin = (int) (2 * WeltarenUtils.DP_MULTPLIER);
		offerPriceTermImageView.setId(7);
		offerPriceTermImageView.setScaleType(ScaleType.FIT_CENTER);
		

		offerPriceTermImageView.setPadding((int) (1 * WeltarenUtils.DP_MULTPLIER), (int) (1 * WeltarenUtils.DP_MULTPLIER),
				(int) (1 * WeltarenUtils.DP_MULTPLIER), (int) (1 * WeltarenUtils.DP_MULTPLIER));

		LayoutParams priceTextViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		priceTextViewLayoutParams.leftMargin = (int) (1 * WeltarenUtils.DP_MULTPLIER);
		priceTextViewLayoutParams.topMargin = (int) (3 * WeltarenUtils.DP_MULTPLIER);
		offerPriceTextView = new TextView(context);

		offerPriceTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
		offerPriceTextView.setTypeface(WeltarenAssets.ALEF);
		offerPriceTextView.setSingleLine(true);
		offerPriceTextView.setEllipsize(TextUtils.TruncateAt.END);

		// Each child gets its params before it is attached. The order of the addView calls sets
		// the layout: currency half, vertical line and price-term half from left to right, each
		// half showing its icon before its text.
		priceLayout.setLayoutParams(priceLayoutParam);
		offerView.addView(priceLayout);

		currencyLayout.setLayoutParams(currencyLayoutParam);
		priceLayout.addView(currencyLayout);

		verticalSepratorView.setLayoutParams(verticalSepratorViewLayoutParam);
		priceLayout.addView(verticalSepratorView);

		priceTermLayout.setLayoutParams(priceTermLayoutParam);
		priceLayout.addView(priceTermLayout);

		offerCurrencyImageView.setLayoutParams(currencyImageViewLayoutParams);
		offerCreditTextView.setLayoutParams(currencyCrediTextViewLayoutParams);
		currencyLayout.addView(offerCurrencyImageView);
		currencyLayout.addView(offerCreditTextView);

		offerPriceTermImageView.setLayoutParams(priceTermImageViewLayoutParams);
		offerPriceTextView.setLayoutParams(priceTextViewLayoutParams);

		priceTermLayout.addView(offerPriceTermImageView);
		priceTermLayout.addView(offerPriceTextView);

		offerBottomHorizontalSepratorView = new View(context);
		android.widget.LinearLayout.LayoutParams offerBottomHorizontalSepratorViewLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, (int) SEPARATOR_SIZE);
		// Unlike the divider under the title, this line is inset 3 dp from both sides.
		offerBottomHorizontalSepratorViewLayoutParams.setMargins((int) (3 * WeltarenUtils.DP_MULTPLIER), 0,
				(int) (3 * WeltarenUtils.DP_MULTPLIER), 0);
		offerBottomHorizontalSepratorView.setLayoutParams(offerBottomHorizontalSepratorViewLayoutParams);
		offerBottomHorizontalSepratorView.setBackgroundColor(Color.parseColor("#ffcccccc"));
		offerBottomHorizontalSepratorView.setId(8);

		offerView.addView(offerBottomHorizontalSepratorView);

		offerDescriptionTextView = new TextView(context);

		offerDescriptionTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
		offerDescriptionTextView.setTypeface(WeltarenAssets.ALEF);
		LayoutParams descriptionLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		descriptionLayoutParams.setMargins((int) (3.0f * WeltarenUtils.DP_MULTPLIER), (int) (10.0f * WeltarenUtils.DP_MULTPLIER),
				(int) (3.0f * WeltarenUtils.DP_MULTPLIER), (int) (10.0f * WeltarenUtils.DP_MULTPLIER));
		// setMaxLines, setSingleLine and the end ellipsis keep the description to one cut-off
		// line, so its height stays fixed whatever the text length.
		offerDescriptionTextView.setMaxLines(1);
		offerDescriptionTextView.setLayoutParams(descriptionLayoutParams);
		offerDescriptionTextView.setSingleLine(true);
		offerDescriptionTextView.setEllipsize(TextUtils.TruncateAt.END);
		// This comes after setSingleLine, which turns horizontal scrolling on, so this later call
		// is the setting that holds.
		offerDescriptionTextView.setHorizontallyScrolling(false);

		offerView.addView(offerDescriptionTextView);

		// The vertical container is the only child this method adds to the OfferItemView itself.
		addView(offerView);

	}

}
