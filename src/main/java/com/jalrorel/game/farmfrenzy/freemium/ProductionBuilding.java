/*
 * A board building that, when idle and given a product, takes items from the Mill in objects[0] on
 * a tap and starts a batch. update then advances progress until it passes 10000, asks the board
 * for one pickup per item and goes idle. Buildings with product 0 pass taps to the object after
 * them. State is saved as type byte 0 followed by slot, product, type, busy, progress and batch,
 * and is read back in that order.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class ProductionBuilding extends GameObject {
  public int product;
  public int slot;
  public int type;
  public int[] params;
  public int amount;
  public int cooldown;
  private GameBoard controller;
  private boolean busy;
  private int progress;
  private int batch;
  /**
   * Maps slot to the item kind taken from the Mill; slot must be 0–5 to index it.
   */
  private static int[] SLOT_ORDER = new int[]{6, 0, 7, 2, 8, 4};

  public ProductionBuilding(int id, GameBoard controller, int type, int config) {
    this.id = id;
    this.controller = controller;
    this.x = GameBoard.layout[type][0];
    this.y = GameBoard.layout[type][1];
    this.width = GameConfig.productionBuildingWidth;
    this.height = GameConfig.productionBuildingHeight;
    // config packs product*10 + slot, so 23 gives product 2 and slot 3.
    this.product = config / 10;
    this.slot = config - this.product * 10;
    this.type = type;
    this.busy = false;
    this.progress = 0;
    this.batch = 0;
    this.init();
  }

  public ProductionBuilding(GameBoard controller, byte[] data) {
    super(data);
    this.controller = controller;
    // Skips the type byte 0 written by serialize.
    this.stream.readByte();
    this.slot = this.stream.readByte();
    this.product = this.stream.readByte();
    this.type = this.stream.readByte();
    this.busy = this.stream.readBoolean();
    this.progress = this.stream.readInt();
    this.batch = this.stream.readByte();
    this.stream = null;
    this.init();
  }

  private void init() {
    this.renderState = new int[11];
    this.amount = 0;
    this.params = new int[7];
    // Types below 3 and types from 3 up use mirrored offsets. params[2] is the gap between pickups
    // and is negative for types 3 and up, so their pickups spread the other way.
    if (this.type < 3) {
      this.params[0] = GameConfig.layoutValue42;
      this.params[1] = GameConfig.layoutValue44;
      this.params[2] = GameConfig.layoutValue45;
      this.params[3] = GameConfig.layoutValue51;
      this.params[4] = GameConfig.layoutValue53;
      this.renderState[4] = GameConfig.layoutValue46 + this.x;
    } else {
      this.params[0] = GameConfig.layoutValue43;
      this.params[1] = GameConfig.layoutValue44;
      this.params[2] = -GameConfig.layoutValue45;
      this.params[3] = GameConfig.layoutValue52;
      this.params[4] = GameConfig.layoutValue53;
      this.renderState[4] = GameConfig.layoutValue47 + this.x;
    }

    this.params[5] = GameConfig.productionBuildingWidth >> 1;
    this.params[6] = GameConfig.layoutValue54;
    this.renderState[0] = 0;
    this.renderState[1] = this.x;
    this.renderState[2] = this.y;
    // Layout 15 moves the drawn position up 20 and left 20 or 30, depending on the side.
    if (GameConfig.layoutValue22 == 15) {
      this.renderState[2] -= 20;
      if (this.type < 3) {
        this.renderState[1] -= 20;
      } else {
        this.renderState[1] -= 30;
      }
    }

    // The frame offset grows with slot: 31 per slot when layoutValue22 is 12 or more but not 13,
    // otherwise 21, so slot 2 gives 62 or 42.
    this.renderState[3] = ((GameConfig.layoutValue22 >= 12 && GameConfig.layoutValue22 != 13 ? 6 : 4) * 5 + 1) * this.slot;
    this.renderState[5] = GameConfig.layoutValue48 + this.y;
    this.renderState[9] = this.type;
  }

  @Override
  protected byte[] serialize() {
    ByteWriter writer = new ByteWriter(512);
    writer.writeByte((byte)0);
    writer.writeByte((byte)this.slot);
    writer.writeByte((byte)this.product);
    writer.writeByte((byte)this.type);
    writer.writeBoolean(this.busy);
    writer.writeInt(this.progress);
    writer.writeByte((byte)this.batch);
    return writer.copyBytes();
  }

  @Override
  public void update(int elapsed) {
    // While amount is non-zero it is passed through clampStep with cooldown, which then grows by
    // countdownStepIncrease on each call; cooldown resets to 0 once amount is 0.
    if (this.amount != 0) {
      GameState host = this.controller.parentCanvas;
      this.amount = GameState.clampStep(this.amount, 0, this.cooldown);
      this.cooldown += GameConfig.countdownStepIncrease;
    } else {
      this.cooldown = 0;
    }

    if (this.busy && this.product != 0) {
      this.progress += elapsed;
      // Finishes on the first update where progress passes 10000, adding batch pickups along a
      // row, with pickup i at x + params[0] + params[2]*i.
      if (this.progress > 10000) {
        for(int i = 0; i < this.batch; ++i) {
          this.controller.addPickup(this.slot, this.x + this.params[0] + this.params[2] * i, this.y + this.params[1]);
        }

        this.busy = false;
        this.progress = 0;
      }

    }
  }

  @Override
  public int[] getRenderState() {
    this.renderState[6] = this.product;
    // progress/100 runs from about 0 to 100 over one production run.
    this.renderState[7] = this.progress / 100;
    this.renderState[8] = this.busy ? 1 : 0;
    this.renderState[10] = this.amount;
    return this.renderState;
  }

  @Override
  public void onTap() {
    if (this.product == 0) {
      // Product 0 hands the tap to objects[id + 1], which must exist.
      this.controller.objects[this.id + 1].onTap();
    } else if (!this.busy) {
      // Up to product items are taken; a count of 0 leaves the building idle.
      int count = ((Mill)this.controller.objects[0]).consumeItems(SLOT_ORDER[this.slot], this.product);
      if (count != 0) {
        int offsetY;
        int offsetX;
        // Layouts 12 and up, except 13, move the effect 100 down and 150 sideways, with the
        // direction chosen by side.
        if (GameConfig.layoutValue22 >= 12 && GameConfig.layoutValue22 != 13) {
          offsetY = 100;
          offsetX = this.type < 3 ? 150 : -150;
        } else {
          offsetY = 0;
          offsetX = 0;
        }

        // Effect 2 carries the count and the item kind and starts at the building's effect x.
        this.controller.queueEffect(new int[]{2, count, SLOT_ORDER[this.slot], offsetX + this.renderState[4], offsetY + this.y});
        this.busy = true;
        this.batch = count;
        this.progress = 0;
      }
    }
  }

  @Override
  public boolean hitTest(int touchX, int touchY) {
    boolean hit = false;
    int offsetX;
    int offsetY;
    // Only layout 12 moves the hit box, by 40 right and 50 down.
    if (GameConfig.layoutValue22 == 12) {
      offsetX = 40;
      offsetY = 50;
    } else {
      offsetY = 0;
      offsetX = 0;
    }

    if (LevelMap.touchesPoint(touchX, touchY, new int[]{offsetX + this.x, offsetY + this.y, this.width, this.height})) {
      this.onTap();
      hit = true;
    }

    return hit;
  }
}
