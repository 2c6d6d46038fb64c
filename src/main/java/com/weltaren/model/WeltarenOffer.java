/*
 * Wraps one offer's JSON element with the currency's singular and plural names and image URL. Each
 * getter reads its key from the JSON when called, with a default for a missing key. The object
 * goes into a parcel as its JSON text plus the three strings, and is read back in the same order.
 */
package com.weltaren.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One offer of the wall, read from an element of the server's "offers" array. It travels to the
 * offer popup as a Parcelable, carried as its JSON text.
 */
public class WeltarenOffer implements Parcelable
{
	private final JSONObject json;
	private final String creditsSingular;
	private final String creditsPlural;
	private final String creditUrl;

	public WeltarenOffer(JSONObject json, String creditsSingular, String creditsPlural, String creditUrl)
	{
		this.json = json;
		this.creditsSingular = creditsSingular;
		this.creditsPlural = creditsPlural;
		this.creditUrl = creditUrl;
	}

	public String getUrl()
	{
		return json.optString("clickUrl");
	}

	public WeltarenAdType getType()
	{
		// A missing "type" counts as APP_INSTALL; a name that matches no constant makes valueOf
		// throw IllegalArgumentException.
		return WeltarenAdType.valueOf(json.optString("type", WeltarenAdType.APP_INSTALL.name()));
	}

	public boolean getIsOfferForAccumulation()
	{
		return json.optBoolean("isForAccumulation");
	}

	public String getSquareImageUrl()
	{
		return json.optString("imageUrl");
	}

	public String getTitle()
	{
		return json.optString("title");
	}

	public String getDescription()
	{
		return json.optString("description");
	}

	public String getCurrencyImageUrl()
	{
		return creditUrl;
	}

	public double getCredits()
	{
		return json.optDouble("credits", 0);
	}

	public double getAccumulationOfferPoints()
	{
		return json.optDouble("accumulationPoints", 0);
	}

	/** The currency's name for this offer's credits: singular for exactly one. */
	public String getCreditsName()
	{
		// The comparison is exact: 1 gives the singular, while 0, 2 or 1.5 give the plural.
		return getCredits() == 1 ? creditsSingular : creditsPlural;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// These four writes must stay in the order createFromParcel reads them: JSON text,
		// singular, plural, currency image URL.
		out.writeString(json.toString());
		out.writeString(creditsSingular);
		out.writeString(creditsPlural);
		out.writeString(creditUrl);
	}

	public static final Parcelable.Creator<WeltarenOffer> CREATOR = new Parcelable.Creator<WeltarenOffer>()
	{
		@Override
		public WeltarenOffer createFromParcel(Parcel in)
		{
			try
			{
				return new WeltarenOffer(new JSONObject(in.readString()), in.readString(), in.readString(), in.readString());
			}
			catch (JSONException e)
			{
				// Text that does not parse as JSON leaves no offer to rebuild, so it surfaces as
				// an unchecked exception.
				throw new IllegalStateException(e);
			}
		}

		@Override
		public WeltarenOffer[] newArray(int size)
		{
			return new WeltarenOffer[size];
		}
	};
}
