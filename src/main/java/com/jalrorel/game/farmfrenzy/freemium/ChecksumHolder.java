/*
 * Holds a hasher, a label and a data object, and builds a string by passing the array ["", label,
 * data] to Crc32Hasher.computeChecksum.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class ChecksumHolder
{
  final TextInputField owner;
  private Object checksum = null;
  String label = null;
  private Object data = null;

  ChecksumHolder(TextInputField owner, Object checksum, Object data, String label)
  {
    this.owner = owner;
    this.checksum = checksum;
    this.data = data;
    this.label = label;
  }

  public String computeChecksum()
  {
    // With the array shown, element 0 is "" and cannot be parsed, so the hasher falls back to the
    // data bytes and the label.
    return (String)((Crc32Hasher)this.checksum).computeChecksum(new Object[] { "", this.label, this.data });
  }
}
