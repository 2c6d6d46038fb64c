/*
 * A tower shooter placed at one of the board's slot positions, whose constructor unpacks level and
 * slot from one number, tens digit as level and units digit as slot. Tapping a level-0 shooter
 * passes the tap to the next board entity. Tapping an idle one asks the Upgrade entity in board
 * slot 0 for a factor; a nonzero factor queues an effect and starts a 10-second firing cycle,
 * after which update spawns that many projectiles spaced along the tower. init derives the
 * per-side shot offsets and the stats array that getStats refreshes. Saved bytes follow the tag 0
 * with slot, level, kind3, firing, elapsed and shots.
 */
package unnamed;

public class Shooter extends Entity {
	public int[] offsets;
	public int pending;
	public int cooldown;
	/**
	 * Indexed by slot, it gives the index passed to Upgrade.refund and to the queued effect; slot
	 * 1, for example, maps to 0.
	 */
	private static int[] slotOrder = new int[]{6, 0, 7, 2, 8, 4};
	public int level; //номер уровня
	public int slot; //слот на который повешен
	public int kind3;
	private boolean firing;
	private GameWorld board;
	private int elapsed;
	private int shots;

	public Shooter(int id, GameWorld parent, int kind3, int slot) {
		this.kind = id;
		this.board = parent;
		this.posX = GameWorld.slotPositions[kind3][0];
		this.posY = GameWorld.slotPositions[kind3][1];
		this.sizeW = LayoutConfig.shooterWidth;
		this.sizeH = LayoutConfig.shooterHeight;
		// A packed value of 23 gives level 2 and slot 3.
		this.level = slot / 10;
		this.slot = slot - this.level * 10;
		this.kind3 = kind3;
		this.firing = false;
		this.elapsed = 0;
		this.shots = 0;
		this.init();
	}

	public Shooter(GameWorld parent, byte[] buffer) {
		super(buffer);
		this.board = parent;
		// Skips the tag byte, then reads fields in the order serializeExtra writes them.
		this.stream.readUnsignedByte();
		this.slot = this.stream.readUnsignedByte();
		this.level = this.stream.readUnsignedByte();
		this.kind3 = this.stream.readUnsignedByte();
		this.firing = this.stream.readBoolean();
		this.elapsed = this.stream.readInt();
		this.shots = this.stream.readUnsignedByte();
		this.stream = null;
		this.init();
	}

	private void init() {
		int slots;

		this.stats = new int[11];
		this.pending = 0;
		this.offsets = new int[7];

		if (kind3 < 3){
			//левая башня
			this.offsets[0] = LayoutConfig.leftShotX;
			this.offsets[1] = LayoutConfig.shotY;
			this.offsets[2] = LayoutConfig.shotSpacing;
			this.offsets[3] = LayoutConfig.leftTowerInset;
			this.offsets[4] = LayoutConfig.towerMargin;
			this.stats[4] = LayoutConfig.leftEffectX + this.posX;
		} else {
			//правая башня
			this.offsets[0] = LayoutConfig.rightShotX;
			this.offsets[1] = LayoutConfig.shotY;
			// The right side uses negative spacing, so successive shots step to the left.
			this.offsets[2] = -LayoutConfig.shotSpacing;
			this.offsets[3] = LayoutConfig.rightTowerInset;
			this.offsets[4] = LayoutConfig.towerMargin;
			this.stats[4] = LayoutConfig.rightEffectX + this.posX;
		}

		this.offsets[5] = LayoutConfig.shooterWidth >> 1;
		this.offsets[6] = LayoutConfig.towerBaseOffset;

		this.stats[0] = 0;
		this.stats[1] = this.posX;
		this.stats[2] = this.posY;
		// Screen mode 15 moves the reported position up 20, and left 20 for the left side or 30
		// for the right.
		if (LayoutConfig.screenMode == 15){
			this.stats[2] -= 20;
			if (kind3 < 3){
				this.stats[1] -= 20;
			}else {
				this.stats[1] -= 30;
			}
		}

		// Six slots in screen modes 12 and above except 13, otherwise four; stats[3] is
		// (slots*5+1)*slot, so with six slots slot 2 gives 62.
		slots = LayoutConfig.screenMode >= 12 && LayoutConfig.screenMode != 13 ? 6 : 4;
		this.stats[3] = ((slots * 5) + 1) * this.slot;
		this.stats[5] = LayoutConfig.effectY + this.posY;
		this.stats[9] = kind3;
	}

