/*
 * Wraps a GestureDetector around a SwipeGestureDetector built for the same view and filters raw
 * touches through handleTouch. Down events always reach the detector, moves reach it only while
 * inside the view and otherwise reset the swipe, and an up event fires the registered
 * ClickListener and finishes the swipe. Long-press detection is switched off at construction.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GraphicsContext extends GestureDetector {
	private ClickListener clickListener;
	private final View view;
	private SwipeGestureDetector detector;
	
	public GraphicsContext(Context context, View view, AdConfig adConfig) {
        this(context, view, new SwipeGestureDetector(view, adConfig));
    }
	
	/**
	 * The private constructor lets a single detector serve both as the gesture callback given to
	 * super and as the field used for the reset and finish calls.
	 */
	private GraphicsContext(Context context, View view, SwipeGestureDetector detector) {
        super(context, detector);
        this.detector = detector;
        this.view = view;
        setIsLongpressEnabled(false);
    }
	
	final void handleTouch(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                if (clickListener != null) {
                    clickListener.onClick();
                } else {
                    Log.d("MoPub", "View's onUserClick() is not registered.");
                }

                // finishSwipe runs on every release, whether or not a listener is set.
                detector.finishSwipe();
                break;
            case MotionEvent.ACTION_MOVE: {
                // only keep tracking while the touch stays inside the view's bounds
                boolean insideView = false;
                View touchedView = view;
                if (event != null && touchedView != null) {
                    float x = event.getX();
                    float y = event.getY();
                    // Coordinates are view-relative, so the bounds are 0..width and 0..height
                    // inclusive; e.g. x = 120 in a 100-wide view resets the swipe.
                    if (x >= 0.0f && x <= touchedView.getWidth() && y >= 0.0f && y <= touchedView.getHeight()) {
                        insideView = true;
                    }
                }
                if (insideView) {
                    onTouchEvent(event);
                } else {
                    detector.resetSwipe();
                }
                break;
            }
        }
    }
	
	public final void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
