package com.zaltator;

public class ZaltatorAccount$ZaltatorAccountException extends Exception {

	public ZaltatorAccount$ZaltatorAccountException(String errorMessage) {
		super(errorMessage);
	}

	private ZaltatorAccount$ZaltatorAccountException(String errorMessage, Throwable throwable) {
		super(errorMessage, throwable);
	}

	public ZaltatorAccount$ZaltatorAccountException(Throwable throwable) {
		super(throwable);
	}

}
