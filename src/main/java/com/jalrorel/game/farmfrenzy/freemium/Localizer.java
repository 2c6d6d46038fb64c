package com.jalrorel.game.farmfrenzy.freemium;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The game's sound output: gameMIDlet starts it once and shuts it down on exit; FeedbackPlayer
 * plays through it.
 */
final class Localizer {
    static ToneGenerator tones = null;

    static void init() {
        if (tones == null) {
            try {
                tones = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            } catch (RuntimeException e) {
                tones = null;
            }
        }
    }

    static void shutdown() {
        if (tones != null) {
            tones.release();
            tones = null;
        }
    }
}
