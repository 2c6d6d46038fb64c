/*
 * Holds one player entry, with defaults for a new record, and converts it to and from bytes
 * through PacketBuffer. The byte constructor reads the fields in exactly the order toBytes writes
 * them, so any added field must go in the same place in both.
 */
package unnamed;

public class PlayerRecord {
    public String name;
    public byte kind;
    public String code;
    public long timestamp;
    public int score;
    public String note;
    public String detail;
    public boolean flagged;
    public boolean locked;
    public int slot;

    public PlayerRecord(String name, int kindCode) {
        this.name = name;
        this.kind = (byte) kindCode;
        this.code = new Integer(GameScreen2.randomBelow(100000)).toString();
        this.timestamp = 0L;
        this.score = 0;
        this.note = "-";
        this.detail = "-";
        this.flagged = false;
        this.locked = false;
        this.slot = -1;
    }

    public PlayerRecord(byte[] data) {
        PacketBuffer packet = new PacketBuffer(data);
        this.name = packet.readString();
        this.code = packet.readString();
        // kind is read after code even though the fields are declared the other way round; the
        // read order must match toBytes, not the declarations.
        this.kind = packet.readByte();
        this.timestamp = packet.readLong();
        this.score = packet.readInt();
        this.note = packet.readString();
        this.detail = packet.readString();
        this.flagged = packet.readBoolean();
        this.locked = packet.readBoolean();
        this.slot = packet.readInt();
    }

    public byte[] toBytes() {
        PacketBuffer packet = new PacketBuffer(512);

        packet.writeString(this.name);
        packet.writeString(this.code);
        packet.writeByte(this.kind);
        packet.writeLong(this.timestamp);
        packet.writeInt(this.score);
        packet.writeString(this.note);
        packet.writeString(this.detail);
        packet.writeBoolean(this.flagged);
        packet.writeBoolean(this.locked);
        packet.writeInt(this.slot);

        return packet.copyBytes();
    }
}
