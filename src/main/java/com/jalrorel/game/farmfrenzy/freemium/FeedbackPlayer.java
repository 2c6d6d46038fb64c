package com.jalrorel.game.farmfrenzy.freemium;

import android.media.ToneGenerator;

/**
 * Plays a short click for a sound id (GameState.clickSound) when sound is on (settings[0] == 1).
 */
final class FeedbackPlayer {
    static void play(int sound) {
        if (GameState.settings != null && GameState.settings[0] == 1 && Localizer.tones != null) {
            Localizer.tones.startTone(ToneGenerator.TONE_PROP_BEEP, 40);
        }
    }
}
