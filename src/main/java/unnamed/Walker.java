/*
 * A walker that descends while fade shrinks, then acts by kind2. Kind 3 follows the entity whose
 * slot it claims, and kind 4 hunts targets from world.findTarget and clears them on arrival. Kind
 * 5 must be tapped through every frame of animFrames[index], after which a timed exit spawns an
 * event and the walker expires. update runs the timers and movement, pickRoute sets each
 * destination and facing, and handleTouch feeds taps to onTap. serializeExtra and the byte[]
 * constructor share one field order.
 */
package unnamed;

 public class Walker extends Entity {
   /**
    * Per index, the frame shown at each waypoint. Its length sets how many taps a kind 5 walker
    * needs.
    */
   public static int[][] animFrames;

   private int areaW;

   private int areaH;

   private GameWorld world;

   public int kind2;

   private int index;

   public int targetId;

   private int facing;

   private int moveTick;

   private int fadeStep;

   private int idleTick;

   private int chaseTick;

   public int stage;

   private int aiState;

   private int targetIdx;

   private int waypoint;

   private boolean triggered;

   private boolean finished;

   private int offX;

   private int offY;

   private int drawX;

   private int drawY;

   public int fade;

   private short[] route;

   public Walker(int kind, GameWorld world, int kind2, int index) {
      this.kind = kind;
      this.world = world;
      this.kind2 = kind2;
      this.index = index;

    targetId = -1;
    facing = 0;
    moveTick = 0;
    fadeStep = 0;
    idleTick = 0;
    chaseTick = 0;
    stage = 0;
    aiState = 0;
    targetIdx = -1;
    waypoint = -1;
    triggered = false;
    finished = false;
    initSize();
    posX = GameScreen2.randomBelow(areaW);
    posY = GameScreen2.randomBelow(areaH);
    // Kind 5 starts in the top quarter of the area and gets a draw offset and hit box from the
    // layout and offsetTable[5].
    if (kind2 == 5) {
      posY = GameScreen2.randomBelow(areaH >> 2);
      offX = -world.offsetTable[5][0] + LayoutConfig.walkerOffsetX;
      offY = -world.offsetTable[5][1] + LayoutConfig.walkerOffsetY;
      drawX = posX + offX;
      drawY = posY + offY;
      sizeW = LayoutConfig.walkerHitWidth - (LayoutConfig.walkerOffsetX >> 1);
      sizeH = LayoutConfig.walkerHitHeight - (LayoutConfig.walkerOffsetY >> 1);
    } 
    fade = posY + world.dims[1] + 30;
    route = pickRoute(true, 0, 0);
    facing = 0;
  }
   /**
    * Reads fields in serializeExtra's order. targetId, targetIdx and waypoint are read signed so
    * that -1 survives, and initSize runs last so stats pick up the restored kind2 and kind.
    */
   public Walker(GameWorld world, byte[] data) {
      super(data);
      this.world = world;
      stream.readUnsignedByte();
      kind2 = stream.readUnsignedByte();
      targetId = stream.readByte();
      fade = stream.readUnsignedByte();
      index = stream.readUnsignedByte();
      route = stream.readShortArray();
      facing = stream.readUnsignedByte();
      moveTick = stream.readInt();
      fadeStep = stream.readUnsignedByte();
      idleTick = stream.readInt();
      chaseTick = stream.readInt();
      stage = stream.readUnsignedByte();
      aiState = stream.readUnsignedByte();
      targetIdx = stream.readByte();
      waypoint = stream.readByte();
      triggered = stream.readBoolean();
      finished = stream.readBoolean();
      drawX = stream.readInt();
      drawY = stream.readInt();
      offX = stream.readInt();
      offY = stream.readInt();
      stream = null;
      initSize();
   }

   private void initSize() {
      areaW = world.dims[2];
      areaH = world.dims[3];
      stats = new int[14];
      stats[0] = 9;
      stats[1] = posX;
      stats[2] = posY;
      stats[3] = kind2;
      stats[13] = kind;
   }

   @Override
   protected byte[] serializeExtra() {
      DataStream out = new DataStream(512);
      out.writeByte((byte) 9);
      out.writeByte((byte) kind2);
      out.writeByte((byte) targetId);
      out.writeByte((byte) fade);
      out.writeByte((byte) index);
      out.writeShortArray(route);
      out.writeByte((byte) facing);
      out.writeInt(moveTick);
      out.writeByte((byte) fadeStep);
      out.writeInt(idleTick);
      out.writeInt(chaseTick);
      out.writeByte((byte) stage);
      out.writeByte((byte) aiState);
      out.writeByte((byte) targetIdx);
      out.writeByte((byte) waypoint);
      out.writeBoolean(triggered);
      out.writeBoolean(finished);
      out.writeInt(drawX);
      out.writeInt(drawY);
      out.writeInt(offX);
      out.writeInt(offY);
      return out.copyBytes();
   }

   @Override
   protected boolean isExpired() {
      return finished;
   }

   @Override
   protected void update(int dt) {
      int step = 2;
      moveTick += dt;
      // idleTick runs only while some waypoint has been reached.
      if (waypoint > -1)
         idleTick += dt;
      // After completion, stage 1 becomes 2 past 7 s. Past 10 s, the walker spawns an event of
      // type 5 in the right half or 4 in the left and expires.
      if (stage > 0) {
         chaseTick += dt;
         if (chaseTick > 7000)
            stage = 2;
         if (chaseTick > 10000) {
            int eventType = (posX > (areaW >> 1)) ? 5 : 4;
            world.spawnEvent(new int[] { eventType, posX, posY, 10 });
            finished = true;
         }
      }
      int tickFired;
      if (moveTick > 3000) {
         moveTick = 0;
         tickFired = 1;
      } else {
         tickFired = 0;
      }
      // Without a tap for 1.5 s, an uncompleted walker falls back one waypoint.
      if (stage == 0 && idleTick > 1500) {
         idleTick = 0;
         waypoint--;
      }
      if (fade != 0) {
         if (tickFired != 0)
            triggered = true;
         // Kind 5 waits for its first 3 s tick before descending, while other kinds descend at
         // once with a step growing by 10.
         if ((kind2 == 5 && triggered) || kind2 != 5) {
            fade = GameScreen2.clamp(fade, 0, fadeStep);
            fadeStep += 10;
         }
         if (fade == 0)
            route = pickRoute(true, 0, 0);
      } else {
         // A chasing kind 4 or a following kind 3 moves at 5 instead of 2.
         if (aiState == 1 || (targetId != -1 && kind2 == 3))
            step = 5;
         if (route != null && stage == 0) {
            // A kind 5 walker with a target halts within 18 of that entity.
            if (kind2 == 5 && targetId != -1) {
               int dx = posX - world.entities[targetId].posX;
               int dy = posY - world.entities[targetId].posY;
               if (LevelRenderer.isqrt(dx * dx + dy * dy) < 18)
                  step = 0;
               GameWorld.playSound(14);
            } else if (kind2 == 5) {
               GameWorld.playSound(1);
            }
            int nextX = LevelRenderer.stepToward(posX, route[0], step);
            int nextY = LevelRenderer.stepToward(posY, route[1], step);
            // Reaching the destination clears the route, but with step 0 the route is kept.
            if (nextX == posX && nextY == posY && step != 0)
               route = null;
            posX = nextX;
            posY = nextY;
            drawX = posX + offX;
            drawY = posY + offY;
         }
         if (aiState == 0 && route == null)
            route = pickRoute(true, 0, 0);
         if (kind2 == 4) {
            if (targetIdx != -1) {
               // A kind 4 target is dropped when its entity is gone or no longer sits at the
               // route's end. The route is stored without dims[0] and dims[1], so they are added
               // back here.
               if (world.entities[targetIdx] == null || (route != null && (
                  world.entities[targetIdx].posX != route[0] + world.dims[0] || 
                  world.entities[targetIdx].posY != route[1] + world.dims[1]))) {
                  route = null;
                  targetIdx = -1;
                  aiState = 0;
               } 
             }
             // Arrival releases the target through clearTarget. An idle hunter searches only on a
             // tick and routes to what it finds, shifted out of world coordinates.
             if (aiState == 1 && route == null) {
               world.clearTarget(targetIdx);
               aiState = 0;
               targetIdx = -1;
             } else if (aiState == 0 && tickFired != 0) {
               int found = world.findTarget();
               if (found != -1) {
                 route = pickRoute(false, world.entities[found].posX - world.dims[0], world.entities[found].posY - world.dims[1]);
                 aiState = 1;
                 targetIdx = found;
               }
             } 
         } else if (kind2 == 3) {
            // Kind 3 first claims a slot for its kind, then reroutes every frame to 15 below that
            // entity.
            if (targetId == -1) {
               targetId = world.claimSlot(kind);
            } else if (world.entities[targetId] != null) {
               route = pickRoute(false, world.entities[targetId].posX, world.entities[targetId].posY + 15);
            }
         }
      }
   }

   @Override
   protected void onTap() {
      // Taps count only after descent. Once completed, a tap releases the walker's kind instead.
      if (fade == 0)
         if (stage != 0) {
        world.releaseEntity(kind);
      } else if (kind2 == 5) {
        // Each tap advances one waypoint and restarts the fallback timer, and a tap on the last
        // waypoint completes the level. With four frames, five taps from -1 are needed.
        if (waypoint != animFrames[index].length - 1) {
           idleTick = 0;
          waypoint++;
          GameWorld.playSound(15);
        } else {
           world.levelComplete = true;
          stage = 1;
          (GameScreen2.counters)[2] = (GameScreen2.counters)[2] + 1;
       
        } 
    } 
  }

   @Override
   protected int[] getStats() {
      stats[1] = posX;
      if (fade != 0)
         stats[2] = posY - fade;
      else
         stats[2] = posY;
      stats[4] = posY;
      stats[5] = facing;
      stats[7] = drawX;
      stats[8] = drawY;
      stats[9] = sizeW;
      stats[10] = sizeH;
      stats[11] = index;
      stats[12] = stage;
      // The frame for the current waypoint, or -1 before the first tap.
      if (waypoint != -1)
         stats[6] = animFrames[index][waypoint];
      else
         stats[6] = -1;
      return stats;
   }

   /**
    * Generates sprite info array for rendering.
    */
   public int[] getSpriteInfo() {
      int[] info = new int[7];
      info[4] = kind;
      info[0] = posX;
      info[1] = posY;
      info[5] = 0;
      // info[5] is 2 while descending, for kind 3, and for kind 5 after completion. Otherwise kind
      // 5 uses 1 and other kinds 0.
      if (fade != 0) {
         info[2] = -1000;
         info[5] = 2;
      } else if (kind2 == 5) {
         info[5] = 1;
         if (stage > 0)
            info[5] = 2;
      }
      if (kind2 == 3)
         info[5] = 2;
      if (fade == 0)
         info[2] = 30;
      info[3] = 6;
      info[6] = kind2;
      return info;
   }

   /**
    * Picks a target position (random or the given one) and sets the facing from the angle to it.
    */
   private short[] pickRoute(boolean randomStart, int tx, int ty) {
      short[] path = new short[3];
      if (randomStart) {
         path[0] = (short) GameScreen2.randomBelow(areaW);
         path[1] = (short) GameScreen2.randomBelow(areaH);
      } else {
         path[0] = (short) tx;
         path[1] = (short) ty;
      }

      // Same buckets as Creature: 0..29 or 330 and up gives 2, 160..200 gives 0, 201..329 gives 1,
      // else 3. tx and ty are truncated to short.
      int dist = LevelRenderer.angleTo(posX, posY, path[0], path[1]);
      path[2] = 3;
      if ((dist < 30 && dist >= 0) || dist >= 330)
         path[2] = 2;

      if (dist >= 160 && dist <= 200)
         path[2] = 0;

      if ((dist > 200 && dist < 330))
         path[2] = 1;

      facing = path[2];
      return path;
   }

   @Override
   public boolean handleTouch(int x, int y) {
      boolean handled = false;
      if (kind2 == 5) {
         // Only kind 5 reacts. The touch is shifted into world coordinates and tested against the
         // draw box with 5 pixels of slack on the left and top.
         x -= world.dims[0];
         y -= world.dims[1];
         if (x <= drawX + sizeW && y <= drawY + sizeH && drawX <= x + 5 && drawY <= y + 5) {
            onTap();
            handled = true;
         }
      }
      return handled;
   }
 }
