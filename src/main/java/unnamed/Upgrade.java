/*
 * Tracks a building that spends a budget on ten unit types. counts holds how many of each type
 * were bought, and spent holds their total cost, which must stay below a cap set by level. upgrade
 * and refund change counts and spent together, canAfford checks the cap and shows a warning when
 * it would be reached, and getStats copies level, counts and the share of the cap used into a
 * 16-int array. level, spent and counts round-trip through serializeExtra and the byte
 * constructor.
 */
package unnamed;

public class Upgrade extends Entity {
    public int timer;
    public int spent;
    public short[] counts;
    public int level;
    private GameWorld world;
    public boolean affordable;
    /**
     * Cap per level, indexed by level - 1, so level must be from 1 to 5.
     */
    private static final int[] levelCaps = {120, 200, 400, 800, 2000};
    /**
     * Cost of one unit of each type, indexed the same way as counts.
     */
    private static final int[] unitCosts = {5, 2, 20, 10, 60, 40, 10, 30, 80, 60};
    public int ticks;

    public Upgrade(GameWorld world, int[] pos) {
        this.world = world;
        this.posX = pos[0];
        // posY is stored 20 more than given, and initResult subtracts the 20 again for the drawn
        // position.
        this.posY = pos[1] + 20;
        this.sizeW = 114;
        this.sizeH = 70;
        this.level = 1;
        this.counts = new short[10];
        this.spent = 0;
        this.initResult();
    }

    public Upgrade(GameWorld world, byte[] data) {
        super(data);
        this.world = world;
        this.stream.readUnsignedByte(); // skip kind byte
        this.level = this.stream.readUnsignedByte();
        this.spent = this.stream.readInt();
        this.counts = this.stream.readShortArray();
        this.stream = null;
        this.initResult();
    }

    private void initResult() {
        this.affordable = true;
        this.stats = new int[16];
        this.stats[0] = 3;
        this.stats[1] = this.posX;
        this.stats[2] = this.posY - 20;
    }

    @Override
    protected byte[] serializeExtra() {
        PacketBuffer packet = new PacketBuffer(512);
        packet.writeByte((byte) 3);
        packet.writeByte((byte) this.level);
        packet.writeInt(this.spent);
        packet.writeShortArray(this.counts);
        return packet.copyBytes();
    }

    public int refund(int index, int amount) {
        int held = this.counts[index];
        // A refund larger than the number held is cut down to that number. Example: holding 3 of
        // type 2 (cost 20) and refunding 5 returns 3 and lowers spent by 60.
        if (held <= amount) {
            amount = held;
        }

        this.counts[index] = (short) (held - amount);
        this.spent -= unitCosts[index] * amount;
        return amount;
    }

    public boolean upgrade(int index) {
        boolean result;
        if (this.canAfford(index)) {
            this.counts[index] = (short) (this.counts[index] + 1);
            this.spent += unitCosts[index];
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public boolean canAfford(int index) {
        // The new total must stay strictly below the cap: at level 1 with spent at 115, one type 0
        // unit (cost 5) would reach 120 and is refused.
        this.affordable = (this.spent + unitCosts[index]) < levelCaps[this.level - 1];
        if (!this.affordable) {
            this.world.showWarning(1);
        }

        return this.affordable;
    }

    public int getPercent(int index) {
        // Example at level 1: 6 units of type 2 give 6 * 20 * 1000 / 120 / 35 = 28 after integer
        // division.
        return this.counts[index] * unitCosts[index] * 1000 / levelCaps[this.level - 1] / 35;
    }

    @Override
    protected void onTap() {
        // When slot 4 holds a building, the tap is forwarded to it instead of opening the build
        // menu.
        if (this.world.buildings[4] != null) {
            this.world.buildings[4].onTap();
        } else {
            this.world.openBuildMenu(this.level);
        }

    }

    @Override
    protected void update(int delta) {
        if (this.timer != 0) {
            this.timer = GameScreen2.clamp(this.timer, 0, this.ticks);
            this.ticks += LayoutConfig.animationStep;
        } else {
            this.ticks = 0;
        }

    }

    @Override
    protected int[] getStats() {
        this.stats[3] = this.level;

        for (int i = 0; i < 10; ++i) {
            this.stats[i + 4] = this.counts[i];
        }

        // Share of the cap used, in percent; at level 2 with spent at 50 this gives 50 * 100 / 200
        // = 25.
        this.stats[14] = this.spent * 100 / levelCaps[this.level - 1];
        this.stats[15] = this.timer;
        return this.stats;
    }
}
