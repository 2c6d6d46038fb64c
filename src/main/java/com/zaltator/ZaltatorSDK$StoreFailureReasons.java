/*
 * Store purchase failure reasons, each holding a fixed private code from 1 to 3.
 */
package com.zaltator;

public enum ZaltatorSDK$StoreFailureReasons {


	USER_CANCELED(1), ERROR(2), SIGNATURE_VERIFICATION(3);
	
	private int value;

	ZaltatorSDK$StoreFailureReasons(int value) {
	    this.value = value;
	}
    
}
