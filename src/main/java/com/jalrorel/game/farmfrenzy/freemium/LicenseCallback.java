/*
 * Receiver for a license check's result and error, with an isReady query.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public abstract interface LicenseCallback
{
  public abstract boolean isReady();
  
  public abstract void onLicenseResult(LicenseResult result, LicenseError error);
}
