/*
 * Fills the whole view in a dark colour, then paints a bright strip from the left whose width is
 * the stored percentage.
 */
package com.weltaren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A flat bar for the accumulation progress, 0 to 100.
 */
public class WeltarenProgressBar extends android.view.View
{
	private final Paint paint = new Paint();
	private int progress;

	public WeltarenProgressBar(Context context)
	{
		super(context);
	}

	public void setProgress(int progress)
	{
		// Out-of-range values are clamped: 150 gives 100 and -5 gives 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		paint.setColor(Color.parseColor("#ff262b2e"));
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(Color.parseColor("#ff00ffc6"));
		// Float division keeps fractional pixels: a view 300 px wide at 40 gets a 120 px strip.
		canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
	}
}
