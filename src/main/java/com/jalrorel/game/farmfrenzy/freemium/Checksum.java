package com.jalrorel.game.farmfrenzy.freemium;

import java.util.zip.CRC32;

/**
 * Checksum of a request's fields (ResourcesCache signs the update-page request with it), and the
 * stored-key table that MonetizationHelper reads back with LevelMap.readStoredInt. The key names
 * are kept encoded, as the code keeps its other keys.
 */
final class Checksum {
    static final byte[][] keyTable = new byte[][]{{(byte) 0x9c, (byte) 0xd1, (byte) 0x8e, (byte) 0xf3}};
    static final int keyDefault = 0;

    /**
     * CRC-32 of the text's UTF-8 bytes.
     */
    static long compute(String text) {
        CRC32 crc = new CRC32();
        try {
            crc.update(text.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            crc.update(text.getBytes());
        }
        return crc.getValue();
    }
}
