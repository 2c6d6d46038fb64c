/*
 * Checks that ByteWriter gives back what it was given. Each test writes fields into a buffer of
 * fixed capacity, then reads them with a second ByteWriter built over copyBytes, so only the
 * written bytes are read. The tests also cover the edge cases: null arrays, empty strings, a full
 * buffer and a truncated length prefix.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** ByteWriter is the save format of the board, its objects and the player profile. */
public class ByteWriterTest {

    @Test
    public void savedFieldsReadBackInOrder() {
        ByteWriter w = new ByteWriter(512);
        w.writeByte((byte) 5);
        w.writeShort((short) -300);
        w.writeInt(3000);
        w.writeLong(1234567890123L);
        w.writeBoolean(true);
        w.writeIntArray(new int[] {1, -2, 70000});
        w.writeShortArray(new short[] {7, -8});
        w.writeByteArray(new byte[] {9, 10});
        w.writeString("Farm");
        // A null array must come back as null, not as an empty array.
        w.writeIntArray(null);

        ByteWriter r = new ByteWriter(w.copyBytes());
        assertEquals(5, r.readUnsignedByte());
        assertEquals(-300, r.readShort());
        assertEquals(3000, r.readInt());
        assertEquals(1234567890123L, r.readLong());
        assertTrue(r.readBoolean());
        assertArrayEquals(new int[] {1, -2, 70000}, r.readIntArray());
        assertArrayEquals(new short[] {7, -8}, r.readShortArray());
        assertArrayEquals(new byte[] {9, 10}, r.readByteArray());
        assertEquals("Farm", r.readString());
        assertNull(r.readIntArray());
        // Position equal to length proves each read took exactly the bytes its write produced.
        assertEquals(r.length, r.position);
    }

    @Test
    public void anEmptyStringReadsBackEmpty() {
        ByteWriter w = new ByteWriter(16);
        // An empty string placed first would throw off the read of "Farm" if its prefix were read
        // wrongly.
        w.writeString("");
        w.writeString("Farm");

        ByteWriter r = new ByteWriter(w.copyBytes());
        assertEquals("", r.readString());
        assertEquals("Farm", r.readString());
    }

    @Test
    public void fullBufferDropsBytesAndTruncatedArrayReadsNull() {
        ByteWriter w = new ByteWriter(3);
        // Four bytes into a capacity of three: only three are kept, without an exception.
        w.writeInt(0x01020304);
        assertEquals(3, w.copyBytes().length);
        assertNull(new ByteWriter(0).copyBytes());

        // a length prefix of 5 with only one byte after it
        ByteWriter r = new ByteWriter(new byte[] {5, 0, 1});
        // A short array reads as null instead of throwing.
        assertNull(r.readByteArray());
    }
}
