package com.weltaren.model;

/**
 * Kind of an offer. The ordinal travels to OfferActivity, so the order stays.
 */
public enum WeltarenAdType
{
	REGISTRATION, PURCHASE, FREE_TRIAL, VIDEO, MOBILE_CONTENT, APP_INSTALL
}
