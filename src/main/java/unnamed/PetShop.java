/*
 * A five-cell shop strip in which the tapped column picks one of the five items in prices. buy
 * first sends items 3 and 4 to an offer dialog when all cards are ready and the matching buyStates
 * entry is not 2. Otherwise it charges world gold at full price, or at half price while
 * rewardState[2] is set, and for items 3 and 4 also posts a buypet request. While the half-price
 * reward is active, each purchase counts down rewardState[1]. At zero it moves buyStates on to the
 * next reward stage and ends the discount.
 */
package unnamed;

public class PetShop extends Entity {
	public static int[] prices = {100, 1000, 10000, 100, 100};
	private int unitCost;
	private GameWorld world;

	public PetShop(int id, GameWorld parent) {
		this.kind = id;
		this.world = parent;
		this.posX = 0;
		this.posY = 0;
		this.init();
	}

	public PetShop(GameWorld parent, byte[] buffer) {
		super(buffer);
		this.world = parent;
		this.stream = null;
		this.init();
	}

	private void init() {
		this.unitCost = LayoutConfig.shopCellWidth;
		this.sizeW = this.unitCost * 5;
		this.sizeH = LayoutConfig.shopHeight;
		this.stats = new int[10];
		this.stats[0] = 8;
		this.stats[1] = this.posX;
		this.stats[2] = this.posY;
	}

	@Override
	protected byte[] serializeExtra() {
		byte[] data = new byte[1];
		data[0] = 8;
		return data;
	}

	@Override
	protected void update(int deltaTime) {
	}

	@Override
	protected void onTap() {
		// Each item fills one unitCost-wide cell, so with unitCost 40 a tap 95 px into the shop
		// gives index 2.
		int index = (this.world.tapX - this.posX) / this.unitCost;

		this.buy(index);
	}

	protected void buy(int index) {

		// Items 3 and 4 check buyStates[7] and [8], and only show the offer instead of buying.
		if (GameScreen2.allCardsReady && ((index == 3 && GameScreen2.buyStates[7] != 2) || (index == 4 && GameScreen2.buyStates[8] != 2))) {
			GameScreen2.petOfferPending = true;
			GameScreen2.dialogChoice = index;
			gameMIDlet.game.activeScreen.updateSlide(true);
			return;
		}
		//pokupka
		if (index >= 0 && index < 5
				&& (this.world.gold >= prices[index]
				|| ((this.world.gold >= prices[index] >> 1) && GameScreen2.rewardState[2] != 0))
				&& this.world.trySpend(index)) {

			if (index == 3) {
				GameBridge.postRequest("buypets", "unused", "/buypet", "1", new String[][]{{"nom", "1"}});
			} else if (index == 4) {
				GameBridge.postRequest("buypets", "unused", "/buypet", "2", new String[][]{{"nom", "2"}});
			}

			// Item 1 costs 1000, or 500 while the discount is active.
			int cost = prices[index];

			if (GameScreen2.rewardState[2] != 0) {
				cost = prices[index] >> 1;
				GameScreen2.rewardState[1]--;

				if (GameScreen2.rewardState[1] == 0) {
					if (GameScreen2.rewardState[0] == 0) {
						GameScreen2.buyStates[4] = 0;
						GameScreen2.buyStates[5] = 1;
						GameScreen2.dataLength = 5;
					} else if (GameScreen2.rewardState[0] == 1) {
						GameScreen2.buyStates[5] = 0;
						GameScreen2.buyStates[6] = 1;
						GameScreen2.dataLength = 6;
					} else if (GameScreen2.rewardState[0] == 2) {
						GameScreen2.buyStates[6] = 1;
					}

					// Reward stages 0 to 2 clear cardFlags entries 4 to 6.
					GameScreen2.cardFlags[GameScreen2.rewardState[0] + 4] = 0;
					GameScreen2.rewardState[0] = -1;
					GameScreen2.rewardState[2] = 0;
				}
				GameScreen2.saveFarm();
			}

			this.world.gold -= cost;
			GameWorld.markDirty(7);
			GameScreen2.counters[1]++;
		}

	}

	@Override
	protected int[] getStats() {
		// stats[3] to stats[7] flag which items the current gold can pay for; while rewardState[2]
		// is set, the half-price check replaces the full-price one.
		for (int i = 0; i < prices.length; i++) {
			this.stats[i + 3] = this.world.gold >= prices[i] ? 1 : 0;

			if (GameScreen2.rewardState[2] != 0) {
				this.stats[i + 3] = this.world.gold >= prices[i] >> 1 ? 1 : 0;
			}
		}

		return this.stats;
	}
}
