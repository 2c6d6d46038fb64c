/*
 * Opens a file from the activity's assets and, when asked, decodes it with a per-asset key taken
 * from the cipher object before returning it as a stream. The cipher must be set through setCipher
 * before any decoding call: its loadKey supplies the key, its xor combines each byte with a key
 * byte and its wrap wraps the decoded bytes. getKey and getCipher expose this shared static state.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.GameScreen;
import javax.microedition.midlet.AppCtrl;

public abstract class AssetLoader
extends GameScreen {
    private static byte[] xorKey = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    private static ComparatorHolder cipher = null;

    public static Object getKey() {
        return xorKey;
    }

    public static Object getCipher() {
        return cipher;
    }

    public static Object setCipher(Object object) {
        cipher = (ComparatorHolder) object;
        return cipher;
    }

    public static InputStream openAsset(String name, boolean decrypt) throws IOException {
        InputStream assetStream = AppCtrl.activity.getAssets().open(name);
        if (decrypt) {
            try {
                // A failing loadKey is ignored, which leaves the key from before in place.
                xorKey = cipher.loadKey(name);
            } catch (Exception exception) {
            }
            if (xorKey != null) {
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream(assetStream.available());
                int keyIndex = 0;
                int b;
                while ((b = assetStream.read()) != -1) {
                    // The key is applied in a cycle, so byte n uses key[n % key length]; with an
                    // 8-byte key the ninth byte uses key[0] again.
                    byteOut.write(cipher.xor((byte) (b & 255), xorKey[keyIndex]));
                    ++keyIndex;
                    if (keyIndex < xorKey.length) continue;
                    keyIndex = 0;
                }
                assetStream.close();
                // After decoding, key bytes 4 to 6 are copied down into 3 to 5, which changes the
                // stored key for later calls.
                for (int i = 3; i < 6; ++i) {
                    AssetLoader.xorKey[i] = AssetLoader.xorKey[i + 1];
                }
                ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
                assetStream = cipher.wrap(byteIn);
            } else {
                // A null key makes the method return null instead of the raw stream.
                assetStream = null;
            }
        }
        return assetStream;
    }
}
