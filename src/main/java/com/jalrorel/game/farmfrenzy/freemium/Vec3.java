/*
 * Holds three integer coordinates, x, y and z, with no behaviour.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class Vec3 {
    int x;
    int y;
    int z;
}
