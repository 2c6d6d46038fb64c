/*
 * Plain holder for four int edges: left, top, right and bottom.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class IntQuad {
  int left;
  int top;
  int right;
  int bottom;
}
