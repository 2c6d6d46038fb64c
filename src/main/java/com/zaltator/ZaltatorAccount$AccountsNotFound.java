package com.zaltator;

public class ZaltatorAccount$AccountsNotFound extends ZaltatorAccount$ZaltatorAccountException {

	public ZaltatorAccount$AccountsNotFound(String errorMessage) {
		super(errorMessage);
	}

}
