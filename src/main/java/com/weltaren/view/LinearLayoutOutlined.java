/*
 * Linear layout that outlines itself with a stroked rectangle one pixel inside its clip bounds,
 * using the color and stroke width from the three-argument constructor, or 0 for both otherwise.
 */
package com.weltaren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutOutlined extends LinearLayout {

	private Paint strkokePaint = new Paint();
	private int strokeWidth, color;
	public LinearLayoutOutlined (Context context) {
		super(context);
		// Without this, the layout never calls onDraw and no outline appears.
		setWillNotDraw(false);
	}
	
	public LinearLayoutOutlined (Context context, int color, int outline) {
		super(context);
		
		this.color = color;
		this.strokeWidth = outline;
		setWillNotDraw(false);
	}
	
	public LinearLayoutOutlined(Context ctx, AttributeSet att) {
		super(ctx, att);
		setWillNotDraw(false);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		strkokePaint.setColor(color);
		strkokePaint.setStyle(Paint.Style.STROKE);
		strkokePaint.setStrokeWidth(strokeWidth);
		Rect rect = canvas.getClipBounds();
		canvas.drawRect(new Rect(1, 1, rect.right - 1, rect.bottom - 1), strkokePaint);
			
	}
	
}
