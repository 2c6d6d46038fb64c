package com.jalrorel.game.farmfrenzy.freemium;

/**
 * The error passed beside a result to LicenseCallback.onLicenseResult. Nothing in the game reports
 * one, so it names none.
 */
public enum LicenseError
{
}
