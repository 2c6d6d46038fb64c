/*
 * Mutable record of an id, a name, an enabled flag and a hit count that starts at zero.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class RecordEntry
{
  public int id;
  public String name;
  public int hits;
  public boolean enabled;
  
  RecordEntry(int id, String name, boolean enabled)
  {
    this.id = id;
    this.name = name;
    this.hits = 0;
    this.enabled = enabled;
  }
}
