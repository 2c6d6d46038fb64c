/*
 * A player's saved settings and stats, written by toBytes and read back by the byte-array
 * constructor in the same field order, so the two must change together. A new profile gets an id
 * made from GameState.randomInt(100000) as text, zero score and save time, "-" for location and
 * message, sound and vibration off, and rank -1.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class PlayerProfile {
    public String playerName;
    public byte avatarType;
    public String profileId;
    public long lastSaveTime;
    public int score;
    public String lastLocation;
    public String lastMessage;
    public boolean soundEnabled;
    public boolean vibrationEnabled;
    public int rank;

    public PlayerProfile(String name, int avatar) {
        this.playerName = name;
        this.avatarType = (byte)avatar;
        this.profileId = new Integer(GameState.randomInt(100000)).toString();
        this.lastSaveTime = 0L;
        this.score = 0;
        this.lastLocation = "-";
        this.lastMessage = "-";
        this.soundEnabled = false;
        this.vibrationEnabled = false;
        this.rank = -1;
    }

    /**
     * Fields must be read in toBytes order: name, id, avatar byte, save time, score, location,
     * message, sound, vibration, rank.
     */
    public PlayerProfile(byte[] byArray) {
        ByteWriter byteWriter = new ByteWriter(byArray);
        this.playerName = byteWriter.readString();
        this.profileId = byteWriter.readString();
        this.avatarType = byteWriter.readByte();
        this.lastSaveTime = byteWriter.readLong();
        this.score = byteWriter.readInt();
        this.lastLocation = byteWriter.readString();
        this.lastMessage = byteWriter.readString();
        this.soundEnabled = byteWriter.readBoolean();
        this.vibrationEnabled = byteWriter.readBoolean();
        this.rank = byteWriter.readInt();
    }

    public byte[] toBytes() {
        ByteWriter byteWriter = new ByteWriter(512);
        byteWriter.writeString(this.playerName);
        byteWriter.writeString(this.profileId);
        byteWriter.writeByte(this.avatarType);
        byteWriter.writeLong(this.lastSaveTime);
        byteWriter.writeInt(this.score);
        byteWriter.writeString(this.lastLocation);
        byteWriter.writeString(this.lastMessage);
        byteWriter.writeBoolean(this.soundEnabled);
        byteWriter.writeBoolean(this.vibrationEnabled);
        byteWriter.writeInt(this.rank);
        return byteWriter.copyBytes();
    }
}
