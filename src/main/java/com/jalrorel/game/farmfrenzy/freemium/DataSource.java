/*
 * A StreamSource that opens its data as a DataInputStream, possibly throwing IOException.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.DataInputStream;
import java.io.IOException;

public interface DataSource extends StreamSource {
    DataInputStream openStream() throws IOException;
}
