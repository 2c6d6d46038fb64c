/*
 * Models a farm building with two modes. Below level 5 it holds a stock of up to 3000 that harvest
 * drains, and an empty stock can be refilled for coins; from level 5 it spends coins on a timer to
 * spawn at random spots. update advances both modes each tick, onTap and harvest react to input,
 * and getStats packs the state into a ten-int array. The byte constructor must read fields in the
 * same order serializeExtra writes them.
 */
package unnamed;

public class Farm extends Entity {
    /**
     * Indexed by level - 1, so level must stay from 1 to 7. Below level 5 an entry is the refill
     * price; from level 5 it is the price of each automatic spawn.
     */
    private static int[] upgradeCosts = {19, 17, 15, 14, 7, 3, 0};
    /**
     * Stock removed per harvest, also indexed by level - 1; only the first four entries are read
     * because harvest requires a level below 5.
     */
    private static int[] harvestCosts = {600, 440, 300, 200, 7, 3, 0};
    public int bonus;
    public int timer;
    public int level;
    private boolean paused;
    public boolean ready;
    private GameWorld game;
    public int stored;

    public Farm(int kind, GameWorld game, int[] pos, int levelIn) {
        this.game = game;
        this.kind = kind;
        this.posX = pos[0];
        this.posY = pos[1];
        this.level = 1;
        if (levelIn != -1) {
            this.level = levelIn;
        }

        this.paused = false;
        this.ready = true;
        this.stored = 3000;
        this.initResult();
    }

    public Farm(GameWorld game, byte[] data) {
        super(data);
        this.game = game;
        // The leading byte is the kind marker 5 that serializeExtra writes first; it is read and
        // discarded.
        this.stream.readUnsignedByte(); // skip kind byte
        this.level = this.stream.readUnsignedByte();
        this.paused = this.stream.readBoolean();
        this.ready = this.stream.readBoolean();
        this.stored = this.stream.readInt();
        this.stream = null;
        this.initResult();
    }

    private void initResult() {
        this.stats = new int[10];
        // Slot 0 holds the same marker 5. Slots 1 to 4 hold the position and the label position,
        // and getStats fills slots 5 to 9.
        this.stats[0] = 5;
        this.stats[1] = this.posX;
        this.stats[2] = this.posY;
        this.stats[3] = this.posX + LayoutConfig.farmLabelOffsetX;
        this.stats[4] = this.posY + LayoutConfig.farmLabelOffsetY;
        this.sizeW = LayoutConfig.farmWidth;
        this.sizeH = LayoutConfig.farmHeight;
    }

    @Override
    protected byte[] serializeExtra() {
        PacketBuffer packet = new PacketBuffer(512);
        packet.writeByte((byte) 5);
        packet.writeByte((byte) this.level);
        packet.writeBoolean(this.paused);
        packet.writeBoolean(this.ready);
        packet.writeInt(this.stored);
        return packet.copyBytes();
    }

    @Override
    protected void update(int delta) {
        if (this.bonus != 0) {
            this.bonus = GameScreen2.clamp(this.bonus, 0, this.timer);
            this.timer += LayoutConfig.animationStep;
        } else {
            this.timer = 0;
        }

        // From level 5, paused only mirrors ready. stored accumulates delta, and each time it
        // passes 1000 one spawn is paid for, or ready is cleared when coins fall short. Example at
        // level 5: the cost is 7, so with 10 coins one spawn leaves 3 and the next cycle turns
        // ready off.
        if (this.level >= 5) {
            this.paused = this.ready;
            if (this.ready) {
                this.stored += delta;
                if (this.stored > 1000) {
                    if (this.game.coins >= upgradeCosts[this.level - 1]) {
                        this.game.coins -= upgradeCosts[this.level - 1];
                        this.game.showCost(new int[] {0, upgradeCosts[this.level - 1]});
                        this.game.spawnAt(GameScreen2.randomBelow(LayoutConfig.spawnAreaWidth),
                                GameScreen2.randomBelow(LayoutConfig.spawnAreaHeight));
                    } else {
                        this.ready = false;
                    }

                    // The counter restarts whether or not the spawn was paid for.
                    this.stored = 0;
                }
            }
        } else if (this.paused) {
            this.stored += delta;
            if (this.stored > 3000) {
                this.paused = false;
                this.stored = 3000;
            }
        }

    }

    public void harvest(int x, int y) {
        if (this.level < 5 && this.game.inputEnabled) {
            if (!this.paused && this.stored > 0) {
                // Example at level 1: each harvest takes 600, so a full 3000 stock allows five
                // harvests. A partial last harvest still spawns, and the stock is floored at 0.
                this.stored -= harvestCosts[this.level - 1];
                if (this.stored < 0) {
                    this.stored = 0;
                }

                this.game.spawnAt(x, y);
            } else if (!this.paused) {
                this.game.showWarning(0);
            }
        }

    }

    @Override
    protected void onTap() {
        boolean flag = true;
        if (this.level >= 5) {
            // At level 5 and above a tap toggles ready, but ready cannot turn on while coins are
            // below the spawn cost.
            this.ready = this.ready ? false : flag;
            if (this.game.coins < upgradeCosts[this.level - 1]) {
                this.ready = false;
            }
        } else if (!this.paused && this.stored == 0) {
            if (this.game.coins >= upgradeCosts[this.level - 1]) {
                this.game.coins -= upgradeCosts[this.level - 1];
                this.paused = true;
                this.stored = 0;
                GameWorld.playSound(4);
            }
        }

    }

    @Override
    public boolean handleTouch(int x, int y) {
        boolean flag = false;
        int ty = 0;
        int tx = 0;
        // In layout 12 the hit box is shifted by 40 horizontally and 50 vertically from the stored
        // position.
        if (LayoutConfig.screenLayout == 12) {
            tx = 40;
            ty = 50;
        }

        if (LevelRenderer.touchesTarget(x, y, new int[] {tx + this.posX, ty + this.posY, this.sizeW,
                this.sizeH})) {
            this.onTap();
            flag = true;
        }

        return flag;
    }

    @Override
    protected int[] getStats() {
        this.stats[5] = this.level;
        // Dividing by 30 maps the 0 to 3000 stock onto 0 to 100.
        this.stats[6] = this.stored / 30;
        // The refill price is shown only while the stock is empty. From level 5 the spawn cost is
        // shown instead and the stock value is zeroed.
        this.stats[7] = this.stored == 0 ? upgradeCosts[this.level - 1] : 0;
        this.stats[8] = this.paused ? 1 : 0;
        if (this.level >= 5) {
            this.stats[6] = 0;
            this.stats[7] = upgradeCosts[this.level - 1];
        }

        this.stats[9] = this.bonus;
        return this.stats;
    }
}
