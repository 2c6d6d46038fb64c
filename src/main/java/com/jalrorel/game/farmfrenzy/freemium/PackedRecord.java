/*
 * Plain data record of byte and int fields, with no methods.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class PackedRecord {
  byte kind;
  int amount;
  int cost;
  int duration;
  byte enabled;
  byte visible;
  byte locked;
  int level;
}
