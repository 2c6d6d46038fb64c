/*
 * Adapts the interstitial base class to the PublicCard and IPublicCard interfaces. create resolves
 * an Activity from the context and keeps the container and the CardResponse. Title and duration
 * come from that response. Width, height, image URL and visible time come from the
 * interstitialListener that the constructor installs in the base class. Link and ad data come from
 * the CardController returned by controller().
 */
package com.telbevio.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telbevio.external.mobileads.MoPubInterstitial;
import com.telbevio.external.mobileads.MoPubInterstitial$a;
import com.telbevio.external.mobileads.MoPubInterstitial$b;
import com.telbevio.sdk.ui.IPublicCard;
import com.telbevio.sdk.ui.IPublicCard$OnCardLoadListener;
import com.telbevio.sdk.ui.IPublicCard$OnCardVisibilityListener;

public final class PublicCardInterstitial extends MoPubInterstitial implements PublicCard, IPublicCard {
	private CardResponse response;
	private ViewGroup container;
	private IPublicCard$OnCardLoadListener loadListener;
	private IPublicCard$OnCardVisibilityListener visibilityListener;
	private MoPubInterstitial$a interstitialListener;
	
	static {
		// Runs once when the class loads, so the CardComponent is registered with Entity before
		// any card exists.
		Entity.register(new CardComponent());
	}
	
	/**
	 * Hides the container, then hands the card itself to the optional visibility listener.
	 */
	public static void hideCard(PublicCardInterstitial card) {
		card.container.setVisibility(View.INVISIBLE);
		if (card.visibilityListener != null) {
			card.visibilityListener.a(card);
		}
	}
	
	private PublicCardInterstitial(Activity activity, String id, ViewGroup cardContainer) {
		super(activity, id);
		container = cardContainer;
		// Kept in a field as well so that the getters can read from the same object the base class
		// uses.
		interstitialListener = new MoPubInterstitial$a((byte) 0);
		c_3 = interstitialListener;
	}
	
	public static PublicCard create(Context context, String id, ViewGroup cardContainer, CardResponse response) {
		PublicCardInterstitial card = new PublicCardInterstitial(ResourceHelper.getActivity(context), id, cardContainer);
		card.response = response;
		return card;
	}
	
	/**
	 * Casts a base-class field to CardController; any other type there throws ClassCastException.
	 */
	private CardController controller() {
		return (CardController)a_3.a;
	}
	
	@Override
	public final void load(String cardId, IPublicCard$OnCardLoadListener onCardLoadListener) {
		// The listener is stored for getLoadListener, and the card id is set on the controller
		// before the inherited state is reset and a_3.b() is called.
		loadListener = onCardLoadListener;
		controller().setCardId(cardId);
		e = MoPubInterstitial$b.NOT_READY;
		if (b_3 != null) {
            b_3.g();
            b_3 = null;
        }
        f = false;
        a_3.b();
	}
	
	public final IPublicCard$OnCardLoadListener getLoadListener() {
		return loadListener;
	}
	
	@Override
	public final void setOnVisibilityListener(IPublicCard$OnCardVisibilityListener onCardVisibilityListener) {
		visibilityListener = onCardVisibilityListener;
	}
	
	@Override
	public final boolean show() {
		return super.show();
	}
	
	/**
	 * hide, pause and refresh have empty bodies for this card type.
	 */
	@Override
	public final void hide() {
	}

	@Override
	public final void pause() {
	}

	@Override
	public final void refresh() {
	}

	/**
	 * The response is set only in create, because the constructor is private.
	 */
	@Override
	public final long getDuration() {
		return response.getDuration();
	}

	@Override
	public final String getTitle() {
		return response.getTitle();
	}
	
	@Override
	public final long getVisibleTime() {
		return interstitialListener.b();
	}

	@Override
	public final int getWidth() {
		return interstitialListener.e();
	}

	@Override
	public final int getHeight() {
		return interstitialListener.c();
	}

	@Override
	public final String getImageUrl() {
		return interstitialListener.d();
	}

	@Override
	public final String getLink() {
		return controller().getLink();
	}

	/**
	 * Builds a new CardData on each call from the response title, the user agent of the
	 * controller's ad config and the controller's ad data.
	 */
	@Override
	public final CardData getCardView() {
		CardController controller = controller();
		AdConfig adConfig = controller.getAdConfig();
		return new CardData(response.getTitle(), adConfig.getUserAgent(), controller.getAdData());
	}
}
