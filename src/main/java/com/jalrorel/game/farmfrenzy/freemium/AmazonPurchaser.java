/*
 * Amazon Appstore purchasing observer that passes SDK callbacks on to the AmazonAppstorePurchaser
 * it is built with. When the SDK reports in, it asks for the user id. A successful id response
 * requests that user's purchase updates and starts the purchaser's polling thread. Purchase
 * responses and purchase-update responses are each handed to a new worker thread
 * (AmazonPurchaseTask, AmazonPurchaseUpdateTask), so the callback itself returns quickly, and item
 * data responses are ignored.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import javax.microedition.lcdui.DebugLog;
import javax.microedition.midlet.AppCtrl;

final class AmazonPurchaser
  extends BasePurchasingObserver
{
  final AmazonAppstorePurchaser purchaser;
  
  public AmazonPurchaser(AmazonAppstorePurchaser purchaser)
  {
    // The observer is created against the application's shared activity held in AppCtrl.
    super(AppCtrl.activity);
    this.purchaser = purchaser;
  }
  
  @Override
  public void onItemDataResponse(ItemDataResponse response) {}
  
  @Override
  public void onPurchaseResponse(PurchaseResponse response)
  {
    try
    {
      if (ImageConfig.debugMode) {
        DebugLog.log("!!! AmazonAppstorePurchaser.onPurchaseResponse() status: " + response.getPurchaseRequestStatus(), false);
      }
      // toPurchaseResult decides which responses need work; a null result means there is nothing
      // to process, so no thread is started.
      ScoreEntry purchase = this.purchaser.toPurchaseResult(response);
      if (purchase != null)
      {
        // Processing runs on its own thread, and the yield gives that thread a chance to start
        // before the SDK callback returns.
        new Thread(new AmazonPurchaseTask(this, purchase)).start();
        Thread.yield();
      }
    }
    catch (Throwable e)
    {
      // Any failure, errors included, is caught and printed rather than thrown back into the SDK.
      e.printStackTrace();
    }
  }
  
  @Override
  public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response)
  {
    if (ImageConfig.debugMode) {
      DebugLog.log("!!!! AmazonAppstorePurchaser.onPurchaseUpdatesResponse(" + response + ")", false);
    }
    // Unlike purchase responses, every update response goes to a worker thread without filtering,
    // failed ones included.
    new Thread(new AmazonPurchaseUpdateTask(this, response)).start();
    Thread.yield();
  }
  
  @Override
  public void onGetUserIdResponse(GetUserIdResponse response)
  {
    try
    {
      GetUserIdResponse.GetUserIdRequestStatus status = response.getUserIdRequestStatus();
      if (ImageConfig.debugMode) {
        DebugLog.log("!!! AmazonAppstorePurchaser.onGetUserIdResponse(" + response + ") status: " + status + " /  id: " + response.getUserId(), false);
      }
      if (status == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL)
      {
        // Purchase updates are requested for this user before polling starts. Failed requests are
        // ignored.
        this.purchaser.requestPurchaseUpdates(response.getUserId());
        this.purchaser.startPollingThread();
      }
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void onSdkAvailable(boolean available)
  {
    if (ImageConfig.debugMode) {
      DebugLog.log("!!!! AmazonAppstorePurchaser.onSdkAvailable(" + available + ")", false);
    }
    // The user id request is made even when available is false; in this class, only its answer in
    // onGetUserIdResponse starts purchase updates and polling.
    PurchasingManager.initiateGetUserIdRequest();
  }
}
