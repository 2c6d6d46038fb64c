/*
 * A building object that holds counts for ten item slots, each with a fixed cost. totalProduction
 * is the sum of count × cost and must stay below the capacity of the mill's level. addItem adds
 * one item only if canAfford passes, which raises alert 1 otherwise, and consumeItems removes up
 * to the asked number and lowers the total to match. Taps go to the session object at index 4 when
 * there is one; otherwise they activate the session's ready items for this level. Level, total and
 * slot counts are saved as a byte record tagged 3.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class Mill
extends GameObject {
    private GameBoard session;
    public int level;
    public int upgradeTimer;
    public int timerTicks;
    public boolean canUpgrade;
    public short[] slotCounts;
    public int totalProduction;
    /**
     * Capacity indexed by level - 1: level 1 allows totals below 120, and level 5 allows totals
     * below 2000.
     */
    private static final int[] STAGE_CAPACITY = new int[]{120, 200, 400, 800, 2000};
    /**
     * Cost per slot; each held item adds its slot's cost to the total.
     */
    private static final int[] SLOT_COSTS = new int[]{5, 2, 20, 10, 60, 40, 10, 30, 80, 60};

    public Mill(GameBoard sessionData, int[] location) {
        this.session = sessionData;
        this.x = location[0];
        // y is stored 20 lower than the location given, and initState subtracts the 20 again for
        // drawing.
        this.y = location[1] + 20;
        this.width = 114;
        this.height = 70;
        this.level = 1;
        this.slotCounts = new short[10];
        this.totalProduction = 0;
        this.initState();
    }

    public Mill(GameBoard sessionData, byte[] data) {
        super(data);
        this.session = sessionData;
        // skip the object type tag
        this.stream.readUnsignedByte();
        this.level = this.stream.readUnsignedByte();
        this.totalProduction = this.stream.readInt();
        this.slotCounts = this.stream.readShortArray();
        this.stream = null;
        this.initState();
    }

    public int consumeItems(int slot, int count) {
        // Removes the smaller of count and what is held; e.g. with 3 held in slot 2 and 5 asked,
        // it removes 3 and lowers the total by 3 × 20 = 60.
        int consumed = this.slotCounts[slot];
        if (consumed > count) {
            consumed = count;
        }
        this.slotCounts[slot] = (short)(this.slotCounts[slot] - consumed);
        this.totalProduction -= SLOT_COSTS[slot] * consumed;
        return consumed;
    }

    public boolean addItem(int slot) {
        boolean added = false;
        if (this.canAfford(slot)) {
            short[] sArray = this.slotCounts;
            sArray[slot] = (short)(sArray[slot] + 1);
            this.totalProduction += SLOT_COSTS[slot];
            added = true;
        }
        return added;
    }

    private void initState() {
        this.canUpgrade = true;
        this.renderState = new int[16];
        this.renderState[0] = 3;
        this.renderState[1] = this.x;
        this.renderState[2] = this.y - 20;
    }

    @Override
    protected byte[] serialize() {
        ByteWriter byteWriter = new ByteWriter(512);
        byteWriter.writeByte((byte)3);
        byteWriter.writeByte((byte)this.level);
        byteWriter.writeInt(this.totalProduction);
        byteWriter.writeShortArray(this.slotCounts);
        return byteWriter.copyBytes();
    }

    public boolean canAfford(int slot) {
        // The test is strict: at level 1 with a total of 115, a slot 0 item (cost 5) would make
        // 120 and is refused. The result is also kept in canUpgrade.
        this.canUpgrade = this.totalProduction + SLOT_COSTS[slot] < STAGE_CAPACITY[this.level - 1];
        if (!this.canUpgrade) {
            this.session.raiseAlert(1);
        }
        return this.canUpgrade;
    }

    public int productionRate(int slot) {
        // Integer math, scaled by 1000 and divided by capacity and 35; e.g. level 1 with 3 items
        // in slot 2 gives 3 × 20 × 1000 / 120 / 35 = 14.
        return this.slotCounts[slot] * SLOT_COSTS[slot] * 1000 / STAGE_CAPACITY[this.level - 1] / 35;
    }

    @Override
    protected void onTap() {
        if (this.session.objects[4] != null) {
            this.session.objects[4].onTap();
        } else {
            this.session.activateReadyItems(this.level);
        }
    }

    @Override
    protected void update(int elapsed) {
        if (this.upgradeTimer != 0) {
            this.upgradeTimer = GameState.clampStep(this.upgradeTimer, 0, this.timerTicks);
            this.timerTicks += GameConfig.countdownStepIncrease;
        } else {
            this.timerTicks = 0;
        }
    }

    @Override
    protected int[] getRenderState() {
        this.renderState[3] = this.level;
        int i = 0;
        while (i < 10) {
            this.renderState[i + 4] = this.slotCounts[i];
            ++i;
        }
        // Fill as a whole percentage of capacity, rounded down; e.g. 60 of 120 gives 50.
        this.renderState[14] = this.totalProduction * 100 / STAGE_CAPACITY[this.level - 1];
        this.renderState[15] = this.upgradeTimer;
        return this.renderState;
    }
}
