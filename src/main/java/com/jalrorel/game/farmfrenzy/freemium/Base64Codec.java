package com.jalrorel.game.farmfrenzy.freemium;

import android.util.Base64;

/**
 * Base64 for the owned-items record that FreemiumMarket keeps in its preferences.
 */
final class Base64Codec {
    private Base64Codec() {
    }

    /** Null for text that is not Base64. */
    static byte[] decode(String text) {
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
