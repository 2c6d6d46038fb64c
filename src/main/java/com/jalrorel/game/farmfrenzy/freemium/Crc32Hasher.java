/*
 * A CRC32 subclass with a required non-null name, whose computeChecksum turns a three-element
 * array into a string through successive fallbacks.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.util.zip.CRC32;

public class Crc32Hasher extends CRC32
{
  protected String name = null;

  public Crc32Hasher(String name)
  {
    // A null name is rejected at construction, so getName never returns null.
    if (name == null)
      throw new NullPointerException();
    this.name = name;
  }

  public String getName()
  {
    return this.name;
  }

  public Object computeChecksum(Object input)
  {
    // A fresh hasher is used, so this instance's CRC state is not touched and the prefix is always
    // "".
    Crc32Hasher hasher = new Crc32Hasher("");
    String prefix = null;
    String result;
    try
    {
      prefix = hasher.getName();
      // If element 0 parses as an int, it is the result, e.g. "7" gives "7"; "" or null (read as
      // "null") throws.
      result = prefix + Integer.parseInt("" + ((Object[])input)[0]);
    }
    catch (Exception e)
    {
      try
      {
        // Element 2 must be a byte[] for the CRC update, and element 1 must be numeric to be the
        // result.
        hasher.update((byte[])((Object[])input)[2]);
        result = prefix + Integer.parseInt("" + ((Object[])input)[1]);
      }
      catch (Exception e2)
      {
        // The last fallback casts the CRC value to int, so values above Integer.MAX_VALUE come out
        // negative.
        result = prefix + (int)hasher.getValue();
      }
    }
    return result;
  }
}
