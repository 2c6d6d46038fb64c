/*
 * A creature that first descends into the field, then walks random routes, grows hungry as its
 * health drains once per second, and heads for the nearest cell of the FarmPlot at
 * world.entities[6] to eat. update moves mode between 0 (wandering), 1 (heading to a cell), 4
 * (eating) and 3 (dying), and calls pickRoute and getTargetPixel for each destination.
 * setDifficulty must run before the first update, because the drain comes from the shared static
 * stepTable. serializeExtra and the byte[] constructor use one field order.
 */
package unnamed;

 public class Creature extends Entity {
   /**
    * Health lost per one-second tick, indexed by level. setDifficulty fills it for all creatures,
    * and it stays null until that runs.
    */
   private static int[] stepTable;

   private static final int[] maxHealthByType = { 50, 80, 150 };

   public static String prefixA = "";

   public static String prefixB = "";

   private int baseX;

   private int baseY;

   private int tickCount = 0;

   private GameWorld world;

   public int level;

   public int yOffset;

   private int health;

   private int phase;

   private int speed;

   private int mode;

   private int frameCounter;

   private int moveTimer;

   private int pathId;

   private short[] targetTile;

   private short[] route;

   private int tileType;

   private int healthPercent;

   public Creature(int kind, GameWorld world, int level) {
      this.kind = kind;
      this.world = world;
      this.level = level;
      initSize();
      posX = GameScreen2.randomBelow(baseX);
      posY = GameScreen2.randomBelow(baseY);
      yOffset = posY + world.dims[1] + 30;
      stats[1] = posX;
      stats[2] = posY;

      // Only levels below 3 start at full health. For any other level, health stays 0.
      if (level < 3) {
         health = maxHealthByType[level];
      }

      phase = -1;
      speed = 10;
      mode = 0;
      frameCounter = 0;
      moveTimer = 0;
      pathId = -1;
      targetTile = new short[2];
      route = pickRoute(true);
      tileType = 0;
      healthPercent = 100;
   }

   /**
    * Restores a creature from bytes written by serializeExtra, reading fields in exactly that
    * order after the leading tag byte. A change to one side must be made to the other.
    */
   public Creature(GameWorld world, byte[] data) {
      super(data);
      this.world = world;
      stream.readUnsignedByte();
      level = stream.readUnsignedByte();
      health = stream.readUnsignedByte();
      yOffset = stream.readUnsignedByte();
      healthPercent = stream.readUnsignedByte();
      tileType = stream.readUnsignedByte();
      mode = stream.readUnsignedByte();
      speed = stream.readUnsignedByte();
      moveTimer = stream.readInt();
      frameCounter = stream.readInt();
      // phase and pathId are read signed so that their -1 value survives the round trip.
      phase = stream.readByte();
      pathId = stream.readByte();
      route = stream.readShortArray();
      targetTile = stream.readShortArray();
      stream = null;
      // initSize runs after level is read, so stats[3] carries the restored level.
      initSize();
   }

   /**
    * Difficulty 2 drains least and 1 drains more. Every other value takes the steepest table.
    */
   public static void setDifficulty(int difficulty) {
      if (difficulty == 2)
         stepTable = new int[] { 1, 3, 5 };
      else if (difficulty == 1)
         stepTable = new int[] { 2, 5, 10 };
      else
         stepTable = new int[] { 3, 8, 15 };
   }

   private void initSize() {
      baseX = world.dims[2];
      baseY = world.dims[3];
      stats = new int[11];
      stats[0] = 1;
      stats[3] = level;
   }

   @Override
   protected byte[] serializeExtra() {
      DataStream out = new DataStream(512);
      out.writeByte((byte) 1);
      out.writeByte((byte) level);
      out.writeByte((byte) health);
      out.writeByte((byte) yOffset);
      out.writeByte((byte) healthPercent);
      out.writeByte((byte) tileType);
      out.writeByte((byte) mode);
      out.writeByte((byte) speed);
      out.writeInt(moveTimer);
      out.writeInt(frameCounter);
      out.writeByte((byte) phase);
      out.writeByte((byte) pathId);
      out.writeShortArray(route);
      out.writeShortArray(targetTile);
      return out.copyBytes();
   }

   /**
    * Stores the nearest farm cell in targetTile as a side effect and returns a random pixel inside
    * it, or null when there is no cell. For cell {2, 3} with cellW 20 and cellH 16, the pixel
    * falls in x 40..59 and y 48..63.
    */
   public int[] getTargetPixel() {
      targetTile = ((FarmPlot) world.entities[6]).nearestCell(posX, posY);
      int[] pixel;
      if (targetTile != null) {
         int cellW = ((FarmPlot) world.entities[6]).cellW;
         int cellH = ((FarmPlot) world.entities[6]).cellH;
         int offsetX = targetTile[0] * cellW;
         pixel = new int[] { GameScreen2.randomBelow(cellW) + offsetX, targetTile[1] * cellH + GameScreen2.randomBelow(cellH) };
      } else {
         pixel = null;
      }
      return pixel;
   }

   @Override
   public void update(int dt) {
    tickCount++;
    moveTimer += dt;
    int total = ((FarmPlot) this.world.entities[6]).total;
    int fired;
    // A one-second tick resets moveTimer and sets fired. While mode is 0, 1 or 2, it also costs
    // stepTable[level] health.
    if (this.moveTimer > 1000) {
      this.moveTimer = 0;
      if (this.mode <= 2)
        this.health -= stepTable[this.level];
      fired = 1;
    } else {
      fired = 0;
    }
    // While yOffset is nonzero, it is run through clamp with a speed that grows by 10 each frame,
    // and all walking is skipped. A random route is chosen once it reaches 0.
    if (this.yOffset != 0) {
      this.yOffset = GameScreen2.clamp(this.yOffset, 0, this.speed);
      this.speed += 10;
      if (this.yOffset == 0)
        this.route = pickRoute(true);

    } else {
      int ep = LayoutConfig.creatureWalkSpeed;
      if (this.healthPercent <= 40) {
        ep = LayoutConfig.creatureHungrySpeed;
        GameWorld.playSound(this.level + 9);
      }
      if (this.route != null) {
        int nextX = LevelRenderer.stepToward(this.posX, this.route[0], ep);
        int nextY = LevelRenderer.stepToward(this.posY, this.route[1], ep);
        // When stepToward changes neither axis, the destination has been reached, and the cleared
        // route is the arrival signal used below.
        if (nextX == this.posX && nextY == this.posY)
          this.route = null;
        if (this.phase == -1) {
          this.posX = nextX;
          this.posY = nextY;
        }
      }
      if (this.healthPercent <= 40 && this.mode == 0 && total > 0) {
        this.route = pickRoute(false);
        // pickRoute(false) resets mode to 0 itself, so mode 1 must be set afterwards, and only
        // when a cell was found.
        if (this.route != null)
          this.mode = 1;
      }
      // On arrival at a target cell the creature starts eating. moveTimer 1000 makes the next
      // frame with positive dt fire a tick, so the first bite comes at once.
      if (this.targetTile != null && this.route == null && this.mode == 1) {
        this.mode = 4;
        this.moveTimer = 1000;
      }
      if (this.targetTile != null && fired != 0 && this.mode == 4) {
        this.pathId = GameScreen2.randomBelow(2) * 5;
        int i2 = ((FarmPlot) this.world.entities[6]).takeFrom(this.targetTile[0], this.targetTile[1], 10) * 2;
        // When takeFrom returns 0, the target is dropped. The creature then seeks another cell if
        // it is below its cap and the farm total was nonzero, or else goes back to wandering.
        if (i2 == 0) {
          this.pathId = -1;
          this.targetTile = null;
          if (this.health < maxHealthByType[this.level] && total != 0) {
            this.route = pickRoute(false);
            this.mode = 1;
          } else {
            this.mode = 0;
          }
        }
        this.health += i2;
        if (this.health > maxHealthByType[this.level])
          this.health = maxHealthByType[this.level];
      }
      // Integer percentage: at level 1, health 32 gives 32 * 100 / 80 = 40, which counts as
      // hungry.
      this.healthPercent = this.health * 100 / maxHealthByType[this.level];
      if (this.route == null && this.mode != 4) {
        this.route = pickRoute(true);
        this.mode = 0;
      }
    }
    // frameCounter counts fired ticks, so a sprite spawns 12 pixels above the creature's screen
    // position every 20 ticks.
    if (fired != 0) {
      this.frameCounter++;
      if (this.frameCounter == 20) {
        GameWorld game = this.world;
        int sprite = this.level + 6;
        int spriteX = this.posX + this.world.dims[0];
        int y = this.posY;
        game.spawnSprite(sprite, spriteX, this.world.dims[1] + y - 12);
        this.frameCounter = 0;
      }
    }
    // phase starts at 0 and is bumped in the same frame, so it reads 1 after the death frame, and
    // isExpired holds 8 frames later at phase 9.
    if (this.healthPercent <= 0 && this.mode != 3) {
      this.mode = 3;
      this.phase = 0;
    }
    if (this.phase != -1)
      this.phase++;
  }

   @Override
   protected boolean isExpired() {
      return phase == 9;
   }

   @Override
   public void onTap() {}

   @Override
   public int[] getStats() {
      int none = -1;
      stats[1] = posX;
      if (yOffset != 0)
         stats[2] = posY - yOffset;
      else
         stats[2] = posY;
      stats[4] = posY;
      stats[5] = tileType;
      stats[6] = healthPercent;
      if (pathId != -1)
         stats[7] = pathId + tickCount % 5;
      else
         stats[7] = -1;
      // While dying this reports phase / 3, so values 0 to 3 as phase climbs to 9.
      stats[8] = phase >= 0 ? phase / 3 : none;
      stats[10] = yOffset;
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
      if (yOffset != 0)
         info[2] = -1000;
      else
         info[2] = LayoutConfig.creatureSpriteOffset;
      info[3] = 3;
      info[5] = 0;
      info[6] = level;
      return info;
   }

   /**
    * Picks a target position (random or a farm cell) and sets the facing from the angle to it.
    */
   private short[] pickRoute(boolean randomStart) {
      short[] path = new short[3];
      if (randomStart) {
         path[0] = (short) GameScreen2.randomBelow(baseX);
         path[1] = (short) GameScreen2.randomBelow(baseY);
      } else {
         int[] pixel = getTargetPixel();
         if (pixel == null)
            return null;
         path[0] = (short) pixel[0];
         path[1] = (short) pixel[1];
         mode = 0;
      }

      // The angleTo value picks path[2], which is also copied into tileType. 0..29 or 330 and up
      // gives 2, 160..200 gives 0, 201..329 gives 1, and anything else, such as 45, stays 3.
      int dist = LevelRenderer.angleTo(posX, posY, path[0], path[1]);
      path[2] = 3;
      if ((dist < 30 && dist >= 0) || dist >= 330)
         path[2] = 2;

      if (dist >= 160 && dist <= 200)
         path[2] = 0;

      if ((dist > 200 && dist < 330))
         path[2] = 1;

      tileType = path[2];
      return path;
   }
 }
