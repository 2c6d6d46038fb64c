/*
 * Runs one farm creature. It spawns at a random point in the play field and drops in from above
 * until riseOffset reaches 0, then walks between random points. Depending on kind it fetches
 * pickups (kind 4), follows a claimed object (kind 3) or responds to taps (kind 5). update
 * advances the timers and movement on each tick, hitTest and onTap react to touches, and
 * getRenderState and getSpriteInfo export the current values. serialize and the byte[] constructor
 * must keep the same field order, because the constructor reads back exactly what serialize
 * writes.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class Animal extends GameObject {
    /**
     * homeX and homeY are the field's width and height, copied from fieldRect by initSprite. Every
     * random destination is drawn below them.
     */
    private int homeX;
    private int homeY;
    private GameBoard game;

    /**
     * Height above its ground y at which the sprite is drawn. While it is nonzero the animal is
     * still dropping in, so it neither walks nor accepts taps.
     */
    public int riseOffset;

    /**
     * For each variant, the frame id shown at each frameIndex. Kind 5 taps count up through one
     * row, and a tap on its last entry starts the fuse.
     */
    public static int[][] frameTable;
    /**
     * Milliseconds since state became nonzero. Past 7000 the state becomes 2; past 10000 the
     * animal queues an effect and is marked done.
     */
    private int fuseTime;
    /**
     * Wraps every 3000 ms. Each wrap is the one tick on which kind 4 looks for a pickup and a
     * hanging kind 5 is released.
     */
    private int cycleTimer;
    /**
     * Fall step, which grows by 10 per tick so the drop speeds up.
     */
    private int bounceStep;
    /**
     * Counts only while frameIndex is above -1. Each 1500 ms spent in state 0 steps frameIndex
     * back by one, so tap progress decays.
     */
    private int moveTimer;
    public int kind;
    private int variant;
    public int state;
    public int targetIndex;
    private int facing;
    /**
     * 1 while a kind 4 animal is walking to a pickup, otherwise 0.
     */
    private int taskState;
    /**
     * Index of that pickup in game.objects, or -1.
     */
    private int taskTarget;
    private int frameIndex;
    /**
     * Destination x and y in field coordinates, plus the facing code from pickRoute. It is set to
     * null on arrival.
     */
    private short[] route;
    private boolean done;
    /**
     * Set at the first 3000 ms wrap during the drop. A kind 5 animal only starts falling once this
     * is set.
     */
    private boolean triggered;
    /**
     * Corner of the tap box, kept at position plus hitOffset. The offsets stay 0 for every kind
     * except 5.
     */
    private int hitX, hitY;
    private int hitOffsetX, hitOffsetY;


    /**
     * initSprite must run before the random placement, because it supplies homeX and homeY. Kind 5
     * is kept in the top quarter of the field (homeY >> 2) and takes its tap box from
     * spriteOrigins and the layout values.
     */
    public Animal(int id_, GameBoard gs, int kind_, int colorTable) {
        id = id_;
        game = gs;
        kind = kind_;
        variant = colorTable;
        targetIndex = -1;
        facing = 0;
        cycleTimer = 0;
        bounceStep = 0;
        moveTimer = 0;
        fuseTime = 0;
        state = 0;
        taskState = 0;
        taskTarget = -1;
        frameIndex = -1;
        triggered = false;
        done = false;
        initSprite();
        x = GameState.randomInt(homeX);
        y = GameState.randomInt(homeY);
        if (kind == 5) {
            y = GameState.randomInt(homeY >> 2);
            hitOffsetX = -1 * game.spriteOrigins[5][0] + GameConfig.layoutValue98;
            hitOffsetY = -1 * game.spriteOrigins[5][1] + GameConfig.layoutValue99;
            hitX = x + hitOffsetX;
            hitY = y + hitOffsetY;
            width = GameConfig.layoutValue96 - (GameConfig.layoutValue98 >> 1);
            height = GameConfig.layoutValue97 - (GameConfig.layoutValue99 >> 1);
        }
        // The drawn y is y - riseOffset, so it starts at -(fieldRect[1] + 30) in field terms,
        // which is 30 above the field origin's screen edge.
        riseOffset = y + game.fieldRect[1] + 30;
        // The first destination also sets facing as a side effect, and facing is then reset to 0.
        route = pickRoute(true, 0, 0);
        facing = 0;
    }

    /**
     * Restores a saved animal. initSprite runs last, so renderState is rebuilt from the restored
     * x, y, kind and id.
     */
    public Animal(GameBoard gs, byte[] buf) {
        super(buf);
        game = gs;
        stream.readByte(); // type tag
        kind = stream.readByte();
        targetIndex = stream.readByte();
        riseOffset = stream.readByte();
        variant = stream.readByte();
        route = stream.readShortArray();
        facing = stream.readByte();
        cycleTimer = stream.readInt();
        bounceStep = stream.readByte();
        moveTimer = stream.readInt();
        fuseTime = stream.readInt();
        state = stream.readByte();
        taskState = stream.readByte();
        taskTarget = stream.readByte();
        frameIndex = stream.readByte();
        triggered = stream.readBoolean();
        done = stream.readBoolean();
        hitX = stream.readInt();
        hitY = stream.readInt();
        hitOffsetX = stream.readInt();
        hitOffsetY = stream.readInt();
        stream = null;
        initSprite();
    }

    private void initSprite() {
        homeX = game.fieldRect[2];
        homeY = game.fieldRect[3];
        // Slot 0 holds type code 9, 1 and 2 the drawn position, 3 the kind and 13 the id.
        // getRenderState refreshes slots 1 to 12 each time it is called.
        renderState = new int[14];
        renderState[0] = 9;
        renderState[1] = x;
        renderState[2] = y;
        renderState[3] = kind;
        renderState[13] = id;
    }

    @Override
    protected byte[] serialize() {
        ByteWriter stream = new ByteWriter(512);
        // The type tag matches renderState[0]; the reading constructor skips it.
        stream.writeByte((byte) 9);
        stream.writeByte((byte) kind);
        stream.writeByte((byte) targetIndex);
        stream.writeByte((byte) riseOffset);
        stream.writeByte((byte) variant);
        stream.writeShortArray(route);
        stream.writeByte((byte) facing);
        stream.writeInt(cycleTimer);
        stream.writeByte((byte) bounceStep);
        stream.writeInt(moveTimer);
        stream.writeInt(fuseTime);
        stream.writeByte((byte) state);
        stream.writeByte((byte) taskState);
        stream.writeByte((byte) taskTarget);
        stream.writeByte((byte) frameIndex);
        stream.writeBoolean(triggered);
        stream.writeBoolean(done);
        stream.writeInt(hitX);
        stream.writeInt(hitY);
        stream.writeInt(hitOffsetX);
        stream.writeInt(hitOffsetY);
        return stream.copyBytes();
    }

    @Override
    protected void update(int dt) {
        // Default step per tick. It becomes 5 for a kind 4 animal heading to a pickup or a kind 3
        // animal with a target, and 0 for a kind 5 animal whose target is within 18.
        int speed = 2;
        cycleTimer += dt;
        if (frameIndex > -1) {
            moveTimer += dt;
        }
        if (state > 0) {
            fuseTime += dt;
            if (fuseTime > 7000) {
                state = 2;
            }
            if (fuseTime > 10000) {
                // Effect code 5 on the right half of the field, 4 on the left half.
                int efx = x > (homeX >> 1) ? 5 : 4;
                game.queueEffect(new int[]{efx, x, y, 10});
                done = true;
            }
        }
        boolean triggerCycle = false;
        // triggerCycle is true on one tick per 3000 ms. cycleTimer keeps running during the drop
        // as well.
        if (cycleTimer > 3000) {
            cycleTimer = 0;
            triggerCycle = true;
        }
        if (state == 0 && moveTimer > 1500) {
            moveTimer = 0;
            frameIndex--;
        }
        if (riseOffset != 0) {
            if (triggerCycle) {
                triggered = true;
            }
            // A kind 5 animal hangs until triggered, while other kinds fall at once. bounceStep
            // starts at 0, so from 100 the steps 0, 10, 20, 30, 40 give 100, 90, 70, 40, 0.
            if (kind == 5 && triggered || kind != 5) {
                riseOffset = GameState.clampStep(riseOffset, 0, bounceStep);
                bounceStep += 10;
            }
            // Landing picks the first walking destination.
            if (riseOffset == 0) {
                route = pickRoute(true, 0, 0);
            }
        } else {
            if (taskState == 1 || (targetIndex != -1 && kind == 3)) {
                speed = 5;
            }
            if (route != null && state == 0) {
                // The distance is taken to the object at targetIndex. For example, dx 10 and dy 12
                // give isqrt(244) = 15, which is below 18, so the animal halts.
                if (kind == 5 && targetIndex != -1) {
                    int dx = x - game.objects[targetIndex].x;
                    int dy = y - game.objects[targetIndex].y;
                    int s = LevelMap.isqrt(dx * dx + dy * dy);
                    if (s < 18) {
                        speed = 0;
                    }
                    GameBoard.playSfx(14);
                } else {
                    if (kind == 5) {
                        GameBoard.playSfx(1);
                    }
                }
                int[] next = new int[2];
                next[0] = LevelMap.approach(x, route[0], speed);
                next[1] = LevelMap.approach(y, route[1], speed);
                // Arrival means neither coordinate moved. The speed test stops a halted kind 5
                // animal from dropping its route and picking a new one.
                if (next[0] == x && next[1] == y && speed != 0) {
                    route = null;
                }
                x = next[0];
                y = next[1];
                hitX = x + hitOffsetX;
                hitY = y + hitOffsetY;
            }
            // An animal without a task picks a fresh random point as soon as it arrives, so it
            // keeps wandering.
            if (taskState == 0 && route == null) {
                route = pickRoute(true, 0, 0);
            }
            if (kind == 4) {

                // The pickup is abandoned if its slot has emptied or the object no longer sits
                // where the route points. The route is in field coordinates, so fieldRect's origin
                // is added before the comparison.
                if (taskTarget != -1 && (game.objects[taskTarget] == null || (route != null && ((game.objects[taskTarget]).x != route[0] + game.fieldRect[0] || game.objects[taskTarget].y != route[1] + game.fieldRect[1])))) {
                    route = null;
                    taskTarget = -1;
                    taskState = 0;
                }
                // Arrival clears route, so this branch collects the pickup that was walked to.
                if (taskState == 1 && route == null) {
                    game.collectPickup(taskTarget);
                    taskTarget = -1;
                    taskState = 0;
                } else if (taskState == 0 && triggerCycle) {
                    int target = game.findReadyIndex();
                    if (target != -1) {
                        // Pickup positions are screen coordinates; subtracting the field origin
                        // turns them into route coordinates.
                        route = pickRoute(false, (game.objects[target]).x - game.fieldRect[0], (game.objects[target]).y - game.fieldRect[1]);
                        taskState = 1;
                        taskTarget = target;
                    }
                }
            } else {
                if (kind == 3) {
                    if (targetIndex == -1) {
                        // The board is asked on every tick until targetIndex stops being -1.
                        targetIndex = game.claimMarkedIndex(id);
                    } else {
                        if (game.objects[targetIndex] != null) {
                            // Re-aimed every tick, 15 below the followed object: a kind 5 animal, whose
                            // position is in field coordinates like the route.
                            route = pickRoute(false, (game.objects[targetIndex]).x, (game.objects[targetIndex]).y + 15);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean canInteract() {
        return done;
    }

    @Override
    protected void onTap() {
        // Taps are ignored while the animal is dropping. A fused animal (state nonzero) is
        // harvested. An unfused kind 5 animal advances one frame per tap: with a 4-entry row,
        // frameIndex goes -1, 0, 1, 2, 3 over four taps, and a fifth tap sets state 1.
        if (riseOffset == 0) {
            if (state != 0) {
                game.harvestPickup(id);
            } else {
                if (kind == 5) {
                    if (frameIndex != frameTable[variant].length - 1) {
                        // Resetting the timer gives the player a full 1500 ms before the frame
                        // decays.
                        moveTimer = 0;
                        frameIndex++;
                        GameBoard.playSfx(15);
                    } else {
                        game.helperUsed = true;
                        state = 1;
                        GameState.achievementCounters[2]++;
                    }
                }
            }
        }
    }

    @Override
    protected int[] getRenderState() {
        renderState[1] = x;
        if (riseOffset != 0) {
            renderState[2] = y - riseOffset;
        } else {
            renderState[2] = y;
        }
        // Slot 4 keeps the ground y even while slot 2 is lifted by riseOffset.
        renderState[4] = y;
        renderState[5] = facing;
        renderState[7] = hitX;
        renderState[8] = hitY;
        renderState[9] = width;
        renderState[10] = height;
        renderState[11] = variant;
        renderState[12] = state;
        if (frameIndex != -1) {
            renderState[6] = frameTable[variant][frameIndex];
        } else {
            renderState[6] = -1;
        }
        return renderState;
    }

    /**
     * Slot 2 is -1000 while dropping and 30 once landed. Slot 5 is 2 while dropping or fused, 1
     * for a landed unfused kind 5, and 0 otherwise; kind 3 always gets 2.
     */
    public int[] getSpriteInfo() {
        int[] st = new int[7];
        st[4] = id;
        st[0] = x;
        st[1] = y;
        st[5] = 0;
        if (riseOffset != 0) {
            st[2] = -1000;
            st[5] = 2;
        } else {
            if (kind == 5) {
                st[5] = 1;
                if (state > 0) {
                    st[5] = 2;
                }

            }
        }
        if (kind == 3) {
            st[5] = 2;
        }
        if (riseOffset == 0) {
            st[2] = 30;
        }
        st[3] = 6;
        st[6] = kind;
        return st;
    }

    /**
     * Also stores the facing code in facing. By angle: below 30 or at least 330 gives 2, 160 to
     * 200 gives 0, and above 200 but below 330 gives 1. Anything else gives 3, so 15 gives 2, 90
     * gives 3, 180 gives 0 and 270 gives 1.
     */
    private short[] pickRoute(boolean toHome, int targetX, int targetY) {
        short[] way;
        way = new short[3];
        if (toHome) {
            way[0] = (short) GameState.randomInt(homeX);
            way[1] = (short) GameState.randomInt(homeY);
        } else {
            way[0] = (short) targetX;
            way[1] = (short) targetY;
        }
        int angle = LevelMap.angleTo(x, y, way[0], way[1]);
        way[2] = 3;
        if ((angle < 30 && angle >= 0) || angle >= 330)
        {
            way[2] = 2;
        }
        if (angle >= 160 && angle <= 200) {
            way[2] = 0;
        }
        if (angle > 200 && angle < 330) {
            way[2] = 1;
        }
        facing = way[2];
        return way;
    }

    @Override
    public boolean hitTest(int touchX, int touchY) {
        // Converts the touch from screen to field coordinates, which is the space hitX and hitY
        // use.
        touchX -= game.fieldRect[0];
        touchY -= game.fieldRect[1];
        boolean hit = false;
        // Only kind 5 responds. The touch counts as a 5 by 5 box that overlaps the width by height
        // box at hitX, hitY, and a hit runs onTap directly.
        if (kind == 5 && touchX <= hitX + width
                && touchY <= hitY + height
                && hitX <= touchX + 5
                && hitY <= touchY + 5) {
            onTap();
            hit = true;
        }
        return hit;
    }

}
