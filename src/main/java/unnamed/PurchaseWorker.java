/*
 * Takes the oldest PurchaseRequest from GameScreen2.purchaseQueue, removes it and saves the
 * records, then applies its effect. The SKU needRestore starts a billing restore. Any other SKU is
 * looked up in freeGoodsNames, and its index picks the grant: 0 to 3 unlock paired products, 4 to
 * 6 start a discount reward, 7 to 9 unlock single products, and 11 to 13 add coins. After a known
 * SKU the game saves and closes on success, or otherwise saves the farm, and then revalidates the
 * cards. purchaseWorkerBusy is cleared on every exit, and every path except an empty queue then
 * sleeps 2 seconds.
 */
package unnamed;

final class PurchaseWorker implements Runnable {
  @Override
  public void run() {
    try {
      PurchaseRequest request;
      synchronized (GameScreen2.purchaseQueue) {
        if (GameScreen2.purchaseQueue.size() <= 0) {
          return;
        }

        request = (PurchaseRequest) GameScreen2.purchaseQueue.elementAt(0);
      }

      // The request leaves the queue before it is processed, so a failure below does not leave it
      // to be tried again.
      synchronized (GameScreen2.purchaseQueue) {
        GameScreen2.purchaseQueue.removeElement(request);
        GameScreen2.saveRecords();
      }

      if (request != null) {

        GameScreen2.handleMessage(
            "!!! pokupka (" + request.sku + ", " + request.success + ")");
        String[] sku = GameScreen2.freeGoodsNames;

        if ("needRestore".equals(request.sku)) {
          GameScreen2.handleMessage(
              "!!! pokupka (" + request.sku + ", " + request.success
                  + ") --- eto RESTORE!!!!");
          BillingManager.getInstance().restorePurchases();
        } else {

          int idx = -1;

          for (int i = 0; i < sku.length; i++) {
            if (request.sku.equals(sku[i])) {
              idx = i;
              break;
            }
          }
          int index = idx;

          if (idx != -1) {
            try {

              if (index == 0) {
                // Products 0 and 1, and likewise 2 and 3, form pairs. Buying the first sets it to
                // 2 and raises its partner to 1 unless the partner is already 2, while buying the
                // second sets both to 2.
                if (request.success && GameScreen2.buyStates[0] != 2) {
                  GameScreen2.buyStates[0] = 2;
                  if (GameScreen2.buyStates[1] != 2) {
                    GameScreen2.buyStates[1] = 1;
                  }
                }
              } else if (index == 1) {
                if (request.success && GameScreen2.buyStates[1] != 2) {
                  GameScreen2.buyStates[1] = 2;
                  GameScreen2.buyStates[0] = 2;
                }
              } else if (index == 2) {
                if (request.success && GameScreen2.buyStates[2] != 2) {
                  GameScreen2.buyStates[2] = 2;
                  if (GameScreen2.buyStates[3] != 2) {
                    GameScreen2.buyStates[3] = 1;
                  }
                }
              } else if (index == 3) {
                if (request.success && GameScreen2.buyStates[3] != 2) {
                  GameScreen2.buyStates[3] = 2;
                  GameScreen2.buyStates[2] = 2;
                }
              } else if (index >= 4 && index <= 6) {
                // A reward starts only if the product is in state 1. For example, index 5 sets
                // rewardState to {1, bonusScores[1], 1} and marks product 5 as 2, and PetShop then
                // halves prices and counts rewardState[1] down.
                if (request.success && GameScreen2.buyStates[index] == 1) {
                  GameScreen2.rewardState[0] = index - 4;
                  GameScreen2.rewardState[1] = GameScreen2.bonusScores[GameScreen2.rewardState[0]];
                  GameScreen2.rewardState[2] = 1;
                  GameScreen2.buyStates[index] = 2;
                }
              } else if (index == 7) {
                if (request.success && GameScreen2.buyStates[7] != 2) {
                  GameScreen2.buyStates[7] = 2;
                }
              } else if (index == 8) {
                if (request.success && GameScreen2.buyStates[8] != 2) {
                  GameScreen2.buyStates[8] = 2;
                }
              } else if (index == 9) {
                if (request.success && GameScreen2.buyStates[9] != 2) {
                  GameScreen2.buyStates[9] = 2;
                }
              } else if (index == 10) {
                // this product grants nothing here
              } else if (index == 11) {
                if (request.success) {
                  GameScreen2.coinCount += GameScreen2.laneCounts[0];
                }
              } else if (index == 12) {
                if (request.success) {
                  GameScreen2.coinCount += GameScreen2.laneCounts[1];
                  if (request.bonus) {
                    // The bonus adds another fifth, so with laneCounts[1] at 500 a bonus request
                    // adds 600.
                    GameScreen2.coinCount += GameScreen2.laneCounts[1] / 5;
                  }
                }
              } else if (index == 13) {
                if (request.success) {
                  GameScreen2.coinCount += GameScreen2.laneCounts[2];
                }
              }

              // A failed request for a known SKU still saves the farm and revalidates the cards.
              if (request.success) {
                GameScreen2.saveAndClose();
              } else {
                GameScreen2.saveFarm();
              }

              GameScreen2.validateCards();
            } catch (Exception e) {
              System.out.println("ERROR processAMPurchases()");
            }
          }
        }

      }
    } catch (Exception e) {
      // The exception path clears the flag and sleeps itself, then returns before the shared sleep
      // at the end.
      GameScreen2.purchaseWorkerBusy = false;
      GameScreen2.sleepMillis(2000L);
      return;
    } finally {
      GameScreen2.purchaseWorkerBusy = false;
    }

    GameScreen2.sleepMillis(2000L);
  }
}
