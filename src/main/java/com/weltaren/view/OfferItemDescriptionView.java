package com.weltaren.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weltaren.WeltarenAssets;
import com.weltaren.WeltarenUtils;

/**
 * Offer card view: a white card whose upper half holds the offer image and whose lower half holds
 * title, description, rating, price row and action button, with a close button laid over the top
 * right corner.
 */
public class OfferItemDescriptionView extends LinearLayout {
    private static final String TAG = OfferItemDescriptionView.class.getSimpleName();
    protected ImageView offerImageView;
    protected TextView offerTitleTextView;
    protected ImageView offerCurrencyImageView;
    protected TextView offerCreditTextView;
    protected ImageView offerPriceTermImageView;
    protected TextView offerPriceTextView;
    protected View offerBottomHorizontalSepratorView;
    protected TextView offerDescriptionTextView;
    protected RatingBar offerRatingBar;
    protected Button actionButton;
    protected ImageButton closeButton;

    public final static int X_COORD_INDEX = 0; // x-coordinate index
    public final static int Y_COORD_INDEX = 1; // y-coordinate index
    private static final int SEPARATOR_SIZE = 2;
    private static final int TEXT_TOP_MARGIN = 4;
    private static final int TEXT_LEFT_MARGIN = 15;
    private static final int INSTALL_BUTTON_BORDER_COLOR = 0xFF00FFC6;

    /**
     * Only this constructor builds the card. A view created through the two-argument constructor,
     * for example from XML, stays empty and every getter returns null.
     */
    public OfferItemDescriptionView(Context context) {
        this(context, null);
        layoutOffer(context);
    }

    public OfferItemDescriptionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView getOfferImageView() {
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

    public RatingBar getOfferRatingBar() {
        return offerRatingBar;
    }

    public Button getActionButton() {
        return actionButton;
    }

    public ImageButton getCloseButton() {
        return closeButton;
    }

    /**
     * Builds the card tree once and stores the child views in the fields. Calling it again adds a
     * second card without replacing the first. Views are created and given params first, then
     * added, so the order of addView calls is the on-screen order.
     */
    protected void layoutOffer(Context context) {

        // Frame layout for card window and close button
        FrameLayout frameLayout = new FrameLayout(context);
        // The window of the card -> linear layout
        LinearLayout linearLayout = new LinearLayout(context);
        // Params for addding the linear layout to the frame layout
        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Define white card background color
        linearLayout.setBackgroundColor(Color.WHITE);
        // Set orientation to vertical. This allows me to add several layouts after each other, like a list
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // This is the inner layout. It inserted inside the window above. This layout will hold the offer image
        LinearLayout offerImageAndDetailsLinearLayout = new LinearLayout(context);
        // To be able to push those layouts into the window properly, I define specific height and width
        LinearLayout.LayoutParams innerLinearLayouParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0);
        // Now I set weight to the inner layout so it will take as much as it can from the height that is left.
        innerLinearLayouParams.weight = 1;

        // Define the view for the offer image
        offerImageView = new ImageView(context);
        // Casts truncate: 180 * 1.5 gives 270 px, but 3 * 1.33 gives 3 px, not 4.
        LinearLayout.LayoutParams offerImageViewParams = new LinearLayout.LayoutParams((int) (180 * WeltarenUtils.DP_MULTPLIER), (int) (180 * WeltarenUtils.DP_MULTPLIER));
        LinearLayout.LayoutParams offerImageViewParamsForMDPI= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        offerImageViewParamsForMDPI.gravity=Gravity.CENTER;
        offerImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The layout that holds offer description details like title, rating and price information
        LinearLayout offerDetailsLinearLayout = new LinearLayout(context);
        // Zero height with weight 1, matching the image half, so image and details split the card
        // height evenly.
        LinearLayout.LayoutParams offerDetailsLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
        // This will re-define the rotation of the inner layout. I want those text lines to be one on top the other
        offerDetailsLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // This will set the height percentage of this inner layout related to the other layout
        offerDetailsLinearLayoutParams.weight = 1;
        // In order to divide the details area to several lines with equal height, I set the following value
        offerDetailsLinearLayout.setWeightSum(27);

        // Define the offer title
        offerTitleTextView = new TextView(context);
        offerTitleTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
        offerTitleTextView.setTypeface(WeltarenAssets.ALEF, Typeface.BOLD);
        LinearLayout.LayoutParams titleTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleTextViewParams.weight = 2;
        // The size is given in raw pixels, so the value from getScreenPercentPixels is applied
        // without further density scaling.
        offerTitleTextView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(0.05F));
        // TEXT_LEFT_MARGIN and TEXT_TOP_MARGIN are raw pixels, not dp, so they look smaller on
        // denser screens.
        titleTextViewParams.setMargins(TEXT_LEFT_MARGIN, TEXT_TOP_MARGIN, 0, 0);

