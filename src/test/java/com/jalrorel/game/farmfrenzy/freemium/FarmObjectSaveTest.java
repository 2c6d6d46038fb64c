/*
 * Checks that a Mill, an AnimalPen and a CropField2 each rebuilt from their own toBytes output
 * carry the same level, counters and id as the originals.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A saved level keeps its buildings: each object reads back what toBytes wrote. */
public class FarmObjectSaveTest {

    @Test
    public void buildingsReadBackTheirSavedState() {
        Mill mill = new Mill(null, new int[] {100, 80});
        mill.level = 3;
        mill.totalProduction = 250;
        mill.slotCounts[2] = 7;
        Mill millBack = new Mill(null, mill.toBytes());
        assertEquals(3, millBack.level);
        assertEquals(250, millBack.totalProduction);
        assertArrayEquals(mill.slotCounts, millBack.slotCounts);
        // The 100 is the first value of the array the mill was built with, so its position also
        // survives the round trip.
        assertEquals(100, millBack.x);

        AnimalPen pen = new AnimalPen(2, null, new int[] {50, 60}, 4);
        pen.timer = 1234;
        // The pen's level 4 comes from its constructor's last argument, not from a field set
        // afterwards.
        AnimalPen penBack = new AnimalPen(null, pen.toBytes());
        assertEquals(4, penBack.level);
        assertEquals(1234, penBack.timer);

        // The asserts below map 9 to id and 5 to level.
        CropField2 crop = new CropField2(null, 9, 5, new int[] {10, 20});
        CropField2 cropBack = new CropField2(null, crop.toBytes());
        assertEquals(5, cropBack.level);
        assertEquals(9, cropBack.id);
    }
}
