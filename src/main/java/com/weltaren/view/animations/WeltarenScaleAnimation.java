/*
 * Grows a view from nothing to full size over 300 ms around the tapped point. The point travels to
 * the popup in the parcel as an int array.
 */
package com.weltaren.view.animations;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * The popup grows from the tapped point.
 */
public class WeltarenScaleAnimation extends WeltarenAnimation
{
	public WeltarenScaleAnimation(int[] screenChoords)
	{
		super(screenChoords);
	}

	public static Animation scaleAnimation(int[] choords)
	{
		Animation animation = new ScaleAnimation(0, 1, 0, 1, Animation.ABSOLUTE, choords[0], Animation.ABSOLUTE, choords[1]);
		animation.setDuration(DURATION_MS);
		return animation;
	}

	public static final Parcelable.Creator<WeltarenScaleAnimation> CREATOR = new Parcelable.Creator<WeltarenScaleAnimation>()
	{
		@Override
		public WeltarenScaleAnimation createFromParcel(Parcel in)
		{
			// Reads the int array that WeltarenAnimation.writeToParcel wrote, so the point arrives
			// as it was sent, e.g. {540, 960}.
			return new WeltarenScaleAnimation(in.createIntArray());
		}

		@Override
		public WeltarenScaleAnimation[] newArray(int size)
		{
			return new WeltarenScaleAnimation[size];
		}
	};
}
