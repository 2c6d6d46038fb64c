/*
 * A StreamSource that can also open a DataOutputStream, which may throw IOException.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.DataOutputStream;
import java.io.IOException;

public interface OutputStreamSource extends StreamSource {
  public DataOutputStream openOutputStream() throws IOException;
}
