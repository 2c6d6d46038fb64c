package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The screen layout set is chosen from the canvas size; the default canvas is landscape. */
public class GameConfigTest {

    private static int layoutFor(int width, int height) {
        GameState.screenWidth = width;
        GameState.screenHeight = height;
        GameConfig.applyScreenLayout();
        return GameConfig.layoutValue2;
    }

    @Test
    public void landscapeScreensPickTheirSetByWidth() {
        assertEquals(42, layoutFor(640, 360));
        assertEquals(50, layoutFor(800, 480));
        assertEquals(70, layoutFor(960, 540));
        assertEquals(180, GameConfig.layoutValue4);
        // a portrait canvas matches no set and keeps the values it had
        assertEquals(70, layoutFor(360, 640));
    }
}
