/*
 * Adapts the Zaltator SDK listener to the FreemiumMarket passed in. Purchase callbacks forward to
 * that market: they start a purchase flow, report a request outcome as an IabResult, or grant
 * credits and SKUs. Notification callbacks ask the SDK to show the notification on the app
 * activity. Every callback first writes a debug log line.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.Intent;

import com.zaltator.ZaltatorListener;
import com.zaltator.ZaltatorSDK;
import javax.microedition.midlet.AppCtrl;

/**
 * Routes Zaltator SDK callbacks to FreemiumMarket. Callbacks with no purchase effect only log.
 */
public class ZaltatorEventHandler extends ZaltatorListener
{
	/**
	 * The market that receives all forwarded calls; set only in the constructor.
	 */
	FreemiumMarket host;
	
	public  ZaltatorEventHandler(FreemiumMarket host)
	{
		this.host = host;
	}

	
	@Override
	public void onSuccess()
	{
		FreemiumMarket.logDebug("!!! ZaltatorListener onSuccess() ");
	}

	@Override
	public void onFailure()
	{
		FreemiumMarket.logDebug("!!! ZaltatorListener onFailure() ");
	}

	@Override
	public void onIncomingPaidNotification(int responseCode, Intent data)
	{		
		FreemiumMarket.logDebug("!!! ZaltatorListener onIncomingPaidNotification() resultCode = " + responseCode);
		 // The notification is shown only when the market reports that it handled the result.
		 if( host.handleIabResult(responseCode, data) )
			 ZaltatorSDK.showNotification(AppCtrl.activity, data);
	}


	@Override
	public void onIncomingNotification(Intent data)
	{
		FreemiumMarket.logDebug("!!! ZaltatorListener onIncomingNotification()");
		ZaltatorSDK.showNotification(AppCtrl.activity, data);				
	}

	@Override
	public void onNotificationClosed()
	{
		FreemiumMarket.logDebug("!!! ZaltatorListener onNotificationClosed()");
	}

	@Override
	public void goToShop()
	{
		FreemiumMarket.logDebug("!!! ZaltatorListener goToShop()");
	}


	@Override
	public void startZaltatorFlow(String sku)
	{
		FreemiumMarket.logDebug("!!! ZaltatorListener startZaltatorFlow() sku = " + sku);
		// Purchases requested by Zaltator go through startPurchaseFlow with false and an empty
		// string.
		host.startPurchaseFlow(sku, false, "");
	}

	@Override
	public void onPurchaseRequestSent(boolean result)
	{
		FreemiumMarket.logDebug("!!! ZaltatorListener onPurchaseRequestSent() success = " + result);
		// Maps the SDK flag to an IabResult with code 0 for sent and 1 for not sent, passed with a
		// null second argument.
		IabResult r  = result == true ? new IabResult(0, "zaltator request was sent") : new IabResult(1, "zaltator request was not sent");
		host.onIabPurchaseFinished(r, null);
	}


	@Override
	public void onMenuSelectedGooglePlay(String sku, String productName, String productPrice)
	{
		FreemiumMarket.logDebug("!!! ZaltatorListener onMenuSelectedGooglePlay() sku = " + sku);
		// The product name and price from the SDK menu pass through unchanged.
		host.startPurchaseWithPayload(sku, productName, productPrice);
	}

	@Override
	public void onMenuCancelled()
	{
		FreemiumMarket.logDebug("!!! ZaltatorListener onMenuCancelled()");
	}

	@Override
	public void grantCredits(int amount)
	{
		FreemiumMarket.logDebug("!!! ZaltatorListener grantCredits() amount = " + amount);
		// Failures are caught and logged so no exception reaches the SDK, and the grant is not
		// retried here.
		try {
			host.validateCredit(amount);
			FreemiumMarket.logDebug("!!! ZaltatorListener grantCredits() grantCredits success  amount = " + amount);
		}
		catch (Exception e) {
			FreemiumMarket.logDebug("!!! ZaltatorListener grantCredits() grantCredits failed  amount = " + amount + "   " + e);
		}

	}

	@Override
	public void grantSku(String sku)
	{
		FreemiumMarket.logDebug("!!! ZaltatorListener grantSku() sku = " + sku);
		// The granted SKU is delivered to the market through onMessage; errors are logged as in
		// grantCredits.
		try {
			host.onMessage(sku);
			FreemiumMarket.logDebug("!!! ZaltatorListener grantSku() grantSku success");
		}
		catch (Exception e) {
			FreemiumMarket.logDebug("!!! ZaltatorListener grantSku() grantSku failed   " + e);
		}
	}


}
