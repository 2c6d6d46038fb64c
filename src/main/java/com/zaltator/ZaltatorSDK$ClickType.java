/*
 * Click stages, each holding a fixed private numeric code from 1 to 4.
 */
package com.zaltator;

public enum ZaltatorSDK$ClickType {


	OFFER_SHOWN(1), ENTER_SHOP(2), PICK_ITEM(3), CLICK_BUY(4);
	
	private int value;

	ZaltatorSDK$ClickType(int value) {
	    this.value = value;
	}
    
}