        // Define the offer description
        offerDescriptionTextView = new TextView(context);
        offerDescriptionTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
        offerDescriptionTextView.setTypeface(WeltarenAssets.ALEF);
        offerDescriptionTextView.setLineSpacing(-3, 1);
        offerDescriptionTextView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(0.04F));
        LinearLayout.LayoutParams descriptionViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        offerDescriptionTextView.setMaxLines(3);
        descriptionViewParams.weight = 5;
        descriptionViewParams.setMargins(TEXT_LEFT_MARGIN, 0, 0, 0);

        // Defining a rating component for the offer
        offerRatingBar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
        LinearLayout.LayoutParams ratingBarViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // This is to disable this rating component. It is for rating only
        offerRatingBar.setIsIndicator(true);
        // Allow fractional ratings
        offerRatingBar.setStepSize(0.01f);
        // Setting the quantity of stars in the rating component
        offerRatingBar.setNumStars(5);
        // Now I need to change the color of the stars. _selected_ stars are
        // dark grey, _not selected_ stars are light grey
        LayerDrawable stars = (LayerDrawable) offerRatingBar.getProgressDrawable();
        // The cast assumes the small rating style's progress drawable is a LayerDrawable with at
        // least three layers; otherwise this throws. Layer 2 is tinted dark and layer 1 light.
        stars.getDrawable(2).setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
        // Changing the spread weight of the rating component in the layout
        ratingBarViewParams.weight = 1;
        // This moves the rating component a bit from the left
        ratingBarViewParams.setMargins(TEXT_LEFT_MARGIN, 0, 0, 0);

        // Defining a horizontal separator
        View separatorView = new View(context);
        offerBottomHorizontalSepratorView = separatorView;
        LinearLayout.LayoutParams separatorViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, (int) (SEPARATOR_SIZE * WeltarenUtils.DP_MULTPLIER));
        separatorViewParams.setMargins((int) (3 * WeltarenUtils.DP_MULTPLIER), 0, (int) (3 * WeltarenUtils.DP_MULTPLIER), 0);
        separatorView.setBackgroundColor(Color.parseColor("#ffcccccc"));

        // Defining horizontal price info frame
        LinearLayout horizontalUpperLinearLayoutArrangement = new LinearLayout(context);
        LinearLayout.LayoutParams horizontalUpperLinearLayoutArrangementParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        horizontalUpperLinearLayoutArrangementParams.setMargins((int) (3 * WeltarenUtils.DP_MULTPLIER), (int) (10 * WeltarenUtils.DP_MULTPLIER),
                (int) (3 * WeltarenUtils.DP_MULTPLIER), (int) (10 * WeltarenUtils.DP_MULTPLIER));
        horizontalUpperLinearLayoutArrangement.setGravity(Gravity.CENTER);
        horizontalUpperLinearLayoutArrangementParams.weight = 7;

        // This layout should hold the currency sign and text
        LinearLayout linearCurrencyLayout = new LinearLayout(context);
        // Zero width with weight 1, like the price half, so currency and price split the row
        // equally on each side of the separator.
        LinearLayout.LayoutParams linearCurrencyLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        linearCurrencyLayout.setGravity(Gravity.CENTER);

        // Now I need 2 linear layouts in order to split the horizontal line
        // into 2 regions
        offerCurrencyImageView = new ImageView(context);
        LinearLayout.LayoutParams offerCurrencyImageViewParams = new LinearLayout.LayoutParams(
                (int) (40 * WeltarenUtils.DP_MULTPLIER), (int) (40 * WeltarenUtils.DP_MULTPLIER), Gravity.CENTER);
        offerCurrencyImageView.setId(5);
        offerCurrencyImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        offerCurrencyImageView.setPadding((int) (1 * WeltarenUtils.DP_MULTPLIER), (int) (1 * WeltarenUtils.DP_MULTPLIER), (int) (1 * WeltarenUtils.DP_MULTPLIER), (int) (1 * WeltarenUtils.DP_MULTPLIER));

        offerCreditTextView = new TextView(context);
        offerCreditTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
        offerCreditTextView.setTypeface(WeltarenAssets.ALEF);
        // Min and max of 2 fix the credit text at two lines, so the price row keeps its height
        // whatever the text length; longer text is cut with an ellipsis.
        offerCreditTextView.setMinLines(2);
        offerCreditTextView.setMaxLines(2);

        offerCreditTextView.setGravity(Gravity.CENTER);
        offerCreditTextView.setEllipsize(TextUtils.TruncateAt.END);
        offerCreditTextView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(0.05F));
        LinearLayout.LayoutParams offerCreditTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        offerCreditTextViewParams.leftMargin = (int) (1 * WeltarenUtils.DP_MULTPLIER);
        offerCreditTextViewParams.topMargin = (int) (3 * WeltarenUtils.DP_MULTPLIER);

        View verticalSeparator = new View(context);
        // Width 2 is raw pixels, so this separator stays 2 px while the horizontal one scales with
        // density.
        LinearLayout.LayoutParams verticalSeparatorParams = new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.FILL_PARENT);
        verticalSeparator.setBackgroundColor(Color.parseColor("#ffcccccc"));

        // Define the price term
        LinearLayout linearPriceLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearPriceLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        linearPriceLayout.setGravity(Gravity.CENTER);

        offerPriceTermImageView = new ImageView(context);
        LinearLayout.LayoutParams offerPriceTermImageViewParams = new LinearLayout.LayoutParams((int) (40 * WeltarenUtils.DP_MULTPLIER),
                (int) (40 * WeltarenUtils.DP_MULTPLIER), Gravity.CENTER);
        offerPriceTermImageViewParams.topMargin = (int) (3 * WeltarenUtils.DP_MULTPLIER);
        offerPriceTermImageView.setId(7);
        offerPriceTermImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        offerPriceTermImageView.setPadding((int) (1 * WeltarenUtils.DP_MULTPLIER), (int) (1 * WeltarenUtils.DP_MULTPLIER), (int) (1 * WeltarenUtils.DP_MULTPLIER), (int) (1 * WeltarenUtils.DP_MULTPLIER));

        // Define the offer price within a horizontal linear layout
        LinearLayout.LayoutParams offerPriceTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        offerPriceTextViewParams.leftMargin = (int) (3 * WeltarenUtils.DP_MULTPLIER);
        offerPriceTextViewParams.topMargin = (int) (3 * WeltarenUtils.DP_MULTPLIER);

        offerPriceTextView = new TextView(context);
        offerPriceTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
        offerPriceTextView.setTypeface(WeltarenAssets.ALEF);
        // Single line with an end ellipsis keeps a long price from wrapping and growing the row.
        offerPriceTextView.setSingleLine(true);
        offerPriceTextView.setEllipsize(TextUtils.TruncateAt.END);
        offerPriceTextView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(0.05F));

        actionButton = new Button(context);
        actionButton.setTypeface(WeltarenAssets.ALEF);
        LinearLayout.LayoutParams actionButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // This colour fills the whole button background.
        actionButton.setBackgroundColor(INSTALL_BUTTON_BORDER_COLOR);
        actionButtonParams.weight = 12;
        actionButton.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(0.06F));
        actionButton.setTextColor(Color.BLACK);

        // frame layout params for adding the card window with close button
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        // Adding the close button to the frame layout
        frameLayout.setLayoutParams(frameLayoutParams);
        closeButton = new ImageButton(context);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setImageBitmap(WeltarenAssets.CLOSE_ICON.getBitmap());
        // FIT_XY stretches the icon to the full 60dp square, ignoring its aspect ratio.
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // Change the gravity to show the close button on the right top
        FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams((int) (60 * WeltarenUtils.DP_MULTPLIER),
                (int) (60 * WeltarenUtils.DP_MULTPLIER), Gravity.TOP | Gravity.RIGHT);
        closeButton.setLayoutParams(closeButtonLayoutParams);

        // Now I have all the params, so I start to set them
        actionButton.setLayoutParams(actionButtonParams);
        offerImageAndDetailsLinearLayout.setLayoutParams(innerLinearLayouParams);
        // At a multiplier of 1 or less the image is a fixed 180dp square. Above 1 it fills its
        // half of the card and is centred.
        if(WeltarenUtils.DP_MULTPLIER <=1){
            offerImageView.setLayoutParams(offerImageViewParams);
        } else{
            offerImageView.setLayoutParams(offerImageViewParamsForMDPI);
        }
        offerDetailsLinearLayout.setLayoutParams(offerDetailsLinearLayoutParams);
        offerCurrencyImageView.setLayoutParams(offerCurrencyImageViewParams);
        offerCreditTextView.setLayoutParams(offerCreditTextViewParams);
        verticalSeparator.setLayoutParams(verticalSeparatorParams);
        offerPriceTermImageView.setLayoutParams(offerPriceTermImageViewParams);
        offerPriceTextView.setLayoutParams(offerPriceTextViewParams);
        horizontalUpperLinearLayoutArrangement.setLayoutParams(horizontalUpperLinearLayoutArrangementParams);
        linearCurrencyLayout.setLayoutParams(linearCurrencyLayoutParams);
        linearPriceLayout.setLayoutParams(linearPriceLayoutParams);
        offerTitleTextView.setLayoutParams(titleTextViewParams);
        offerDescriptionTextView.setLayoutParams(descriptionViewParams);
        offerRatingBar.setLayoutParams(ratingBarViewParams);
        separatorView.setLayoutParams(separatorViewParams);
        linearLayout.setLayoutParams(linearLayoutParams);

        // Now I have the linear layout which I already define it with its properties in order to show my image
        offerImageAndDetailsLinearLayout.addView(offerImageView);
        // I'm done with the image. Adding the text lines into its linear layout
        offerDetailsLinearLayout.addView(offerTitleTextView);
        offerDetailsLinearLayout.addView(offerDescriptionTextView);
        offerDetailsLinearLayout.addView(offerRatingBar);
        offerDetailsLinearLayout.addView(separatorView);
        linearCurrencyLayout.addView(offerCurrencyImageView);
        linearCurrencyLayout.addView(offerCreditTextView);
        linearPriceLayout.addView(offerPriceTermImageView);
        linearPriceLayout.addView(offerPriceTextView);
        horizontalUpperLinearLayoutArrangement.addView(linearCurrencyLayout);
        horizontalUpperLinearLayoutArrangement.addView(verticalSeparator);
        horizontalUpperLinearLayoutArrangement.addView(linearPriceLayout);
        offerDetailsLinearLayout.addView(horizontalUpperLinearLayoutArrangement);
        offerDetailsLinearLayout.addView(actionButton);

        // The text is defined, lets add it under the image
        linearLayout.addView(offerImageAndDetailsLinearLayout);
        linearLayout.addView(offerDetailsLinearLayout);
        frameLayout.addView(linearLayout);
        // Added after the card so the frame draws it on top of the card.
        frameLayout.addView(closeButton);
        addView(frameLayout);
    }

}
