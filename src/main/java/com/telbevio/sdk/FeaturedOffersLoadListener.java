/*
 * Handles the server reply for one page of featured offers. On success it appends the offers to
 * the activity's adapter and dismisses the progress dialog. On error it dismisses the dialog and
 * shows the error code and message. The end-of-list flag is set before the new offers are added.
 */
package com.telbevio.sdk;

import android.util.Log;

import com.telbevio.sdk.activity.FeaturedOffersActivity;

import java.util.ArrayList;

public final class FeaturedOffersLoadListener implements ResponseListener
{
	private FeaturedOffersActivity activity;
	
	public FeaturedOffersLoadListener(FeaturedOffersActivity featuredoffersactivity)
	{
		this.activity = featuredoffersactivity;
	}
	
	@Override
	public final void onSuccess(ApiResponse apiresponse)
	{
		Log.d("ZRMainActivity", "featured offers загружены успешно");
		
		ArrayList<OfferItem> offers = ((OfferResponse)apiresponse).getOffers();

		// Неполная страница из 10 элементов — больше загружать нечего
		if (offers.size() != 10)
		{
			// For example, 10 offers leave paging open, while 7 or 0 mark the end. A page with
			// more than 10 also marks the end, because only exact equality is tested.
			FeaturedOffersActivity.getAdapter(this.activity).setEndReached(true);
		}

		FeaturedOffersActivity.getAdapter(this.activity).addOffers(offers);		
		FeaturedOffersActivity.getProgressDialog(this.activity).dismiss();
	}

	@Override
	public final void onError(ApiResponse apiresponse)
	{
		Log.e("ZRMainActivity", "Ошибка загрузки featured offers");
		FeaturedOffersActivity.getProgressDialog(this.activity).dismiss();
		ErrorMessages.showError(apiresponse.getErrorCode(), apiresponse.getErrorMessage(), this.activity.getApplicationContext());
	}
}
