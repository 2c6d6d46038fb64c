/*
 * A crop plot object that grows by the elapsed time on each update. After 5000 ms its render state
 * marks it as grown, and after 8000 ms canInteract allows a tap, which sets collected. Crop level,
 * growth, collected and ready flags are saved as a byte record tagged 2, and getSpriteInfo gives
 * its position relative to the session's field rectangle.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class CropField2
extends GameObject {
    private GameBoard session;
    public int level;
    private int growth;
    public boolean collected;
    public boolean ready;

    public CropField2(GameBoard sessionData, int id2, int crop, int[] location) {
        this.session = sessionData;
        this.id = id2;
        this.x = location[0];
        this.y = location[1];
        this.width = GameConfig.layoutValue40;
        this.height = GameConfig.layoutValue41;
        // The crop argument is stored in level and drawn through render slot 3.
        this.level = crop;
        this.growth = 0;
        this.collected = false;
        this.ready = false;
        this.initState();
    }

    public CropField2(GameBoard sessionData, byte[] data) {
        super(data);
        this.session = sessionData;
        // skip the object type tag
        this.stream.readUnsignedByte();
        this.level = this.stream.readUnsignedByte();
        this.growth = this.stream.readInt();
        this.collected = this.stream.readBoolean();
        this.ready = this.stream.readBoolean();
        this.stream = null;
        this.initState();
    }

    private void initState() {
        this.renderState = new int[5];
        this.renderState[0] = 2;
        this.renderState[1] = this.x;
        this.renderState[2] = this.y;
        this.renderState[3] = this.level;
    }

    @Override
    protected byte[] serialize() {
        ByteWriter byteWriter = new ByteWriter(512);
        byteWriter.writeByte((byte)2);
        byteWriter.writeByte((byte)this.level);
        byteWriter.writeInt(this.growth);
        byteWriter.writeBoolean(this.collected);
        byteWriter.writeBoolean(this.ready);
        return byteWriter.copyBytes();
    }

    @Override
    protected boolean canInteract() {
        return this.growth > 8000;
    }

    @Override
    protected void onTap() {
        this.collected = true;
    }

    @Override
    protected void update(int elapsed) {
        this.growth += elapsed;
        // Slot 4 is only ever set to 1 here, so once grown the plot stays drawn that way.
        if (this.growth > 5000) {
            this.renderState[4] = 1;
        }
    }

    @Override
    protected int[] getRenderState() {
        return this.renderState;
    }

    public int[] getSpriteInfo() {
        int[] info = new int[7];
        info[4] = this.id;
        info[0] = this.x - this.session.fieldRect[0];
        // Position is made relative to the first two values of fieldRect, with y moved down 25;
        // e.g. x 300 with fieldRect[0] at 100 gives 200.
        info[1] = this.y + 25 - this.session.fieldRect[1];
        info[2] = 30;
        info[3] = 3;
        info[5] = 0;
        info[6] = this.level;
        return info;
    }
}
