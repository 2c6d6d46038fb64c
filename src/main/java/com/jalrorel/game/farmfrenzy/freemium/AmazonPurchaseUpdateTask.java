/*
 * Applies one Amazon purchase-updates response to the owner's purchaser. Revoked SKUs are recorded
 * as status-2 entries. On a successful status, receipts for SKUs known as free goods are recorded
 * as status-0 entries. The response offset is then saved under a per-user key, and the next page
 * is requested when more remain. All list changes and saves happen under the lock on
 * purchaseResults.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.Iterator;
import javax.microedition.lcdui.DebugLog;

class AmazonPurchaseUpdateTask
  implements Runnable
{
  final AmazonPurchaser owner;
  final PurchaseUpdatesResponse response;

  AmazonPurchaseUpdateTask(AmazonPurchaser owner, PurchaseUpdatesResponse response)
  {
    this.owner = owner;
    this.response = response;
  }

  @Override
  public void run()
  {
    try
    {
      // The value from getCurrentOffset is matched against the response's user ID and used as that
      // user's key below. A mismatch returns early, which also skips the startPollingThread call
      // at the end.
      String userId = this.owner.purchaser.getCurrentOffset();
      if (!this.response.getUserId().equals(userId))
        return;
      // Other threads that lock purchaseResults cannot see the list half-updated or saved
      // mid-loop.
      synchronized (this.owner.purchaser.purchaseResults)
      {
        Iterator<String> revokedIterator = this.response.getRevokedSkus().iterator();
        boolean changed = false;
        while (revokedIterator.hasNext())
        {
          String revokedSku = revokedIterator.next();
          if (ImageConfig.debugMode)
            DebugLog.log("!!!   AmazonAppstorePurchaser REVOKE: " + revokedSku, false);
          ScoreEntry revokedEntry = new ScoreEntry(this.owner.purchaser, userId, revokedSku, 2, -1);
          this.owner.purchaser.addPurchaseResult(revokedEntry);
          changed = true;
        }
        // Saving happens only if at least one entry was added, so an empty revoked set writes
        // nothing.
        if (changed)
          this.owner.purchaser.savePurchases();
      }
      if (this.response.getPurchaseUpdatesRequestStatus() == PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL)
      {
        synchronized (this.owner.purchaser.purchaseResults)
        {
          Iterator<Receipt> receiptIterator = this.response.getReceipts().iterator();
          boolean changed = false;
          while (receiptIterator.hasNext())
          {
            String sku = receiptIterator.next().getSku();
            // SKUs that indexOfFreeGood does not find (a negative index) are skipped and not
            // recorded.
            if (this.owner.purchaser.indexOfFreeGood(sku) >= 0)
            {
              ScoreEntry entry = new ScoreEntry(this.owner.purchaser, userId, sku, 0, -1);
              this.owner.purchaser.addPurchaseResult(entry);
              changed = true;
            }
          }
          if (changed)
            this.owner.purchaser.savePurchases();
        }
        Offset offset = this.response.getOffset();
        // The key is offsetRecordName plus the user value, so each user resumes from their own
        // offset.
        AmazonAppstorePurchaser.setGlobalProperty(AmazonAppstorePurchaser.offsetRecordName + userId, offset.toString());
        AmazonAppstorePurchaser.saveGlobalProperties();
        // With more pages pending, the next request starts from the offset just saved.
        if (this.response.isMore())
          PurchasingManager.initiatePurchaseUpdatesRequest(offset);
      }
      else if (ImageConfig.debugMode)
      {
        DebugLog.log("!!!! AmazonAppstorePurchaser.onPurchaseUpdatesResponse PurchaseUpdatesRequestStatus.FAILED", true);
      }
    }
    catch (Exception e)
    {
      if (ImageConfig.debugMode)
        DebugLog.log("!!! AmazonAppstorePurchaser.onPurchaseUpdatesResponse ERROR: " + e, true);
    }
    // This is reached after success, failure status or an exception, but not after the
    // user-mismatch return.
    this.owner.purchaser.startPollingThread();
  }
}
