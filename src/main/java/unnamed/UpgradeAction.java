/*
 * Represents an upgrade button tied to one building slot of the world. Each tick, update reads the
 * slot info to fill the stats array with the price from costTable, whether it is affordable and
 * where to draw it. onTap checks the same conditions plus canPurchase and opens a confirmation
 * dialog. purchase then raises the level of the slot's building and charges the price held in
 * stats[4]. blocked latches to 1 once the building's level passes the button's limit, and it is
 * kept across saves.
 */
package unnamed;

public class UpgradeAction extends Entity {
    private int slot;
    private GameWorld world;
    private byte level;
    private byte blocked;
    /**
     * The row is picked by info[0] and the column by info[1] from getSlotInfo; an info[1] of 5
     * marks the end of a row, so canPurchase reads the table only below 5 and update only when
     * info[1] is not 5.
     */
    private static int[][] costTable;

    public UpgradeAction(int kind, GameWorld world, int slot, int levelReq) {
        this.slot = 0;
        this.world = world;
        this.kind = kind;
        this.sizeW = LayoutConfig.upgradeButtonSize;
        this.sizeH = LayoutConfig.upgradeButtonSize;
        this.level = (byte) levelReq;
        this.slot = slot;
        this.blocked = 0;
        // Entries 2 and 3 of the slot info give the button position; slot must already be set
        // before this call.
        int[] info = world.getSlotInfo(this.slot);
        this.posX = info[2];
        this.posY = info[3];
        // updateFlag inspects world.buildings[slot], so world and slot must be assigned before it
        // runs.
        this.updateFlag();
        this.initResult();
    }

    public UpgradeAction(GameWorld world, byte[] data) {
        super(data);
        this.slot = 0;
        this.world = world;
        this.stream.readUnsignedByte(); // skip kind byte
        this.slot = this.stream.readUnsignedByte();
        this.level = this.stream.readByte();
        this.blocked = this.stream.readByte();
        this.stream = null;
        this.initResult();
    }

    private void initResult() {
        this.stats = new int[8];
        this.stats[0] = 4;
        this.stats[7] = this.slot;
    }

    @Override
    protected byte[] serializeExtra() {
        // Four bytes: the kind marker 4, then slot, level and blocked, in the order the byte
        // constructor reads them. A slot above 127 becomes a negative byte here but is read back
        // unsigned.
        return new byte[] {4, (byte) this.slot, this.level, this.blocked};
    }

    @Override
    protected void onTap() {
        // A tap opens the confirmation only when all of these hold: slot 4 is not an active
        // Outpost, stats[3] is 1 (0 means too few coins and 3 means maxed), coins cover stats[4],
        // canPurchase agrees, and no dialog is open.
        if ((this.slot != 4 || !((Outpost) this.world.buildings[4]).active) && this.stats[3] != 0 && this.stats[3] != 3
                && this.world.coins >= this.stats[4] && this.canPurchase() && this.world.activeDialog == -1) {
            GameScreen2.enemyIndex = this.kind;
            this.world.selectedX = -1;
            this.world.selectedY = -1;
            this.world.openConfirmDialog(true);
        }

    }

    public boolean canPurchase() {
        boolean result = false;
        int[] info = this.world.getSlotInfo(this.slot);
        // A Shooter is compared against level - 1, while Farm, Upgrade and Outpost are compared
        // against level itself. Example with level 3: a Shooter at level 2 passes but one at level
        // 3 does not, whereas a Farm at level 3 passes.
        if (info[1] < 5 && costTable[info[0]][info[1]] <= this.world.coins) {
            if (this.world.buildings[this.slot] instanceof Shooter
                    && ((Shooter) this.world.buildings[this.slot]).level <= this.level - 1) {
                result = true;
            }

            if (this.world.buildings[this.slot] instanceof Farm
                    && ((Farm) this.world.buildings[this.slot]).level <= this.level) {
                result = true;
            }

            if (this.world.buildings[this.slot] instanceof Upgrade
                    && ((Upgrade) this.world.buildings[this.slot]).level <= this.level) {
                result = true;
            }

            if (this.world.buildings[this.slot] instanceof Outpost
                    && ((Outpost) this.world.buildings[this.slot]).level <= this.level) {
                result = true;
            }
        }

        return result;
    }

