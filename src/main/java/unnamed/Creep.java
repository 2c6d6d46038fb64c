/*
 * A timed board entity that keeps its level and the milliseconds it has been alive, can be marked
 * selected by a tap, and reports itself expired after 8000 ms. It is built either from a position
 * pair or from bytes written by save(). In the second case the Entity base reads the common
 * header, and this constructor reads the tag, level, elapsed time and two flags in the order
 * serializeExtra writes them. Its stats array starts with type code 2 and gains a flag in slot 4
 * once 5000 ms have passed.
 */
package unnamed;

public class Creep extends Entity {
	public int level; //номер уровня
	private GameWorld world;
	private int elapsed;
	public boolean selected;
	public boolean locked;

	public Creep(GameWorld parent, int kind, int level, int[] data) {
		this.world = parent;
		this.kind = kind;
		this.posX = data[0];
		this.posY = data[1];

		this.sizeW = LayoutConfig.creepWidth;
		this.sizeH = LayoutConfig.creepHeight;
		this.level = level;
		this.elapsed = 0;
		this.selected = false;
		this.locked = false;
		this.init();
	}

	public Creep(GameWorld parent, byte[] buffer) {
		super(buffer);
		this.world = parent;
		// Skips the tag byte 2 that serializeExtra writes first.
		this.stream.readUnsignedByte();
		this.level = this.stream.readUnsignedByte();
		this.elapsed = this.stream.readInt();
		this.selected = this.stream.readBoolean();
		this.locked = this.stream.readBoolean();
		// Drops the reader once every field has been read.
		this.stream = null;
		this.init();
	}

	private void init() {
		this.stats = new int[5];
		this.stats[0] = 2;
		this.stats[1] = this.posX;
		this.stats[2] = this.posY;
		this.stats[3] = this.level;
	}

	@Override
	protected byte[] serializeExtra() {
		PacketBuffer buffer = new PacketBuffer(512);
		buffer.writeByte((byte) 2);
		buffer.writeByte((byte) this.level);
		buffer.writeInt(this.elapsed);
		buffer.writeBoolean(this.selected);
		buffer.writeBoolean(this.locked);
		return buffer.copyBytes();
	}

	@Override
	protected boolean isExpired() {
		return this.elapsed > 8000;
	}

	public int[] getPanelData() {
		int[] result = new int[7];
		result[4] = this.kind;
		// Screen position is the world position minus the view offset, with y moved 25 down.
		result[0] = this.posX - this.world.viewOffset[0];
		result[1] = (this.posY + 25) - this.world.viewOffset[1];
		result[2] = 30;
		result[3] = 3;
		result[5] = 0;
		result[6] = this.level;
		return result;
	}

	@Override
	protected void onTap() {
		this.selected = true;
	}

	@Override
	protected void update(int deltaTime) {
		this.elapsed += deltaTime;

		// Set past 5000 ms, which is 3000 ms before isExpired turns true, and never cleared again.
		if (this.elapsed > 5000) {
			this.stats[4] = 1;
		}

	}

	@Override
	protected int[] getStats() {
		return this.stats;
	}
}
