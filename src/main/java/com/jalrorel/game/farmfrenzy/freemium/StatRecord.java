/*
 * Plain data record holding a kind byte and three int values.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class StatRecord {
  byte kind;
  int amount;
  int cost;
  int duration;
}
