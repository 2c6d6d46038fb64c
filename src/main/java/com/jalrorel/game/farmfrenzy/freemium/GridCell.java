/*
 * Holds a grid cell's x and y, a weight and a byte of flags.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class GridCell {
    int x;
    int y;
    int weight;
    byte flags;

}
