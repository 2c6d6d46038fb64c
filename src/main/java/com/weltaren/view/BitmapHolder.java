package com.weltaren.view;

import android.graphics.Bitmap;

/**
 * One asset image; the holder exists before the image is loaded.
 */
public class BitmapHolder
{
	private Bitmap bitmap;

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}
}
