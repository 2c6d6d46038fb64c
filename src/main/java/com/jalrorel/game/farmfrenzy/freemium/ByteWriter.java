/*
 * Serializes primitives and length-prefixed arrays into one byte array, parsing them back with a
 * single cursor, position, that reads and writes both advance. Every multi-byte value goes through
 * readUnsignedByte or writeByte one byte at a time, so all bounds handling sits in those two.
 * length marks the furthest byte written, or the whole array when wrapping existing bytes, and
 * copyBytes returns that prefix. To read back what was written, set position to 0 first.
 */
package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Buffer serializer. Values are stored little-endian; arrays are prefixed
 * with their length as an unsigned short.
 */
public class ByteWriter {
    private byte[] buffer;
    /**
     * Writes stop here; for wrapped bytes it equals the array length, so writing overwrites in
     * place and never grows the array.
     */
    private int capacity;
    /**
     * The furthest position written so far; writing again over earlier bytes leaves it unchanged.
     */
    public int length;
    public int position;

    public ByteWriter(byte[] bytes) {
        buffer = bytes;
        length = bytes.length;
        capacity = length;
    }

    public ByteWriter(int capacity) {
        length = 0;
        buffer = new byte[capacity];
        this.capacity = capacity;
    }

    public byte[] copyBytes() {
        byte[] copy = null;
        // An empty writer gives null, not a zero-length array.
        if (this.length != 0) {
            copy = new byte[this.length];
            System.arraycopy(this.buffer, 0, copy, 0, this.length);
        }
        return copy;
    }

    public byte readByte() {
        return (byte) readUnsignedByte();
    }

    public byte[] readByteArray() {
        byte[] bytes = null;

        // A truncated buffer yields null instead of an exception
        try {
            // The prefix is read as unsigned: bytes FF FF give 65535, not -1. A zero prefix, which
            // writeByteArray writes for both null and empty arrays, reads back as null.
            int s = (this.readShort() & 0x0000FFFF);
            if (s != 0) {
                byte[] read = new byte[s];
                for (int i = 0; i < s; i++) {
                    read[i] = (byte) readUnsignedByte();
                }
                bytes = read;
            }
        } catch (Exception exc) {
        }
        return bytes;
    }

    public boolean readBoolean() {
        return readUnsignedByte() != 0;
    }

    public int[] readIntArray() {
        int i = (readShort() & 0x0000FFFF);
        int[] values = null;
        if (i != 0) {
            values = new int[i];
            for (int index = 0; index < i; index++) {
                values[index] = readInt();
            }
        }

        return values;
    }

    public int readInt() {
        // Java evaluates the operands left to right, so the first byte read is the lowest: bytes
        // 78 56 34 12 give 0x12345678.
        return (readUnsignedByte() | (readUnsignedByte() << 8) | (readUnsignedByte() << 16))
                | (readUnsignedByte() << 24);
    }

    public long readLong() {
        // Each byte is widened to long before shifting; an int shifted by 32 or more would use
        // only the low five bits of the count, putting the byte in the wrong place.
        return ((long) readUnsignedByte() | ((long) readUnsignedByte() << 8) | ((long) readUnsignedByte() << 16) | ((long) readUnsignedByte() << 24)
                | ((long) readUnsignedByte() << 32) | ((long) readUnsignedByte() << 40) | ((long) readUnsignedByte() << 48))
                | ((long) readUnsignedByte() << 56);
    }

    public short[] readShortArray() {
        int i = (readShort() & 0x0000FFFF);
        short[] values = null;
        if (i != 0) {
            values = new short[i];
            for (int index = 0; index < i; index++) {
                values[index] = readShort();
            }
        }

        return values;
    }

    public short readShort() {
        return (short) (readUnsignedByte() | (readUnsignedByte() << 8));
    }

    public String readString() {
        byte[] bytes = readByteArray();
        // A null or empty array gives an empty string; decoding uses the platform's default
        // charset, as does the getBytes call in writeString.
        return bytes == null ? "" : new String(bytes);
    }

    public int readUnsignedByte() {
        byte[] data = this.buffer;
        // There is no bounds check: reading past the array's end throws
        // ArrayIndexOutOfBoundsException, with position already advanced.
        int i = this.position;
        this.position = i + 1;
        return data[i] & 255;
    }

    public void writeBoolean(boolean value) {
        if (value) {
            writeByte((byte) 1);
        } else {
            writeByte((byte) 0);
        }
    }

    // Bytes past the capacity are silently dropped
    public void writeByte(byte b) {
        if (this.position < this.capacity) {
            byte[] data = this.buffer;
            int i = this.position;
            this.position = i + 1;
            data[i] = b;
            if (this.position > this.length) {
                this.length = this.position;
            }
        }
    }

    public void writeByteArray(byte[] bytes) {
        if (bytes == null) {
            writeShort((short) 0);
            return;
        }
        // The length is stored as a short; readers undo the sign with a 0xFFFF mask.
        writeShort((short) bytes.length);
        for (byte value : bytes) {
            writeByte(value);
        }
    }

    public void writeInt(int i) {
        writeByte((byte) (i & 255));
        writeByte((byte) ((i >> 8) & 255));
        writeByte((byte) ((i >> 16) & 255));
        writeByte((byte) ((i >> 24) & 255));
    }

    public void writeIntArray(int[] values) {
        if (values == null) {
            writeShort((short) 0);
            return;
        }
        writeShort((short) values.length);
        for (int value : values) {
            writeInt(value);
        }
    }

    public void writeLong(long value) {
        writeByte((byte) ((int) (255 & value)));
        writeByte((byte) ((int) ((value >> 8) & 255)));
        writeByte((byte) ((int) ((value >> 16) & 255)));
        writeByte((byte) ((int) ((value >> 24) & 255)));
        writeByte((byte) ((int) ((value >> 32) & 255)));
        writeByte((byte) ((int) ((value >> 40) & 255)));
        writeByte((byte) ((int) ((value >> 48) & 255)));
        writeByte((byte) ((int) ((value >> 56) & 255)));
    }

    public void writeShort(short s) {
        writeByte((byte) (s & 255));
        // The arithmetic shift keeps the sign, but masking with 255 leaves only the high byte: -2
        // writes FE FF.
        writeByte((byte) ((s >> 8) & 255));
    }

    public void writeShortArray(short[] values) {
        if (values == null) {
            writeShort((short) 0);
            return;
        }
        writeShort((short) values.length);
        for (short value : values) {
            writeShort(value);
        }
    }

    public void writeString(String str) {
        writeByteArray(str.getBytes());
    }
}
