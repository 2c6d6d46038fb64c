/*
 * Turns a view from -90° to upright over DURATION_MS (300 ms), pivoting on the given point, taken
 * as absolute pixels in the view's own coordinates.
 */
package com.weltaren.view.animations;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * The popup turns in around the given point.
 */
public class WeltarenRotateAnimation extends WeltarenAnimation
{
	public WeltarenRotateAnimation(int[] screenChoords)
	{
		super(screenChoords);
	}

	public static Animation rotateAnimation(int[] choords)
	{
		Animation animation = new RotateAnimation(-90, 0, Animation.ABSOLUTE, choords[0], Animation.ABSOLUTE, choords[1]);
		animation.setDuration(DURATION_MS);
		return animation;
	}
}