    public void purchase() {
        // The price is the stats[4] set by the last update. The level check is repeated below, so
        // once a building passes the limit further calls change nothing. Coins are charged only
        // when a level is actually raised.
        if (this.world.coins >= this.stats[4]) {
            // Each building type has its level raised and upgradeFlashTime written to its own
            // field: pending, bonus, timer or progress.
            if (this.world.buildings[this.slot] instanceof Shooter) {
                if (((Shooter) this.world.buildings[this.slot]).level <= this.level - 1) {
                    ((Shooter) this.world.buildings[this.slot]).level += 1;
                    ((Shooter) this.world.buildings[this.slot]).pending = LayoutConfig.upgradeFlashTime;
                    this.world.coins -= this.stats[4];
                }
            } else if (this.world.buildings[this.slot] instanceof Farm) {
                if (((Farm) this.world.buildings[this.slot]).level <= this.level) {
                    ((Farm) this.world.buildings[this.slot]).level += 1;
                    ((Farm) this.world.buildings[this.slot]).bonus = LayoutConfig.upgradeFlashTime;
                    this.world.coins -= this.stats[4];
                }
            } else if (this.world.buildings[this.slot] instanceof Upgrade) {
                if (((Upgrade) this.world.buildings[this.slot]).level <= this.level) {
                    ((Upgrade) this.world.buildings[this.slot]).level += 1;
                    ((Upgrade) this.world.buildings[this.slot]).timer = LayoutConfig.upgradeFlashTime;
                    this.world.coins -= this.stats[4];
                }
            } else if (this.world.buildings[this.slot] instanceof Outpost) {
                if (((Outpost) this.world.buildings[this.slot]).level <= this.level) {
                    ((Outpost) this.world.buildings[this.slot]).level += 1;
                    ((Outpost) this.world.buildings[this.slot]).progress = LayoutConfig.upgradeFlashTime;
                    this.world.coins -= this.stats[4];
                }
            }
        }

        // updateFlag runs even when nothing was bought, so blocked follows the building's current
        // level.
        this.updateFlag();
    }

    /**
     * blocked is set here but is never cleared outside the constructor. A Shooter blocks once its
     * level reaches the button's level; the other types block once their level exceeds it, which
     * matches the limits in canPurchase.
     */
    private void updateFlag() {
        if (this.world.buildings[this.slot] instanceof Farm) {
            if (((Farm) this.world.buildings[this.slot]).level > this.level) {
                this.blocked = 1;
            }
        } else if (this.world.buildings[this.slot] instanceof Shooter) {
            if (((Shooter) this.world.buildings[this.slot]).level >= this.level) {
                this.blocked = 1;
            }
        } else if (this.world.buildings[this.slot] instanceof Outpost) {
            if (((Outpost) this.world.buildings[this.slot]).level > this.level) {
                this.blocked = 1;
            }
        } else if (this.world.buildings[this.slot] instanceof Upgrade
                && ((Upgrade) this.world.buildings[this.slot]).level > this.level) {
            this.blocked = 1;
        }

    }

    @Override
    protected void update(int delta) {
        int[] info = this.world.getSlotInfo(this.slot);
        // An info[1] of 5 sets state 3 and leaves the other stats as they were.
        if (info[1] == 5) {
            this.stats[3] = 3;
        } else {
            this.stats[4] = costTable[info[0]][info[1]];
            // Example: for row 0 with info[1] = 2 the price is 400, so 399 coins give state 0 and
            // 400 coins give state 1.
            this.stats[3] = this.world.coins >= this.stats[4] ? 1 : 0;
            // At step 0 the icon is drawn at info[4] and info[5] minus the layout offsets, with
            // stats[6] = 0; otherwise it sits at the button position, with stats[6] = 1.
            if (info[1] == 0) {
                this.stats[6] = 0;
                this.stats[1] = info[4] - LayoutConfig.upgradeIconOffsetX;
                this.stats[2] = info[5] - LayoutConfig.upgradeIconOffsetY;
            } else {
                this.stats[6] = 1;
                this.stats[1] = this.posX;
                this.stats[2] = this.posY;
            }

            this.stats[5] = 1;
            // && binds tighter than ||, so stats[5] becomes 0 when slot 4 holds an active Outpost
            // or when the button is blocked.
            if (this.slot == 4 && ((Outpost) this.world.buildings[4]).active || this.blocked == 1) {
                this.stats[5] = 0;
            }
        }

    }

    @Override
    protected int[] getStats() {
        return this.stats;
    }

    static {
        // Rows 6 and 8 have eight entries, but only the first five can be read because info[1]
        // stays below 5. The 0 in column 0 of rows 6 to 8 makes that first step cost nothing.
        costTable = new int[][]{{200, 300, 400, 500, 600},
                                {400, 600, 800, 1000, 1200},
                                {2000, 3000, 4000, 5000, 6000},
                                {4000, 6000, 8000, 10000, 12000},
                                {2000, 3000, 40000, 50000, 60000},
                                {40000, 60000, 80000, 100000, 120000},
                                {0, 300, 600, 1200, 5000, 0, 0, 0},
                                {0, 150, 500, 1000, 12000},
                                {0, 300, 800, 1500, 5000, 0, 0, 0}};
    }
}
