package com.jalrorel.game.farmfrenzy.freemium;

/**
 * One store result waiting in GameState.pendingQueue until PurchaseQueueRunner applies it.
 */
final class SaveEntry {
    String productId;
    boolean purchased;
    boolean bonus;
}
