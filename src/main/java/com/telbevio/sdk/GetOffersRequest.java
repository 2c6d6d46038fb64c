package com.telbevio.sdk;

import android.util.Log;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Запрос для получения списка предложений
 */
public final class GetOffersRequest extends ApiRequest2 {

	/**
	 * The limit is always 10.
	 */
	public GetOffersRequest(int brandId, int offset) {
		try
		{
			params.put("l", 10);	// limit
			params.put("o", offset);	// offset
			if (brandId > 0)	// 0: offers of every brand
			{
				params.put("b", new JSONArray().put(brandId));	// Brands
			}
		}
		catch(JSONException ex)
		{
			Log.d("ZRGetOffersRequest", ex.toString()); // Этого не должно произойти никогда
		}
		requestName = "gos";
		responseClass = OfferResponse.class;
	}

	@Override
	public final boolean isValid() {
		return true;
	}
	
	public final void setCount(int count)
	{
		try
		{
			params.put("c", count);	// count
		}
		catch(JSONException ex)
		{
			Log.d("ZRGetOffersRequest", ex.toString()); // Этого не должно произойти никогда
		}
	}
	
	public final void setLocationCode(int type, int locationId)
	{
		try
		{
			// org.json accepts the unquoted keys. For example, type 2 and id 15 give
			// {"t":2,"i":15}.
			params.put("lc", new JSONObject("{t:" + type + ",i:" + locationId + "}"));	// LocationCode
		}
		catch(JSONException ex)
		{
			Log.d("ZRGetOffersRequest", ex.toString()); // Этого не должно произойти никогда
		}
	}
	
	public final void setBrands(Collection<Integer> brands)
	{
		try
		{
			// Replaces any earlier brand list.
			params.put("b", new JSONArray(brands));	// Brands
		}
		catch(JSONException ex)
		{
			Log.d("ZRGetOffersRequest", ex.toString()); // Этого не должно произойти никогда
		}
	}
	
	/**
	 * Устанавливает код типа предложения, которые могут быть найдены
	 * @param typeCodes коллекция кодов
	 */
	public final void setTypes(Collection<Integer> typeCodes)
	{
		try
		{
			params.put("tp", new JSONArray(typeCodes));	// Types
		}
		catch(JSONException ex)
		{
			Log.d("ZRGetOffersRequest", ex.toString()); // Этого не должно произойти никогда
		}
	}
	
	public final void addSegments(Collection<SortingOption> options)
	{
		try
		{
			for (SortingOption option : options)
			{
				// accumulate stores a single option as an object and turns "s" into an array from
				// the second one on. Later calls keep appending, and an empty collection adds
				// nothing.
				params.accumulate("s", option.toJson());
			}
		}
		catch(JSONException ex)
		{
			Log.d("ZRGetOffersRequest", ex.toString()); // Этого не должно произойти никогда
		}
	}

	public final void setScreenSize(int width, int height) {
		params.setScreenSize(width, height);
	}
}
