/*
 * An upgrade button tied to one building slot in the session's objects; when paid for, it raises
 * that building's level, or a ProductionBuilding's product, by one. Each update asks the session
 * to describe the slot and fills the render state with the price from costTable, whether it can be
 * afforded and where to draw it. onTap checks the same state, stores this id in GameState.lastSlot
 * and switches the session to replay mode, and applyUpgrade performs the raise and charges the
 * price. blocked marks that the building has passed the target level; it is saved with the
 * building index and target level after tag 4.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class UpgradeAction
extends GameObject {
    /**
     * Rows are indexed by describeSlot's value 0 and columns by its value 1, the current step;
     * isAvailable refuses steps of 5 and above, and update shows step 5 as the maxed state.
     */
    private static int[][] costTable;
    private int buildingIndex = 0;
    private byte requiredLevel;
    private GameBoard session;
    private byte blocked;

    public UpgradeAction(int id2, GameBoard sessionData, int buildingIndex, int targetLevel) {
        this.session = sessionData;
        this.id = id2;
        this.width = GameConfig.layoutValue50;
        this.height = GameConfig.layoutValue50;
        this.requiredLevel = (byte)targetLevel;
        this.buildingIndex = buildingIndex;
        this.blocked = 0;
        // Position comes from the session's slot description, values 2 and 3.
        int[] slotInfo = sessionData.describeSlot(this.buildingIndex);
        this.x = slotInfo[2];
        this.y = slotInfo[3];
        // blocked is worked out at once, so a button for a building already past its target starts
        // disabled.
        this.updateBlocked();
        this.initRender();
    }

    public UpgradeAction(GameBoard sessionData, byte[] data) {
        super(data);
        this.session = sessionData;
        // skip the object type tag
        this.stream.readUnsignedByte();
        // The record must be read in serialize's order: tag, building index, target level,
        // blocked.
        this.buildingIndex = this.stream.readUnsignedByte();
        this.requiredLevel = this.stream.readByte();
        this.blocked = this.stream.readByte();
        this.stream = null;
        this.initRender();
    }

    private void initRender() {
        this.renderState = new int[8];
        this.renderState[0] = 4;
        this.renderState[7] = this.buildingIndex;
    }

    @Override
    protected byte[] serialize() {
        return new byte[]{4, (byte)this.buildingIndex, this.requiredLevel, this.blocked};
    }

    @Override
    protected void onTap() {
        // A tap goes through only when the object at index 4 is not a producing Workshop (when
        // buildingIndex is 4), the state is neither 0 (unaffordable) nor 3 (maxed), money covers
        // the shown price, isAvailable passes and endCountdown is -1. With buildingIndex 4 the
        // object there is cast to Workshop, so that slot must hold one.
        if (!(this.buildingIndex == 4 && ((Workshop) this.session.objects[4]).producing || this.renderState[3] == 0 || this.renderState[3] == 3 || this.session.money < this.renderState[4] || !this.isAvailable() || this.session.endCountdown != -1)) {
            GameState.lastSlot = this.id;
            this.session.hintId = -1;
            this.session.textLineCount = -1;
            this.session.setReplayMode(true);
        }
    }

    public boolean isAvailable() {
        boolean available = false;
        int[] slotInfo = this.session.describeSlot(this.buildingIndex);
        // Fails on a maxed step or when the price is above the money; otherwise it passes only for
        // the four building types whose progress has not passed the target. A ProductionBuilding
        // compares product with requiredLevel - 1 and the others compare level with requiredLevel,
        // e.g. a pen at level 3 with target 3 is still available, but at 4 it is not.
        if (slotInfo[1] >= 5 || costTable[slotInfo[0]][slotInfo[1]] > this.session.money) {
            return available;
        }
        if (this.session.objects[this.buildingIndex] instanceof ProductionBuilding && ((ProductionBuilding) this.session.objects[this.buildingIndex]).product <= this.requiredLevel - 1) {
            available = true;
        }
        if (this.session.objects[this.buildingIndex] instanceof AnimalPen && ((AnimalPen) this.session.objects[this.buildingIndex]).level <= this.requiredLevel) {
            available = true;
        }
        if (this.session.objects[this.buildingIndex] instanceof Mill && ((Mill) this.session.objects[this.buildingIndex]).level <= this.requiredLevel) {
            available = true;
        }
        if (this.session.objects[this.buildingIndex] instanceof Workshop && ((Workshop) this.session.objects[this.buildingIndex]).level <= this.requiredLevel) {
            available = true;
        }
        return available;
    }

    public void applyUpgrade() {
        // The price is the one update last wrote into render slot 4, so update must run before
        // this for the price to be set.
        if (this.session.money >= this.renderState[4]) {
            // Each branch raises one step, charges the price and loads one field with
            // layoutValue292: amount, stock, upgradeTimer or pendingPoints, depending on the
            // building.
            if (this.session.objects[this.buildingIndex] instanceof ProductionBuilding) {
                if (((ProductionBuilding) this.session.objects[this.buildingIndex]).product <= this.requiredLevel - 1) {
                    ProductionBuilding productionBuilding = (ProductionBuilding) this.session.objects[this.buildingIndex];
                    productionBuilding.product = productionBuilding.product + 1;
                    ((ProductionBuilding) this.session.objects[this.buildingIndex]).amount = GameConfig.layoutValue292;
                    this.session.money -= this.renderState[4];
                }
            } else if (this.session.objects[this.buildingIndex] instanceof AnimalPen) {
                if (((AnimalPen) this.session.objects[this.buildingIndex]).level <= this.requiredLevel) {
                    ((AnimalPen) this.session.objects[this.buildingIndex]).level++;
                    ((AnimalPen) this.session.objects[this.buildingIndex]).stock = GameConfig.layoutValue292;
                    this.session.money -= this.renderState[4];
                }
            } else if (this.session.objects[this.buildingIndex] instanceof Mill) {
                if (((Mill) this.session.objects[this.buildingIndex]).level <= this.requiredLevel) {
                    ((Mill) this.session.objects[this.buildingIndex]).level++;
                    ((Mill) this.session.objects[this.buildingIndex]).upgradeTimer = GameConfig.layoutValue292;
                    this.session.money -= this.renderState[4];
                }
            } else if (this.session.objects[this.buildingIndex] instanceof Workshop && ((Workshop) this.session.objects[this.buildingIndex]).level <= this.requiredLevel) {
                ((Workshop) this.session.objects[this.buildingIndex]).level++;
                ((Workshop) this.session.objects[this.buildingIndex]).pendingPoints = GameConfig.layoutValue292;
                this.session.money -= this.renderState[4];
            }
        }
        // blocked is checked again after every call, so the button turns off once the building
        // passes its target.
        this.updateBlocked();
    }

    private void updateBlocked() {
        // blocked only ever moves from 0 to 1; a ProductionBuilding blocks once product reaches
        // requiredLevel, which matches the requiredLevel - 1 limit in isAvailable and
        // applyUpgrade.
        if (this.session.objects[this.buildingIndex] instanceof AnimalPen) {
            if (((AnimalPen) this.session.objects[this.buildingIndex]).level > this.requiredLevel) {
                this.blocked = 1;
            }
        } else if (this.session.objects[this.buildingIndex] instanceof ProductionBuilding) {
            if (((ProductionBuilding) this.session.objects[this.buildingIndex]).product >= this.requiredLevel) {
                this.blocked = 1;
            }
        } else if (this.session.objects[this.buildingIndex] instanceof Workshop) {
            if (((Workshop) this.session.objects[this.buildingIndex]).level > this.requiredLevel) {
                this.blocked = 1;
            }
        } else if (this.session.objects[this.buildingIndex] instanceof Mill) {
            if (((Mill) this.session.objects[this.buildingIndex]).level > this.requiredLevel) {
                this.blocked = 1;
            }
        }
    }

    @Override
    protected void update(int elapsed) {
        int[] slotInfo = this.session.describeSlot(this.buildingIndex);
        // Step 5 shows the maxed state 3 and leaves the other slots as they were.
        if (slotInfo[1] == 5) {
            this.renderState[3] = 3;
        } else {
            this.renderState[4] = costTable[slotInfo[0]][slotInfo[1]];
            this.renderState[3] = this.session.money >= this.renderState[4] ? 1 : 0;
            // Step 0 draws at describeSlot's values 4 and 5 minus two layout offsets, with slot 6
            // set to 0; later steps draw at the stored x, y with slot 6 set to 1.
            if (slotInfo[1] == 0) {
                this.renderState[6] = 0;
                this.renderState[1] = slotInfo[4] - GameConfig.layoutValue301;
                this.renderState[2] = slotInfo[5] - GameConfig.layoutValue302;
            } else {
                this.renderState[6] = 1;
                this.renderState[1] = this.x;
                this.renderState[2] = this.y;
            }
            this.renderState[5] = 1;
            // Slot 5, the enabled flag, drops to 0 while the Workshop at index 4 is producing, or
            // once the button is blocked.
            if (this.buildingIndex == 4 && ((Workshop) this.session.objects[4]).producing || this.blocked == 1) {
                this.renderState[5] = 0;
            }
        }
    }

    @Override
    protected int[] getRenderState() {
        return this.renderState;
    }

    static {
        // In rows 0 to 5 each step adds half of the first price, e.g. row 1 is 400, 600, 800 and
        // so on; rows 6 to 8 start at 0, so their first step costs nothing.
        int[][] nArrayArray = new int[9][5];
        nArrayArray[0] = new int[]{200, 300, 400, 500, 600};
        nArrayArray[1] = new int[]{400, 600, 800, 1000, 1200};
        nArrayArray[2] = new int[]{2000, 3000, 4000, 5000, 6000};
        nArrayArray[3] = new int[]{4000, 6000, 8000, 10000, 12000};
        nArrayArray[4] = new int[]{20000, 30000, 40000, 50000, 60000};
        nArrayArray[5] = new int[]{40000, 60000, 80000, 100000, 120000};
        nArrayArray[6] = new int[]{0, 300, 600, 1200, 5000, 0, 0, 0};
        nArrayArray[7] = new int[]{0, 150, 500, 1000, 12000};
        nArrayArray[8] = new int[]{0, 300, 800, 1500, 5000, 0, 0, 0};
        costTable = nArrayArray;
    }
}
