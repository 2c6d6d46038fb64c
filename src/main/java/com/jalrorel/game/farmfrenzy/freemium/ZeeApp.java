/*
 * Empty subclass of ZeeApplication; every behaviour comes from the base class.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.telbevio.sdk.ZeeApplication;

public class ZeeApp extends ZeeApplication
{   
}
