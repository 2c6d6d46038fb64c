/*
 * The three outcomes of a license check: licensed, not licensed, or retry.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public enum LicenseResult
{
  LICENSED, NOT_LICENSED, RETRY;
}
