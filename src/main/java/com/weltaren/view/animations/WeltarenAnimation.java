package com.weltaren.view.animations;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the offer popup comes in; it carries the screen point (x, y) it grows from.
 */
public abstract class WeltarenAnimation implements Parcelable
{
	static final long DURATION_MS = 300;
	protected final int[] screenChoords;

	protected WeltarenAnimation(int[] screenChoords)
	{
		this.screenChoords = screenChoords;
	}

	public int[] getScreenChoords()
	{
		return screenChoords;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeIntArray(screenChoords);
	}
}
