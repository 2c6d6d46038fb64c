/*
 * Base for board objects: it holds an id, a position, a size and a render-state array, and fixes
 * the save layout. toBytes writes a common header of an id byte and four shorts, followed by the
 * subclass's serialize output. The byte[] constructor reads that header and leaves stream
 * positioned for the subclass constructor, which reads its own fields and then drops the stream.
 * hitTest calls onTap when a touch lands inside the bounds rectangle.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public abstract class GameObject {
  protected int id;
  protected int x;
  protected int y;
  protected int width;
  protected int height;
  protected int[] renderState;
  protected ByteWriter stream;

  public GameObject() {
  }

  public GameObject(byte[] data) {
    this.stream = new ByteWriter(data);
    this.id = this.stream.readByte();
    this.x = this.stream.readShort();
    this.y = this.stream.readShort();
    this.width = this.stream.readShort();
    this.height = this.stream.readShort();
    // One more short is skipped. toBytes writes the subclass data through writeByteArray after the
    // four shorts, and subclass constructors read on from this point.
    this.stream.readShort();
  }

  protected boolean canInteract() {
    return false;
  }

  public boolean hitTest(int touchX, int touchY) {
    boolean hit = false;
    if (LevelMap.touchesPoint(touchX, touchY, new int[]{this.x, this.y, this.width, this.height})) {
      this.onTap();
      hit = true;
    }

    return hit;
  }

  public final byte[] toBytes() {
    ByteWriter writer = new ByteWriter(512);
    writer.writeByte((byte)this.id);
    writer.writeShort((short)this.x);
    writer.writeShort((short)this.y);
    writer.writeShort((short)this.width);
    writer.writeShort((short)this.height);
    writer.writeByteArray(this.serialize());
    return writer.copyBytes();
  }

  protected abstract byte[] serialize();

  protected abstract void update(int elapsed);

  protected abstract void onTap();

  protected abstract int[] getRenderState();
}
