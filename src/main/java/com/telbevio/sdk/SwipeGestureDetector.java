/*
 * Recognises a repeated horizontal right-then-left swipe inside a view and then opens an email
 * share chooser. onScroll moves through the SwipeState values, counting one cycle each time a left
 * leg covers the threshold after a right leg; four cycles reach FINISHED. The caller must then
 * call finishSwipe, which launches the chooser only in that state and always resets, so the next
 * gesture starts from UNSET.
 */
package com.telbevio.sdk;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * SwipeGestureDetector detects right-left-right swiping gestures.
 */
public final class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

  /**
   * Largest horizontal distance in pixels one leg must cover; narrow views use less.
   */
  private static final float LEFT_RIGHT_MOVE = 100;
  private static final int SWIPE_COUNT = 4;

  private int swipeCount;

  private SwipeState state = SwipeState.UNSET;
  private boolean leftCounted;
  private boolean rightCounted;

  private float lastX;
  private float anchorX;
  private float swipeThreshold = LEFT_RIGHT_MOVE;

  private View view;
  private AdConfig adConfig;

  private DataStream shareSender;

  /**
   * A gesture detector for right-left-right gestures only.
   *
   * @param view Parent view to swipe.
   * @param adConfig Optional AdConfig.
   */
  SwipeGestureDetector(View view, AdConfig adConfig) {
    if (view != null && view.getWidth() > 0) {
      // Uses a third of the width when that is smaller, for example a width of 240 gives 80; a
      // view with zero width at construction keeps 100.
      swipeThreshold = Math.min(LEFT_RIGHT_MOVE, view.getWidth() / 3f);
    }

    this.view = view;
    this.adConfig = adConfig;
  }

  /** {@inheritDoc} */
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    // Once finished, further scrolling is ignored until a reset.
    if (state == SwipeState.FINISHED) {
      return super.onScroll(e1, e2, distanceX, distanceY);
    }

    float y1 = e1.getY();
    // More than 50 px of vertical travel marks the gesture FAILED; no switch case handles FAILED,
    // so it stays there until resetSwipe.
    if (Math.abs(e2.getY()-y1) > 50) {
      // Y probably is a scrolling gesture instead
      state = SwipeState.FAILED;
      return super.onScroll(e1, e2, distanceX, distanceY);
    }

    boolean rightMove = false;
    boolean leftMove = false;

    switch (state) {
    case UNSET:
      // The anchor is the start of the whole scroll, and only a move to the right starts the
      // gesture.
      anchorX = e1.getX();
      rightMove = e2.getX() > anchorX;
      if (rightMove) {
        state = SwipeState.GOING_RIGHT;
      }
      break;

    case GOING_RIGHT:
      float x2 = e2.getX();
      // The right leg counts once the finger is at least the threshold to the right of the anchor.
      if (!rightCounted && x2 >= anchorX + swipeThreshold) {
        leftCounted = false;
        rightCounted = true;
      }

      if (rightCounted) {
        // A reversal is detected against the x of the previous scroll event, and that point
        // becomes the anchor for the left leg.
        leftMove = x2 < lastX;
        if (leftMove) {
          state = SwipeState.GOING_LEFT;
          anchorX = x2;
        }
      }
      break;

    case GOING_LEFT:
      x2 = e2.getX();
      if (!leftCounted && x2 <= anchorX - swipeThreshold) {
        rightCounted = false;
        leftCounted = true;

        // Only a completed left leg after a counted right leg adds a cycle, so four full
        // right-left cycles are needed.
        ++this.swipeCount;
        if (this.swipeCount >= SWIPE_COUNT) {
          state = SwipeState.FINISHED;
        }
      }

      if (leftCounted) {
        rightMove = x2 > lastX;
        if (rightMove) {
          state = SwipeState.GOING_RIGHT;
          anchorX = x2;
        }
      }
      break;
    }

    // Saved after the switch so the next event can detect a change of direction.
    lastX = e2.getX();
    return super.onScroll(e1, e2, distanceX, distanceY);
  }

  /**
   * Opens an e-mail chooser with the collected attachments if the user has finished the swiping gesture.
   */
  void finishSwipe() {
    if (state == SwipeState.FINISHED) {
      shareSender = new DataStream(view.getContext(), view, adConfig);
      shareSender.intent.putParcelableArrayListExtra("android.intent.extra.STREAM", shareSender.attachments);
      Intent chooser = Intent.createChooser(shareSender.intent, "Send Email...");
      // Lets the chooser start even when the view's context is not an Activity.
      chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      shareSender.context.startActivity(chooser);
    }

    // Runs in every state, so an unfinished or failed gesture is discarded too.
    resetSwipe();
  }

  /**
   * Reset back to the default state.
   */
  void resetSwipe() {
    swipeCount = 0;
    leftCounted = false;
    rightCounted = false;
    state = SwipeState.UNSET;
  }
}
