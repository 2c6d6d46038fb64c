/*
 * Slides a view horizontally from choords[0] pixels off its place back to it over 300 ms;
 * choords[1] is not read and the vertical offset stays 0.
 */
package com.weltaren.view.animations;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The popup slides in from the side of the given point.
 */
public class WeltarenSideSlideAnimation extends WeltarenAnimation
{
	public WeltarenSideSlideAnimation(int[] screenChoords)
	{
		super(screenChoords);
	}

	public static Animation scaleAnimation(int[] choords)
	{
		Animation animation = new TranslateAnimation(Animation.ABSOLUTE, choords[0], Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		animation.setDuration(DURATION_MS);
		return animation;
	}
}
