/*
 * Groups two Vec3 arrays, a PackedRecord array and an int index array.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class LevelData {
  Vec3[] primaryLayer;
  Vec3[] secondaryLayer;
  PackedRecord[] records;
  int[] indices;
}
