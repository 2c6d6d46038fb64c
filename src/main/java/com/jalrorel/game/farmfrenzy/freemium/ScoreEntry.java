/*
 * Record of two optional strings and two ints, with a fixed stream layout: name and tag as UTF
 * strings, then rank and score as ints. A null string is written as a single space and read back
 * as null, so a stored value of " " also comes back null. A new entry defaults to rank 3 and score
 * -1. toString shows the fields only when ImageConfig.debugMode is set.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class ScoreEntry {
  public String name;
  public String tag;
  public int rank;
  public int score;

  final AmazonAppstorePurchaser owner;

  public ScoreEntry(AmazonAppstorePurchaser owner) {
    this.owner = owner;
    this.name = null;
    this.tag = null;
    this.rank = 3;
    this.score = -1;
  }

  public ScoreEntry(AmazonAppstorePurchaser owner, String name, String tag, int rank, int score) {
    this.owner = owner;
    this.name = null;
    this.tag = null;
    this.rank = 3;
    this.score = -1;
    this.name = name;
    this.tag = tag;
    this.rank = rank;
    this.score = score;
  }

  public void write(DataOutputStream stream) throws IOException {
    stream.writeUTF(this.name == null ? " " : this.name);
    stream.writeUTF(this.tag == null ? " " : this.tag);
    stream.writeInt(this.rank);
    stream.writeInt(this.score);
  }

  /**
   * Must mirror the order in write: two UTF strings followed by two ints.
   */
  public void read(DataInputStream stream) throws IOException {
    this.name = stream.readUTF();
    if (" ".equals(this.name)) {
      this.name = null;
    }

    this.tag = stream.readUTF();
    if (" ".equals(this.tag)) {
      this.tag = null;
    }

    this.rank = stream.readInt();
    this.score = stream.readInt();
  }

  @Override
  public String toString() {
    return ImageConfig.debugMode ? "!!!PR: {" + this.name + ", " + this.tag + ", " + this.rank + ", " + this.score + "}" : super.toString();
  }
}
