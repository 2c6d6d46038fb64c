/*
 * Applies one queued purchase result per run. The head of GameState.pendingQueue is taken under
 * its lock, then removed and the queue persisted, before the result is applied. The id then
 * selects the effect: a restore request, paired unlock flags in levelData, a discount tier, or
 * coins added to coinDebt. initialized2 is cleared on every exit; the empty-queue return skips the
 * 2 s sleep at the end.
 */
package com.jalrorel.game.farmfrenzy.freemium;

final class PurchaseQueueRunner implements Runnable {
  @Override
  public void run() {
    try {
      SaveEntry entry;
      synchronized (GameState.pendingQueue) {
        if (GameState.pendingQueue.size() > 0) {
          entry = (SaveEntry) GameState.pendingQueue.elementAt(0);
        } else {
          return;
        }
      }

      // Removed and persisted before applying, so a failure while applying does not leave the
      // entry in the saved queue.
      synchronized (GameState.pendingQueue) {
        GameState.pendingQueue.removeElement(entry);
        GameState.persistSavedRequests();
      }

      if (entry != null) {
        GameState.debugLog("!!! pokupka (" + entry.productId + ", " + entry.purchased + ")");
        if ("needRestore".equals(entry.productId)) {
          GameState.debugLog("!!! pokupka (" + entry.productId + ", " + entry.purchased + ") --- eto RESTORE!!!!");
          FreemiumMarket.getInstance().restorePurchases();
        } else {
          int index = 0;

          int productIndex;
          // Linear search for the first freeGoodsKeys index equal to the id. If none matches the
          // index stays -1, and the entry is dropped without effect.
          while (true) {
            if (index < GameState.freeGoodsKeys.length) {
              if (entry.productId.equals(GameState.freeGoodsKeys[index])) {
                productIndex = index;
                break;
              }

              ++index;
              continue;
            }

            productIndex = -1;
            break;
          }

          if (productIndex != -1) {
            try {
              // Indices 0/1 and 2/3 are pairs. Buying the first sets its own flag to 2 and its
              // partner's to 1 unless that is already 2; buying the second sets both flags to 2.
              if (productIndex == 0) {
                if (entry.purchased && GameState.levelData[0] != 2) {
                  GameState.levelData[0] = 2;
                  if (GameState.levelData[1] != 2) {
                    GameState.levelData[1] = 1;
                  }
                }
              } else if (productIndex == 1) {
                if (entry.purchased && GameState.levelData[1] != 2) {
                  GameState.levelData[1] = 2;
                  GameState.levelData[0] = 2;
                }
              } else if (productIndex == 2) {
                if (entry.purchased && GameState.levelData[2] != 2) {
                  GameState.levelData[2] = 2;
                  if (GameState.levelData[3] != 2) {
                    GameState.levelData[3] = 1;
                  }
                }
              } else if (productIndex == 3) {
                if (entry.purchased && GameState.levelData[3] != 2) {
                  GameState.levelData[3] = 2;
                  GameState.levelData[2] = 2;
                }
              } else if (productIndex != 4 && productIndex != 5 && productIndex != 6) {
                if (productIndex == 7) {
                  if (entry.purchased && GameState.levelData[7] != 2) {
                    GameState.levelData[7] = 2;
                  }
                } else if (productIndex == 8) {
                  if (entry.purchased && GameState.levelData[8] != 2) {
                    GameState.levelData[8] = 2;
                  }
                } else if (productIndex == 9) {
                  if (entry.purchased && GameState.levelData[9] != 2) {
                    GameState.levelData[9] = 2;
                  }
                } else if (productIndex != 10) {
                  // Coin packs 11–13 add menuOptionValues[0–2] to coinDebt. Pack 12 with bonus
                  // adds a fifth more, so 500 becomes 600.
                  if (productIndex == 11) {
                    if (entry.purchased) {
                      GameState.coinDebt += GameState.menuOptionValues[0];
                    }
                  } else if (productIndex == 12) {
                    if (entry.purchased) {
                      GameState.coinDebt += GameState.menuOptionValues[1];
                      if (entry.bonus) {
                        GameState.coinDebt += GameState.menuOptionValues[1] / 5;
                      }
                    }
                  } else if (productIndex == 13) {
                    if (entry.purchased) {
                      GameState.coinDebt += GameState.menuOptionValues[2];
                    }
                  }
                }
              } else if (entry.purchased && GameState.levelData[productIndex] == 1) {
                // A discount tier starts only if its flag is 1. Index 5 gives dataIndexes {1,
                // levelScoreSteps[1], 1} and sets levelData[5] to 2, which is the state PetShop
                // spends.
                GameState.dataIndexes[0] = productIndex - 4;
                GameState.dataIndexes[1] = GameState.levelScoreSteps[GameState.dataIndexes[0]];
                GameState.dataIndexes[2] = 1;
                GameState.levelData[productIndex] = 2;
              }

              // Purchased results run updateState and the others only refreshEnergy; card flags
              // are normalised either way. Any error here is only printed, and the finally block
              // still runs.
              if (entry.purchased) {
                GameState.updateState();
              } else {
                GameState.refreshEnergy();
              }

              GameState.normalizeCardFlags();
            } catch (Exception e) {
              System.out.println("ERROR processAMPurchases()");
            }
          }
        }
      }
    } catch (Exception e) {
    } finally {
      GameState.initialized2 = false;
    }

    GameState.sleepMillis(2000L);
  }
}
