/*
 * A shop strip of five equal-width buttons: a tap picks a button from its horizontal offset and
 * tries to buy that item. purchase either sends items 3 and 4 to a buy prompt in freemium mode, or
 * charges the price when the money covers it and the board spawns the sprite. While a discount is
 * active the price is halved and one discount use is spent. getRenderState marks which buttons are
 * affordable.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class PetShop extends GameObject {
  /**
   * Indexed by item 0–4; while a discount is active each price is halved by a right shift, so 100
   * costs 50.
   */
  public static int[] prices = new int[]{100, 1000, 10000, 100, 100};
  private GameBoard world;
  private int stepSize;

  public PetShop(int id, GameBoard world) {
    this.id = id;
    this.world = world;
    this.x = 0;
    this.y = 0;
    this.init();
  }

  public PetShop(GameBoard world, byte[] data) {
    super(data);
    this.world = world;
    this.stream = null;
    this.init();
  }

  private void init() {
    this.stepSize = GameConfig.layoutValue81;
    // Five equal steps, so dividing the touch offset by stepSize in onTap gives items 0–4 inside
    // the bounds.
    this.width = this.stepSize * 5;
    this.height = GameConfig.layoutValue82;
    this.renderState = new int[10];
    this.renderState[0] = 8;
    this.renderState[1] = this.x;
    this.renderState[2] = this.y;
  }

  @Override
  protected byte[] serialize() {
    return new byte[]{(byte)8};
  }

  @Override
  protected void update(int elapsed) {
  }

  @Override
  protected void onTap() {
    // With stepSize 60, a touch 130 px from the left edge gives item 2.
    this.purchase((this.world.touchX - this.x) / this.stepSize);
  }

  protected void purchase(int item) {
    // In freemium mode, items 3 and 4 open a buy prompt instead of spending money until
    // levelData[7] or levelData[8] is 2.
    if (GameState.freemium && (item == 3 && GameState.levelData[7] != 2 || item == 4 && GameState.levelData[8] != 2)) {
      GameState.buyPending = true;
      GameState.confirmOption = item;
      gameMIDlet.gameState.level.setReplayMode(true);
    } else if (item >= 0 && item < 5 && (this.world.money >= prices[item] || this.world.money >= prices[item] >> 1 && GameState.dataIndexes[2] != 0) && this.world.spawnSprite(item)) {
      if (item == 3) {
        MonetizationHelper.postRequest("buypets", "unused", "/buypet", "1", new String[][]{{"nom", "1"}});
      } else if (item == 4) {
        MonetizationHelper.postRequest("buypets", "unused", "/buypet", "2", new String[][]{{"nom", "2"}});
      }

      int price = prices[item];
      // An active discount also spends one use. When uses reach zero, the tier in dataIndexes[0]
      // moves its levelData flags; for example, tier 1 sets levelData[5]=0, levelData[6]=1 and
      // selectedProduct 6, and then the discount state resets to {-1, 0, 0}.
      if (GameState.dataIndexes[2] != 0) {
        price >>= 1;
        --GameState.dataIndexes[1];
        if (GameState.dataIndexes[1] == 0) {
          if (GameState.dataIndexes[0] == 0) {
            GameState.levelData[4] = 0;
            GameState.levelData[5] = 1;
            GameState.selectedProduct = 5;
          } else if (GameState.dataIndexes[0] == 1) {
            GameState.levelData[5] = 0;
            GameState.levelData[6] = 1;
            GameState.selectedProduct = 6;
          } else if (GameState.dataIndexes[0] == 2) {
            GameState.levelData[6] = 1;
          }

          GameState.bonusFlags[GameState.dataIndexes[0] + 4] = 0;
          GameState.dataIndexes[0] = -1;
          GameState.dataIndexes[2] = 0;
        }

        GameState.refreshEnergy();
      }

      this.world.money -= price;
      GameBoard.playSfx(7);
      GameState.achievementCounters[1]++;
    }

  }

  @Override
  protected int[] getRenderState() {
    for(int i = 0; i < prices.length; ++i) {
      // Items 0–4 map to renderState[3..7]; with a discount, the half-price test overwrites the
      // full-price one.
      this.renderState[i + 3] = this.world.money >= prices[i] ? 1 : 0;
      if (GameState.dataIndexes[2] != 0) {
        this.renderState[i + 3] = this.world.money >= prices[i] >> 1 ? 1 : 0;
      }
    }

    return this.renderState;
  }
}
