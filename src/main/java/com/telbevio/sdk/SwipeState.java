package com.telbevio.sdk;

/**
 * A shared button swipe state
 */
enum SwipeState {
  /** Default, not started */
  UNSET, 

  /** Going right */
  GOING_RIGHT,
  
  /** Going left */
  GOING_LEFT,
  
  /** Share action  */
  FINISHED,
  
  /** Swipe failed */
  FAILED,
  
  /**
   * Only SwipeGestureDetector uses these values. FAILED is left only through resetSwipe.
   */
  ;
}
