/*
 * A farm building object whose level picks a cost and a tap step from two tables. Below level 5, a
 * paid start (onTap with no arguments) sets working, and the timer counts up to 3000 ms; after
 * that, ground taps lower the timer by the level's step until it reaches 0 and the building can be
 * started again. From level 5 on it runs by itself: each second it charges the level's cost and
 * moves the player to a random spot, and it turns auto mode off when money runs short. Level,
 * working flag, auto flag and timer are saved as a byte record tagged 5.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class AnimalPen
extends GameObject {
    public int stock;
    public int productionTimer;
    private GameBoard session;
    public int level;
    private boolean working;
    public boolean autoCollect;
    public int timer;
    /**
     * Indexed by level - 1: levels 1 to 4 pay this once to start a run, and levels 5 and up pay it
     * each second of auto mode, e.g. 7 at level 5.
     */
    private static int[] UPGRADE_COSTS = new int[]{19, 17, 15, 14, 7, 3, 0};
    /**
     * Amount taken off the timer per ground tap, indexed by level - 1; e.g. at level 1 the 3000 ms
     * timer needs five taps of 600.
     */
    private static int[] TAP_STEPS = new int[]{600, 440, 300, 200, 7, 3, 0};

    public AnimalPen(int id, GameBoard sessionData, int[] position, int targetLevel) {
        this.session = sessionData;
        this.id = id;
        this.x = position[0];
        this.y = position[1];
        this.level = 1;
        // -1 means no starting level was given, so the pen starts at level 1.
        if (targetLevel != -1) {
            this.level = targetLevel;
        }
        this.working = false;
        this.autoCollect = true;
        // A new pen starts with a full timer, so it must be tapped down to 0 before its first paid
        // start.
        this.timer = 3000;
        this.init();
    }

    public AnimalPen(GameBoard sessionData, byte[] data) {
        // The record must be read in serialize's order: tag, level, working, autoCollect, timer.
        super(data);
        this.session = sessionData;
        // skip the object type tag
        this.stream.readUnsignedByte();
        this.level = this.stream.readUnsignedByte();
        this.working = this.stream.readBoolean();
        this.autoCollect = this.stream.readBoolean();
        this.timer = this.stream.readInt();
        this.stream = null;
        this.init();
    }

    private void init() {
        // Slot 0 holds the type tag 5, slots 1 to 4 the position and the position plus two layout
        // values; getRenderState fills slots 5 to 9.
        this.renderState = new int[10];
        this.renderState[0] = 5;
        this.renderState[1] = this.x;
        this.renderState[2] = this.y;
        this.renderState[3] = this.x + GameConfig.layoutValue57;
        this.renderState[4] = this.y + GameConfig.layoutValue58;
        this.width = GameConfig.penWidth;
        this.height = GameConfig.penHeight;
    }

    @Override
    protected byte[] serialize() {
        ByteWriter byteWriter = new ByteWriter(512);
        byteWriter.writeByte((byte)5);
        byteWriter.writeByte((byte)this.level);
        byteWriter.writeBoolean(this.working);
        byteWriter.writeBoolean(this.autoCollect);
        byteWriter.writeInt(this.timer);
        return byteWriter.copyBytes();
    }

    @Override
    protected void update(int elapsed) {
        // While stock is nonzero it is stepped by clampStep using productionTimer, which grows by
        // countdownStepIncrease on each update. Once stock is 0 the timer restarts from 0.
        if (this.stock != 0) {
            this.stock = GameState.clampStep(this.stock, 0, this.productionTimer);
            this.productionTimer += GameConfig.countdownStepIncrease;
        } else {
            this.productionTimer = 0;
        }
        if (this.level >= 5) {
            // In auto mode working mirrors autoCollect; the timer collects elapsed ms, and each
            // time it passes 1000 one charge is made and the timer restarts at 0.
            this.working = this.autoCollect;
            if (this.autoCollect && (this.timer += elapsed) > 1000) {
                if (this.session.money >= UPGRADE_COSTS[this.level - 1]) {
                    this.session.money -= UPGRADE_COSTS[this.level - 1];
                    this.session.queueEffect(new int[]{0, UPGRADE_COSTS[this.level - 1]});
                    // Each paid tick also queues an effect carrying the cost and sends the player
                    // to a random point.
                    this.session.setPlayerPosition(GameState.randomInt(GameConfig.layoutValue77), GameState.randomInt(GameConfig.layoutValue78));
                } else {
                    this.autoCollect = false;
                }
                this.timer = 0;
            }
        } else if (this.working) {
            this.timer += elapsed;
            // Below level 5 a run lasts 3000 ms; the timer is clamped to 3000 so the tapping
            // always starts from the same value.
            if (this.timer > 3000) {
                this.working = false;
                this.timer = 3000;
            }
        }
    }

    public void onTap(int touchX, int touchY) {
        // Ground taps count only while the session's tapOnGround flag is set.
        if (this.level < 5 && this.session.tapOnGround) {
            if (!this.working && this.timer > 0) {
                this.timer -= TAP_STEPS[this.level - 1];
                if (this.timer < 0) {
                    this.timer = 0;
                }
                this.session.setPlayerPosition(touchX, touchY);
            } else if (!this.working) {
                this.session.raiseAlert(0);
            }
        }
    }

    @Override
    protected void onTap() {
        // At level 5 and above a tap toggles auto mode, but it cannot be switched on without money
        // for one charge.
        if (this.level >= 5) {
            this.autoCollect = !this.autoCollect;
            if (this.session.money < UPGRADE_COSTS[this.level - 1]) {
                this.autoCollect = false;
            }
        } else if (!(this.working || this.timer != 0 || this.session.money < UPGRADE_COSTS[this.level - 1])) {
            this.session.money -= UPGRADE_COSTS[this.level - 1];
            this.working = true;
            this.timer = 0;
            GameBoard.playSfx(4);
        }
    }

    @Override
    public boolean hitTest(int touchX, int touchY) {
        boolean hit = false;
        int[] touchZone = new int[4];
        int offsetX = 0;
        int offsetY = 0;
        // When layoutValue22 is 12 the touch box is moved 40 right and 50 down.
        if (GameConfig.layoutValue22 == 12) {
            offsetX = 40;
            offsetY = 50;
        }
        touchZone[0] = offsetX + this.x;
        touchZone[1] = offsetY + this.y;
        touchZone[2] = this.width;
        touchZone[3] = this.height;
        if (LevelMap.touchesPoint(touchX, touchY, touchZone)) {
            this.onTap();
            hit = true;
        }
        return hit;
    }

    @Override
    protected int[] getRenderState() {
        this.renderState[5] = this.level;
        // The timer is divided by 30 for drawing, e.g. 3000 ms becomes 100; the cost is shown only
        // while the pen can be started, that is, with the timer at 0.
        this.renderState[6] = this.timer / 30;
        if (this.timer == 0) {
            this.renderState[7] = UPGRADE_COSTS[this.level - 1];
        } else {
            this.renderState[7] = 0;
        }
        this.renderState[8] = this.working ? 1 : 0;
        // Auto levels show no timer and always show the per-second cost.
        if (this.level >= 5) {
            this.renderState[6] = 0;
            this.renderState[7] = UPGRADE_COSTS[this.level - 1];
        }
        this.renderState[9] = this.stock;
        return this.renderState;
    }
}