	@Override
	protected byte[] serializeExtra() {
		PacketBuffer buffer = new PacketBuffer(512);
		buffer.writeByte((byte) 0);
		buffer.writeByte((byte) this.slot);
		buffer.writeByte((byte) this.level);
		buffer.writeByte((byte) this.kind3);
		buffer.writeBoolean(this.firing);
		buffer.writeInt(this.elapsed);
		buffer.writeByte((byte) this.shots);
		return buffer.copyBytes();
	}

	@Override
	public void update(int deltaTime) {

		// While pending is nonzero, it is passed with 0 and cooldown to GameScreen2.clamp and
		// cooldown grows by cooldownStep each tick; once pending is 0, cooldown resets.
		if (this.pending != 0) {
			this.pending = GameScreen2.clamp(this.pending, 0, this.cooldown);
			this.cooldown += LayoutConfig.cooldownStep;
		} else {
			this.cooldown = 0;
		}

		// Level 0 never fires. After more than 10000 ms, all shots spawn in one tick: with 3 shots
		// they appear at posX+offsets[0] plus 0, 1 and 2 times the spacing, all at the same y.
		if (this.firing && this.level != 0) {
			this.elapsed += deltaTime;
			if (this.elapsed > 10000) {
				for (int i = 0; i < this.shots; i++) {
					this.board.spawnProjectile(this.slot, this.posX + this.offsets[0] + (this.offsets[2] * i), this.posY + this.offsets[1]);
				}

				this.firing = false;
				this.elapsed = 0;
			}
		}

	}

	@Override
	public int[] getStats() {
		this.stats[6] = this.level;
		// Elapsed is reported in tenths of a second, so 4350 ms reads as 43.
		this.stats[7] = this.elapsed / 100;
		this.stats[8] = this.firing ? 1 : 0;
		this.stats[10] = this.pending;
		return this.stats;
	}

	@Override
	public void onTap() {
		if (this.level == 0) {
			// Level 0 passes the tap to the entity at index kind+1 in board.entities.
			this.board.entities[this.kind + 1].onTap();
			return;
		}

		if (!this.firing) {
			Upgrade upgrade = (Upgrade) this.board.entities[0];
			int factor = upgrade.refund(slotOrder[this.slot], this.level);
			int screenOffset;
			int offsetX;

			if (factor != 0) {
				screenOffset = 0;
				// Wide layouts move the effect 100 down, and 150 right for left towers or 150 left
				// for right towers.
				if (LayoutConfig.screenMode >= 12 && LayoutConfig.screenMode != 13) {
					screenOffset = 100;
					offsetX = this.kind3 < 3 ? 150 : -150;
				} else {
					offsetX = 0;
				}

				this.board.queueEffect(new int[]{2, factor, slotOrder[this.slot],
						offsetX + this.stats[4], screenOffset + this.posY});
				// A zero factor leaves the shooter idle, with nothing queued.
				this.firing = true;
				this.shots = factor;
				this.elapsed = 0;
			}

		}
	}

	@Override
	public boolean handleTouch(int x, int y) {
		boolean result = false;
		int scrollX;
		int scrollY;

		// In screen mode 12 the hit box is shifted 40 right and 50 down from the entity position;
		// in other modes it matches the base Entity test.
		if (LayoutConfig.screenMode == 12) { //размер окна
			scrollX = 40;
			scrollY = 50;
		} else {
			scrollX = 0;
			scrollY = 0;
		}

		int[] bounds = new int[]{scrollX + this.posX, scrollY + this.posY, this.sizeW, this.sizeH};
		if (LevelRenderer.touchesTarget(x, y, bounds)) {
			this.onTap();
			result = true;
		}
		return result;
	}
}
