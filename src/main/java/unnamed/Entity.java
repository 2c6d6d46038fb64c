/*
 * Base for board objects that holds a kind, a position, a size and a stats array, and gives
 * subclasses one shared binary layout. save() writes a byte kind and four shorts, then the
 * subclass's serializeExtra bytes as a byte array. The byte[] constructor reads the same header
 * and leaves its PacketBuffer in stream, so the subclass constructor keeps reading from there.
 * handleTouch hit-tests the rectangle and calls onTap on a hit.
 */
package unnamed;

public abstract class Entity {
	protected int[] stats;
	protected PacketBuffer stream;
	protected int kind;
	protected int posX;
	protected int posY;
	protected int sizeW;
	protected int sizeH;

	public Entity() {
	}

	public Entity(byte[] buffer) {
		this.stream = new PacketBuffer(buffer);
		this.kind = this.stream.readUnsignedByte();
		this.posX = this.stream.readShort();
		this.posY = this.stream.readShort();
		this.sizeW = this.stream.readShort();
		this.sizeH = this.stream.readShort();
		// Consumes one more short after the four header shorts, before the subclass fields.
		this.stream.readShort();
	}

	protected boolean isExpired() {
		return false;
	}

	public boolean handleTouch(int x, int y) {
		boolean result = false;
		int[] bounds = {this.posX, this.posY, this.sizeW, this.sizeH};

		if (LevelRenderer.touchesTarget(x, y, bounds)) {
			this.onTap();
			result = true;
		}

		return result;
	}

	public final byte[] save() {
		PacketBuffer buffer = new PacketBuffer(512);
		buffer.writeByte((byte) this.kind);
		// Position and size are cast to short, so values outside the short range do not survive a
		// save and load.
		buffer.writeShort((short) this.posX);
		buffer.writeShort((short) this.posY);
		buffer.writeShort((short) this.sizeW);
		buffer.writeShort((short) this.sizeH);
		buffer.writeByteArray(this.serializeExtra());
		return buffer.copyBytes();
	}

	protected abstract byte[] serializeExtra();

	protected abstract void update(int deltaTime);

	protected abstract void onTap();

	protected abstract int[] getStats();
}
